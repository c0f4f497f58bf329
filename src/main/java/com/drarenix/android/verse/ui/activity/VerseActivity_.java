/*
 * Links layout setting to field binding through an OnViewChangedNotifier. onCreate registers this
 * activity with its own notifier, and every setContentView call through the override below fires
 * that notifier. onViewChanged then fetches the fragment from the support fragment manager. The
 * nested builder chooses between a result-returning start and a plain start based on the kind of
 * context it holds.
 */
package com.drarenix.android.verse.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.core.PrefHelper_;
import com.drarenix.android.verse.helper.TextShareHelper_;
import com.drarenix.android.verse.ui.fragment.VerseFragment;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects VerseActivity's collaborators, sets the activity_verse layout and binds
 * the verse fragment it holds; start it with intent(context).
 */
public final class VerseActivity_ extends VerseActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This activity's notifier is made current while injection and the parent's onCreate run,
        // so registerOnViewChangedListener attaches to it. The previous notifier is restored
        // afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call still reaches this activity's own notifier even though the previous one has
        // been restored, because the override below notifies onViewChangedNotifier_ directly.
        setContentView(R.layout.activity_verse);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = VerseApplication_.getInstance();
        prefHelper = PrefHelper_.getInstance_(this);
        textShareHelper = TextShareHelper_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The fragment in the layout exists once it is inflated, so it is bound right after.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findFragmentById gives null when no fragment with that id is present, so fragment can be
        // null after this.
        fragment = (VerseFragment) getSupportFragmentManager().findFragmentById(R.id.verse_fragment);
    }

    public static VerseActivity_.IntentBuilder_ intent(Context context) {
        return new VerseActivity_.IntentBuilder_(context);
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<VerseActivity_.IntentBuilder_> {

        public IntentBuilder_(Context context) {
            super(context, VerseActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Only an Activity can receive a result. Any other context, such as an application
            // context, gets a plain startActivity and the request code is dropped.
            if (context instanceof Activity) {
                ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
            } else {
                context.startActivity(intent, lastOptions);
            }
            return new PostActivityStarter(context);
        }
    }
}
