/*
 * Subclass of CalendarDayView that inflates calendar_day into itself and binds its two child
 * fields. Each constructor registers the view with its own notifier. onFinishInflate inflates the
 * layout once and fires that notifier, which calls onViewChanged to look up the children. The
 * static build methods construct the view and call onFinishInflate themselves, for views created
 * in code where no layout inflater would call it.
 */
package com.drarenix.android.verse.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenix.android.verse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CalendarDayView_ extends CalendarDayView
    implements HasViews, OnViewChangedListener {

  /**
   * Makes sure the layout is inflated only once, even when onFinishInflate is called both by build
   * and by a framework inflater.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public CalendarDayView_(Context context) {
    super(context);
    init_();
  }

  public CalendarDayView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public CalendarDayView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static CalendarDayView build(Context context) {
    CalendarDayView_ instance = new CalendarDayView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.calendar_day, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration lands on this view's own notifier while it is swapped in; the previous notifier
    // is then put back for surrounding code.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches only this view's children, which exist only after onFinishInflate has inflated the
    // layout.
    return (T) findViewById(id);
  }

  public static CalendarDayView build(Context context, AttributeSet attrs) {
    CalendarDayView_ instance = new CalendarDayView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static CalendarDayView build(Context context, AttributeSet attrs, int defStyle) {
    CalendarDayView_ instance = new CalendarDayView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Nothing is initialised beyond these two fields. CalendarDayView.bind dereferences both, so
    // bind must be called after onFinishInflate.
    numTextView = (TextView) hasViews.internalFindViewById(R.id.calendar_day_num);
    badgeImageView = (ImageView) hasViews.internalFindViewById(R.id.calendar_day_badge);
  }
}
