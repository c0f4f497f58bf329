/*
 * Wraps StartActivity so its fields are filled before the parent's onCreate runs and its annotated
 * methods run on the right thread. loadData is handed to a background executor, while loadImage,
 * setDataPrepared and toastAndFinish are posted to the UI thread with no delay. Each override
 * calls the parent's own method inside a Runnable, so the parent's logic runs unchanged on the
 * chosen thread.
 */
package com.drarenix.android.verse.ui.activity;

import android.content.res.Resources;
import android.os.Bundle;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.core.PrefHelper_;
import com.drarenix.android.verse.model.Verse;
import com.drarenix.android.verse.network.api.VerseClient_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

/**
 * Subclass that injects StartActivity's collaborators before its onCreate, sets the
 * activity_start layout after it, and runs the annotated methods on their threads.
 */
public final class StartActivity_ extends StartActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so lang, app, prefHelper and verseClient are
        // already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // The layout is set only after the parent's onCreate returns, so the parent's onCreate
        // runs before these views exist.
        setContentView(R.layout.activity_start);
    }

    private void init_(Bundle savedInstanceState) {
        Resources resources_ = this.getResources();
        // lang comes from a string resource, so it follows the device's resource configuration.
        lang = resources_.getString(R.string.lang);
        app = VerseApplication_.getInstance();
        prefHelper = PrefHelper_.getInstance_(this);
        verseClient = new VerseClient_(this);
    }

    @Override
    void loadImage(final Verse verse) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartActivity_.super.loadImage(verse);
            }
        }, 0);
    }

    @Override
    protected void setDataPrepared(final Verse verse, final long delay) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartActivity_.super.setDataPrepared(verse, delay);
            }
        }, 0);
    }

    @Override
    protected void toastAndFinish() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                StartActivity_.super.toastAndFinish();
            }
        }, 0);
    }

    @Override
    protected void loadData() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    StartActivity_.super.loadData();
                } catch (Throwable e) {
                    // Any Throwable from the background load is passed to the process's default
                    // uncaught exception handler, the same path a crash on that thread would take.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
