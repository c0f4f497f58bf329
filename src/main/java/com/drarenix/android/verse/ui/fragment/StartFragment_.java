/*
 * Wraps StartFragment so injection, view lookup and the parent's init() happen in a fixed order.
 * onCreate registers the fragment with its own notifier and injects the application. onCreateView
 * keeps the parent's view if it returns one and otherwise inflates fragment_start. onViewCreated
 * fires the notifier, which binds the four views and then calls init(). onDestroyView clears the
 * root and those fields.
 */
package com.drarenix.android.verse.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects the application, inflates fragment_start and binds its views before
 * init() runs.
 */
public final class StartFragment_ extends StartFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is current only while injection and the parent's onCreate run,
        // so the listener registration attaches here; the previous notifier is then put back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Before onCreateView and after onDestroyView there is no root, so every lookup returns
        // null.
        return (contentView_ == null) ? null : ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        // A view returned by the parent's onCreateView takes priority over the default layout.
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_start, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops every reference to the destroyed view hierarchy, so the parent does not use stale
        // views before the next onCreateView.
        contentView_ = null;
        messageTextView = null;
        startButton = null;
        startButtonWrapperView = null;
        copyrightTextView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = VerseApplication_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        messageTextView = (TextView) hasViews.internalFindViewById(R.id.start_msg);
        startButton = (Button) hasViews.internalFindViewById(R.id.start_startbutton);
        startButtonWrapperView = hasViews.internalFindViewById(R.id.start_startbutton_wrapper);
        copyrightTextView = (TextView) hasViews.internalFindViewById(R.id.start_copyright);
        // init() runs last, once all four fields are set, and runs again each time the view is
        // recreated.
        init();
    }
}
