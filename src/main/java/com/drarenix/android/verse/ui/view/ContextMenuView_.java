/*
 * Subclass of ContextMenuView that loads its divider dimensions and colours and inflates
 * context_menu into itself. Each constructor reads the resources and registers the view with its
 * own notifier. onFinishInflate inflates once and fires the notifier. onViewChanged then binds
 * buttonsHolderView and calls init(). The build methods call onFinishInflate, so a menu made in
 * code can take addMenu calls as soon as build returns.
 */
package com.drarenix.android.verse.ui.view;

import android.content.Context;
import android.content.res.Resources;
import androidx.core.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drarenix.android.verse.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContextMenuView_ extends ContextMenuView
    implements HasViews, OnViewChangedListener {

  /**
   * Keeps the layout from being inflated twice when onFinishInflate is called both by build and by
   * a framework inflater.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ContextMenuView_(Context context) {
    super(context);
    init_();
  }

  public ContextMenuView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ContextMenuView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static ContextMenuView build(Context context) {
    ContextMenuView_ instance = new ContextMenuView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.context_menu, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Registration lands on this view's own notifier, and the previous notifier is put back after
    // the resource fields are set.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = getContext().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The divider sizes are read in the constructor, before any addMenu call, as whole-pixel
    // offsets for the current screen density.
    dividerWidth = resources_.getDimensionPixelOffset(R.dimen.context_menu_divider_width);
    dividerHeight = resources_.getDimensionPixelOffset(R.dimen.context_menu_divider_height);
    // ContextCompat.getColor resolves each colour resource to an ARGB int using this view's
    // context.
    dividerBgColor = ContextCompat.getColor(getContext(), R.color.bg_context_menu_item_normal);
    dividerColor = ContextCompat.getColor(getContext(), R.color.div_context_menu_divider);
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches only this view's children, so lookups return null until the layout has been
    // inflated.
    return (T) findViewById(id);
  }

  public static ContextMenuView build(Context context, AttributeSet attrs) {
    ContextMenuView_ instance = new ContextMenuView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ContextMenuView build(Context context, AttributeSet attrs, int defStyle) {
    ContextMenuView_ instance = new ContextMenuView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    buttonsHolderView = (LinearLayout) hasViews.internalFindViewById(R.id.context_menu_buttons_holder);
    // buttonsHolderView must be bound before init() and before any addMenu call, because addMenu
    // and addDivider add children to it.
    init();
  }
}
