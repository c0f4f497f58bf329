/*
 * Runs the verse screen under Robolectric with each ad fixture and checks which of the two ad
 * views the calendar page shows. A direct ad fills a fixed-size picture that opens its landing
 * page when tapped. With no ad, both views are hidden. An AdMob ad shows the banner, and a page
 * move is sent to the analytics tracker as an event.
 */
package com.drarenix.android.verse.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.drarenix.android.verse.AppTestSupport;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.ui.activity.VerseActivity_;
import com.drarenix.android.verse.util.DipUtils;
import com.google.analytics.tracking.android.EasyTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdAndAnalyticsTest extends AppTestSupport {

    @Test
    public void directAdShowsItsPictureAtItsSizeAndOpensItsLandingPage() throws Exception {
        final VerseActivity_ activity = onCalendarPage(openVerseActivity(TEXT_VERSE, DIRECT_AD));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_wrapper).getVisibility());
        final ImageView ad = activity.findViewById(R.id.verse_direct_ad_image);
        // The picture loads asynchronously, so its visibility and size are checked only after a
        // drawable has arrived.
        waitFor("the ad picture", () -> ad.getDrawable() != null);
        assertEquals(View.VISIBLE, ad.getVisibility());
        // The direct ad is sized in dp, 300 by 60, and converted to pixels for the device's
        // density, so this check holds at any screen density.
        assertEquals(DipUtils.convertDipToPixel(activity, 300), ad.getLayoutParams().width);
        assertEquals(DipUtils.convertDipToPixel(activity, 60), ad.getLayoutParams().height);
        assertEquals(View.GONE, activity.findViewById(R.id.admob_ad_view).getVisibility());

        // The tap should start an activity whose data string is the ad's landing page.
        ad.performClick();
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals("http://maker.example/app", landing.getDataString());
    }

    @Test
    public void withNoAdTheCalendarPageShowsNoAd() throws Exception {
        VerseActivity_ activity = onCalendarPage(openVerseActivity(TEXT_VERSE, null));
        assertEquals(View.GONE, activity.findViewById(R.id.verse_direct_ad_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.admob_ad_view).getVisibility());
    }

    @Test
    public void adMobAdShowsTheBannerAndAPageMoveReachesTheTracker() throws Exception {
        // Hits from earlier tests are cleared first, so only a page move made during this test can
        // satisfy the check below.
        EasyTracker.getInstance(context()).getHits().clear();
        VerseActivity_ activity = onCalendarPage(openVerseActivity(TEXT_VERSE, ADMOB_AD));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.admob_ad_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.verse_dummy_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.verse_direct_ad_image).getVisibility());

        boolean moved = false;
        // The loop ORs a result over every recorded hit. One hit whose event action field is
        // move_page and whose event label is second is enough; the order and number of other hits
        // don't matter.
        for (Map<String, String> hit : EasyTracker.getInstance(context()).getHits()) {
            moved |= "move_page".equals(hit.get("&ea")) && "second".equals(hit.get("&el"));
        }
        assertTrue("MOVE_PAGE reached the tracker", moved);
    }
}
