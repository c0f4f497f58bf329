/*
 * Shows the day's verse on the first page and records that it was read. showContent takes the
 * verse cached by the application. If there is none, getVerseAgainAndShow fetches it off the UI
 * thread and calls showContent again, or closes the activity on failure. With a verse, it renders
 * the source reference, then either image or text content, and four seconds later readDone records
 * today's read, may ask for alarm setup, and posts UPDATE_CALENDAR. Event registration spans
 * onResume to onPause.
 */
package com.drarenix.android.verse.ui.view;

import android.graphics.Typeface;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.drarenix.android.verse.DisplayUtil;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication;
import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.model.Verse;
import com.drarenix.android.verse.network.api.VerseClient;
import com.drarenix.android.verse.ui.component.LetterSpacingTextView;
import com.drarenix.android.verse.util.SafeRunnable;

import java.util.Calendar;

import net.belmera.android.aevent.annotation.AEvent;
import net.belmera.android.aevent.event.Event;
import net.belmera.android.aevent.manager.AEventManager;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;
import org.json.JSONException;

@EFragment(R.layout.firstpage)
public class FirstPageFragment extends Fragment {
    /**
     * Milliseconds passed to postDelayed before the verse counts as read, so 4000 means four
     * seconds on screen.
     */
    private static final int DONE_DELAY = 4000;

    /**
     * Multipliers passed as setLineSpacing(0, mult): Korean text gets 1.86 times the font's line
     * height and other languages 1.35. Letter spacing is applied only for Korean.
     */
    public static final float KOREAN_LINE_SPACING = 1.86f;
    public static final float DEFAULT_LINE_SPACING = 1.35f;
    public static final float KOREAN_LETTER_SPACING = -1.8f;

    @App
    VerseApplication app;
    @Bean
    PrefHelper prefHelper;
    @RestService
    VerseClient verseClient;

    @ViewById(R.id.verse_image)
    ImageView contentImageView;
    @ViewById(R.id.verse_where)
    TextView whereTextView;
    @ViewById(R.id.verse_header_bg)
    View headerBgForImageContent;
    @ViewById(R.id.verse_text)
    LetterSpacingTextView contentTextView;
    @ViewById(R.id.verse_toast)
    TextView toastTextView;
    @ViewById(R.id.verse_text_in_scroll)
    LetterSpacingTextView scrollContentTextView;
    @ViewById(R.id.verse_menubtn)
    ImageView menuButton;
    @ViewById(R.id.verse_text_wrapper)
    ScrollView textWrapperScrollView;
    @ViewById(R.id.verse_gradient1)
    View gradientView1;
    @ViewById(R.id.verse_gradient2)
    View gradientView2;

    @DimensionPixelOffsetRes(R.dimen.verse_nonscrollable_margin)
    int nonScrollableMargin;
    @DimensionPixelOffsetRes(R.dimen.header_height)
    int headerHeight;
    @DimensionPixelOffsetRes(R.dimen.english_content_shadow)
    int englishContentShadowSize;

    @StringRes(R.string.lang)
    String lang;

    /**
     * Comes from the application cache or from the fetch. Every display method reads it without a
     * null check, so they run only after showContent has seen a non-null value.
     */
    private Verse verse;

    /**
     * Posts TOGGLE_PAGE rather than touching the pager directly, so whoever listens for that event
     * changes the page.
     */
    @Click(R.id.verse_menubtn)
    void togglePage() {
        new Event("TOGGLE_PAGE").post();
    }

