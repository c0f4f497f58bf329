/*
 * Wraps SecondPageFragment in several stages. onCreate reads two resources and injects the
 * application and preference helper while this fragment's notifier is current. onCreateView keeps
 * the parent's view if it returns one and otherwise inflates the secondpage layout. onViewCreated
 * fires the notifier, and onViewChanged then binds eight views, wires five buttons to the parent's
 * share, shareViaFacebook, copy, download and setting methods, and calls init(). The nested
 * builder creates instances carrying an arguments bundle.
 */
package com.drarenix.android.verse.ui.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.core.PrefHelper_;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that wires injection, view binding and the button clicks for SecondPageFragment;
 * builder() creates instances of it.
 */
public final class SecondPageFragment_ extends SecondPageFragment implements HasViews, OnViewChangedListener {

    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only for injection and the parent's onCreate, so
        // registerOnViewChangedListener attaches to this fragment's notifier before the previous
        // one is restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Lookups before the view exists or after it is destroyed return null instead of throwing.
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // This layout is used only when the parent's onCreateView returns null.
            contentView_ = inflater.inflate(R.layout.secondpage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound field is reset here, including the buttons that have listeners, so they are
        // null between onDestroyView and the next onCreateView.
        contentView_ = null;
        gridView = null;
        monthTextView = null;
        copyButton = null;
        downloadButton = null;
        facebookButton = null;
        shareButton = null;
        settingButton = null;
        rootView = null;
    }

    private void init_(Bundle savedInstanceState) {
        // getActivity() is non-null here because the fragment is attached before onCreate runs.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        fontPath = resources_.getString(R.string.font_path_calendar);
        // getDimensionPixelOffset converts the dimension to pixels and truncates toward zero; for
        // example, 40.6px becomes 40.
        calendarDayViewSize = resources_.getDimensionPixelOffset(R.dimen.calendar_day_size);
        app = VerseApplication_.getInstance();
        prefHelper = PrefHelper_.getInstance_(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static FragmentBuilder_ builder() {
        return new FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        gridView = ((GridView) hasViews.internalFindViewById(R.id.calendar_gridview));
        monthTextView = ((TextView) hasViews.internalFindViewById(R.id.calendar_month));
        copyButton = ((Button) hasViews.internalFindViewById(R.id.verse_copy));
        downloadButton = ((Button) hasViews.internalFindViewById(R.id.verse_download));
        facebookButton = ((Button) hasViews.internalFindViewById(R.id.verse_facebook));
        shareButton = ((Button) hasViews.internalFindViewById(R.id.verse_share));
        settingButton = ((Button) hasViews.internalFindViewById(R.id.verse_setting));
        rootView = hasViews.internalFindViewById(R.id.second_rootview);
        // A layout without a given button leaves that field null, and the guard skips its listener
        // instead of throwing.
        if (shareButton != null) {
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SecondPageFragment_.this.share();
                }
            });
        }
        if (facebookButton != null) {
            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SecondPageFragment_.this.shareViaFacebook();
                }
            });
        }
        if (copyButton != null) {
            copyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SecondPageFragment_.this.copy();
                }
            });
        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SecondPageFragment_.this.download();
                }
            });
        }
        if (settingButton != null) {
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SecondPageFragment_.this.setting();
                }
            });
        }
        // init() is called only after all views and click listeners are in place.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, SecondPageFragment>
    {

        @Override
        public SecondPageFragment build() {
            // The builder creates the subclass, so the injection and binding above apply to every
            // fragment it builds.
            SecondPageFragment_ fragment_ = new SecondPageFragment_();
            // Setting arguments is only allowed before a fragment is added; calling it on a new
            // instance here meets that rule.
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
