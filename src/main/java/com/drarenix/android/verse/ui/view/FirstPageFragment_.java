/*
 * Subclass that wires FirstPageFragment at runtime. onCreate fills injected beans and resource
 * values and registers for view-change callbacks. onCreateView supplies the firstpage layout, and
 * onViewCreated triggers onViewChanged, which binds view fields and the menu click and then calls
 * showContent. showContent and getVerseAgainAndShow are overridden to run the base bodies on the
 * UI thread and a background executor. onDestroyView drops every view reference, and builder()
 * creates instances.
 */
package com.drarenix.android.verse.ui.view;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.core.PrefHelper_;
import com.drarenix.android.verse.network.api.VerseClient_;
import com.drarenix.android.verse.ui.component.LetterSpacingTextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class FirstPageFragment_ extends FirstPageFragment implements HasViews, OnViewChangedListener {


    /**
     * Root view. It is null before onCreateView and after onDestroyView, so internalFindViewById
     * returns null in those windows.
     */
    private View contentView_;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so the registration inside init_ attaches to it. The
        // previous notifier is restored afterwards so other registrations go where they did
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return (contentView_ == null)?null:((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base Fragment supplies no view here, so the firstpage layout is inflated without
        // attaching to container, since the fragment manager adds it.
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.firstpage, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing these fields lets the destroyed view hierarchy be released. The next
        // onCreateView and onViewChanged bind fresh views.
        contentView_ = null;
        contentImageView = null;
        whereTextView = null;
        headerBgForImageContent = null;
        contentTextView = null;
        toastTextView = null;
        scrollContentTextView = null;
        menuButton = null;
        textWrapperScrollView = null;
        gradientView1 = null;
        gradientView2 = null;
    }

    private void init_(Bundle savedInstanceState) {
        // Uses getActivity(), so it depends on being called from onCreate while the fragment is
        // attached.
        Resources resources_ = getActivity().getResources();
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        lang = resources_.getString(R.string.lang);
        nonScrollableMargin = resources_.getDimensionPixelOffset(R.dimen.verse_nonscrollable_margin);
        headerHeight = resources_.getDimensionPixelOffset(R.dimen.header_height);
        englishContentShadowSize = resources_.getDimensionPixelOffset(R.dimen.english_content_shadow);
        app = VerseApplication_.getInstance();
        prefHelper = PrefHelper_.getInstance_(getActivity());
        verseClient = new VerseClient_(getActivity());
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
        contentImageView = ((ImageView) hasViews.internalFindViewById(R.id.verse_image));
        whereTextView = ((TextView) hasViews.internalFindViewById(R.id.verse_where));
        headerBgForImageContent = ((View) hasViews.internalFindViewById(R.id.verse_header_bg));
        contentTextView = ((LetterSpacingTextView) hasViews.internalFindViewById(R.id.verse_text));
        toastTextView = ((TextView) hasViews.internalFindViewById(R.id.verse_toast));
        scrollContentTextView = ((LetterSpacingTextView) hasViews.internalFindViewById(R.id.verse_text_in_scroll));
        menuButton = ((ImageView) hasViews.internalFindViewById(R.id.verse_menubtn));
        textWrapperScrollView = ((ScrollView) hasViews.internalFindViewById(R.id.verse_text_wrapper));
        gradientView1 = ((View) hasViews.internalFindViewById(R.id.verse_gradient1));
        gradientView2 = ((View) hasViews.internalFindViewById(R.id.verse_gradient2));
        {
            View view = hasViews.internalFindViewById(R.id.verse_menubtn);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        FirstPageFragment_.this.togglePage();
                    }
                });
            }
        }
        showContent();
    }

    @Override
    void showContent() {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                FirstPageFragment_.super.showContent();
            }
        }, 0);

    }

    @Override
    void getVerseAgainAndShow() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0l, "") {
            @Override
            public void execute() {
                try {
                    FirstPageFragment_.super.getVerseAgainAndShow();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<FragmentBuilder_, FirstPageFragment>
    {


        @Override
        public FirstPageFragment build() {
            FirstPageFragment_ fragment_ = new FirstPageFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
