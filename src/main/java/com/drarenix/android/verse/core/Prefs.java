/*
 * Declares each preference key and its default for the "Prefs" store generated as Prefs_. Keys
 * without a default annotation get an empty string there. PrefHelper relies on those empty
 * defaults to mean unset.
 */
package com.drarenix.android.verse.core;

import org.androidannotations.annotations.sharedpreferences.DefaultBoolean;
import org.androidannotations.annotations.sharedpreferences.DefaultInt;
import org.androidannotations.annotations.sharedpreferences.DefaultString;
import org.androidannotations.annotations.sharedpreferences.SharedPref;

@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface Prefs {

    @DefaultInt(0)
    int countRequestAlarmSetting();

    /**
     * A 9 here means the alarm falls at 09:00 until the user picks a time.
     */
    @DefaultInt(9)
    int alarmHour();

    @DefaultInt(0)
    int alarmMinute();

    @DefaultBoolean(false)
    boolean hasAlarmSet();

    @DefaultString("")
    String lastReadDate();

    /**
     * No annotation, yet the generated default is "", which recordTodayRead treats as no start
     * date yet.
     */
    String startDate();

    String lastNotifiedDate();

    @DefaultString("")
    String lastRecordDate();

    @DefaultString("")
    String statMonth();
    
    /**
     * "{}" parses as an empty JSON object, so reading history works before anything has been
     * recorded.
     */
    @DefaultString("{}")
    String readHistory();

    String userPushChannel();

    String deviceId();

    String deviceIdList();

    String urlToOpen();

}
