/*
 * Subclass of ImageShareHelper that provides its threading. downloadImage is submitted to
 * BackgroundExecutor, and runCallbackOnUiThread is posted through UiThreadExecutor before it calls
 * the parent, which runs the callback. Construction, and any later rebind, fills in the context
 * and the Kakao button string from the given Context.
 */
package com.drarenix.android.verse.helper;

import android.content.Context;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.model.Verse;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ImageShareHelper_
    extends ImageShareHelper
{

    private Context context_;

    private ImageShareHelper_(Context context) {
        context_ = context;
        init_();
    }

    /**
     * Each call builds a new helper, so instances share no tempFile or context.
     */
    public static ImageShareHelper_ getInstance_(Context context) {
        return new ImageShareHelper_(context);
    }

    private void init_() {
        moveToApp = context_.getResources().getString(R.string.kakao_move_to_app);
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    protected void runCallbackOnUiThread(final java.lang.Runnable runnable) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ImageShareHelper_.super.runCallbackOnUiThread(runnable);
            }

        }
        , 0);
    }

    @Override
    protected void downloadImage(final Verse verse, final Runnable callback) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    ImageShareHelper_.super.downloadImage(verse, callback);
                } catch (Throwable e) {
                    // Anything the download lets escape goes to the default uncaught-exception
                    // handler instead of being lost inside the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
