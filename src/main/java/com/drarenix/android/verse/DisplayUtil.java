package com.drarenix.android.verse;

import android.view.View;
import android.view.ViewTreeObserver;

public final class DisplayUtil {
    /**
     * Runs the runnable once the view has been laid out with a non-zero size: at once when it
     * already has one, otherwise after the layout that gives it one.
     */
    public static void whenReady(final View view, final Runnable runnable) {
        // A zero width or height means the view has not been laid out yet. The runnable runs at
        // once only when both are positive.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            runnable.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // A layout that still leaves a zero size is skipped. The listener removes itself
                // before running, so the runnable runs once.
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    runnable.run();
                }
            }
        });
    }
}
