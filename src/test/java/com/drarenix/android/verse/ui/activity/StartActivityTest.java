package com.drarenix.android.verse.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.drarenix.android.verse.AppTestSupport;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.ui.dialog.LoadingDialog;
import com.facebook.appevents.AppEventsLogger;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.androidannotations.api.BackgroundExecutor;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends AppTestSupport {

    @After
    public void restoreExecutor() {
        // One test swaps in a queueing executor. Without restoring it, later tests' background
        // tasks would never run.
        BackgroundExecutor.setExecutor(BackgroundExecutor.DEFAULT_EXECUTOR);
    }

    private static VerseApplication app() {
        return VerseApplication_.getInstance();
    }

    private static void tapStart(StartActivity activity) {
        activity.findViewById(R.id.start_startbutton).performClick();
        // Runs the work the click posted, before the caller looks for a started activity.
        idle();
    }

    @Test
    public void launcherShowsStartMessageAndStartButtonAfterSplashTime() throws Exception {
        startServer(TEXT_VERSE, ADMOB_AD);
        StartActivity activity = (StartActivity) launch().get();
        // Lets onCreate's posted steps run at time zero, before the splash delay.
        idle();

        assertTrue(activity instanceof StartActivity_);
        TextView message = activity.findViewById(R.id.start_msg);
        assertEquals(activity.getString(R.string.start_message), message.getText().toString());
        View wrapper = activity.findViewById(R.id.start_startbutton_wrapper);
        assertEquals(View.INVISIBLE, wrapper.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.start_copyright).getVisibility());

        // 800 ms of looper time takes the screen past the splash delay, so the wrapper shows.
        idleFor(800);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
    }

    @Test
    @Config(qualifiers = "ko")
    public void koreanStartShowsTheCopyright() throws Exception {
        startServer(TEXT_VERSE, ADMOB_AD);
        StartActivity activity = (StartActivity) launch().get();
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.start_copyright).getVisibility());
    }

    @Test
    public void textVerseIsReadyAndStartOpensVerseActivity() throws Exception {
        startServer(TEXT_VERSE, ADMOB_AD);
        StartActivity activity = (StartActivity) launch().get();
        // The verse reaches the application from a background thread, so the looper is run until
        // it appears.
        waitFor("the verse", () -> app().getVerse() != null);

        assertEquals("Genesis 1:1", app().getVerse().getWhere());
        assertEquals("en", app().getVerse().getLang());
        assertTrue(app().getAd().isAdMob());

        tapStart(activity);
        assertNotNull(startedActivity(activity, VerseActivity_.class));
        // Opening the verse screen also finishes the start screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void imageVerseIsReadyOnlyOnceItsPictureHasLoaded() throws Exception {
        // The missing image makes the picture load fail, so no verse is published and the network
        // toast appears.
        startServer("{\"type\":2,\"image\":\"missing.png\",\"where\":\"Psalm 1:1\"}", ADMOB_AD);
        StartActivity missing = (StartActivity) launch().get();
        waitFor("the failure toast", () -> ShadowToast.getLatestToast() != null);
        assertNull(app().getVerse());
        assertEquals(missing.getString(R.string.toast_network_unstable), ShadowToast.getTextOfLatestToast());
        // Stopped before the second server takes over the proxy settings.
        server.stop();

        startServer(IMAGE_VERSE, ADMOB_AD);
        launch();
        waitFor("the verse", () -> app().getVerse() != null);
        assertTrue(app().getVerse().isImageContent());
        boolean cached = false;
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            // Memory cache keys begin with the image URL but may carry a suffix, hence startsWith.
            cached |= key.startsWith(app().getVerse().getImgUrl());
        }
        assertTrue("the picture is in ImageLoader's memory cache", cached);
    }

    @Test
    public void tapBeforeTheDataIsReadyShowsTheLoaderAndGoesOnOnceItIs() throws Exception {
        final List<Runnable> queued = new ArrayList<>();
        // Background tasks are queued instead of run, so the data cannot be ready when Start is
        // tapped.
        BackgroundExecutor.setExecutor(queued::add);
        startServer(TEXT_VERSE, ADMOB_AD);
        StartActivity activity = (StartActivity) launch().get();
        idle();

        tapStart(activity);
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader instanceof LoadingDialog);
        assertTrue(loader.isShowing());
        assertNull(startedActivity(activity, VerseActivity_.class));

        // Running the first queued task on its own thread lets the fetch finish. The waiting tap
        // then goes on and the loader closes.
        new Thread(queued.remove(0)).start();
        waitFor("VerseActivity", () -> activity.isFinishing());
        assertFalse(loader.isShowing());
        assertNotNull(startedActivity(activity, VerseActivity_.class));
    }

    @Test
    public void failingApiShowsNetworkToastAndCloses() throws Exception {
        // The stand-in answers 500 when its data has no ads, and is then stopped.
        startServer(new verseapi.VerseApiServer("{}"));
        StartActivity answering500 = (StartActivity) launch().get();
        waitFor("the failure toast", () -> ShadowToast.getLatestToast() != null);
        // The screen closes some time after the toast, and 400 ms of looper time covers that
        // delay.
        idleFor(400);
        assertTrue(answering500.isFinishing());
        server.stop();

        ShadowToast.reset();
        // With the server stopped, requests through its proxy port fail, which yields the network
        // toast.
        StartActivity down = (StartActivity) launch().get();
        waitFor("the failure toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(down.getString(R.string.toast_network_unstable), ShadowToast.getTextOfLatestToast());
        idleFor(400);
        assertTrue(down.isFinishing());
        // Cleared so the base teardown does not stop the server a second time.
        server = null;
    }

    @Test
    public void permissionRationalesComeOneAfterAnotherAndAppEventsFollowTheScreen() throws Exception {
        startServer(TEXT_VERSE, ADMOB_AD);
        ActivityController<StartActivity> controller = launch();
        StartActivity activity = controller.get();
        // AppEventsLogger is active while the screen is in front and deactivated on pause.
        assertTrue(AppEventsLogger.isActivated());
        String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.GET_ACCOUNTS,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        // Each rationale appears only after the previous one is accepted and its permission
        // requested, in this order.
        for (String permission : permissions) {
            idle();
            AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(rationale.isShowing());
            rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            idle();
            // The request made from this rationale must name its permission first.
            assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        }
        idle();
        // After the third request no further rationale is showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        controller.pause();
        assertFalse(AppEventsLogger.isActivated());

        // After the reset, a null latest dialog means the next launch showed none.
        ShadowDialog.reset();
        // Held permissions are skipped, so the relaunch has nothing to explain.
        shadowOf(activity.getApplication()).grantPermissions(permissions);
        launch();
        idle();
        assertNull("no rationale for held permissions", ShadowDialog.getLatestDialog());
    }
}
