// Stand-in for the Facebook SDK 4 share dialog (the real SDK can't be had here): it can show only
// when the Facebook app is installed, and hands the photo to that app with a send intent.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ShareDialog {
    public static final String FACEBOOK_PACKAGE = "com.facebook.katana";

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public boolean canShow(SharePhotoContent content) {
        try {
            activity.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return !content.getPhotos().isEmpty();
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void show(SharePhotoContent content) {
        // Only the first photo is sent, whereas the Facebook SDK's dialog shares every photo in
        // the content.
        SharePhoto photo = content.getPhotos().get(0);
        Uri uri = photo.getImageUrl() != null ? photo.getImageUrl() : save(photo.getBitmap());
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setPackage(FACEBOOK_PACKAGE);
        activity.startActivity(intent);
    }

    private Uri save(Bitmap bitmap) {
        File file = new File(activity.getCacheDir(), "facebook_share.png");
        try (OutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        } catch (IOException e) {
            throw new IllegalStateException("Could not save the photo", e);
        }
        return Uri.fromFile(file);
    }
}
