/*
 * Stamps every HTTP request passing through the client with the app's language tag and a shared
 * user-agent string, then forwards the rebuilt request down the chain.
 */
package com.belnelix.app.update;

import com.belnelix.app.core.AppLocaleManager;

import app.core.AppGlobals;

import java.io.IOException;

import kotlin.Lazy;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public final class HeaderInterceptor implements Interceptor {
    public final UpdateRepositoryImpl repository;

    public HeaderInterceptor(UpdateRepositoryImpl repository) {
        this.repository = repository;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        // The tag is read on each request, so a locale change takes effect on the next call.
        String languageTag = AppLocaleManager.getLanguageTag(this.repository.context);
        Request.Builder builder = request.newBuilder();
        // header replaces any value the request already had for that name instead of adding a
        // second one.
        builder.header("Accept-Language", languageTag);
        builder.header("User-Agent", (String) ((Lazy) AppGlobals.userAgent).getValue());
        return chain.proceed(builder.build());
    }
}
