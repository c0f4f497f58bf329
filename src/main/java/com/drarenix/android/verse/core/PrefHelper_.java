/*
 * Builds a PrefHelper bound to a Context by creating its Prefs_ store. Each getInstance_ call
 * makes a new instance, and rebind rebuilds the store for another context.
 */
package com.drarenix.android.verse.core;

import android.content.Context;

public final class PrefHelper_
    extends PrefHelper
{
    private Context context_;

    private PrefHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static PrefHelper_ getInstance_(Context context) {
        return new PrefHelper_(context);
    }

    private void init_() {
        prefs = new Prefs_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

}
