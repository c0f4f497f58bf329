/*
 * Splash screen that loads the ad and the verse, then opens VerseActivity_. onCreate shows
 * StartFragment_, sets up a CallbackJoiner and hands the launch to NotiHandler, whose two
 * callbacks both start loadData. It also opens any stored URL and starts a chain of permission
 * prompts. Text verses go straight from loadData to setDataPrepared; image verses first pass
 * through loadImage on the UI thread. setDataPrepared reports done to the joiner, and the
 * REQUEST_TO_LAUNCH_MAIN_ACTIVITY event asks it to execute. Any loading failure shows a toast and
 * finishes.
 */
package com.drarenix.android.verse.ui.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.drarenix.android.verse.NotiHandler;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication;
import com.drarenix.android.verse.core.CallbackJoiner;
import com.drarenix.android.verse.core.PrefHelper;
import com.drarenix.android.verse.model.Verse;
import com.drarenix.android.verse.model.VerseAd;
import com.drarenix.android.verse.network.api.VerseClient;
import com.drarenix.android.verse.ui.activity.base.BaseFragmentActivity;
import com.drarenix.android.verse.ui.fragment.SimpleAlertDialogFragment;
import com.drarenix.android.verse.ui.fragment.StartFragment_;
import com.drarenix.android.verse.util.SafeRunnable;
import com.drarenix.android.verse.util.UrlUtils;

import net.belmera.android.aevent.annotation.AEvent;
import net.belmera.android.aevent.event.Event;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringRes;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_start)
public class StartActivity extends BaseFragmentActivity {

    /**
     * Minimum splash time in ms for text verses; loadData subtracts the elapsed fetch time from
     * it.
     */
    private static final int SPLASH_MIN_TIME_IN_MILLIS = 800;

    @App VerseApplication app;

    @Bean PrefHelper prefHelper;

    @RestService VerseClient verseClient;

    @StringRes(R.string.lang) String lang;

    /**
     * Created in onCreate; receives done() from setDataPrepared and requestExecution() from the
     * launch event.
     */
    private CallbackJoiner callbackJoiner;

    private boolean dataPrepared;
    private boolean appLaunchRequested;

    @TargetApi(Build.VERSION_CODES.FROYO)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Facebook SDK is initialised here, before onResume calls AppEventsLogger.activateApp.
        initThirdParty();

        setActivityFragment(savedInstanceState, R.id.container, new StartFragment_());
        // Built with a count of 1 and two runnables. The first posts SHOW_LOADER. The second posts
        // HIDE_LOADER, starts VerseActivity_ and finishes this activity, so back does not return
        // to the splash.
        callbackJoiner = new CallbackJoiner(1, new Runnable() {
            @Override
            public void run() {
                new Event("SHOW_LOADER").post();
            }
        }, new Runnable() {
            @Override
            public void run() {
                new Event("HIDE_LOADER").post();
                VerseActivity_.intent(StartActivity.this).start();
                finish();
            }
        });

        // Both outcomes call loadData, so data loads whether or not NotiHandler handled the launch
        // itself.
        NotiHandler.handle(this, new NotiHandler.HandleListener() {
            @Override
            public void notHandled() {
                loadData();
            }

            @Override
            public void requestToLaunchApp() {
                loadData();
            }
        });

        // A URL kept in preferences, or null if there is none, is opened at once through UrlUtils.
        String url = prefHelper.popUrlToOpen();
        if (url != null) {
            UrlUtils.openUrls(this, url, null);
        }

