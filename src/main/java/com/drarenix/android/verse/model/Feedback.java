/*
 * Model pairing an email and a content string, mapped to JSON keys of the same names and set only
 * through the constructor.
 */
package com.drarenix.android.verse.model;

import net.belmera.android.modelmapper.annotation.JsonProperty;

public class Feedback {

    @JsonProperty("email")
    private String email;
    @JsonProperty("content")
    private String content;

    public Feedback(String email, String content) {
        this.email = email;
        this.content = content;
    }
}
