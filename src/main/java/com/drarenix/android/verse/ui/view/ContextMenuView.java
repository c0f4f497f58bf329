/*
 * A context menu built in code: each addMenu call adds a ContextMenuItemView to the buttons
 * holder, with a divider before every item except the first. The divider size and colour fields
 * must be filled in before addMenu runs, because addDivider reads them. Each builder method
 * returns this so that calls can be chained.
 */
package com.drarenix.android.verse.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.drarenix.android.verse.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.ColorRes;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;

@EViewGroup(R.layout.context_menu)
public class ContextMenuView extends RelativeLayout {

    @ViewById(R.id.context_menu_buttons_holder)
    LinearLayout buttonsHolderView;

    @DimensionPixelOffsetRes(R.dimen.context_menu_divider_width)
    int dividerWidth;

    @DimensionPixelOffsetRes(R.dimen.context_menu_divider_height)
    int dividerHeight;

    @ColorRes(R.color.bg_context_menu_item_normal)
    int dividerBgColor;

    @ColorRes(R.color.div_context_menu_divider)
    int dividerColor;

    /**
     * Counts the items added so far. It is used only to decide whether a divider goes before the
     * next item.
     */
    private int menuCount = 0;

    public ContextMenuView(Context context) {
        super(context);
    }

    public ContextMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContextMenuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @AfterViews
    void init() {
    }

    /**
     * Three chained calls give the holder item, divider, item, divider, item, and leave menuCount
     * at 3.
     */
    public ContextMenuView addMenu(int buttonResId, int textResId, String eventName) {
        if (menuCount > 0) {
            addDivider();
        }
        // build inflates the item and binds its views, so setData can be called at once.
        View child = ContextMenuItemView_.build(getContext()).setData(buttonResId, textResId, eventName);
        // Every item gets weight 1.0, so in the LinearLayout the items share the free space
        // equally, whatever their content size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
        buttonsHolderView.addView(child, layoutParams);

        menuCount++;
        return this;
    }

    private void addDivider() {
        // Each divider is a container dividerWidth wide that fills the holder's height and is
        // painted in the item background colour. It holds a line dividerHeight tall, centred
        // vertically, in dividerColor. When the line is shorter than the container, the item
        // colour shows above and below it.
        RelativeLayout divider = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams dividerLayoutParams = new RelativeLayout.LayoutParams(dividerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        divider.setLayoutParams(dividerLayoutParams);
        divider.setBackgroundColor(dividerBgColor);

        View line = new View(getContext());
        RelativeLayout.LayoutParams lineLayoutParams = new RelativeLayout.LayoutParams(dividerWidth, dividerHeight);
        lineLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        line.setLayoutParams(lineLayoutParams);
        line.setBackgroundColor(dividerColor);

        divider.addView(line);
        buttonsHolderView.addView(divider);
    }

    public ContextMenuView addAnchor(int imgResId, int x, int y) {
        ImageView imageView = new ImageView(getContext());
        imageView.setImageResource(imgResId);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.leftMargin = x;
        params.topMargin = y;
        imageView.setLayoutParams(params);
        return this;
    }
}
