/*
 * Runs as a JUnit test but acts as a launcher. It feeds the local API server from its data file,
 * starts the manifest's launcher activity, and waits for the application to hold a verse. It then
 * renders the decor view to a PNG and prints each visible non-empty text, including those of a
 * dialog still showing.
 */
package com.drarenix.android.verse;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import verseapi.VerseApiServer;

/**
 * The README's start command: launches the app under Robolectric against the stand-in verse API,
 * lets the start screen settle, writes target/screens/start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestSupport {

    @Test
    public void start() throws Exception {
        startServer(VerseApiServer.withDataFile());

        Activity activity = launch().get();
        final VerseApplication app = VerseApplication_.getInstance();
        // The verse is set on the application by background work, so waiting on it means the
        // screen shows real content.
        waitFor("today's verse", () -> app.getVerse() != null);
        // Extra looper time lets delayed main-thread steps run before the capture.
        idleFor(1500);

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // A direct draw does not advance animations, so the finished fade-ins are ended first.
        endAnimations(screen);
        screen.draw(new Canvas(bitmap));
        File file = new File("target/screens/start.png");
        // Creates target/screens on the first run. An existing PNG is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream output = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        }

        System.out.println("== " + activity.getClass().getSimpleName() + " (" + file + ")");
        printTexts(screen);
        // Only the most recent dialog is looked at, and only while it is still showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("== today's verse loaded: " + app.getVerse().getWhere()
                + (app.getVerse().isTextContent() ? " (text)" : " (image)"));
    }

    private static void endAnimations(View view) {
        view.clearAnimation();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                endAnimations(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void printTexts(View view) {
        // A hidden view's whole subtree is skipped. isShown is false also when any ancestor is
        // hidden.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
