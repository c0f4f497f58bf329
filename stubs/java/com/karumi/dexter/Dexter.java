// Stand-in for Dexter 4 (the real library can't be had here): checks one permission against the
// activity; a held one is reported granted, otherwise the system is asked for it and it is
// reported denied.
package com.karumi.dexter;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;

public final class Dexter {
    private static final int REQUEST_CODE = 42;

    private final Activity activity;
    private String permission;
    private PermissionListener listener;

    private Dexter(Activity activity) {
        this.activity = activity;
    }

    public static Dexter withActivity(Activity activity) {
        return new Dexter(activity);
    }

    public Dexter withPermission(String permission) {
        this.permission = permission;
        return this;
    }

    public Dexter withListener(PermissionListener listener) {
        this.listener = listener;
        return this;
    }

    public void check() {
        PermissionRequest request = new PermissionRequest(permission);
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted(new PermissionGrantedResponse(request));
        } else {
            // Reports denied at once, without waiting for the user's answer as Dexter does.
            activity.requestPermissions(new String[]{permission}, REQUEST_CODE);
            listener.onPermissionDenied(new PermissionDeniedResponse(request));
        }
    }
}
