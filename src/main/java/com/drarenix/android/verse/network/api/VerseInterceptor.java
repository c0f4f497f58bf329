/*
 * A Spring HTTP client interceptor that sets the Accept header to application/json and otherwise
 * passes each request through unchanged.
 */
package com.drarenix.android.verse.network.api;

import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

import java.io.IOException;
import java.util.Collections;

/**
 * Asks the verse API for JSON on every request.
 */
public class VerseInterceptor implements ClientHttpRequestInterceptor {
    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution)
            throws IOException {
        // setAccept replaces any Accept value already on the request with this single JSON type.
        request.getHeaders().setAccept(Collections.singletonList(MediaType.APPLICATION_JSON));
        // Hands the request and its unchanged body to the rest of the chain and returns that
        // response as it comes back.
        return execution.execute(request, body);
    }
}
