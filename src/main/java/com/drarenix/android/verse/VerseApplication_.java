/*
 * Fills VerseApplication's injected fields and keeps a static handle to the running application.
 * onCreate records the instance and fills the font paths and PrefHelper before calling
 * super.onCreate, so the parent sees them set. getInstance returns null until onCreate has run,
 * and setForTesting replaces the handle.
 */
package com.drarenix.android.verse;

import android.content.res.Resources;

import com.drarenix.android.verse.core.PrefHelper_;

public final class VerseApplication_
    extends VerseApplication
{

    private static VerseApplication INSTANCE_;

    public static VerseApplication getInstance() {
        return INSTANCE_;
    }

    public static void setForTesting(VerseApplication application) {
        INSTANCE_ = application;
    }

    @Override
    public void onCreate() {
        INSTANCE_ = this;
        init_();
        super.onCreate();
    }

    private void init_() {
        Resources resources_ = this.getResources();
        mediumFontPath = resources_.getString(R.string.font_path_medium);
        lightFontPath = resources_.getString(R.string.font_path_light);
        prefHelper = PrefHelper_.getInstance_(this);
    }

}
