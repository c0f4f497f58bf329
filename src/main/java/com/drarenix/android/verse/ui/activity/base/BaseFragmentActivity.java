/*
 * Passes the four lifecycle steps on to VActivityLifeCycleHelper, which registers the activity for
 * events while it is resumed. While it is resumed, handlers tagged with AEvent names can show a
 * toast, focus a field and raise the keyboard, show or hide a loading dialog, or send an analytics
 * event. At most one loading dialog is held at a time, and onStop dismisses it. Subclasses also
 * get helpers for adding a fragment and showing a dialog fragment.
 */
package com.drarenix.android.verse.ui.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.ui.dialog.LoadingDialog;

import net.belmera.android.aevent.annotation.AEvent;

/**
 * Base for the fragment screens: does what BaseActivity does for plain activities, and places
 * fragments and dialog fragments.
 */
public class BaseFragmentActivity extends FragmentActivity {
    /**
     * Set by showLoader and cleared by hideLoader. While it is set, further showLoader calls do
     * nothing.
     */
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
        // Dismissing here keeps a loader from outliving the visible activity; the next showLoader
        // then creates a new one.
        hideLoader();
    }

    /**
     * Adds the fragment on a fresh start only; after a restore the fragment manager has it back.
     */
    protected void setActivityFragment(Bundle savedInstanceState, int containerId, Fragment fragment) {
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).commit();
        }
    }

    protected void showDialogFragment(DialogFragment dialogFragment) {
        // The class's simple name is used as the tag, so two dialogs of the same class share one
        // tag.
        dialogFragment.show(getSupportFragmentManager(), dialogFragment.getClass().getSimpleName());
    }

    @AEvent("SHOW_TOAST")
    public void showToast(int messageResId) {
        Toast.makeText(this, messageResId, Toast.LENGTH_SHORT).show();
    }

    @AEvent("FOCUS_AND_SHOW_KEYBOARD")
    public void focusAndShowKeyboard(EditText editText) {
        editText.requestFocus();

        // A failure to get or use the input manager is only printed; the field keeps the focus it
        // was given above.
        try {
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(editText, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @AEvent("SHOW_LOADER")
    void showLoader() {
        // Repeated SHOW_LOADER events while a loader exists are ignored rather than stacking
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
            loader = null;
        }
    }

    @AEvent("GA_EVENT")
    void sendGAEvent(GAEvent event) {
        EasyTracker tracker = EasyTracker.getInstance(this);
        tracker.send(MapBuilder
                .createEvent(event.getCategory(), event.getAction(), event.getLabel(),
                        event.getValue())
                .build()
        );
    }
}