        askPermissions();
    }

    /**
     * Asks for phone state, then accounts, then external storage read, each step starting from the
     * previous step's callback. A step is skipped straight to its callback when the permission is
     * already granted. The last callback does nothing.
     */
    private void askPermissions() {
        showRationaleAndAskPermission(
                "전화 권한",
                "전화 권한은 쫑끗이 알림을 보내는데 필요합니다.",
                Manifest.permission.READ_PHONE_STATE, new Runnable() {
            @Override
            public void run() {
                showRationaleAndAskPermission(
                        "연락처 권한",
                        "연락처 권한은 쫑끗이 알림을 보내는데 필요합니다.",
                        Manifest.permission.GET_ACCOUNTS, new Runnable() {
                    @Override
                    public void run() {
                        showRationaleAndAskPermission(
                                "저장용량 권한",
                                "저장용량 권한은 쫑끗이 이미지를 다운로드하는데 필요합니다.",
                                Manifest.permission.READ_EXTERNAL_STORAGE, new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * When the permission is already granted, both the dialog and the request are skipped.
     * Otherwise the rationale is shown, then the permission is requested, and callback runs after
     * the request answers.
     */
    private void showRationaleAndAskPermission(String title, String message, final String permission, final Runnable callback) {
        if (hasPermission(permission)) {
            callback.run();
        } else {
            showPermissionRationaleAlert(title, message, new Runnable() {
                @Override
                public void run() {
                    askPermission(permission, new Runnable() {
                        @Override
                        public void run() {
                            callback.run();
                        }
                    });
                }
            });
        }
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The same callback is given to the OK button and as the cancel listener, so the request
     * follows either way out of the dialog.
     */
    private void showPermissionRationaleAlert(String title, String message, final Runnable callback) {
        showDialogFragment(new SimpleAlertDialogFragment()
                .title(title)
                .message(message)
                .positiveButton(R.string.dialog_okay, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.run();
                    }
                })
                .cancelListener(callback)
        );
    }

    /**
     * Grant and denial both run callback, so the chain goes on after a refusal. When Dexter
     * reports that a rationale should be shown, the request continues directly, because this
     * activity has already shown its own.
     */
    private void askPermission(String permission, final Runnable callback) {
        Dexter.withActivity(this)
                .withPermission(permission)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        callback.run();
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        callback.run();
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
                        token.continuePermissionRequest();
                    }
                })
                .check();
    }

    private void initThirdParty() {
        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    /**
     * Runs on a background thread. The ad is fetched and stored in the application before the
     * verse. Any exception, such as a network error or a null response, ends in toastAndFinish.
     */
    @Background
    protected void loadData() {
        long startDttm = System.currentTimeMillis();
        try {
            String country = getResources().getConfiguration().locale.getCountry();
            final VerseAd ad = verseClient.getAd(lang, country);
            app.setAd(ad);

            final Verse verse = verseClient.getVerse(lang);
            verse.setLang(lang);

            if (verse.isTextContent()) {
                // Pads text verses to the splash minimum: a 300 ms fetch gives 800 - 300 = 500. A
                // 1000 ms fetch gives -200, which is clamped to 0.
                long restTime = SPLASH_MIN_TIME_IN_MILLIS - (System.currentTimeMillis() - startDttm);
                if (restTime < 0) {
                    restTime = 0;
                }
                setDataPrepared(verse, restTime);
            } else if (verse.isImageContent()) {
                loadImage(verse);
            }
        } catch (Exception e) {
            toastAndFinish();
        }
    }

    /**
     * Runs on the UI thread, where the image is loaded with memory and disk caching. A completed
     * load reports the verse ready with delay 0; a failed load toasts and finishes.
     */
    @UiThread
    void loadImage(final Verse verse) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisc(true).build();
        ImageLoader.getInstance().loadImage(verse.getImgUrl(), options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
                setDataPrepared(verse, 0);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
                toastAndFinish();
            }
        });
    }

    /**
     * Stores the verse in the application before signalling done() to the joiner.
     */
    @UiThread
    protected void setDataPrepared(Verse verse, long delay) {
        app.setVerse(verse);
        callbackJoiner.done();
    }

    /**
     * Subscribed to the REQUEST_TO_LAUNCH_MAIN_ACTIVITY event, which it forwards to the joiner as
     * requestExecution().
     */
    @AEvent("REQUEST_TO_LAUNCH_MAIN_ACTIVITY")
    void requestToLaunchMainActivity() {
        callbackJoiner.requestExecution();
    }

    /**
     * Shows the network-unstable toast, then finishes the activity 400 ms later.
     */
    @UiThread
    protected void toastAndFinish() {
        Toast.makeText(this, R.string.toast_network_unstable, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new SafeRunnable() {
            @Override
            public void safeRun() {
                finish();
            }
        }, 400);
    }

    /**
     * activateApp here and deactivateApp in onPause bracket each stretch the activity spends in
     * the foreground, for app event logging.
     */
    @Override
    protected void onResume() {
        super.onResume();

        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    protected void onPause() {
        super.onPause();

        AppEventsLogger.deactivateApp(getApplication());
    }

}
