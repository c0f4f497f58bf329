package com.drarenix.android.verse.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose letter spacing is given in dp between characters rather than as a fraction of
 * the text size; -1.8 draws the characters 1.8dp closer. Line spacing, typeface and shadow are
 * those of a plain TextView.
 */
public class LetterSpacingTextView extends TextView {
    /**
     * Kept so that a later text size change can recompute the em value. It starts at 0.
     */
    private float letterSpacingDp;

    public LetterSpacingTextView(Context context) {
        super(context);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LetterSpacingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setLetterSpacing(float letterSpacingDp) {
        this.letterSpacingDp = letterSpacingDp;
        applyLetterSpacing();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        // Spacing is stored in ems, so it is recomputed after every size change to keep the dp
        // gap.
        applyLetterSpacing();
    }

    /**
     * The platform spaces letters in ems, so the dp value is divided by the text size in pixels.
     */
    private void applyLetterSpacing() {
        // For example, -1.8dp at density 2 is -3.6px, and with 36px text that is -0.1em.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, letterSpacingDp,
                getResources().getDisplayMetrics());
        super.setLetterSpacing(px / getTextSize());
    }
}
