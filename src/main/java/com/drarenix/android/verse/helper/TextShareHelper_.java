/*
 * Creates a TextShareHelper whose inherited context field is copied from the given context when it
 * is built and again on each rebind.
 */
package com.drarenix.android.verse.helper;

import android.content.Context;

/**
 * Subclass that binds the root context.
 */
public final class TextShareHelper_
    extends TextShareHelper
{

    private Context context_;

    private TextShareHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static TextShareHelper_ getInstance_(Context context) {
        // Each call builds a new instance; nothing is cached between calls.
        return new TextShareHelper_(context);
    }

    private void init_() {
        context = context_;
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
