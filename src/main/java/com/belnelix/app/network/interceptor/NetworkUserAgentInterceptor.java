/*
 * Puts the app-wide User-Agent string from AppGlobals.userAgent on each outgoing OkHttp request.
 */
package com.belnelix.app.network.interceptor;

import androidx.annotation.NonNull;

import app.core.AppGlobals;

import kotlin.Lazy;

import java.io.IOException;
import java.util.Objects;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class NetworkUserAgentInterceptor implements Interceptor {

  @Inject
  public NetworkUserAgentInterceptor() {}

  @NonNull
  @Override
  public final Response intercept(@NonNull final Chain chain) throws IOException {
    Objects.requireNonNull(chain);

    // The Lazy is read on every request, but its value is initialised only once. The cast throws
    // ClassCastException if that value is not a String. header() overwrites any User-Agent already
    // set.
    final var request = chain.request()
        .newBuilder()
        .header("User-Agent", (String) ((Lazy) AppGlobals.userAgent).getValue())
        .build();
    return chain.proceed(request);
  }

}
