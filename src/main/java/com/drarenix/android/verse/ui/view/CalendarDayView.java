/*
 * Draws one cell of a calendar. The cell shows a stamp badge for today or for a read day;
 * otherwise it shows the day number, coloured by weekday. Both child view fields must be bound
 * from the calendar_day layout before bind is called.
 */
package com.drarenix.android.verse.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.model.Day;

import java.util.Calendar;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.calendar_day)
public class CalendarDayView extends RelativeLayout {
    /**
     * Opaque ARGB text colours, used by bind only for day numbers that are not stamped.
     */
    public static final int WEEKEND_COLOR = 0xFFFAFAF7;
    public static final int WEEKDAY_COLOR = 0xFFBBBDBF;

    @ViewById(R.id.calendar_day_num)
    TextView numTextView;

    @ViewById(R.id.calendar_day_badge)
    ImageView badgeImageView;

    public CalendarDayView(Context context) {
        super(context);
    }

    public CalendarDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarDayView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * today is compared with item.getDate(), so it must be a date value of the same kind. The
     * checks run in order, so the today stamp wins over the read stamp. For example, date 5 with
     * today 5 and isRead true shows ico_stamp_today.
     */
    public void bind(Typeface typeface, Day item, int today) {
        numTextView.setTypeface(typeface);
        if (item.getDate() == today) {
            numTextView.setVisibility(GONE);
            badgeImageView.setVisibility(VISIBLE);
            badgeImageView.setImageResource(R.drawable.ico_stamp_today);
        } else if (item.isRead()) {
            numTextView.setVisibility(GONE);
            badgeImageView.setVisibility(VISIBLE);
            badgeImageView.setImageResource(R.drawable.ico_stamp_past);
        } else {
            badgeImageView.setVisibility(GONE);
            // A date of 0 or less gets empty text, so the cell shows no number even though it
            // still gets a weekday or weekend colour.
            numTextView.setText(item.getDate() > 0 ? item.getDate() + "" : "");
            numTextView.setVisibility(VISIBLE);
            // Sundays and Saturdays get the weekend color.
            if (item.getDayOfWeek() == Calendar.SUNDAY || item.getDayOfWeek() == Calendar.SATURDAY) {
                numTextView.setTextColor(CalendarDayView.WEEKEND_COLOR);
            } else {
                numTextView.setTextColor(CalendarDayView.WEEKDAY_COLOR);
            }
        }
    }
}
