/*
 * Hosts the verse screen's fragment and reacts to named events: copying the current verse to the
 * clipboard, saving it as an image, prompting for an alarm time and capturing the fragment's view
 * as a bitmap. The current verse is read from the application object on each call rather than kept
 * here. The capture handler stores its bitmap in a field that the save handler later reuses for
 * text verses, so a capture is expected before a text save. Back presses and activity results go
 * to the fragment first.
 */
package com.drarenix.android.verse.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication;
import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.helper.TextShareHelper;
import com.drarenix.android.verse.ui.activity.base.BaseFragmentActivity;
import com.drarenix.android.verse.ui.fragment.SimpleAlertDialogFragment;
import com.drarenix.android.verse.ui.fragment.TimePickerFragment_;
import com.drarenix.android.verse.ui.fragment.VerseFragment;
import com.drarenix.android.verse.util.ImageUtil;

import net.belmera.android.aevent.annotation.AEvent;
import net.belmera.android.aevent.event.Event;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.FragmentById;

@EActivity(R.layout.activity_verse)
public class VerseActivity extends BaseFragmentActivity {

    @FragmentById(R.id.verse_fragment)
    VerseFragment fragment;

    @App
    VerseApplication app;

    @Bean
    PrefHelper prefHelper;

    @Bean
    TextShareHelper textShareHelper;

    /**
     * Assigned only in captureView; download passes it unchanged for non-image verses, so it stays
     * null until a capture has happened.
     */
    private Bitmap capturedViewBitmap;

    @AEvent("COPY_BUTTON_PRESSED")
    void copy() {
        textShareHelper.copyToClipboard(this, app.getVerse());
    }

    @AEvent("DOWNLOAD_BUTTON_PRESSED")
    void download() {
        // Shared by both save paths, so the saved toast appears once the image path is reported,
        // whichever path produced it.
        ImageUtil.DownloadImageCallback callback = new ImageUtil.DownloadImageCallback() {
            @Override
            public void run(String imagePath) {
                Toast.makeText(VerseActivity.this,
                        VerseActivity.this.getString(R.string.toast_image_saved), Toast.LENGTH_SHORT)
                        .show();
            }
        };

        // Image verses are fetched from their source, with a downloading toast and a gallery-save
        // analytics event first; text verses are written from the last captured bitmap, with
        // neither toast nor analytics before starting.
        if (app.getVerse().isImageContent()) {
            Toast.makeText(this, getString(R.string.toast_downloading_image), Toast.LENGTH_SHORT)
                    .show();

            GAEvent.SAVE_TO_GALLERY.send();
            ImageUtil.downloadImageAsync(this, app.getVerse(), callback);
        } else {
            ImageUtil.saveBitmapAsync(this, app.getVerse(), capturedViewBitmap, callback);
        }
    }

    @AEvent("SETTING_ALARM")
    void setAlarm() {
        requestAlarmSetting(true);
    }

    @AEvent("REQUEST_ALARM_SETTING")
    public void requestAlarmSetting(boolean byUser) {
        final Runnable requestAlarmSettingCancelledOnStep1 = new Runnable() {
            @Override
            public void run() {

            }
        };

        final Runnable requestAlarmSettingCancelledOnStep2 = new Runnable() {
            @Override
            public void run() {

            }
        };

        // Two-step prompt: an explanatory alert, then on OK a time picker. Each step has its own
        // cancel runnable, so a cancel at either stage can be told apart.
        showDialogFragment(new SimpleAlertDialogFragment()
                .title(R.string.dialog_request_alarm_set_title)
                .message(R.string.dialog_request_alarm_set_message)
                .positiveButton(R.string.dialog_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDialogFragment(new TimePickerFragment_()
                                .cancelListener(requestAlarmSettingCancelledOnStep2));

                    }
                }).cancelListener(requestAlarmSettingCancelledOnStep1));
    }

    @AEvent("REQUEST_TO_CAPTURE_VIEW")
    public void captureView() {
        View v = fragment.getView();
        // The drawing cache must be on for getDrawingCache to return the rendered view; a new
        // bitmap is made from it before the cache is turned off again below.
        v.setDrawingCacheEnabled(true);
        capturedViewBitmap = Bitmap.createBitmap(v.getDrawingCache());

        new Event("TEXT_CONTENT_CAPTURED_AS_BITMAP")
                .data(capturedViewBitmap).post();

        v.setDrawingCacheEnabled(false);
    }

    @Override
    public void onBackPressed() {
        try {
            // The fragment gets the first chance to consume Back, and the activity's default
            // handling runs only when it returns false. Any exception is printed and swallowed,
            // leaving that press unhandled.
            if (!fragment.onBackPressed()) {
                super.onBackPressed();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarded explicitly after the base handling, so the fragment also receives every result
        // delivered to this activity.
        fragment.onActivityResult(requestCode, resultCode, data);
    }
}
