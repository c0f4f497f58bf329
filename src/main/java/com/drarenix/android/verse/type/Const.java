/*
 * String constants for external pages: a page URL and an FAQ URL, each in _EN and _KO variants,
 * plus a URL for redirecting to the app.
 */
package com.drarenix.android.verse.type;

public class Const {

    public static final String URL_FACEBOOK_PAGE_EN = "https://www.facebook.com/examplepage";
    public static final String URL_FACEBOOK_PAGE_KO = "https://www.facebook.com/examplepage";
    public static final String URL_FAQ_EN = "http://maker.example/faq/en";
    public static final String URL_FAQ_KO = "http://maker.example/faq/ko";

    public static final String URL_REDIRECTING_TO_APP = "http://maker.example/app";

}
