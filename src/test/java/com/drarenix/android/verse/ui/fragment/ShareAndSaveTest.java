/*
 * Checks the share, save, copy and menu-closing actions of the verse screen for text and image
 * verses. Share targets are picked from the share context menu, and each test reads either the
 * intent started for the target package or the toast shown instead. Image verses come from the
 * test server, so download and share steps wait until the file or toast appears. A text verse is
 * saved to the same path even after the server stops.
 */
package com.drarenix.android.verse.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import com.drarenix.android.verse.AppTestSupport;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.network.api.VerseClient_;
import com.drarenix.android.verse.type.Const;
import com.drarenix.android.verse.ui.activity.VerseActivity_;
import com.drarenix.android.verse.util.DateUtil;

import net.belmera.android.aevent.event.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ShareAndSaveTest extends AppTestSupport {

    /**
     * Opens the share context menu and taps the entry whose text is the given string resource.
     */
    private static void shareVia(VerseActivity_ activity, int menuTextRes) {
        chooseFromMenu(activity, R.id.verse_share, menuTextRes);
    }

    @Test
    @Config(qualifiers = "ko")
    public void textVerseGoesToKakaoTalkAsLinkMessageAndToKakaoStoryAsText() throws Exception {
        // The Korean qualifier matters because in that locale the screen shows the share menu
        // button rather than the Facebook button.
        VerseActivity_ activity = onCalendarPage(openVerseActivity(TEXT_VERSE, ADMOB_AD));

        shareVia(activity, R.string.menu_share_kakaotalk);
        // The talk package receives a kakaolink URI. Its text parameter is the verse content and
        // reference joined by a newline, and its appbutton parameter is the label for returning to
        // the app.
        Uri link = startedFor("com.kakao.talk").getData();
        assertEquals("kakaolink", link.getScheme());
        assertEquals("In the beginning God created the heaven and the earth.\nGenesis 1:1", link.getQueryParameter("text"));
        assertEquals(activity.getString(R.string.kakao_move_to_app), link.getQueryParameter("appbutton"));

        shareVia(activity, R.string.menu_share_kakaostory);
        // The story package gets a plain-text send intent whose text ends with the link that
        // redirects to the app.
        Intent story = startedFor("com.kakao.story");
        assertEquals(Intent.ACTION_SEND, story.getAction());
        assertEquals("text/plain", story.getType());
        assertTrue(story.getStringExtra(Intent.EXTRA_TEXT).endsWith(Const.URL_REDIRECTING_TO_APP));
    }

    @Test
    @Config(qualifiers = "ko")
    public void imageVerseGoesToKakaoTalkByUrlAndToKakaoStoryAfterItsDownload() throws Exception {
        VerseActivity_ activity = onCalendarPage(openVerseActivity(IMAGE_VERSE, ADMOB_AD));

        shareVia(activity, R.string.menu_share_kakaotalk);
        Uri link = startedFor("com.kakao.talk").getData();
        // For an image verse, the talk link carries the picture's server URL. The story share
        // first downloads the picture and passes the local file, of nonzero length, as the stream
        // extra.
        assertEquals("http://api.example/images/verse-en.png", link.getQueryParameter("image"));

        shareVia(activity, R.string.menu_share_kakaostory);
        Intent story = startedFor("com.kakao.story");
        assertEquals("image/png", story.getType());
        File downloaded = new File(((Uri) story.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(downloaded.length() > 0);

        // With activity checking on, Robolectric throws when no installed activity resolves an
        // intent. The app must answer that by showing the not-installed toast.
        shadowOf(activity.getApplication()).checkActivities(true);
        shareVia(activity, R.string.menu_share_kakaostory);
        waitFor("the toast", () -> activity.getString(R.string.toast_kakaostory_not_installed)
                .equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void facebookWithoutItsAppAsksToInstallItAndAFailedDownloadSharesNothing() throws Exception {
        VerseActivity_ activity = onCalendarPage(openVerseActivity(IMAGE_VERSE, ADMOB_AD));
        // In English the Facebook button is shown; with no Facebook app installed, tapping it
        // brings up the install toast.
        activity.findViewById(R.id.verse_facebook).performClick();
        waitFor("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(activity.getString(R.string.toast_install_facebook), ShadowToast.getTextOfLatestToast());

        // Another verse whose picture the server doesn't have: the earlier download isn't shared.
        server.stop();
        // The restarted server has no picture at the new URL, and the application's verse is
        // replaced with one fetched from it, so this tap's download fails.
        startServer(IMAGE_VERSE.replace("verse-en.png", "missing.png"), ADMOB_AD);
        VerseApplication_.getInstance().setVerse(new VerseClient_(activity).getVerse("en"));
        // Toasts are reset so that any toast after this tap, rather than the earlier install
        // prompt, would fail the null check.
        ShadowToast.reset();
        activity.findViewById(R.id.verse_facebook).performClick();
        idle();
        // The tap opens a loading dialog. Once it has closed, the absence of any toast shows the
        // earlier download was not shared.
        waitFor("the loader to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    @Config(qualifiers = "ko")
    public void backOrATapOnTheDimmedAreaClosesTheMenu() throws Exception {
        VerseActivity_ activity = onCalendarPage(openVerseActivity(TEXT_VERSE, ADMOB_AD));
        View wrapper = activity.findViewById(R.id.verse_context_menu_wrapper);

        activity.findViewById(R.id.verse_share).performClick();
        // The menu opens and closes with animations, so the looper runs 600 ms before checking
        // that it is shown and 1000 ms after each close.
        idleFor(600);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        // Back must hide the wrapper as invisible without finishing the activity.
        activity.onBackPressed();
        idleFor(1000);
        assertEquals(View.INVISIBLE, wrapper.getVisibility());
        assertTrue("back closed the menu, not the screen", !activity.isFinishing());

        activity.findViewById(R.id.verse_setting).performClick();
        idleFor(600);
        assertEquals(View.VISIBLE, wrapper.getVisibility());
        // A tap on the dimmed area closes the settings menu in the same way.
        activity.findViewById(R.id.verse_context_menu_dimmed1).performClick();
        idleFor(1000);
        assertEquals(View.INVISIBLE, wrapper.getVisibility());
    }

    /**
     * Builds the expected save path: the DCIM folder under external storage, then a folder named
     * after the app, then a file named from the first eight characters of today's date string.
     * Those characters are split 4, 2 and 2 and joined with dashes, followed by the language and
     * .jpeg.
     */
    private static File savedFile(Context context) {
        String date = DateUtil.getTodayStr();
        return new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/"
                + context.getString(R.string.app_name) + "/" + date.substring(0, 4) + "-" + date.substring(4, 6)
                + "-" + date.substring(6, 8) + "-en.jpeg");
    }

    @Test
    public void downloadSavesTheImageVerseFromItsUrlAndTheTextVersePage() throws Exception {
        VerseActivity_ image = onCalendarPage(openVerseActivity(IMAGE_VERSE, ADMOB_AD));
        final File file = savedFile(image);
        image.findViewById(R.id.verse_download).performClick();
        waitFor("the saved picture", () -> file.length() > 0
                && image.getString(R.string.toast_image_saved).equals(ShadowToast.getTextOfLatestToast()));
        // The file is deleted so the text verse must write the same path itself. The server is
        // stopped so that save can't depend on a download.
        assertTrue(file.delete());
        server.stop();

        ShadowToast.reset();
        VerseActivity_ text = onCalendarPage(openVerseActivity(TEXT_VERSE, ADMOB_AD));
        text.findViewById(R.id.verse_download).performClick();
        waitFor("the saved page", () -> file.length() > 0
                && text.getString(R.string.toast_image_saved).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void copyPutsTheVerseWithItsLinkOnTheClipboard() throws Exception {
        VerseActivity_ activity = openVerseActivity(TEXT_VERSE, ADMOB_AD);
        // The copy action is triggered by posting its named event directly. The clipboard should
        // then hold the content, the reference and the redirect link on three lines.
        new Event("COPY_BUTTON_PRESSED").post();
        idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("In the beginning God created the heaven and the earth.\nGenesis 1:1\n" + Const.URL_REDIRECTING_TO_APP,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.toast_verse_copied), ShadowToast.getTextOfLatestToast());
    }
}
