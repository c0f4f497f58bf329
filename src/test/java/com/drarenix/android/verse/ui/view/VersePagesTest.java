/*
 * Checks what the verse screen's two vertically paged views show for text and image verses in
 * English and Korean, and how the pages and the menu icon switch. Page 0 holds the month calendar,
 * drawn from a read history kept in the Prefs shared preferences; page 1 holds the verse. Staying
 * on the verse for four seconds marks today as read, redraws the calendar and may prompt for an
 * alarm, with the prompt count kept in the same preferences.
 */
package com.drarenix.android.verse.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.drarenix.android.verse.AppTestSupport;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.core.PrefHelper_;
import com.drarenix.android.verse.model.Day;
import com.drarenix.android.verse.ui.activity.VerseActivity_;
import com.drarenix.android.verse.ui.component.LetterSpacingTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class VersePagesTest extends AppTestSupport {

    /**
     * Returns the resource id Robolectric recorded when the view's drawable was created, so icons
     * can be compared by id.
     */
    private static int drawableRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * Scans the calendar adapter for the item whose day of month matches and returns null when
     * none does.
     */
    private static Day dayInGrid(VerseActivity_ activity, int date) {
        GridView grid = activity.findViewById(R.id.calendar_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Day day = (Day) grid.getAdapter().getItem(i);
            if (day.getDate() == date) {
                return day;
            }
        }
        return null;
    }

    @Test
    public void textVerseShowsContentAndReferenceWithColouredColonAndEnglishShadow() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        idle();

        LetterSpacingTextView text = activity.findViewById(R.id.verse_text);
        assertEquals("In the beginning God created the heaven and the earth.", text.getText().toString());
        View scroll = activity.findViewById(R.id.verse_text_wrapper);
        // Either the text view or its scroll wrapper may be the one shown, so the check accepts
        // whichever is visible.
        assertTrue(text.getVisibility() == View.VISIBLE || scroll.getVisibility() == View.VISIBLE);
        // English text has a shadow whose radius is the english_content_shadow dimension.
        assertEquals(activity.getResources().getDimensionPixelOffset(R.dimen.english_content_shadow),
                text.getShadowRadius(), 0.01f);

        TextView where = activity.findViewById(R.id.verse_where);
        assertEquals("Genesis 1:1", where.getText().toString());
        Spanned spanned = (Spanned) where.getText();
        // The reference carries exactly one colour span, covering only the colon between chapter
        // and verse, with the colour value the test expects.
        ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(":", spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
        assertEquals(0xFFBBBDBF, spans[0].getForegroundColor());
        assertEquals(View.GONE, activity.findViewById(R.id.verse_image).getVisibility());
    }

    @Test
    public void withNoVerseHeldThePageFetchesItAgain() throws Exception {
        startServer(TEXT_VERSE, ADMOB_AD);
        // The application holds no verse and the activity is built directly, so the page has to
        // fetch the verse from the server started here. The wait ends when the reference text
        // appears.
        VerseApplication_.getInstance().setVerse(null);
        final VerseActivity_ activity = Robolectric.buildActivity(VerseActivity_.class).setup().get();
        waitFor("the fetched verse", () -> activity.findViewById(R.id.verse_where) != null
                && "Genesis 1:1".equals(((TextView) activity.findViewById(R.id.verse_where)).getText().toString()));
        assertEquals("en", VerseApplication_.getInstance().getVerse().getLang());
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanTextIsSpacedAndCalendarPageOffersShare() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        idle();

        LetterSpacingTextView text = activity.findViewById(R.id.verse_text);
        // Korean text uses a 1.86 line-spacing multiplier, a slightly negative letter spacing and
        // no shadow. The Korean screen offers share instead of Facebook.
        assertEquals(1.86f, text.getLineSpacingMultiplier(), 0.001f);
        assertTrue("tightened a little", text.getLetterSpacing() < 0 && text.getLetterSpacing() > -0.2f);
        assertEquals(0f, text.getShadowRadius(), 0.01f);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verse_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.verse_facebook).getVisibility());
    }

    @Test
    public void imageVerseShowsTheImageAndEnglishCalendarOffersFacebook() throws Exception {
        final VerseActivity_ activity = openVerseActivity(IMAGE_VERSE, ADMOB_AD);
        final ImageView image = activity.findViewById(R.id.verse_image);
        waitFor("the picture", () -> image.getDrawable() != null);

        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verse_header_bg).getVisibility());
        // While the image shows, the text view is only invisible, not gone. Copy is hidden for
        // image verses, but download stays.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.verse_text).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verse_facebook).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.verse_share).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verse_download).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.verse_copy).getVisibility());
    }

    @Test
    public void afterFourSecondsTodayIsReadTheCalendarFollowsAndTheAlarmIsAskedThreeTimesOnly() throws Exception {
        Context context = context();
        // The prompt count starts at 2, so the prompt in this run is the third and last.
        context.getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit().putInt("countRequestAlarmSetting", 2).commit();
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        int today = Calendar.getInstance().get(Calendar.DATE);
        assertFalse(dayInGrid(activity, today).isRead());
        assertFalse(PrefHelper_.getInstance_(context).hasReadToday());

        // After four seconds on the page, today counts as read and the calendar is redrawn with
        // today marked. The alarm prompt also appears, with the count raised to 3.
        idleFor(4000);
        assertTrue(PrefHelper_.getInstance_(context).hasReadToday());
        assertTrue("UPDATE_CALENDAR redrew the calendar", dayInGrid(activity, today).isRead());
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        assertEquals(3, PrefHelper_.getInstance_(context).getRequestSetAlarmCount());
        prompt.dismiss();

        // Dialogs are reset and a new screen is opened. With the count already at 3, no prompt
        // follows after another four seconds.
        ShadowDialog.reset();
        openVerseActivity(TEXT_VERSE, ADMOB_AD);
        idleFor(4000);
        assertNull("asked three times already", ShadowDialog.getLatestDialog());
    }

    @Test
    public void menuButtonAndVerticalSwipeTogglePagesAndTheIconFlips() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        ViewPager pager = pager(activity);
        ImageView menu = activity.findViewById(R.id.verse_menubtn);
        assertEquals(1, pager.getCurrentItem());
        View calendar = activity.findViewById(R.id.second_rootview);
        // The calendar page should fill the pager's width and its height minus the header,
        // allowing one pixel for rounding.
        assertEquals(pager.getHeight() - activity.getResources().getDimensionPixelOffset(R.dimen.header_height),
                calendar.getHeight(), 1);
        assertEquals(pager.getWidth(), calendar.getWidth());

        // Each tap on the menu button switches the page. After the animation frames, page 0 shows
        // the btn_second_menu icon and page 1 shows btn_first_menu.
        menu.performClick();
        frames(activity, 1500);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(R.drawable.btn_second_menu, drawableRes(menu));

        menu.performClick();
        frames(activity, 1500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.btn_first_menu, drawableRes(menu));

        // A downward drag brings the calendar above into view.
        int x = pager.getWidth() / 2;
        // The drag starts at y 100 and moves in 20-pixel steps to 50 pixels above the bottom,
        // idling 5 ms between moves so each event has a later time. The release must land on page
        // 0 with no sideways scroll.
        long downTime = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, 100, 0));
        for (int y = 120; y <= pager.getHeight() - 50; y += 20) {
            idleFor(5);
            pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, pager.getHeight() - 50, 0));
        frames(activity, 1500);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(0, pager.getScrollX());
    }

    @Test
    public void calendarShowsThisMonthWithPastReadDaysStamped() throws Exception {
        Calendar now = Calendar.getInstance();
        int today = now.get(Calendar.DATE);
        // The stamped past day is the 1st, or the 2nd when today is the 1st, so it never coincides
        // with today.
        int pastDay = today == 1 ? 2 : 1;
        // The history is JSON keyed by year, then by zero-based Calendar month, and lists read
        // days. The month label shows that month plus one.
        context().getSharedPreferences("Prefs", Context.MODE_PRIVATE).edit()
                .putString("readHistory", "{\"" + now.get(Calendar.YEAR) + "\":{\"" + now.get(Calendar.MONTH) + "\":[" + pastDay + "]}}")
                .commit();
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);

        TextView month = activity.findViewById(R.id.calendar_month);
        assertEquals(String.valueOf(now.get(Calendar.MONTH) + 1), month.getText().toString());
        GridView grid = activity.findViewById(R.id.calendar_gridview);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The number of leading blanks is the weekday of the 1st minus one. A month starting on
        // Sunday has none, and one starting on Wednesday has 3. The grid holds those blanks plus
        // every day of the month.
        int blanks = first.get(Calendar.DAY_OF_WEEK) - 1;
        assertEquals(blanks + now.getActualMaximum(Calendar.DAY_OF_MONTH), grid.getAdapter().getCount());

        // A day's grid position is blanks plus day minus one; with 3 blanks, the 1st sits at
        // position 3.
        CalendarDayView past = (CalendarDayView) grid.getAdapter().getView(blanks + pastDay - 1, null, grid);
        assertEquals(R.drawable.ico_stamp_past, drawableRes(past.findViewById(R.id.calendar_day_badge)));
        CalendarDayView todayView = (CalendarDayView) grid.getAdapter().getView(blanks + today - 1, null, grid);
        assertEquals(R.drawable.ico_stamp_today, drawableRes(todayView.findViewById(R.id.calendar_day_badge)));
        // The unmarked day is 3 unless that would collide: when today is the 1st the past day is
        // 2, and when today is the 3rd the 3rd is today, so 4 is used in both cases. Otherwise 3
        // is neither stamped nor today.
        int unread = pastDay == 1 && today != 3 ? 3 : 4;
        CalendarDayView plain = (CalendarDayView) grid.getAdapter().getView(blanks + unread - 1, null, grid);
        assertEquals(String.valueOf(unread), ((TextView) plain.findViewById(R.id.calendar_day_num)).getText().toString());
        assertEquals(View.GONE, plain.findViewById(R.id.calendar_day_badge).getVisibility());
    }
}
