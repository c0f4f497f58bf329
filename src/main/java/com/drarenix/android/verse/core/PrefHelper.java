/*
 * Wraps the Prefs_ store with the app's rules for the alarm prompt and time, the daily read
 * history and the dates it was read or notified. It also handles the push channel and a one-shot
 * URL. The read history is a JSON string shaped as year to month to an array of day numbers, and
 * it is rewritten whole on each recording. Date checks compare stored strings against
 * DateUtil.getTodayStr().
 */
package com.drarenix.android.verse.core;

import com.drarenix.android.verse.util.DateUtil;
import com.drarenix.android.verse.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@EBean
public class PrefHelper {

    @Pref
    Prefs_ prefs;

    /**
     * True while fewer than three prompts are counted and no alarm is set, so counts 0, 1 and 2
     * still allow a prompt.
     */
    public boolean needToRequestSetAlarm() {
        return prefs.countRequestAlarmSetting().getOr(0) < 3
                && !hasAlarmSet();
    }

    public void increaseRequestSetAlarm() {
        prefs.countRequestAlarmSetting().put(prefs.countRequestAlarmSetting().getOr(0) + 1);
    }

    public int getRequestSetAlarmCount() {
        return prefs.countRequestAlarmSetting().getOr(0);
    }

    /**
     * Also sets hasAlarmSet, which permanently stops needToRequestSetAlarm from returning true.
     */
    public void setAlarm(int hourOfDay, int minute) {
        prefs.alarmHour().put(hourOfDay);
        prefs.alarmMinute().put(minute);
        prefs.hasAlarmSet().put(true);
    }

    public int getAlarmHour() {
        return prefs.alarmHour().get();
    }

    public int getAlarmMinute() {
        return prefs.alarmMinute().get();
    }

    public boolean hasAlarmSet() {
        return prefs.hasAlarmSet().get();
    }

    private String getThisMonthStr() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        return dateFormat.format(Calendar.getInstance().getTime());
    }

    /**
     * Year and month keys are decimal strings, and the month must be zero-based as recordTodayRead
     * stores it. A missing year or month gives an empty array. Corrupt stored JSON makes the
     * constructor throw.
     */
    public JSONArray getReadDates(int y, int m) throws Exception {
        JSONObject json = new JSONObject(prefs.readHistory().get());
        JSONObject jsonYear = json.optJSONObject("" + y);
        JSONArray jsonMonth;
        if(null == jsonYear) {
            jsonMonth = new JSONArray();
        } else {
            jsonMonth = jsonYear.optJSONArray("" + m);
            if(null == jsonMonth) {
                jsonMonth = new JSONArray();
            }
        }
        return jsonMonth;
    }

    public void recordTodayRead() throws JSONException {
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so the third month of the year is stored under the key
        // "2".
        int m = today.get(Calendar.MONTH);
        int date = today.get(Calendar.DATE);
        JSONObject json = new JSONObject(prefs.readHistory().get());
        if(!json.has("" + y)) {
            json.put("" + y, new JSONObject());
        }
        JSONObject jsonYear = json.optJSONObject("" + y);
        if(!jsonYear.has("" + m)) {
            // jsonYear and jsonMonth are the objects held inside json, so appending to them
            // changes json itself before it is serialized.
            json.optJSONObject("" + y).put("" + m, new JSONArray());
        }
        JSONArray jsonMonth = jsonYear.optJSONArray("" + m);
        boolean already = false;
        // A linear scan keeps each day number at most once, even if reading is recorded several
        // times a day.
        for(int i=0;i<jsonMonth.length();i++) {
            if(jsonMonth.getInt(i) == date) {
                already = true;
                break;
            }
        }
        if(!already) {
            jsonMonth.put(date);
        }
        prefs.readHistory().put(json.toString());
        String todayStr = DateUtil.getTodayStr();
        prefs.lastReadDate().put(todayStr);
        // the stored default for an unset start date is ""
        String startDate = prefs.startDate().get();
        // The start date is written only on the first recorded read and is kept afterwards.
        if(null == startDate || startDate.length() == 0) {
            prefs.startDate().put(todayStr);
        }
    }

    public boolean hasReadToday() {
        String todayStr = DateUtil.getTodayStr();
        return todayStr.equals(prefs.lastReadDate().get());
    }

    public void setNotifiedToday() {
        prefs.lastNotifiedDate().put(DateUtil.getTodayStr());
    }

    public boolean hasNotifiedToday() {
        return DateUtil.getTodayStr().equals(prefs.lastNotifiedDate().get());
    }

    /**
     * When no channel is stored, picks "user_group_" plus an integer from 1 to 10: Math.random() *
     * 10 + 1 lies in [1, 11), and the cast truncates it. It writes the value back on each call, so
     * the first pick stays fixed.
     */
    public String getUserPushChannel() {
        String userPushChannel = prefs.userPushChannel().get();
        if(StringUtil.isEmpty(userPushChannel)) {
            int number = (int) (Math.random() * 10 + 1);
            userPushChannel = String.format("user_group_%d", number);
        }
        prefs.userPushChannel().put(userPushChannel);
        return userPushChannel;
    }

    public int getUserPushChannelAsInt() {
        String channel = getUserPushChannel();
        // Strips the 11-character "user_group_" prefix, so "user_group_7" gives 7. A stored value
        // without a numeric suffix would throw NumberFormatException.
        return Integer.valueOf(channel.substring("user_group_".length()));
    }

    /**
     * Returns the stored URL and clears it, so each URL is handed out once.
     */
    public String popUrlToOpen() {
        String url = prefs.urlToOpen().get();
        prefs.urlToOpen().put(null);
        return url;
    }

    public void setUrlToOpen(String url) {
        prefs.urlToOpen().put(url);
    }

}
