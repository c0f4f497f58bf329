package com.drarenix.android.verse;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import androidx.viewpager.widget.ViewPager;

import com.drarenix.android.verse.model.Verse;
import com.drarenix.android.verse.network.api.VerseClient_;
import com.drarenix.android.verse.ui.activity.VerseActivity_;

import net.belmera.android.aevent.manager.AEventManager;

import org.junit.After;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

import verseapi.VerseApiServer;

/**
 * Runs the stand-in verse API on loopback, points the JVM's proxies at it so the app's fixed
 * URLs reach it, and waits on the main looper while background work goes on.
 */
public abstract class AppTestSupport {
    /**
     * Verse bodies in the API's shape: type 1 is a text verse and type 2 an image one, which the
     * start tests read back through isImageContent.
     */
    public static final String TEXT_VERSE = "{\"type\":1,\"content\":\"In the beginning God created the heaven and the earth.\",\"where\":\"Genesis 1:1\"}";
    public static final String IMAGE_VERSE = "{\"type\":2,\"image\":\"verse-en.png\",\"where\":\"Psalm 23:1\"}";
    public static final String ADMOB_AD = "{\"type\":\"admob\"}";
    public static final String DIRECT_AD = "{\"type\":\"direct\",\"image\":\"ad.png\",\"landing_url\":\"http://maker.example/app\",\"width\":300,\"height\":60}";

    protected VerseApiServer server;

    /**
     * The application Robolectric creates for the running test.
     */
    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Serves the one verse for both languages, and the ad.
     */
    protected VerseApiServer startServer(String verse, String ad) throws Exception {
        // Both languages get the same verse, so results do not depend on the test's locale, e.g.
        // the "ko" qualifier.
        return startServer(new VerseApiServer("{\"verses\":{\"en\":[" + verse + "],\"ko\":[" + verse + "]},\"ads\":[" + ad + "]}"));
    }

