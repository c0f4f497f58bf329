/*
 * Sets up the global ImageLoader when the process starts and holds process-wide state for the rest
 * of the app. That state is the current Verse and ad, two lazily built typefaces, language checks
 * against the lang string resource, the user's push channel and a version label for feedback. The
 * font paths and prefHelper are injected by the VerseApplication_ subclass before this onCreate
 * runs, so the getters below depend on that order.
 */
package com.drarenix.android.verse;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.model.Verse;
import com.drarenix.android.verse.model.VerseAd;

import java.io.File;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EApplication;
import org.androidannotations.annotations.res.StringRes;

@EApplication
public class VerseApplication extends Application {

    @StringRes(R.string.font_path_medium)
    String mediumFontPath;

    @StringRes(R.string.font_path_light)
    String lightFontPath;

    @Bean
    PrefHelper prefHelper;

    /**
     * The current verse and ad are plain in-memory holders with no persistence, so they are null
     * again after the process is recreated.
     */
    private Verse verse;
    private VerseAd ad;
    private Typeface mediumTypeface, lightTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        // Create ImageLoader's global configuration
        File cacheDir = StorageUtils.getCacheDirectory(getApplicationContext());
        // The memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes. The disc cache in the
        // app cache directory is capped at 100 * 1024 * 1024 bytes in total. ImageLoader must be
        // initialised before any screen loads an image, hence here.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .discCache(new TotalSizeLimitedDiscCache(cacheDir, 100 * 1024 * 1024))
                .build();

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);
    }

    public int getUserPushChannelAsInt() {
        return prefHelper.getUserPushChannelAsInt();
    }

    public void setVerse(Verse verse) {
        this.verse = verse;
    }

    public Verse getVerse() {
        return verse;
    }

    /**
     * The answer follows whichever localized lang resource the system picked, not the user's
     * preferences.
     */
    public boolean isEnglish() {
        return "en".equals(getString(R.string.lang));
    }

    public boolean isKorean() {
        return "ko".equals(getString(R.string.lang));
    }

    /**
     * Built from the asset on first call and reused afterwards; needs mediumFontPath already
     * injected.
     */
    public Typeface getMediumTypeface() {
        if(mediumTypeface == null) {
            mediumTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), mediumFontPath);
        }
        return mediumTypeface;
    }

    public Typeface getLightTypeface() {
        if(lightTypeface == null) {
            lightTypeface = Typeface.createFromAsset(getApplicationContext().getAssets(), lightFontPath);
        }
        return lightTypeface;
    }

    /**
     * Appends "A" to the installed versionName, so "1.1.12" becomes "1.1.12A". If the package
     * lookup fails it returns "unknown" with no suffix.
     */
    public String getVersionInfoForFeedback() {
        String versionName = "unknown";
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = pInfo.versionName;
            versionName += "A";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    public void setAd(VerseAd ad) {
        this.ad = ad;
    }

    public VerseAd getAd() {
        return ad;
    }
}
