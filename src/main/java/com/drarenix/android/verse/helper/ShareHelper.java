/*
 * Base class for the verse share helpers. Subclasses provide the four target-specific shares,
 * while clipboard copying and the KakaoStory hand-off are common code. copyToClipboard posts a
 * copy share event, puts the verse text and its URL on the clipboard, and confirms with a toast.
 */
package com.drarenix.android.verse.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.model.Verse;

public abstract class ShareHelper {
    public abstract void shareWithKakaoTalk(Verse verse);
    public abstract void shareWithKakaoStory(Verse verse);
    public abstract void shareWithOtherApps(Verse verse);
    public abstract void shareWithFacebook(Verse verse);

    @SuppressWarnings("deprecation")
    public void copyToClipboard(Context context, Verse verse) {
        GAEvent.VERSE_SHARED.data("copy", verse.getTypeAsInt()).send();

        String text = verse.generateTextForShareWithUrl();

        // API 11 and later use ClipData. Older devices fall back to the deprecated text clipboard,
        // which takes a plain string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The share text serves as both the clip label and its content.
            ClipData clip = ClipData.newPlainText(text, text);
            clipboardManager.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(text);
        }
        String message = context.getString(R.string.toast_verse_copied);
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Hands the intent to KakaoStory alone; a missing KakaoStory app is caught and shown as a
     * toast.
     */
    protected void sendToKakaoStory(Context context, Intent intent) {
        try {
            // Sets the package on the caller's own intent, so the intent stays bound to KakaoStory
            // afterward.
            intent.setPackage("com.kakao.story");
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();

            Toast.makeText(context, R.string.toast_kakaostory_not_installed, Toast.LENGTH_SHORT).show();
        }
    }
}
