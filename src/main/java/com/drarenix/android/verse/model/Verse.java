/*
 * Holds one verse that the model mapper reads from the "verse" object of an API response. It also
 * holds a language that the JSON does not carry, which callers supply through setLang. The numeric
 * type picks text or image content, and the share methods build plain text from the content and
 * reference fields.
 */
package com.drarenix.android.verse.model;

import com.drarenix.android.verse.type.Const;

import net.belmera.android.modelmapper.annotation.JsonProperty;
import net.belmera.android.modelmapper.annotation.JsonResponse;

/**
 * Today's verse as the API sends it: text content, or an image with an optional download URL.
 */
@JsonResponse(path = "verse")
public class Verse {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_IMAGE = 2;

    @JsonProperty("content")
    private String content;
    @JsonProperty("where")
    private String where;
    @JsonProperty("img_url")
    private String imgUrl;
    @JsonProperty("download_url")
    private String downloadUrl;
    /**
     * yyyyMMdd, e.g. "20240105".
     */
    @JsonProperty("date")
    private String date;
    @JsonProperty("type")
    private int type;

    /**
     * Has no JsonProperty, so it stays null until setLang is called.
     */
    private String lang;

    public String getContent() {
        return content;
    }

    public String getWhere() {
        return where;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getDate() {
        return date;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public int getTypeAsInt() {
        return type;
    }

    /**
     * A type other than 1 or 2 makes this and isImageContent both false.
     */
    public boolean isTextContent() {
        return type == TYPE_TEXT;
    }

    public boolean isImageContent() {
        return type == TYPE_IMAGE;
    }

    /**
     * A null URL and an empty URL both count as having no download.
     */
    public boolean hasDownloadableImage() {
        return downloadUrl != null && downloadUrl.length() > 0;
    }

    /**
     * The content followed by its reference on a new line.
     */
    public String generateTextForShare() {
        // Content "A" with reference "B" gives "A\nB". A null field is written as the text "null",
        // because that is how string concatenation converts it.
        return content + "\n" + where;
    }

    /**
     * Adds the constant redirect URL as a third line after the content and reference.
     */
    public String generateTextForShareWithUrl() {
        return generateTextForShare() + "\n" + Const.URL_REDIRECTING_TO_APP;
    }
}
