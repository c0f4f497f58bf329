/*
 * Holds the string keys that name events posted through the Event class, one constant per event,
 * each spelled the same as its field name. In the code shown, GAEvent posts GA_EVENT, and
 * ImageShareHelper wraps its Facebook image download in SHOW_LOADER and HIDE_LOADER.
 */
package com.drarenix.android.verse.core.event;

public class E {
    /**
     * Posted at the start of the Facebook image-share callback, whether or not the download
     * produced a file.
     */
    public static final String HIDE_LOADER = "HIDE_LOADER";
    /**
     * Posted by ImageShareHelper before the Facebook image download starts. HIDE_LOADER ends it.
     */
    public static final String SHOW_LOADER = "SHOW_LOADER";
    public static final String SETTING_BUTTON_PRESSED = "SETTING_BUTTON_PRESSED";
    public static final String COPY_BUTTON_PRESSED = "COPY_BUTTON_PRESSED";
    public static final String SHARE_BUTTON_PRESSED = "SHARE_BUTTON_PRESSED";
    public static final String DOWNLOAD_BUTTON_PRESSED = "DOWNLOAD_BUTTON_PRESSED";
    public static final String MENU_BUTTON_PRESSED = "MENU_BUTTON_PRESSED";
    public static final String PAGE_SELECTED = "PAGE_SELECTED";
    public static final String TOGGLE_PAGE = "TOGGLE_PAGE";
    public static final String SHOW_TOAST = "SHOW_TOAST";
    public static final String REQUEST_TO_CAPTURE_VIEW = "REQUEST_TO_CAPTURE_VIEW";
    public static final String TEXT_CONTENT_CAPTURED_AS_BITMAP = "TEXT_CONTENT_CAPTURED_AS_BITMAP";

    public static final String OPEN_FEEDBACK = "OPEN_FEEDBACK";
    public static final String OPEN_FAQ = "OPEN_FAQ";
    public static final String SUBMIT_FEEDBACK = "SUBMIT_FEEDBACK";

    public static final String FOCUS_AND_SHOW_KEYBOARD = "FOCUS_AND_SHOW_KEYBOARD";

    public static final String SHARE_VIA_KAKAOTALK = "SHARE_VIA_KAKAOTALK";
    public static final String SHARE_VIA_KAKAOSTORY = "SHARE_VIA_KAKAOSTORY";
    public static final String SHARE_VIA_FACEBOOK = "SHARE_VIA_FACEBOOK";
    public static final String SHARE_VIA_FACEBOOK_DONE = "SHARE_VIA_FACEBOOK_DONE";
    public static final String SETTING_VISIT = "SETTING_VISIT";
    public static final String SETTING_FEEDBACK = "SETTING_FEEDBACK";
    public static final String SETTING_ALARM = "SETTING_ALARM";
    public static final String REQUEST_ALARM_SETTING = "REQUEST_ALARM_SETTING";
    public static final String UPDATE_CALENDAR = "UPDATE_CALENDAR";
    /**
     * Key of the event that GAEvent.send posts, with the GAEvent constant itself as its data.
     */
    public static final String GA_EVENT = "GA_EVENT";
    public static final String REQUEST_TO_LAUNCH_MAIN_ACTIVITY = "REQUEST_TO_LAUNCH_MAIN_ACTIVITY";

    public static final String HIDE_CONTEXT_MENU = "HIDE_CONTEXT_MENU";
}
