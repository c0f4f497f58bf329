/*
 * Hosts a two-page vertical pager (a calendar page above the verse page), an overlay context menu
 * for sharing and settings, an ad strip, and feedback submission. Most actions arrive as named
 * events: the @AEvent methods run when an event with that name is posted elsewhere, and several of
 * them post events in turn. Opening and closing the menu share the contextMenuAnimating and
 * showingContextMenuView flags, so only one menu animation runs at a time. A strip of the screen
 * is captured once, on the first idle stop on the calendar page, then used as the backdrop of
 * every menu and recycled in onDestroy. Feedback goes from submitFeedback to a background REST
 * call, then back to the UI thread to report success or failure.
 */
package com.drarenix.android.verse.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.drarenix.android.verse.DisplayUtil;
import com.drarenix.android.verse.R;
import com.drarenix.android.verse.VerseApplication;
import com.drarenix.android.verse.VerseApplication_;
import com.drarenix.android.verse.core.event.GAEvent;
import com.drarenix.android.verse.helper.ImageShareHelper;
import com.drarenix.android.verse.helper.ShareHelper;
import com.drarenix.android.verse.helper.TextShareHelper;
import com.drarenix.android.verse.network.api.VerseClient;
import com.drarenix.android.verse.ui.component.VerticalViewPagerEx;
import com.drarenix.android.verse.ui.dialog.FaqDialog;
import com.drarenix.android.verse.ui.dialog.FeedbackDialog;
import com.drarenix.android.verse.ui.view.ContextMenuView;
import com.drarenix.android.verse.ui.view.ContextMenuView_;
import com.drarenix.android.verse.ui.view.FirstPageFragment_;
import com.drarenix.android.verse.ui.view.SecondPageFragment_;
import com.drarenix.android.verse.util.DipUtils;
import com.drarenix.android.verse.util.SafeRunnable;
import com.drarenix.android.verse.util.UrlUtils;

import net.belmera.android.aevent.annotation.AEvent;
import net.belmera.android.aevent.event.Event;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.DimensionPixelOffsetRes;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * AndroidAnnotations generates a subclass that inflates this layout and fills the annotated
 * fields, so those fields must not be private.
 */
@EFragment(R.layout.fragment_verse)
public class VerseFragment extends FacebookShareableFragment {

    private static final String TAG = VerseFragment.class.getSimpleName();

    /**
     * Index 0 is the calendar page and index 1 the verse page; init starts on index 1, so the
     * calendar is reached by scrolling back.
     */
    private final static int VIEW_PAGER_ITEM_CALENDAR = 0;
    private final static int VIEW_PAGER_ITEM_VERSE = 1;

    private static final int SMOOTH_SCROLL_DURATION = 1200;

    @ViewById(R.id.verse_viewpager)
    VerticalViewPagerEx viewPager;

    @ViewById(R.id.verse_context_menu_holder)
    RelativeLayout contextMenuHolderView;

    @ViewById(R.id.verse_context_menu_wrapper)
    View contextMenuWrapperView;

    @ViewById(R.id.verse_context_menu_dimmed1)
    View contextMenuDimmed1;

    @ViewById(R.id.verse_context_menu_dimmed2)
    View contextMenuDimmed2;

    @ViewById(R.id.verse_context_menu_anchor)
    ImageView contextMenuAnchorImageView;

    @ViewById(R.id.vser_context_menu_captured)
    ImageView capturedBottomView;

    @ViewById(R.id.verse_click_blocker)
    View clickBlockerView;

    @ViewById(R.id.verse_dialog_holder)
    FrameLayout dialogHolderView;

    /**
     * Height of the captured strip, the distance the menu slides up, and the holder's bottom
     * margin once the menu is open.
     */
    @DimensionPixelOffsetRes(R.dimen.context_menu_marginbottom)
    int contextMenuMarginBottom;

    /**
     * Subtracted from the pager height in getPageWidth to make the calendar page shorter than a
     * full page.
     */
    @DimensionPixelOffsetRes(R.dimen.header_height)
    int headerHeight;

    @ViewById(R.id.admob_ad_view)
    AdView adMobAdView;

    @ViewById(R.id.verse_dummy_view)
    View adDummyView;

    @ViewById(R.id.verse_direct_ad_image)
    ImageView directAdImageView;

