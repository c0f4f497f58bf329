package com.drarenix.android.verse.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * A ViewPager that pages vertically: pages are stacked top to bottom and follow vertical swipes.
 * The adapter's page width fraction sets a page's height. The pager still scrolls along x
 * internally; each page is laid out full width and moved to its place on y.
 */
public class VerticalViewPagerEx extends ViewPager {
    /**
     * Weak keys, so pages the pager drops do not stay in the map.
     */
    private final Map<View, Float> pageFractions = new WeakHashMap<>();

    public VerticalViewPagerEx(Context context) {
        this(context, null);
    }

    public VerticalViewPagerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // position is the page's distance from the scroll position in page widths.
                page.setTranslationX(-position * getClientWidth());
                // For example, position 1 in a 1080x1920 client area gives x -1080, which undoes
                // the horizontal offset, and y 1920, which puts the page one height below.
                page.setTranslationY(position * getClientHeight());
            }
        });
    }

    /**
     * Sets how long a smooth scroll from setCurrentItem(item, true) takes; a null interpolator
     * keeps the Scroller's default.
     */
    public void setSmoothScrollProperties(final int duration, Interpolator interpolator) {
        // Replaces ViewPager's private mScroller by reflection. A ViewPager without that field
        // ends in IllegalStateException.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, new Scroller(getContext(), interpolator) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int ignoredDuration) {
                    // The duration ViewPager asks for is ignored; every scroll takes the fixed
                    // duration.
                    super.startScroll(startX, startY, dx, dy, duration);
                }
            });
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("ViewPager has no scroller field", e);
        }
    }

    /**
     * ViewPager measures each page to its width fraction; the fraction is kept for onLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getClientWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Decor views get no fraction, and none is stored while the client width is still 0.
            if (!((LayoutParams) child.getLayoutParams()).isDecor && width > 0) {
                // For example, a page measured 540 wide in a 1080 client width stores 0.5.
                pageFractions.put(child, child.getMeasuredWidth() / (float) width);
            }
        }
    }

    /**
     * Pages are laid out as ViewPager places them along x, then each is given the full width and
     * the height that its fraction gives.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        int width = getClientWidth();
        int height = getClientHeight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Float fraction = pageFractions.get(child);
            // Children with no stored fraction, such as decor views, keep ViewPager's own layout.
            if (fraction == null) {
                continue;
            }
            // For example, fraction 0.5 with a client height of 1920 gives a 960px page.
            int pageHeight = Math.round(height * fraction);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY));
            // The left edge stays where ViewPager put it, so the transformer's x offset can cancel
            // it. Every page's top is the padding top.
            child.layout(child.getLeft(), getPaddingTop(), child.getLeft() + width, getPaddingTop() + pageHeight);
        }
    }

    private int getClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getClientHeight() {
        return getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
    }

    /**
     * Swaps the touch position's axes, scaled to the pager's size, so a vertical drag reads as a
     * horizontal one.
     */
    private MotionEvent swapXY(MotionEvent ev) {
        // For example, on a 1080x1920 pager a touch at (100, 960) becomes (540, 177.8).
        float width = getWidth();
        float height = getHeight();
        float newX = (ev.getY() / height) * width;
        float newY = (ev.getX() / width) * height;
        ev.setLocation(newX, newY);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        // Swapping a second time restores the original location before the event reaches the
        // children.
        swapXY(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Unlike in onInterceptTouchEvent, the location is not swapped back here.
        return super.onTouchEvent(swapXY(ev));
    }
}
