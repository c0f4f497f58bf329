/*
 * Implements VerseClient over a Spring RestTemplate. The constructor fixes the root URL, the one
 * converter and the one interceptor. Each method then fills a map of URI template variables, lets
 * exchange expand them into the path or query string, and returns the converted response body.
 */
package com.drarenix.android.verse.network.api;

import android.content.Context;

import com.drarenix.android.verse.model.BaseResponse;
import com.drarenix.android.verse.model.Verse;
import com.drarenix.android.verse.model.VerseAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.belmera.android.modelmapper.JsonToModelConverter;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestTemplate;

public final class VerseClient_ implements com.drarenix.android.verse.network.api.VerseClient {
   private RestTemplate restTemplate;
   private String rootUrl;

   /**
    * Clearing the default converters leaves JsonToModelConverter as the only reader of responses.
    * The interceptor list is replaced with a fresh one holding only VerseInterceptor, so every
    * request made by this template passes through it.
    */
   public VerseClient_(Context context) {
      rootUrl = "https://api.example";
      restTemplate = new RestTemplate();
      restTemplate.getMessageConverters().clear();
      restTemplate.getMessageConverters().add(new JsonToModelConverter());
      restTemplate.setInterceptors(new ArrayList<ClientHttpRequestInterceptor>());
      restTemplate.getInterceptors().add(new VerseInterceptor());
   }

   @Override
   public Verse getVerse(String lang) {
      // The map key must match the {lang} placeholder, which RestTemplate expands and encodes, so
      // lang "en" requests /api/today/en.
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("lang", lang);
      return restTemplate.exchange(rootUrl+"/api/today/{lang}", HttpMethod.GET, null, Verse.class, urlVariables).getBody();
   }

   @Override
   public BaseResponse postFeedback(String email, String content, String version) {
      // The form map stays empty: email, content and version reach the server only as query
      // parameters, URL-encoded by template expansion.
      MultiValueMap<String, Object> formData = new LinkedMultiValueMap<String, Object>();
      HttpEntity<MultiValueMap<String, Object>> requestEntity = new HttpEntity<MultiValueMap<String, Object>>(formData);
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("version", version);
      urlVariables.put("email", email);
      urlVariables.put("content", content);
      return restTemplate.exchange(rootUrl+"/api/feedback?email={email}&content={content}&version={version}", HttpMethod.POST,
          requestEntity, BaseResponse.class, urlVariables).getBody();
   }

   @Override
   public VerseAd getAd(String lang, String country) {
      // os=Android and ver=3 are fixed in the template, so only lang and country vary between
      // calls.
      Map<String, Object> urlVariables = new HashMap<String, Object>();
      urlVariables.put("country", country);
      urlVariables.put("lang", lang);
      return restTemplate.exchange(rootUrl+"/api/ad?lang={lang}&country={country}&os=Android&ver=3", HttpMethod.GET, null,
          VerseAd.class, urlVariables).getBody();
   }
}
