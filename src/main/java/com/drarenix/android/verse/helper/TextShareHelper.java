/*
 * Shares a verse as text, with no downloads. KakaoTalk gets a link message carrying the verse text
 * without its URL, while KakaoStory and the share chooser get plain-text intents that include the
 * URL. Facebook is the exception: it posts a photo built from a bitmap that a caller must first
 * supply through setCapture. The bitmap is held only weakly, so this helper never keeps it alive.
 */
package com.drarenix.android.verse.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.model.Verse;

import java.lang.ref.WeakReference;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class TextShareHelper extends ShareHelper {
    @RootContext
    Context context;
    /**
     * Weak reference, so the captured bitmap may be reclaimed once its other holders release it.
     * It is null until setCapture runs.
     */
    private WeakReference<Bitmap> captureRef;


    @Override
    public void shareWithKakaoTalk(Verse verse) {
        // Posted before the Kakao calls, so the event still goes out if a KakaoParameterException
        // is thrown.
        GAEvent.VERSE_SHARED.data("kakaotalk", verse.getTypeAsInt()).send();
        KakaoLink kakao = null;
        try {
            kakao = KakaoLink.getKakaoLink(context);
            KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder =
                    kakao.createKakaoTalkLinkMessageBuilder();
            kakaoTalkLinkMessageBuilder.addAppButton(context.getResources().getString(R.string.kakao_move_to_app));
            // Uses the text variant without the URL, unlike the KakaoStory and chooser paths.
            kakaoTalkLinkMessageBuilder.addText(verse.generateTextForShare());
            String msg = kakaoTalkLinkMessageBuilder.build();
            kakao.sendMessage(msg, context);
        } catch (KakaoParameterException e) {
            e.printStackTrace();

        }
    }

    @Override
    public void shareWithKakaoStory(Verse verse) {
        GAEvent.VERSE_SHARED.data("kakaostory", verse.getTypeAsInt()).send();

        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, verse.generateTextForShareWithUrl());
        sendToKakaoStory(context, intent);
    }

    @Override
    public void shareWithOtherApps(Verse verse) {
        GAEvent.VERSE_SHARED.data("otherapps", verse.getTypeAsInt()).send();

        final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, verse.generateTextForShareWithUrl());
        context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.dialog_share_with_other_apps)));
    }

    private Bitmap getCapture() {
        // Returns null both before any setCapture call and after the bitmap has been reclaimed.
        return captureRef == null ? null : captureRef.get();
    }

    @Override
    public void shareWithFacebook(Verse verse) {
        // If getCapture returned null, the photo is built without a bitmap. No analytics event is
        // posted on this path.
        SharePhoto photo = new SharePhoto.Builder()
                .setBitmap(getCapture())
                .build();
        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                .addPhoto(photo)
                .build();

        // The root context must be an Activity for this cast.
        ShareDialog shareDialog = new ShareDialog((Activity) context);
        if (shareDialog.canShow(photoContent)) {
            shareDialog.show(photoContent);
        } else {
            Toast.makeText(context, R.string.toast_install_facebook, Toast.LENGTH_SHORT).show();
        }
    }

    public void setCapture(Bitmap bitmap) {
        captureRef = new WeakReference<>(bitmap);
    }
}
