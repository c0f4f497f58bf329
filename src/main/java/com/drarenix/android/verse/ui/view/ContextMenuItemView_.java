/*
 * Subclass of ContextMenuItemView that fills its injected fields and inflates context_menu_item
 * into itself. Each constructor loads the font path string and the application instance, and
 * registers the view with its own notifier. onFinishInflate inflates once and fires the notifier.
 * onViewChanged then binds the image and text views and calls init(), so styling happens only
 * after both exist. The build methods call onFinishInflate directly, so an item made in code is
 * ready for setData as soon as build returns.
 */
package com.drarenix.android.verse.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ContextMenuItemView_ extends ContextMenuItemView
    implements HasViews, OnViewChangedListener {

  /**
   * Stops a second onFinishInflate call from inflating the layout again and adding duplicate
   * children.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public ContextMenuItemView_(Context context) {
    super(context);
    init_();
  }

  public ContextMenuItemView_(Context context, AttributeSet attrs) {
    super(context, attrs);
    init_();
  }

  public ContextMenuItemView_(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init_();
  }

  public static ContextMenuItemView build(Context context) {
    ContextMenuItemView_ instance = new ContextMenuItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.context_menu_item, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // The notifier is swapped only around registration, and the previous one is put back after the
    // fields are set.
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    Resources resources_ = getContext().getResources();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    contentFontPath = resources_.getString(R.string.font_path_medium);
    // app must be set here in the constructor, because init() reads app.getLightTypeface() as soon
    // as the views are bound.
    app = VerseApplication_.getInstance();
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // Searches this view's own children, so lookups return null until the layout has been
    // inflated.
    return (T) findViewById(id);
  }

  public static ContextMenuItemView build(Context context, AttributeSet attrs) {
    ContextMenuItemView_ instance = new ContextMenuItemView_(context, attrs);
    instance.onFinishInflate();
    return instance;
  }

  public static ContextMenuItemView build(Context context, AttributeSet attrs, int defStyle) {
    ContextMenuItemView_ instance = new ContextMenuItemView_(context, attrs, defStyle);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    imageView = (ImageView) hasViews.internalFindViewById(R.id.context_menu_item_image);
    textView = (TextView) hasViews.internalFindViewById(R.id.context_menu_item_text);
    // init() runs only after both fields are assigned, because it calls textView.setTypeface.
    init();
  }
}
