/*
 * Holds the calendar-page ad that the model mapper reads from the "ad" object of an API response.
 * The type string picks how the ad is shown, and width and height give its size.
 */
package com.drarenix.android.verse.model;

import net.belmera.android.modelmapper.annotation.JsonProperty;
import net.belmera.android.modelmapper.annotation.JsonResponse;

/**
 * The ad for the calendar page: a direct image with a landing URL, or an AdMob banner.
 */
@JsonResponse(path = "ad")
public class VerseAd {
    public static final String TYPE_DIRECT = "direct";
    public static final String TYPE_ADMOB = "admob";

    @JsonProperty("type")
    private String type;
    @JsonProperty("img_url")
    private String imgUrl;
    @JsonProperty("landing_url")
    private String landingUrl;
    /**
     * Size in dp.
     */
    @JsonProperty("width")
    private int width;
    @JsonProperty("height")
    private int height;

    /**
     * The comparison is made on the constant, so a null or unrecognised type makes isDirect and
     * isAdMob both false instead of throwing.
     */
    public boolean isDirect() {
        return TYPE_DIRECT.equals(type);
    }

    public boolean isAdMob() {
        return TYPE_ADMOB.equals(type);
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLandingUrl() {
        return landingUrl;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
