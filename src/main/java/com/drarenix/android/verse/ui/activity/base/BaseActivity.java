/*
 * Base activity that passes each lifecycle step to VActivityLifeCycleHelper and handles shared
 * events: short toasts, focusing an EditText with the soft keyboard, a loading dialog and
 * analytics events. The loader field ties showLoader, hideLoader and onStop together, so at most
 * one loading dialog exists per activity at a time.
 */
package com.drarenix.android.verse.ui.activity.base;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.ui.dialog.LoadingDialog;

import net.belmera.android.aevent.annotation.AEvent;

public class BaseActivity extends Activity {
    private LoadingDialog loader;

    @Override
    protected void onStart() {
        super.onStart();
        VActivityLifeCycleHelper.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VActivityLifeCycleHelper.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        VActivityLifeCycleHelper.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        VActivityLifeCycleHelper.onStop(this);
        // Closing the loader on stop keeps the dialog from outliving the visible activity; the
        // next SHOW_LOADER then creates a fresh one.
        hideLoader();
    }

    @AEvent("SHOW_TOAST")
    public void showToast(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
    }

    @AEvent("FOCUS_AND_SHOW_KEYBOARD")
    public void focusAndShowKeyboard(EditText editText) {
        // Focus is requested first so the keyboard opens on the given field; any failure from the
        // input method service is printed and ignored.
        editText.requestFocus();

        try {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(editText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AEvent("SHOW_LOADER")
    void showLoader() {
        // Repeated SHOW_LOADER events while a loader is up are ignored rather than stacking
        // dialogs.
        if (loader == null) {
            loader = new LoadingDialog(this);
            loader.show();
        }
    }

    @AEvent("HIDE_LOADER")
    void hideLoader() {
        if (loader != null) {
            loader.dismiss();
            // Clearing the reference lets showLoader build a new dialog next time.
            loader = null;
        }
    }

    @AEvent("GA_EVENT")
    void sendGAEvent(GAEvent event) {
        // Maps the event's category, action, label and value directly onto one analytics event
        // hit.
        EasyTracker tracker = EasyTracker.getInstance(this);
        tracker.send(MapBuilder
                .createEvent(event.getCategory(), event.getAction(), event.getLabel(),
                        event.getValue())
                .build()
        );
    }

}
