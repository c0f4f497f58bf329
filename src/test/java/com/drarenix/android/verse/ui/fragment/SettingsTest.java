/*
 * Drives the settings menu of the verse screen through its dialogs and checks what each choice
 * leaves behind. The alarm setting shows an explanation dialog whose confirm button opens a time
 * picker. Confirming the picker stores the time and starts a service, which the test runs by hand
 * so it schedules a broadcast whose trigger time can be read back. The feedback setting shows an
 * FAQ dialog whose send button leads to a feedback form that posts to the test server. The visit
 * entry and an FAQ button both open Facebook pages.
 */
package com.drarenix.android.verse.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.drarenix.android.verse.AppTestSupport;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.core.AlarmService_;
import com.drarenix.android.verse.core.PrefHelper_;
import com.drarenix.android.verse.receiver.AlarmAlertBroadcastReceiver_;
import com.drarenix.android.verse.type.Const;
import com.drarenix.android.verse.ui.activity.VerseActivity_;
import com.drarenix.android.verse.ui.dialog.FaqDialog;
import com.drarenix.android.verse.ui.dialog.FeedbackDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestSupport {

    /**
     * Opens the settings context menu and taps the entry whose text is the given string resource.
     */
    private static void openSetting(VerseActivity_ activity, int menuTextRes) {
        chooseFromMenu(activity, R.id.verse_setting, menuTextRes);
    }

    /**
     * Opens the alarm setting and returns the explanation dialog shown first, after asserting that
     * it is on screen.
     */
    private static AlertDialog explanation(VerseActivity_ activity) {
        openSetting(activity, R.string.menu_setting_alarm);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    private static TimePickerDialog timePicker(VerseActivity_ activity) {
        // The picker may appear only after queued work runs, so the looper is idled before the
        // latest dialog is taken as the picker.
        explanation(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        return (TimePickerDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Sets the time in the picker and runs the service that the setting starts; returns when the
     * alarm is scheduled, in milliseconds from now.
     */
    private static long setAlarmAt(VerseActivity_ activity, Calendar time) {
        TimePickerDialog picker = timePicker(activity);
        picker.updateTime(time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.toast_alarm_set), ShadowToast.getTextOfLatestToast());
        PrefHelper_ prefs = PrefHelper_.getInstance_(activity);
        assertEquals(time.get(Calendar.HOUR_OF_DAY), prefs.getAlarmHour());
        assertEquals(time.get(Calendar.MINUTE), prefs.getAlarmMinute());

        // Robolectric records started services without running them. The service is therefore
        // taken from the recorded intents, then created and started here so that it schedules the
        // alarm.
        Intent service = shadowOf(activity.getApplication()).getNextStartedService();
        assertEquals(AlarmService_.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(AlarmService_.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmAlertBroadcastReceiver_.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The trigger time is turned back into a calendar so its hour and minute can be compared
        // with the picked ones; the callers check which day it falls on through the returned gap.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(time.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY));
        assertEquals(time.get(Calendar.MINUTE), at.get(Calendar.MINUTE));
        // Returns the gap from now to the trigger, which the caller uses to tell an alarm later
        // today from one tomorrow.
        return alarm.getTriggerAtMs() - System.currentTimeMillis();
    }

    @Test
    public void alarmTimeIsStoredAndScheduledAtItsNextOccurrence() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        // An hour ago has already passed today, so the alarm goes to tomorrow. At 10:30:45 the
        // picker gets 9:30, which is 23 hours minus 45 seconds away and inside the accepted range
        // of more than 22 and at most 24 hours.
        Calendar hourAgo = Calendar.getInstance();
        hourAgo.add(Calendar.HOUR_OF_DAY, -1);
        long untilPassed = setAlarmAt(activity, hourAgo);
        assertTrue("tomorrow", untilPassed > 22 * 3600_000L && untilPassed <= 24 * 3600_000L);

        // An hour ahead is still to come today, so the gap is under an hour. At 10:30:45 the
        // picker gets 11:30, 59 minutes 15 seconds away. Near midnight it still holds, since
        // 23:30:45 gives 00:30 the next day, also under an hour off.
        Calendar hourAhead = Calendar.getInstance();
        hourAhead.add(Calendar.HOUR_OF_DAY, 1);
        long untilComing = setAlarmAt(activity, hourAhead);
        assertTrue("later today", untilComing > 0 && untilComing <= 3600_000L);
    }

    @Test
    public void cancellingAtEitherStepChangesNothing() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        // Cancelling the explanation must not open the picker. The latest dialog may still be the
        // explanation itself, so the check is only that it is not a picker.
        explanation(activity).cancel();
        idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        // The picker's negative button must leave no alarm in the preferences and start no
        // service.
        timePicker(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(PrefHelper_.getInstance_(activity).hasAlarmSet());
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    private static FeedbackDialog feedbackForm(VerseActivity_ activity) {
        // The feedback entry first shows the FAQ dialog. Its send button must close it and open
        // the feedback form, which is returned.
        openSetting(activity, R.string.menu_setting_feedback);
        Dialog faq = ShadowDialog.getLatestDialog();
        assertTrue(faq instanceof FaqDialog);
        faq.findViewById(R.id.dialog_faq_send).performClick();
        idle();
        assertFalse(faq.isShowing());
        return (FeedbackDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void feedbackFormEnablesSubmitForValidInputAndPostsToTheApi() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        FeedbackDialog form = feedbackForm(activity);
        EditText email = form.findViewById(R.id.dialog_feedback_email);
        EditText content = form.findViewById(R.id.dialog_feedback_content);
        Button submit = form.findViewById(R.id.dialog_feedback_submit_button);
        // Submit stays disabled while both fields are empty.
        assertFalse(submit.isEnabled());

        content.setText("Thank you");
        // An address with no dot after the at sign is rejected even when content is present, and
        // content made only of spaces counts as blank even with a valid address.
        email.setText("reader@example");
        assertFalse("invalid email", submit.isEnabled());
        email.setText("reader@example.com");
        content.setText("   ");
        assertFalse("blank content", submit.isEnabled());
        content.setText("Thank you");
        assertTrue(submit.isEnabled());

        // Sending completes asynchronously, so the test waits for the sent toast. Only then does
        // it check that the form closed and read the first post the server received, with its
        // email, content and version fields.
        submit.performClick();
        waitFor("the sent toast", () -> activity.getString(R.string.toast_feedback_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isShowing());
        Map<String, String> received = server.getFeedbacks().get(0);
        assertEquals("reader@example.com", received.get("email"));
        assertEquals("Thank you", received.get("content"));
        assertEquals("1.1.12A", received.get("version"));
    }

    @Test
    public void failingFeedbackPostKeepsTheForm() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        FeedbackDialog form = feedbackForm(activity);
        ((EditText) form.findViewById(R.id.dialog_feedback_email)).setText("reader@example.com");
        ((EditText) form.findViewById(R.id.dialog_feedback_content)).setText("Thank you");
        // With the server stopped, the post fails: the failure toast appears and the form must
        // still be showing.
        server.stop();
        form.findViewById(R.id.dialog_feedback_submit_button).performClick();
        waitFor("the failed toast", () -> activity.getString(R.string.toast_feedback_send_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(form.isShowing());
        server = null;
    }

    @Test
    public void visitAndTheFaqButtonOpenTheFacebookPage() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        // The visit entry and the FAQ dialog's page button both start a view intent for a Facebook
        // address. The FAQ dialog is reached again through the feedback entry.
        openSetting(activity, R.string.menu_setting_visit);
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertTrue(visit.getDataString().startsWith("https://www.facebook.com/"));

        openSetting(activity, R.string.menu_setting_feedback);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_open_faq_button).performClick();
        idle();
        Intent faq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, faq.getAction());
        assertTrue(faq.getDataString().startsWith("https://www.facebook.com/"));
    }
}
