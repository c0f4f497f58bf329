/*
 * Builds a title-less dialog with a transparent window from its layout, styles the message and
 * send labels with the application's fonts, and turns taps on its two buttons into OPEN_FAQ and
 * OPEN_FEEDBACK events. Every constructor runs the same init, so the dialog looks and behaves the
 * same however it is created.
 */
package com.drarenix.android.verse.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.ui.component.LetterSpacingTextView;

import net.belmera.android.aevent.event.Event;

public class FaqDialog extends Dialog {

    public FaqDialog(Context context) {
        super(context);
        init();
    }

    public FaqDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected FaqDialog(Context context, boolean cancelable,
                        DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        // The title feature has to be removed before setContentView; Android rejects the request
        // afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_faq);
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        LetterSpacingTextView msgTextView = findViewById(R.id.dialog_faq_msg);
        msgTextView.setTypeface(VerseApplication_.getInstance().getMediumTypeface());

        LetterSpacingTextView sendTextView = findViewById(R.id.dialog_faq_send);
        sendTextView.setTypeface(VerseApplication_.getInstance().getLightTypeface());

        // Line spacing is a multiplier of the font's line height with no fixed extra: 1.6 when the
        // application reports Korean, 1.35 otherwise.
        if (VerseApplication_.getInstance().isKorean()) {
            msgTextView.setLineSpacing(0, 1.6f);
        } else {
            msgTextView.setLineSpacing(0, 1.35f);
        }

        //Event handler.
        findViewById(R.id.dialog_open_faq_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Event("OPEN_FAQ").post();
            }
        });

        // The send label itself is the tap target that asks for the feedback dialog.
        findViewById(R.id.dialog_faq_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Event("OPEN_FEEDBACK").post();
            }
        });
    }
}
