/*
 * Shares a verse as a picture. KakaoTalk gets a link message that points at the image URL, while
 * KakaoStory, the system chooser and Facebook first fetch the image into the app cache directory.
 * downloadImage writes the shared tempFile field and then passes its callback back through
 * runCallbackOnUiThread. Each share callback checks that the file exists before it builds its
 * intent or Facebook content. All paths except Facebook post a VERSE_SHARED event with the verse
 * type as value, and only the Facebook path shows a loader during the download.
 */
package com.drarenix.android.verse.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;
import com.kakao.KakaoLink;
import com.kakao.KakaoParameterException;
import com.kakao.KakaoTalkLinkMessageBuilder;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.drarenix.android.verse.Debug;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.core.event.E;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.model.Verse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.belmera.android.aevent.event.Event;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;

@EBean
public class ImageShareHelper extends ShareHelper {
    @RootContext
    Context context;
    /**
     * Single shared path; each download writes its own file and then moves it here whole, so a
     * callback never sees a half-written image.
     */
    private File tempFile;

    @StringRes(R.string.kakao_move_to_app)
    String moveToApp;

    /**
     * No file is involved: the image travels as its download URL. The analytics event is posted
     * before the Kakao calls, so it goes out even if building the message throws.
     */
    @Override
    public void shareWithKakaoTalk(final Verse verse) {
        GAEvent.VERSE_SHARED.data("kakaotalk", verse.getTypeAsInt()).send();
        KakaoLink kakao = null;
        try {
            kakao = KakaoLink.getKakaoLink(context);
            KakaoTalkLinkMessageBuilder messageBuilder = kakao.createKakaoTalkLinkMessageBuilder();
            messageBuilder.addText(verse.generateTextForShareWithUrl());
            // Attaches the image by URL with a fixed width and height of 476 by 750.
            messageBuilder.addImage(verse.getDownloadUrl(), 476, 750);
            messageBuilder.addAppButton(moveToApp);
            String msg = messageBuilder.build();
            kakao.sendMessage(msg, context);
        } catch (KakaoParameterException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void shareWithKakaoStory(final Verse verse) {
        downloadImage(verse, new Runnable() {
            @Override
            public void run() {
                // A failed download deletes the file, so this guard drops the share silently. The
                // analytics event below is posted only when a file is present.
                if (tempFile == null || !tempFile.exists())
                    return;

                GAEvent.VERSE_SHARED.data("kakaostory", verse.getTypeAsInt()).send();

                final Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/png");
                intent.putExtra(Intent.EXTRA_TEXT, verse.generateTextForShareWithUrl());
                intent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                sendToKakaoStory(context, intent);
            }
        });
    }

    @Override
    public void shareWithOtherApps(final Verse verse) {
        downloadImage(verse, new Runnable() {
            @Override
            public void run() {
                if (tempFile == null || !tempFile.exists())
                    return;
                GAEvent.VERSE_SHARED.data("otherapps", verse.getTypeAsInt()).send();

                final Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("image/png");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(tempFile));
                sharingIntent.putExtra(Intent.EXTRA_TITLE, context.getString(R.string.app_name));
                sharingIntent.putExtra(Intent.EXTRA_TEXT, verse.generateTextForShareWithUrl());
                context.startActivity(Intent.createChooser(sharingIntent, context.getString(R.string.dialog_share_with_other_apps)));
            }
        });
    }

    @Override
    public void shareWithFacebook(final Verse verse) {
        // Shown before the download starts. The callback hides it first, so the loader is cleared
        // on failure too.
        new Event(E.SHOW_LOADER).post();

        downloadImage(verse, new Runnable() {
            @Override
            public void run() {
                new Event(E.HIDE_LOADER).post();

                if (tempFile == null || !tempFile.exists())
                    return;

                SharePhoto photo = new SharePhoto.Builder()
                        .setImageUrl(Uri.fromFile(tempFile))
                        .build();
                SharePhotoContent photoContent = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();

                // Requires the root context to be an Activity; otherwise the cast throws.
                ShareDialog shareDialog = new ShareDialog((Activity) context);
                if (shareDialog.canShow(photoContent)) {
                    shareDialog.show(photoContent);
                } else {
                    Toast.makeText(context, R.string.toast_install_facebook, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Runs off the UI thread through the generated subclass; always ends by posting the callback,
     * even after a failure, which leaves no file.
     */
    @Background
    protected void downloadImage(Verse verse, Runnable callback) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        // The target path is fixed, so every download, for any verse, replaces the same cache
        // file.
        tempFile = new File(cacheDir, "image.png");

        File partFile = null;
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        try {
            URL url = new URL(verse.getDownloadUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.connect();
            // an unexpected status fails the download
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Debug.d("Server returned HTTP " + connection.getResponseCode() + " " + connection.getResponseMessage());
                throw new IOException("HTTP " + connection.getResponseCode());
            }

            // download the file
            input = connection.getInputStream();
            // Created in the same cache directory as tempFile, so the finished copy can be moved
            // there with a rename.
            partFile = File.createTempFile("image", ".part", cacheDir);
            output = new FileOutputStream(partFile);

            // Copies in 4 KB chunks.
            byte data[] = new byte[1024 * 4];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            // Closed here so every byte is written out before the rename. The close in finally
            // then has no further effect.
            output.close();
            if (!partFile.renameTo(tempFile)) {
                throw new IOException("Could not move " + partFile + " to " + tempFile);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Removes whatever an earlier download left at the target path, so the callback's
            // exists check fails rather than sharing an older image.
            tempFile.delete();
        } finally {
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
            // Only clears leftovers from a failed copy. After a successful rename, nothing remains
            // at this path.
            if (partFile != null)
                partFile.delete();
        }
        // Reached after success or after any caught Exception, so the callback must check for the
        // file itself.
        runCallbackOnUiThread(callback);
    }

    /**
     * Runs the callback directly. The ImageShareHelper_ override is what moves the call onto the
     * UI thread.
     */
    @UiThread
    protected void runCallbackOnUiThread(Runnable runnable) {
        runnable.run();
    }
}