    @ViewById(R.id.ad_wrapper)
    RelativeLayout adWrapper;

    @App
    VerseApplication app;

    @RestService
    VerseClient restClient;

    /**
     * Dialog references are kept so later events can dismiss them; each is set to null after
     * dismissal.
     */
    private FaqDialog faqDialog;
    private FeedbackDialog feedbackDialog;

    /**
     * Set on the first idle stop away from the verse page, so displayAd runs at most once per
     * fragment instance.
     */
    private boolean adDisplayed;

    /***********************************
     * Initialize
     ***********************************/
    @AfterViews
    void init() {
        // The adapter is created only in the DisplayUtil.whenReady callback because getPageWidth
        // divides by viewPager.getHeight(); with a height of zero the ratio would not be a finite
        // number.
        DisplayUtil.whenReady(viewPager, new SafeRunnable() {
            @Override
            public void safeRun() {
                viewPager.setAdapter(new Adapter(getActivity().getSupportFragmentManager()));
                // Starts on the verse page (index 1), not on page 0.
                viewPager.setCurrentItem(VIEW_PAGER_ITEM_VERSE);
            }
        });
        viewPager.setSmoothScrollProperties(SMOOTH_SCROLL_DURATION, null);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Rebroadcasts the selected index as a PAGE_SELECTED event for listeners outside
                // this fragment.
                new Event("PAGE_SELECTED").data(position).post();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

                // Capture the bottom strip of the second page once, to show behind the context menu
                if (secondPageBottomCapturedBitmap == null) {
                    // The click blocker stops taps while the drawing cache is read, and it is
                    // hidden again by a message posted to run on a later pass of the main loop.
                    // The strip is the bottom contextMenuMarginBottom rows of the whole fragment
                    // view: for a view 1920 pixels tall and a margin of 300, rows 1620 to 1919 at
                    // full width. This needs the margin to be no larger than the view height.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (viewPager.getCurrentItem() == VIEW_PAGER_ITEM_CALENDAR) {
                            clickBlockerView.setVisibility(View.VISIBLE);
                            getView().setDrawingCacheEnabled(true);
                            secondPageBottomCapturedBitmap = Bitmap.createBitmap(getView().getDrawingCache(),
                                    0, getView().getHeight() - contextMenuMarginBottom,
                                    getView().getWidth(), contextMenuMarginBottom);
                            getView().setDrawingCacheEnabled(false);
                            new Handler().post(new SafeRunnable() {
                                @Override
                                public void safeRun() {
                                    clickBlockerView.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }
                // The ad strip shows only when the pager is idle away from the verse page; during
                // any drag or settle it is hidden. Each idle stop also sends a MOVE_PAGE analytics
                // event, labelled "first" for the verse page and "second" otherwise.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    if (viewPager.getCurrentItem() != VIEW_PAGER_ITEM_VERSE) {
                        if (adWrapper != null) {
                            adWrapper.setVisibility(View.VISIBLE);
                            if (!adDisplayed) {
                                adDisplayed = true;
                                displayAd();
                            }
                        }
                    } else {
                        if (adWrapper != null) {
                            adWrapper.setVisibility(View.GONE);
                        }
                    }
                    GAEvent.MOVE_PAGE.data(viewPager.getCurrentItem() == VIEW_PAGER_ITEM_VERSE ? "first" : "second").send();
                } else {
                    if (adWrapper != null) {
                        adWrapper.setVisibility(View.GONE);
                    }
                }
            }
        });
        // A tap on either dimmed area closes the menu; hideContextMenu ignores the tap while an
        // animation is running.
        contextMenuDimmed1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideContextMenu();
            }
        });
        contextMenuDimmed2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideContextMenu();
            }
        });

        // Only starts the load and hides the wrapper; the ad appears later, through the
        // page-change listener.
        loadAd();
    }

    /**
     * With no ad configured, this shows nothing, as loadAd requests nothing. The only caller is
     * reached after the first idle stop on the calendar page. The direct image is sized from the
     * ad's dip width and height and centred horizontally.
     */
    private void displayAd() {
        if (app.getAd() == null) {
            return;
        }
        // For a direct ad, a tap opens the ad's landing URL through UrlUtils.
        if (app.getAd().isDirect()) {
            directAdImageView.setVisibility(View.VISIBLE);
            int width = DipUtils.convertDipToPixel(getContext(), app.getAd().getWidth());
            int height = DipUtils.convertDipToPixel(getContext(), app.getAd().getHeight());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            directAdImageView.setLayoutParams(params);
            ImageLoader.getInstance().displayImage(app.getAd().getImgUrl(), directAdImageView);
            directAdImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UrlUtils.openUrls(getActivity(), app.getAd().getLandingUrl(), null);
                }
            });
        } else if (app.getAd().isAdMob()) {

        }
    }

    /**
     * With no ad configured, this only hides the wrapper. A direct ad is prefetched into the image
     * loader's memory and disc cache so that the later displayImage call for the same URL can be
     * served from cache; its listeners only call super. For an AdMob ad, a request with no extra
     * options is sent at once.
     */
    private void loadAd() {
        adWrapper.setVisibility(View.GONE);

        if (app.getAd() != null) {
            if (app.getAd().isDirect()) {
                Log.d(TAG, "Loading direct ad...");
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        .cacheOnDisc(true)
                        .build();
                ImageLoader.getInstance().loadImage(app.getAd().getImgUrl(), options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);
                    }
                });

            } else if (app.getAd().isAdMob()) {
                // The dummy view is pinned to the bottom with a height of 70 dip, converted by
                // DipUtils, and is made visible only in onAdLoaded.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DipUtils.convertDipToPixel(getContext(), 70));
                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                adDummyView.setLayoutParams(params);

                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                // Among these callbacks, only onAdLoaded does more than call super.
                adMobAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        adDummyView.setVisibility(View.VISIBLE);
                    }
                });
                // The AdView is made visible before loading, while the wrapper around it stays
                // hidden until the pager stops away from the verse page.
                adMobAdView.setVisibility(View.VISIBLE);
                adMobAdView.loadAd(adRequest);
            }
        }
    }


    /***********************************
     * Fragment Adapter
     ***********************************/
    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Index 0 builds the calendar-side SecondPageFragment_ and any other index builds
         * FirstPageFragment_; FragmentPagerAdapter calls getItem only when the manager does not
         * already hold the fragment for that position.
         */
        @Override
        public Fragment getItem(int i) {
            return i == VIEW_PAGER_ITEM_CALENDAR ? SecondPageFragment_.builder().build()
                    : FirstPageFragment_.builder().build();
        }

        /**
         * In this vertical pager the fraction applies to height. For a pager 1920 tall and a
         * header of 150, the calendar page gets 1770 / 1920 = 0.921875, so a strip the height of
         * the header from the neighbouring verse page stays visible.
         */
        @Override
        public float getPageWidth(int position) {
            if (position == VIEW_PAGER_ITEM_CALENDAR) {
                int totalHeight = viewPager.getHeight();
                return (float) (totalHeight - headerHeight) / totalHeight;
            } else {
                return 1f;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /***********************************
     * ContextMenu
     ***********************************/
    private boolean contextMenuAnimating;
    /**
     * True from the start of opening until the end of closing; onBackPressed uses it to decide
     * whether to consume the key.
     */
    private boolean showingContextMenuView;
    /**
     * Stays null until the first idle stop on the calendar page; opening a menu before that shows
     * no backdrop.
     */
    private Bitmap secondPageBottomCapturedBitmap;

    @Bean
    ImageShareHelper imageShareHelper;

    @Bean
    TextShareHelper textShareHelper;

    /**
     * Does nothing while any menu animation is running. The anchor icon fades in over 400 ms at
     * the given margins, the dims fade in over 200 ms, and the holder slides up by
     * contextMenuMarginBottom over 400 ms. When the slide ends, the translation is replaced by a
     * real bottom margin so the final position is part of the layout.
     */
    void showContextMenuView(ContextMenuView menuView, int anchorResId, int x, int y) {
        if (contextMenuAnimating) {
            return;
        }
        contextMenuAnimating = true;
        contextMenuAnchorImageView.setImageResource(anchorResId);

        RelativeLayout.LayoutParams anchorLayoutParams = (RelativeLayout.LayoutParams) contextMenuAnchorImageView
                .getLayoutParams();
        anchorLayoutParams.leftMargin = x;
        anchorLayoutParams.topMargin = y;
        AlphaAnimation anchorAlphaAnimation = new AlphaAnimation(0f, 1f);
        anchorAlphaAnimation.setDuration(400);
        anchorAlphaAnimation.setInterpolator(new AccelerateInterpolator());
        anchorAlphaAnimation.setFillAfter(true);
        contextMenuAnchorImageView.startAnimation(anchorAlphaAnimation);

        // Set before the animations start, so a back press during opening is consumed even though
        // hideContextMenu then returns early.
        showingContextMenuView = true;
        contextMenuWrapperView.setVisibility(View.VISIBLE);
        capturedBottomView.setImageBitmap(secondPageBottomCapturedBitmap);
        // Any previous menu view is removed, so the holder holds only the new one.
        contextMenuHolderView.removeAllViews();
        contextMenuHolderView.addView(menuView);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        alphaAnimation.setDuration(200);
        alphaAnimation.setInterpolator(new AccelerateInterpolator());
        alphaAnimation.setFillAfter(true);
        // One AlphaAnimation instance drives both dimmed views, so their fades stay in step.
        contextMenuDimmed1.startAnimation(alphaAnimation);
        contextMenuDimmed2.startAnimation(alphaAnimation);
        TranslateAnimation ta = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
                -1 * contextMenuMarginBottom);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setFillAfter(true);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The fill-after translation has to be cleared first: with a margin of 300 still
                // combined with the -300 translation, the menu would sit 600 pixels up.
                contextMenuHolderView.clearAnimation();
                RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) contextMenuHolderView.getLayoutParams();
                mlp.bottomMargin = contextMenuMarginBottom;
                contextMenuHolderView.setLayoutParams(mlp);
                contextMenuHolderView.requestLayout();
                contextMenuAnimating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contextMenuHolderView.startAnimation(ta);
    }

    /**
     * The captured bitmap is stored on the text helper, which getShareHelper picks for verses
     * without a downloadable image.
     */
    @AEvent("TEXT_CONTENT_CAPTURED_AS_BITMAP")
    void textContentCapturedAsBitmap(Bitmap bitmap) {
        textShareHelper.setCapture(bitmap);
    }

    /**
     * Ignored while animating or when no menu is open. The anchor fades out over 300 ms while the
     * holder slides down by contextMenuMarginBottom over 400 ms; only after that slide does the
     * wrapper fade out over 200 ms, so closing takes about 600 ms.
     */
    @AEvent("HIDE_CONTEXT_MENU")
    void hideContextMenu() {
        if (contextMenuAnimating || !showingContextMenuView) {
            return;
        }
        contextMenuAnimating = true;
        AlphaAnimation anchorAnimation = new AlphaAnimation(1f, 0f);
        anchorAnimation.setDuration(300);
        anchorAnimation.setInterpolator(new AccelerateInterpolator());
        anchorAnimation.setFillAfter(true);
        contextMenuAnchorImageView.startAnimation(anchorAnimation);
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE, 0,
                TranslateAnimation.ABSOLUTE, 0, TranslateAnimation.ABSOLUTE,
                contextMenuMarginBottom);
        animation.setDuration(400);
        animation.setInterpolator(new AccelerateInterpolator());
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(200);
                alphaAnimation.setInterpolator(new AccelerateInterpolator());
                alphaAnimation.setFillAfter(true);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Every view is reset and its fill-after animation is cleared, so the next
                        // showContextMenuView starts from plain state. The flags are cleared last,
                        // after the reset.
                        contextMenuWrapperView.setVisibility(View.INVISIBLE);
                        contextMenuWrapperView.clearAnimation();
                        contextMenuDimmed1.setVisibility(View.INVISIBLE);
                        contextMenuDimmed1.clearAnimation();
                        contextMenuDimmed2.setVisibility(View.INVISIBLE);
                        contextMenuDimmed2.clearAnimation();
                        // Only the image view's reference is dropped; the captured bitmap itself
                        // is kept for the next menu.
                        capturedBottomView.setImageBitmap(null);
                        contextMenuHolderView.removeAllViews();
                        contextMenuHolderView.clearAnimation();
                        RelativeLayout.LayoutParams mlp = (RelativeLayout.LayoutParams) contextMenuHolderView.getLayoutParams();
                        // The margin returns to 0 so that the next opening slide starts from the
                        // base position.
                        mlp.bottomMargin = 0;
                        contextMenuHolderView.setLayoutParams(mlp);
                        contextMenuAnchorImageView.setVisibility(View.INVISIBLE);
                        contextMenuAnchorImageView.clearAnimation();
                        showingContextMenuView = false;
                        contextMenuAnimating = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                contextMenuWrapperView.startAnimation(alphaAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        contextMenuHolderView.startAnimation(animation);
    }

    /**
     * seedXY must hold at least two values, the x and y of the anchor, which are used both for the
     * menu's anchor and for the fading icon. The three item event names match share handlers in
     * this class.
     */
    @AEvent("SHARE_BUTTON_PRESSED")
    void openShareMenu(int[] seedXY) {
        ContextMenuView cmv = ContextMenuView_.build(getActivity())
                .addMenu(R.drawable.btn_share_facebook_normal, R.string.menu_share_facebook, "SHARE_VIA_FACEBOOK")
                .addMenu(R.drawable.btn_share_talk_normal, R.string.menu_share_kakaotalk, "SHARE_VIA_KAKAOTALK")
                .addMenu(R.drawable.btn_share_story_normal, R.string.menu_share_kakaostory, "SHARE_VIA_KAKAOSTORY")
                .addAnchor(R.drawable.ico_share, seedXY[0], seedXY[1]);
        showContextMenuView(cmv, R.drawable.ico_share, seedXY[0], seedXY[1]);
    }

    /**
     * Of these item event names, SETTING_FEEDBACK and SETTING_VISIT are handled in this class.
     */
    @AEvent("SETTING_BUTTON_PRESSED")
    void openSettingMenu(int[] seedXY) {
        ContextMenuView cmv = ContextMenuView_.build(getActivity())
                .addMenu(R.drawable.btn_setting_alarm_normal, R.string.menu_setting_alarm, "SETTING_ALARM")
                .addMenu(R.drawable.btn_setting_feedback_normal, R.string.menu_setting_feedback, "SETTING_FEEDBACK")
                .addMenu(R.drawable.btn_setting_visit_normal, R.string.menu_setting_visit, "SETTING_VISIT")
                .addAnchor(R.drawable.ico_setting, seedXY[0], seedXY[1]);
        showContextMenuView(cmv, R.drawable.ico_setting, seedXY[0], seedXY[1]);
    }

    /**
     * The dialog is kept in faqDialog so that OPEN_FAQ and OPEN_FEEDBACK can dismiss it before
     * they act.
     */
    @AEvent("SETTING_FEEDBACK")
    void showFeedbackDialog() {
        faqDialog = new FaqDialog(getActivity());
        faqDialog.show();
    }

    @AEvent("SUBMIT_FEEDBACK")
    void submitFeedback(String address, String content) {
        // The loader shown here is hidden by either submitFeedbackDone or submitFeedbackFailed, so
        // every path that follows clears it.
        new Event("SHOW_LOADER").post();
        submitFeedbackInBackground(address, content);
    }

    @AEvent("OPEN_FAQ")
    void openFaq() {
        // Closes the pending dialog first; the URL is chosen from the app's isKorean flag and
        // opened with an ACTION_VIEW intent, and startActivity throws ActivityNotFoundException
        // when no app can handle it.
        if (faqDialog != null) {
            faqDialog.dismiss();
            faqDialog = null;
        }
        String url;
        if (VerseApplication_.getInstance().isKorean()) {
            url = "https://www.facebook.com/ExamplePage";
        } else {
            url = "https://www.facebook.com/ExamplePage";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(url)));
    }

    @AEvent("OPEN_FEEDBACK")
    void openFeedback() {
        if (faqDialog != null) {
            faqDialog.dismiss();
            faqDialog = null;
        }

        // Kept so that submitFeedbackDone can dismiss it after a successful send.
        feedbackDialog = new FeedbackDialog(getActivity());
        feedbackDialog.show();
    }

    @Background
    void submitFeedbackInBackground(String address, String content) {
        try {
            restClient.postFeedback(address, content, app.getVersionInfoForFeedback());
            submitFeedbackDone();
        } catch (Exception e) {
            e.printStackTrace();
            submitFeedbackFailed();
        }
    }

    /**
     * On success the loader is hidden, the feedback dialog is dismissed and cleared, and a toast
     * is shown.
     */
    @UiThread
    void submitFeedbackDone() {
        new Event("HIDE_LOADER").post();
        if (feedbackDialog != null) {
            feedbackDialog.dismiss();
            feedbackDialog = null;
        }

        Toast.makeText(getActivity(), R.string.toast_feedback_sent, Toast.LENGTH_SHORT).show();
    }

    /**
     * The feedback dialog is left open on failure, so the user can send again.
     */
    @UiThread
    void submitFeedbackFailed() {
        new Event("HIDE_LOADER").post();

        Toast.makeText(getActivity(), R.string.toast_feedback_send_failed, Toast.LENGTH_SHORT).show();
    }

    @AEvent("SHARE_VIA_FACEBOOK")
    protected void shareViaFacebook() {
        // The helper is chosen on each call from the current verse, so a verse change between
        // shares is picked up.
        getShareHelper().shareWithFacebook(app.getVerse());
    }

    /**
     * Overridden with an empty body, so nothing happens here after a Facebook share completes.
     */
    @Override
    @AEvent("SHARE_VIA_FACEBOOK_DONE")
    protected void shareViaFacebookDone() {
    }

    @AEvent("SHARE_VIA_KAKAOTALK")
    void shareViaKakaoTalk() {
        getShareHelper().shareWithKakaoTalk(app.getVerse());
    }

    @AEvent("SHARE_VIA_KAKAOSTORY")
    void shareViaKakaoStory() {
        getShareHelper().shareWithKakaoStory(app.getVerse());
    }


    @AEvent("SETTING_VISIT")
    void visitFacebook() {
        String url;
        // Uses the same URL selection by app.isKorean as openFaq.
        if (app.isKorean()) {
            url = "https://www.facebook.com/ExamplePage";
        } else {
            url = "https://www.facebook.com/ExamplePage";
        }
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse(url)));
    }


    /***********************************
     * Utils
     ***********************************/

    private ShareHelper getShareHelper() {
        // The image helper is used when the verse has a downloadable image; otherwise the text
        // helper is used, which shares the bitmap received through
        // TEXT_CONTENT_CAPTURED_AS_BITMAP.
        return app.getVerse().hasDownloadableImage() ? imageShareHelper : textShareHelper;
    }

    private boolean isShowingFirstPage() {
        // The verse page counts as the first page even though its index is 1.
        return viewPager.getCurrentItem() == VIEW_PAGER_ITEM_VERSE;
    }

    @AEvent("TOGGLE_PAGE")
    public void togglePage() {
        // Both branches animate, because setCurrentItem is called with smoothScroll set to true.
        if (isShowingFirstPage()) {
            showSecondPage();
        } else {
            showFirstPage();
        }
    }

    private void showFirstPage() {
        viewPager.setCurrentItem(VIEW_PAGER_ITEM_VERSE, true);
    }

    private void showSecondPage() {
        viewPager.setCurrentItem(VIEW_PAGER_ITEM_CALENDAR, true);
    }

    /***********************************
     * Key
     ***********************************/

    public boolean onBackPressed() {
        // Returns true when the key is consumed. While a menu is showing this holds even during an
        // animation, when hideContextMenu returns without closing the menu.
        if (showingContextMenuView) {
            hideContextMenu();
            return true;
        }
        return false;
    }


    /***********************************
     * Activity Cycle
     ***********************************/
    @Override
    public void onResume() {
        super.onResume();
        // The AdView's resume, pause and destroy calls are forwarded only when the configured ad
        // is an AdMob ad, matching the only case in which loadAd loaded one.
        if (app.getAd() != null) {
            if (app.getAd().isAdMob()) {
                adMobAdView.resume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (app.getAd() != null && app.getAd().isAdMob()) {
            adMobAdView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (app.getAd() != null) {
            if (app.getAd().isAdMob()) {
                adMobAdView.destroy();
            }
        }
        // The captured strip is recycled and the field is cleared; any exception is printed so
        // destruction can finish.
        try {
            if (secondPageBottomCapturedBitmap != null) {
                secondPageBottomCapturedBitmap.recycle();
            }
            secondPageBottomCapturedBitmap = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
