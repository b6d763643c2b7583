/*
 * Sets the User-Agent header on each OkHttp request from AppGlobals.userAgent. It has no @Inject
 * constructor and so is built with its default constructor.
 */
package com.belnelix.app.service;

import androidx.annotation.NonNull;

import app.core.AppGlobals;

import kotlin.Lazy;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class ServiceUserAgentInterceptor implements Interceptor {

  @NonNull
  @Override
  public final Response intercept(@NonNull final Chain chain) throws IOException {
    Objects.requireNonNull(chain);

    // The Lazy yields the same initialised value on each read. header() replaces any existing
    // User-Agent.
    final var request = chain.request()
        .newBuilder()
        .header("User-Agent", (String) ((Lazy) AppGlobals.userAgent).getValue())
        .build();
    return chain.proceed(request);
  }

}
