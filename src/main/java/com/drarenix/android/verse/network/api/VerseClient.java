/*
 * Declares the three REST calls of the verse API: a verse by language, posting feedback, and
 * fetching an ad by language and country. Every call shares one root URL, parses responses with
 * JsonToModelConverter and passes through VerseInterceptor. VerseClient_ implements these
 * declarations.
 */
package com.drarenix.android.verse.network.api;

import com.drarenix.android.verse.model.BaseResponse;
import com.drarenix.android.verse.model.Verse;
import com.drarenix.android.verse.model.VerseAd;

import net.belmera.android.modelmapper.JsonToModelConverter;

import org.androidannotations.rest.spring.annotations.Get;
import org.androidannotations.rest.spring.annotations.Path;
import org.androidannotations.rest.spring.annotations.Post;
import org.androidannotations.rest.spring.annotations.Rest;

@Rest(converters = JsonToModelConverter.class,
        interceptors = { VerseInterceptor.class },
        rootUrl = "https://api.example")
public interface VerseClient {

    @Get("/api/today/{lang}")
    Verse getVerse(@Path String lang);

    // Feedback travels only in the URL query string; no request body fields are declared.
    @Post("/api/feedback?email={email}&content={content}&version={version}")
    BaseResponse postFeedback(@Path String email, @Path String content, @Path String version);

    @Get("/api/ad?lang={lang}&country={country}&os=Android&ver=3")
    VerseAd getAd(@Path String lang, @Path String country);

}