    /**
     * Starts the stand-in and points the JVM's http and https proxies at it; TLS connections
     * trust its certificate, as a device trusts one installed on it.
     */
    protected VerseApiServer startServer(VerseApiServer standIn) throws Exception {
        server = standIn;
        // JVM-wide: every HttpURLConnection in the process, the app's own client included, goes
        // through VerseApiServer.
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is whatever start() returns, so the server binds before the property is
        // set.
        System.setProperty("http.proxyPort", String.valueOf(server.start()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        // https traffic goes to a separate tunnel port.
        System.setProperty("https.proxyPort", String.valueOf(server.getTunnelPort()));
        // Applies to every HttpsURLConnection opened after this, in this test and in later ones.
        HttpsURLConnection.setDefaultSSLSocketFactory(VerseApiServer.tls().getSocketFactory());
        return server;
    }

    @After
    public void tearDownServerAndEvents() throws Exception {
        if (server != null) {
            server.stop();
        }
        // AEventManager is a process-wide singleton that outlives each test; clearing its private
        // list by name keeps one test's activities from receiving the next test's events. Renaming
        // that field breaks this with NoSuchFieldException.
        Field subscribers = AEventManager.class.getDeclaredField("subscribers");
        subscribers.setAccessible(true);
        ((List<?>) subscribers.get(AEventManager.getInstance())).clear();
    }

    protected static void idle() {
        // Runs every task already due on the main looper without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Moves the looper clock forward and runs delayed tasks that come due, such as the start
        // screen's button reveal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Runs the main looper until the condition holds, for up to ten seconds of real time.
     */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Real time, because the awaited work runs on other threads; each pass idles the looper so
        // results posted back are delivered.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            // Gives background threads time to progress between checks.
            Thread.sleep(10);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Opens the verse screen the way the start screen leaves it: the verse and the ad (none when
     * null) fetched from the stand-in with the app's own client and held by the application.
     */
    protected VerseActivity_ openVerseActivity(String verse, String ad) throws Exception {
        startServer(verse, ad);
        VerseClient_ client = new VerseClient_(context());
        String lang = context().getString(R.string.lang);
        // Fetched synchronously on the test thread, before the activity exists.
        Verse today = client.getVerse(lang);
        today.setLang(lang);
        VerseApplication app = VerseApplication_.getInstance();
        app.setVerse(today);
        // The ad request also sends the country of the current locale.
        app.setAd(ad == null ? null : client.getAd(lang, context().getResources().getConfiguration().locale.getCountry()));
        final VerseActivity_ activity = Robolectric.buildActivity(VerseActivity_.class).setup().get();
        // setup() can return before the pager has built both pages, so the wait checks one view
        // from each.
        waitFor("both pages", () -> activity.findViewById(R.id.second_rootview) != null
                && activity.findViewById(R.id.verse_where) != null);
        return activity;
    }

    /**
     * Robolectric draws no frames by itself: this advances the clock a frame at a time and draws
     * the window each time, as the display would, so that scrolls settle.
     */
    protected static void frames(android.app.Activity activity, long millis) {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out; a zero width or height makes createBitmap throw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 16 ms steps draw about 60 frames a second; 1500 ms gives 94 draws.
        for (long elapsed = 0; elapsed < millis; elapsed += 16) {
            idleFor(16);
            decor.draw(canvas);
        }
    }

    /**
     * Taps the menu button and lets the pager settle on the calendar page.
     */
    protected static VerseActivity_ onCalendarPage(VerseActivity_ activity) {
        activity.findViewById(R.id.verse_menubtn).performClick();
        // 1500 ms covers the pager's scroll to the calendar page.
        frames(activity, 1500);
        return activity;
    }

    protected static ViewPager pager(android.app.Activity activity) {
        return activity.findViewById(R.id.verse_viewpager);
    }

    /**
     * The next activity started from this one for the given class, passing over others (the start
     * screen also opens any stored URL).
     */
    protected static Intent startedActivity(android.app.Activity from, Class<?> type) {
        Intent intent;
        // Each call consumes one recorded intent, so intents passed over are gone for later calls.
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    protected static View findItem(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            // Returns the text's parent, taken as the clickable menu row.
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItem(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Taps the calendar page's button, then the item with that text in the context menu it
     * opens, and waits for the menu to hide and the item's event to follow.
     */
    protected static void chooseFromMenu(android.app.Activity activity, int buttonId, int menuTextRes) {
        activity.findViewById(buttonId).performClick();
        // Lets the menu finish opening before its items are searched.
        idleFor(600);
        View item = findItem(activity.findViewById(R.id.verse_context_menu_holder), activity.getString(menuTextRes));
        assertNotNull("menu item " + activity.getString(menuTextRes), item);
        item.performClick();
        // 1200 ms covers the menu hiding and the event that follows it.
        idleFor(1200);
    }

    protected static List<Intent> startedIntents() {
        List<Intent> intents = new ArrayList<>();
        Intent intent;
        // Intents started through the application context are recorded on the application's
        // shadow, not on an activity's.
        while ((intent = shadowOf((android.app.Application) context()).getNextStartedActivity()) != null) {
            intents.add(intent);
        }
        return intents;
    }

    /**
     * Waits for an activity started for that package, passing over others.
     */
    protected static Intent startedFor(String packageName) throws Exception {
        final List<Intent> seen = new ArrayList<>();
        waitFor("an intent for " + packageName, () -> {
            // Kept across passes, since each read removes intents from the shadow.
            seen.addAll(startedIntents());
            for (Intent intent : seen) {
                if (packageName.equals(intent.getPackage())) {
                    return true;
                }
            }
            return false;
        });
        // Searches again to return the match; waitFor only learns that one exists.
        for (Intent intent : seen) {
            if (packageName.equals(intent.getPackage())) {
                return intent;
            }
        }
        return null;
    }

    /**
     * Starts the launcher activity the way Android does: the class the manifest's launcher
     * intent names.
     */
    @SuppressWarnings("unchecked")
    protected static <T extends android.app.Activity> ActivityController<T> launch() throws Exception {
        // The manifest must declare a launcher activity for this to find one.
        Intent launcher = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Class<T> type = (Class<T>) Class.forName(launcher.getComponent().getClassName());
        // setup() creates, starts, resumes and shows the activity.
        return Robolectric.buildActivity(type, launcher).setup();
    }
}
