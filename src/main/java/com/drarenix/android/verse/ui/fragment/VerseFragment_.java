/*
 * Gives VerseFragment its resource values, helpers and view fields, and moves its feedback calls
 * onto the right threads. In onCreate the fragment puts its own view-change notifier in place, and
 * init_ registers the fragment with it and fills the dimension and helper fields; the previous
 * notifier is then put back. onCreateView keeps the root view so internalFindViewById can search
 * it. onViewCreated fires the notifier, which calls onViewChanged to bind every view field and
 * then init(). onDestroyView clears the root and every view field. Feedback is submitted on a
 * background executor, and its done and failed callbacks are posted to the UI thread.
 */
package com.drarenix.android.verse.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.helper.ImageShareHelper_;
import com.drarenix.android.verse.helper.TextShareHelper_;
import com.drarenix.android.verse.network.api.VerseClient_;
import com.drarenix.android.verse.ui.component.VerticalViewPagerEx;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class VerseFragment_ extends VerseFragment
    implements HasViews, OnViewChangedListener {

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  private View contentView_;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The notifier is swapped only while init_ runs, so its registerOnViewChangedListener call
    // attaches this fragment to onViewChangedNotifier_. Putting the previous notifier back leaves
    // the static slot as it was for code around this call.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // init_ runs before super.onCreate, so the dimensions and helpers are already set when
    // VerseFragment's own onCreate runs.
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Returns null before onCreateView has stored the root and after onDestroyView clears it, so
    // no lookup outside that window finds a view.
    return contentView_ == null? null : (T) contentView_.findViewById(id);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // A root view returned by the superclass is kept; fragment_verse is inflated only when super
    // returns null. Passing false leaves attaching the view to container to the fragment
    // framework.
    contentView_ = super.onCreateView(inflater, container, savedInstanceState);
    if (contentView_ == null) {
      contentView_ = inflater.inflate(R.layout.fragment_verse, container, false);
    }
    return contentView_;
  }

  @Override
  public void onDestroyView() {
    // Clearing these references releases the destroyed view hierarchy while the fragment object
    // itself stays alive; onViewChanged fills them again the next time a view is created.
    super.onDestroyView();
    contentView_ = null;
    adWrapper = null;
    viewPager = null;
    dialogHolderView = null;
    adMobAdView = null;
    adDummyView = null;
    contextMenuWrapperView = null;
    capturedBottomView = null;
    contextMenuHolderView = null;
    clickBlockerView = null;
    contextMenuDimmed1 = null;
    contextMenuDimmed2 = null;
    contextMenuAnchorImageView = null;
    directAdImageView = null;
  }

  private void init_(Bundle savedInstanceState) {
    Resources resources_ = getActivity().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getDimensionPixelOffset converts each dimension to a whole number of pixels for the current
    // screen density.
    headerHeight = resources_.getDimensionPixelOffset(R.dimen.header_height);
    contextMenuMarginBottom = resources_.getDimensionPixelOffset(R.dimen.context_menu_marginbottom);
    app = VerseApplication_.getInstance();
    textShareHelper = TextShareHelper_.getInstance_(getActivity());
    imageShareHelper = ImageShareHelper_.getInstance_(getActivity());
    // Each fragment instance gets a new client, while both share helpers come from getInstance_.
    restClient = new VerseClient_(getActivity());
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The notifier calls onViewChanged on this fragment, so the view fields are bound only after
    // super.onViewCreated has returned.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static VerseFragment_.FragmentBuilder_ builder() {
    return new VerseFragment_.FragmentBuilder_();
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Every lookup searches contentView_ through internalFindViewById; an id missing from the
    // layout leaves its field null. init() is called last so that it sees all the fields bound.
    adWrapper = (RelativeLayout) hasViews.internalFindViewById(R.id.ad_wrapper);
    viewPager = (VerticalViewPagerEx) hasViews.internalFindViewById(R.id.verse_viewpager);
    dialogHolderView = (FrameLayout) hasViews.internalFindViewById(R.id.verse_dialog_holder);
    adMobAdView = (AdView) hasViews.internalFindViewById(R.id.admob_ad_view);
    adDummyView = hasViews.internalFindViewById(R.id.verse_dummy_view);
    contextMenuWrapperView = hasViews.internalFindViewById(R.id.verse_context_menu_wrapper);
    capturedBottomView = (ImageView) hasViews.internalFindViewById(R.id.vser_context_menu_captured);
    contextMenuHolderView = (RelativeLayout) hasViews.internalFindViewById(R.id.verse_context_menu_holder);
    clickBlockerView = hasViews.internalFindViewById(R.id.verse_click_blocker);
    contextMenuDimmed1 = hasViews.internalFindViewById(R.id.verse_context_menu_dimmed1);
    contextMenuDimmed2 = hasViews.internalFindViewById(R.id.verse_context_menu_dimmed2);
    contextMenuAnchorImageView = (ImageView) hasViews.internalFindViewById(R.id.verse_context_menu_anchor);
    directAdImageView = (ImageView) hasViews.internalFindViewById(R.id.verse_direct_ad_image);
    init();
  }

  @Override
  void submitFeedbackDone() {
    // Posts the superclass callback to the UI thread with no delay, so the background task can
    // call it and the callback can still change views.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        VerseFragment_.super.submitFeedbackDone();
      }
    }, 0);
  }

  @Override
  void submitFeedbackFailed() {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        VerseFragment_.super.submitFeedbackFailed();
      }
    }, 0);
  }

  @Override
  void submitFeedbackInBackground(final String email, final String content) {
    // Runs the superclass method on a BackgroundExecutor thread. Any Throwable is passed to the
    // default uncaught-exception handler, so it is not lost inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          VerseFragment_.super.submitFeedbackInBackground(email, content);
        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class FragmentBuilder_ extends FragmentBuilder<VerseFragment_.FragmentBuilder_, VerseFragment> {

    @Override
    public VerseFragment build() {
      // Returns a VerseFragment_ typed as VerseFragment, carrying the arguments Bundle that the
      // builder collected.
      VerseFragment_ fragment_ = new VerseFragment_();
      fragment_.setArguments(args);
      return fragment_;
    }
  }
}
