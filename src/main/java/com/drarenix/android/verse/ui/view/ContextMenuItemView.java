/*
 * One tappable button in a context menu, an icon above a label. init styles the item once its
 * child views are bound. setData fills in the icon and text and sets a click listener. On a click,
 * the listener posts HIDE_CONTEXT_MENU at once and posts the caller's event 600 milliseconds
 * later.
 */
package com.drarenix.android.verse.ui.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication;
import com.drarenix.android.verse.util.SafeRunnable;

import net.belmera.android.aevent.event.Event;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringRes;

@EViewGroup(R.layout.context_menu_item)
public class ContextMenuItemView extends LinearLayout {
    @App
    VerseApplication app;

    @ViewById(R.id.context_menu_item_image)
    ImageView imageView;

    @ViewById(R.id.context_menu_item_text)
    TextView textView;

    @StringRes(R.string.font_path_medium)
    String contentFontPath;

    public ContextMenuItemView(Context context) {
        super(context);
    }

    public ContextMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public ContextMenuItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The item itself is made clickable and focusable, so a tap anywhere on it, not just on the
     * icon, triggers setData's listener. This needs app and textView already set.
     */
    @AfterViews
    void init() {
        setClickable(true);
        setFocusable(true);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        setBackgroundResource(R.drawable.bg_context_menu_item);

        textView.setTypeface(app.getLightTypeface());
    }

    /**
     * Returns this typed as View, so a caller can add it straight to a parent. Each call replaces
     * any click listener set by an earlier call.
     */
    public View setData(int buttonResId, int textResId, final String eventName) {
        imageView.setImageResource(buttonResId);
        textView.setText(textResId);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new Event("HIDE_CONTEXT_MENU").post();
                // Let the menu hide before the chosen action's event is posted.
                new Handler().postDelayed(new SafeRunnable() {
                    @Override
                    public void safeRun() {
                        new Event(eventName).post();
                    }
                }, 600);
            }
        });
        return this;
    }
}
