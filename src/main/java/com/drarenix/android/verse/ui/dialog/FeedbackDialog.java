/*
 * Collects an email address and feedback text, keeps the submit button enabled only while both
 * pass validation, and posts them as a SUBMIT_FEEDBACK event when pressed. One TextWatcher is
 * attached to both fields, so a change in either re-checks both together.
 */
package com.drarenix.android.verse.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication_;

import java.util.regex.Pattern;

import net.belmera.android.aevent.event.Event;

public class FeedbackDialog extends Dialog {
    private static final Pattern VALID_EMAIL_PATTERN =
            Pattern.compile("^[A-Za-z0-9._-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");

    private EditText emailEditText;
    private EditText contentEditText;
    private Button submitButton;

    public FeedbackDialog(Context context) {
        super(context);
        init();
    }

    public FeedbackDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    protected FeedbackDialog(Context context, boolean cancelable,
                             DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init();
    }

    private void init() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_feedback);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        emailEditText = findViewById(R.id.dialog_feedback_email);
        contentEditText = findViewById(R.id.dialog_feedback_content);
        submitButton = findViewById(R.id.dialog_feedback_submit_button);

        emailEditText.setTypeface(VerseApplication_.getInstance().getLightTypeface());
        contentEditText.setTypeface(VerseApplication_.getInstance().getLightTypeface());

        //Event handler.
        TextWatcher watcher =  new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) { }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Content counts only if non-blank after trimming, but the email is checked
                // untrimmed, so a trailing space after an otherwise valid address keeps the button
                // disabled.
                if (contentEditText.getText().toString().trim().length() > 0
                        && isValidEmail(emailEditText.getText().toString())) {
                    submitButton.setEnabled(true);
                } else {
                    submitButton.setEnabled(false);
                }
            }
        };
        emailEditText.addTextChangedListener(watcher);
        contentEditText.addTextChangedListener(watcher);

        //Event handler.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event carries the email first, then the content, both untrimmed.
                new Event("SUBMIT_FEEDBACK").data(emailEditText.getText().toString(), contentEditText.getText().toString()).post();
            }
        });
    }

    private boolean isValidEmail(String str) {
        // A null string returns false before the pattern is tried.
        return (str != null && VALID_EMAIL_PATTERN.matcher(str).find());
    }
}
