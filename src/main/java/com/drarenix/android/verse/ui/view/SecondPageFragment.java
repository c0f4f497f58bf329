/*
 * Second page: a month calendar marking the days the verse was read, plus action buttons. init
 * runs once views are bound, picks the language-specific share button and draws the calendar.
 * updateCalendar runs again on each UPDATE_CALENDAR event, which the first page posts after
 * recording a read. Buttons only post events, with share and setting also sending their position.
 * CalendarAdapter draws each Day through CalendarDayView using the fragment's today and typeface
 * fields.
 */
package com.drarenix.android.verse.ui.view;

import android.graphics.Typeface;
import com.drarenix.android.verse.ui.fragment.BaseFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication;
import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.model.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import net.belmera.android.aevent.annotation.AEvent;
import net.belmera.android.aevent.event.Event;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.res.StringRes;
import org.json.JSONArray;

@EFragment(R.layout.secondpage)
public class SecondPageFragment extends BaseFragment {
    @App
    VerseApplication app;
    @Bean
    PrefHelper prefHelper;

    @ViewById(R.id.calendar_gridview)
    GridView gridView;
    @ViewById(R.id.calendar_month)
    TextView monthTextView;
    @ViewById(R.id.verse_copy)
    Button copyButton;
    @ViewById(R.id.verse_download)
    Button downloadButton;
    @ViewById(R.id.verse_facebook)
    Button facebookButton;
    @ViewById(R.id.verse_share)
    Button shareButton;
    @ViewById(R.id.verse_setting)
    Button settingButton;

    @ViewById(R.id.second_rootview)
    View rootView;

    @StringRes(R.string.font_path_calendar)
    String fontPath;
    @DimensionPixelOffsetRes(R.dimen.calendar_day_size)
    int calendarDayViewSize;

    /**
     * Shared with CalendarAdapter: today is refreshed on every update so the adapter can mark the
     * current day of month, and typeface is loaded once and reused.
     */
    private Calendar today;
    private Typeface typeface;
    private CalendarAdapter adapter;

    @AfterViews
    void init() {
        // Korean shows the share button and other languages the Facebook button. Download is
        // always shown and copy always hidden.
        if (app.isKorean()) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            facebookButton.setVisibility(View.VISIBLE);
        }
        downloadButton.setVisibility(View.VISIBLE);
        copyButton.setVisibility(View.GONE);
        updateCalendar();
    }

    @AEvent("UPDATE_CALENDAR")
    void updateCalendar() {
        today = Calendar.getInstance();

        Set<Integer> readDatesSet = new HashSet<>();
        try {
            // Calendar.MONTH is zero-based and is passed as is. Each array entry is treated as a
            // day of month. Any exception stops the update and leaves the previous grid in place.
            JSONArray readDates = prefHelper.getReadDates(today.get(Calendar.YEAR), today.get(Calendar.MONTH));
            for (int i = 0; i < readDates.length(); i++) {
                readDatesSet.add(readDates.getInt(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (typeface == null) {
            typeface = Typeface.createFromAsset(getActivity().getAssets(), fontPath);
        }
        monthTextView.setTypeface(typeface);
        // Adds 1 to the zero-based month, so March (2) displays "3".
        monthTextView.setText(today.get(Calendar.MONTH) + 1 + "");
        ArrayList<Day> days = new ArrayList<>();
        Calendar thisMonth = Calendar.getInstance();
        thisMonth.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so a month starting on Wednesday (4) gets
        // three leading empty cells.
        for (int i = 0; i < thisMonth.get(Calendar.DAY_OF_WEEK) - 1; i++) {
            days.add(Day.empty());
        }

        // One entry per day of the month (28 to 31). Each takes its weekday from a calendar moved
        // to that day and is marked read if that day number is in the set.
        for (int i = 1; i <= thisMonth.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            Calendar aDay = Calendar.getInstance();
            aDay.set(Calendar.DAY_OF_MONTH, i);
            days.add(Day.from(i, aDay.get(Calendar.DAY_OF_WEEK), readDatesSet.contains(i)));
        }

        // The adapter is created once, but setAdapter is called on every update so the grid
        // rebinds to the new list.
        if (adapter == null) {
            adapter = new CalendarAdapter();
        }
        adapter.setList(days);
        gridView.setAdapter(adapter);
    }

    @Click(R.id.verse_share)
    void share() {
        int[] shareLocation = new int[2];
        shareButton.getLocationOnScreen(shareLocation);
        int[] rootViewLocation = new int[2];
        rootView.getLocationOnScreen(rootViewLocation);


        // Only the vertical coordinate is made relative to the root view, and the horizontal one
        // stays in screen coordinates. The same applies in setting.
        shareLocation[1] -= rootViewLocation[1];
        new Event("SHARE_BUTTON_PRESSED").data(shareLocation).post();
    }

    @Click(R.id.verse_facebook)
    void shareViaFacebook() {
        new Event("SHARE_VIA_FACEBOOK").post();
    }

    @Click(R.id.verse_copy)
    void copy() {
        new Event("COPY_BUTTON_PRESSED").post();
    }

    @Click(R.id.verse_download)
    void download() {
        new Event("DOWNLOAD_BUTTON_PRESSED").post();
    }

    @Click(R.id.verse_setting)
    void setting() {
        int[] settingLocation = new int[2];
        settingButton.getLocationOnScreen(settingLocation);
        int[] rootViewLocation = new int[2];
        rootView.getLocationOnScreen(rootViewLocation);

        settingLocation[1] -= rootViewLocation[1];
        new Event("SETTING_BUTTON_PRESSED").data(settingLocation).post();
    }

    private class CalendarAdapter extends BaseAdapter {
        private ArrayList<Day> list;

        @Override
        public int getCount() {
            // Reports zero items until setList has been called.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            CalendarDayView calendarDayView;

            // New cells are squares of calendarDayViewSize. Recycled views are reused by casting,
            // so every cell this adapter returns must be a CalendarDayView.
            if (convertView == null) {
                calendarDayView = CalendarDayView_.build(getActivity());
                calendarDayView.setLayoutParams(new AbsListView.LayoutParams(calendarDayViewSize, calendarDayViewSize));
            } else {
                calendarDayView = (CalendarDayView) convertView;
            }

            calendarDayView.bind(typeface, (Day) getItem(i), today.get(Calendar.DAY_OF_MONTH));

            return calendarDayView;
        }

        public void setList(ArrayList<Day> list) {
            this.list = list;
        }
    }
}