    @AEvent("PAGE_SELECTED")
    void pageSelected(int position) {
        // Position 0 gets btn_second_menu and every other position gets btn_first_menu.
        if (position == 0) {
            menuButton.setImageResource(R.drawable.btn_second_menu);
        } else {
            menuButton.setImageResource(R.drawable.btn_first_menu);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so @AEvent methods are registered only while the
        // fragment is resumed.
        AEventManager.getInstance().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        AEventManager.getInstance().unregister(this);
    }

    @AfterViews
    @UiThread
    void showContent() {
        verse = app.getVerse();
        // On a fetch that succeeds, getVerseAgainAndShow calls back into this method with the
        // field set, so the else branch runs on the second pass.
        if (verse == null) {
            getVerseAgainAndShow();
        } else {
            showWhere();

            if (verse.isImageContent()) {
                showImageContent();
            } else {
                showTextContent();
            }

            Typeface ralewayLight = app.getLightTypeface();
            toastTextView.setTypeface(ralewayLight);

            // Each pass that reaches this point schedules exactly one readDone, which runs on the
            // thread that created this Handler.
            new Handler().postDelayed(new SafeRunnable() {
                @Override
                public void safeRun() {
                    readDone();
                }
            }, DONE_DELAY);
        }
    }

    @Background
    void getVerseAgainAndShow() {
        try {
            // The lang string resource picks the server language and is also stored on the verse.
            // Caching the result in the app lets later showContent calls skip the fetch. If
            // getVerse returns null, setLang throws, the catch prints it and verse stays null.
            verse = verseClient.getVerse(lang);
            verse.setLang(lang);
            app.setVerse(verse);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This runs on a background thread, so the Toast and finish are posted to the UI thread.
        if (verse == null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getActivity(), R.string.toast_network_unstable, Toast.LENGTH_SHORT).show();
                    getActivity().finish();
                }
            });
        } else {
            showContent();
        }
    }

    /**
     * Order matters: the read is stored first so the UPDATE_CALENDAR posted last makes the
     * calendar read back a date list that already contains today.
     */
    private void readDone() {
        recordTodayRead();

        if (prefHelper.needToRequestSetAlarm()) {
            new Event("REQUEST_ALARM_SETTING").data(false).post();
            // Counting each request lets needToRequestSetAlarm decide whether to ask again next
            // time.
            prefHelper.increaseRequestSetAlarm();
        }

        new Event("UPDATE_CALENDAR").post();
    }

    private void recordTodayRead() {
        // A JSONException while storing the read is only printed, and the analytics event is still
        // sent.
        try {
            prefHelper.recordTodayRead();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Calendar now = Calendar.getInstance();

        // alarm is today's date with only hour and minute replaced, so seconds and milliseconds
        // come from the current time.
        Calendar alarm = Calendar.getInstance();
        alarm.set(Calendar.HOUR_OF_DAY, prefHelper.getAlarmHour());
        alarm.set(Calendar.MINUTE, prefHelper.getAlarmMinute());

        // Signed minutes since today's alarm time, truncated toward zero. Example: alarm 07:30 and
        // read at 08:15 gives 45, and read at 07:00 gives -30.
        long minute = (now.getTimeInMillis() - alarm.getTimeInMillis()) / 1000 / 60;
        // Zero-padded, so hour 7 minute 5 becomes "07:05".
        String alarmTime = String.format("%02d:%02d", prefHelper.getAlarmHour(), prefHelper.getAlarmMinute());

        GAEvent.TODAY_READ.data(alarmTime, minute).send();
    }

    /**
     * Fills two text views with the same content. After layout, exactly one presentation is made
     * visible: the plain view, or the scroll view with its gradients.
     */
    private void showTextContent() {
        Typeface ralewayMedium = app.getMediumTypeface();

        if (app.isKorean()) {
            contentTextView.setLineSpacing(0, KOREAN_LINE_SPACING);
            contentTextView.setLetterSpacing(KOREAN_LETTER_SPACING);
            scrollContentTextView.setLineSpacing(0, KOREAN_LINE_SPACING);
            scrollContentTextView.setLetterSpacing(KOREAN_LETTER_SPACING);
        } else {
            contentTextView.setLineSpacing(0, DEFAULT_LINE_SPACING);
            // Shadow with radius englishContentShadowSize, no offset, in black at alpha 0x99,
            // applied only to the non-scrolling view for non-Korean text.
            contentTextView.setShadowLayer(englishContentShadowSize,
                    0, 0, 0x99000000);
            scrollContentTextView.setLineSpacing(0, DEFAULT_LINE_SPACING);
        }
        contentTextView.setTypeface(ralewayMedium);
        contentTextView.setText(verse.getContent());

        scrollContentTextView.setTypeface(ralewayMedium);
        scrollContentTextView.setText(verse.getContent());

        // Posted so the heights are read on a later loop pass instead of during this call.
        // Example: wrapper 1000 px and margin 200 px leaves 800. A 700 px text shows the plain
        // view, while 800 or more falls to the scroll branch because the test is strict.
        new Handler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                int contentHeight = contentTextView.getHeight();
                int possibleAreaHeight = textWrapperScrollView.getHeight() - nonScrollableMargin;
                if (possibleAreaHeight > contentHeight) {
                    contentTextView.setVisibility(View.VISIBLE);
                } else {
                    gradientView1.setVisibility(View.VISIBLE);
                    gradientView2.setVisibility(View.VISIBLE);
                    scrollContentTextView.setVisibility(View.VISIBLE);
                    textWrapperScrollView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Queued after the visibility runnable on the same looper, so the capture request follows
        // the choice of which view to show.
        new Handler().post(new SafeRunnable() {
            @Override
            public void safeRun() {
                new Event("REQUEST_TO_CAPTURE_VIEW").post();
            }
        });
    }

    private void showImageContent() {
        contentImageView.setVisibility(View.VISIBLE);
        headerBgForImageContent.setVisibility(View.VISIBLE);

        // Sizing and loading are deferred through DisplayUtil.whenReady, because
        // resizeImageViewIfScreenIsTooWide reads the root view's width and height.
        DisplayUtil.whenReady(contentImageView, new SafeRunnable() {
            @Override
            public void safeRun() {
                resizeImageViewIfScreenIsTooWide();

                ImageLoader.getInstance()
                        .displayImage(verse.getImgUrl(), contentImageView);
            }
        });
    }

    private void resizeImageViewIfScreenIsTooWide() {
        int width = getView().getWidth();
        int height = getView().getHeight();
        // Screens with height/width of at least 1.5 keep the layout size. Example: 1200x1600 gives
        // 1.33, so w = 1600*1080/1701 = 1015 and the left margin is (1200-1015)/2 = 92.
        if ((float) height / width < 1.5f) {
            // Fit the image to a 1080x1701 ratio and center it horizontally
            int w = height * 1080 / 1701;
            int margin = (width - w) / 2;

            contentImageView.getLayoutParams().width = w;
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contentImageView.getLayoutParams();
            params.setMargins(margin, 0, 0, 0);
        }
    }

    private void showWhere() {
        Typeface ralewayLight = app.getLightTypeface();
        whereTextView.setTypeface(ralewayLight);

        // The colon is re-inserted inside a font tag so only it takes the contrast colour.
        // Example: "John 3:16" becomes "John 3", a coloured ":", then "16".
        if (verse.getWhere() != null && verse.getWhere().contains(":")) {
            String[] split = verse.getWhere().split(":");
            whereTextView.setText(Html.fromHtml(split[0] + "<font color=\"" + getWhereTextColor() + "\">:</font>" + split[1]));
        } else {
            whereTextView.setText(verse.getWhere());
        }
    }

    private String getWhereTextColor() {
        // Dark grey for image content and light grey for text content.
        return verse.isImageContent() ? "#444444" : "#bbbdbf";
    }
}
