/*
 * Exposes the private SharedPreferences file "Prefs" through one typed accessor per key declared
 * in Prefs, each carrying that key's default. Reads and single writes go through the field
 * returned by an accessor. edit() returns PrefsEditor_, which names the same keys so several
 * changes can be chained and written together. Key strings and defaults must match Prefs and stay
 * stable, because a renamed key no longer finds values saved under the old name.
 */
package com.drarenix.android.verse.core;

import android.content.Context;
import android.content.SharedPreferences;

import org.androidannotations.api.sharedpreferences.BooleanPrefEditorField;
import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.EditorHelper;
import org.androidannotations.api.sharedpreferences.IntPrefEditorField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefEditorField;
import org.androidannotations.api.sharedpreferences.StringPrefField;

public final class Prefs_
    extends SharedPreferencesHelper
{

    public Prefs_(Context context) {
        // MODE_PRIVATE keeps the file readable only by this app.
        super(context.getSharedPreferences("Prefs", Context.MODE_PRIVATE));
    }

    /**
     * Each call wraps the same SharedPreferences in a new editor.
     */
    public Prefs_.PrefsEditor_ edit() {
        return new Prefs_.PrefsEditor_(getSharedPreferences());
    }

    /**
     * Counts alarm-setting prompts already shown; PrefHelper stops prompting at 3.
     */
    public IntPrefField countRequestAlarmSetting() {
        return intField("countRequestAlarmSetting", 0);
    }

    /**
     * The default of 9 matches Prefs and sets the alarm hour used by AlarmService when none was
     * chosen.
     */
    public IntPrefField alarmHour() {
        return intField("alarmHour", 9);
    }

    public IntPrefField alarmMinute() {
        return intField("alarmMinute", 0);
    }

    /**
     * Becomes true only through PrefHelper.setAlarm.
     */
    public BooleanPrefField hasAlarmSet() {
        return booleanField("hasAlarmSet", false);
    }

    /**
     * Compared with DateUtil.getTodayStr() to answer whether the verse was read today.
     */
    public StringPrefField lastReadDate() {
        return stringField("lastReadDate", "");
    }

    /**
     * The empty default is how PrefHelper detects that no start date is stored.
     */
    public StringPrefField startDate() {
        return stringField("startDate", "");
    }

    /**
     * Lets PrefHelper.hasNotifiedToday suppress a second notification on the same day.
     */
    public StringPrefField lastNotifiedDate() {
        return stringField("lastNotifiedDate", "");
    }

    public StringPrefField lastRecordDate() {
        return stringField("lastRecordDate", "");
    }

    public StringPrefField statMonth() {
        return stringField("statMonth", "");
    }

    /**
     * The default "{}" must stay valid JSON, since PrefHelper parses it without a fallback.
     */
    public StringPrefField readHistory() {
        return stringField("readHistory", "{}");
    }

    /**
     * An empty value makes PrefHelper pick and store a random channel.
     */
    public StringPrefField userPushChannel() {
        return stringField("userPushChannel", "");
    }

    public StringPrefField deviceId() {
        return stringField("deviceId", "");
    }

    public StringPrefField deviceIdList() {
        return stringField("deviceIdList", "");
    }

    /**
     * Holds at most one URL; PrefHelper.popUrlToOpen clears it when read.
     */
    public StringPrefField urlToOpen() {
        return stringField("urlToOpen", "");
    }

    /**
     * Each method names a key without a default, since the editor only writes values. Calls chain
     * because each field returns this editor.
     */
    public static final class PrefsEditor_
        extends EditorHelper<Prefs_.PrefsEditor_>
    {

        /**
         * Package-private, so editors are obtained through Prefs_.edit().
         */
        PrefsEditor_(SharedPreferences sharedPreferences) {
            super(sharedPreferences);
        }

        public IntPrefEditorField<Prefs_.PrefsEditor_> countRequestAlarmSetting() {
            return intField("countRequestAlarmSetting");
        }

        public IntPrefEditorField<Prefs_.PrefsEditor_> alarmHour() {
            return intField("alarmHour");
        }

        public IntPrefEditorField<Prefs_.PrefsEditor_> alarmMinute() {
            return intField("alarmMinute");
        }

        public BooleanPrefEditorField<Prefs_.PrefsEditor_> hasAlarmSet() {
            return booleanField("hasAlarmSet");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> lastReadDate() {
            return stringField("lastReadDate");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> startDate() {
            return stringField("startDate");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> lastNotifiedDate() {
            return stringField("lastNotifiedDate");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> lastRecordDate() {
            return stringField("lastRecordDate");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> statMonth() {
            return stringField("statMonth");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> readHistory() {
            return stringField("readHistory");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> userPushChannel() {
            return stringField("userPushChannel");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> deviceId() {
            return stringField("deviceId");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> deviceIdList() {
            return stringField("deviceIdList");
        }

        public StringPrefEditorField<Prefs_.PrefsEditor_> urlToOpen() {
            return stringField("urlToOpen");
        }

    }

}
