/*
 * Shows a transparent loading dialog that the user cannot cancel, whose icon spins while it is on
 * screen. show starts the rotation after the window is up, and the dismiss listener set in init
 * clears it, so the animation runs only between those two calls.
 */
package com.drarenix.android.verse.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.drarenix.android.verse.R;

public class LoadingDialog extends Dialog {
    private View loadingIconView;

    public LoadingDialog(Context context) {
        super(context);
        init();
    }

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected LoadingDialog(Context context, boolean cancelable,
                            OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_loading);

        loadingIconView = findViewById(R.id.loading_icon);

        getWindow().setBackgroundDrawable(
                new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Not cancelable, so Back or taps outside leave it open; only a dismiss call closes it.
        setCancelable(false);

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Guarded because findViewById returns null when the layout has no view with that
                // id.
                if (loadingIconView != null) {
                    loadingIconView.clearAnimation();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();

        // 36000 degrees over 100000 ms is 100 turns in 100 seconds, so one turn per second at a
        // steady linear speed, pivoting on the icon's centre; the infinite repeat keeps it
        // spinning until cleared.
        RotateAnimation anim = new RotateAnimation(0.0f, 36000.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        anim.setDuration(100000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setInterpolator(new LinearInterpolator());

        if (loadingIconView != null) {
            loadingIconView.startAnimation(anim);
        }
    }
}
