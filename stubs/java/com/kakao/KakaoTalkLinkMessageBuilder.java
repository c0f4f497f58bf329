// Stand-in for the Kakao link SDK (the real SDK can't be had here): builds a kakaolink:// message
// from its text, image and app button.
package com.kakao;

import android.net.Uri;

public class KakaoTalkLinkMessageBuilder {
    private final String appId;
    private String text;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private String appButtonText;

    KakaoTalkLinkMessageBuilder(String appId) {
        this.appId = appId;
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        this.text = required("text", text);
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
        if (width <= 0 || height <= 0) {
            throw new KakaoParameterException("image size must be positive");
        }
        this.imageUrl = required("image", src);
        this.imageWidth = width;
        this.imageHeight = height;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String text) throws KakaoParameterException {
        this.appButtonText = required("app button", text);
        return this;
    }

    /**
     * A message needs text or an image; the parts become query parameters of a kakaolink URL.
     */
    public String build() throws KakaoParameterException {
        if (text == null && imageUrl == null) {
            throw new KakaoParameterException("a message needs text or an image");
        }
        Uri.Builder uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("appid", appId);
        if (text != null) {
            uri.appendQueryParameter("text", text);
        }
        if (imageUrl != null) {
            uri.appendQueryParameter("image", imageUrl)
                    .appendQueryParameter("width", String.valueOf(imageWidth))
                    .appendQueryParameter("height", String.valueOf(imageHeight));
        }
        if (appButtonText != null) {
            uri.appendQueryParameter("appbutton", appButtonText);
        }
        return uri.build().toString();
    }

    private static String required(String part, String value) throws KakaoParameterException {
        if (value == null || value.isEmpty()) {
            throw new KakaoParameterException(part + " is missing");
        }
        return value;
    }
}
