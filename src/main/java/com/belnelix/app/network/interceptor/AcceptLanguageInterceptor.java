/*
 * Adds an Accept-Language header to each request that passes through this OkHttp interceptor. The
 * tag comes from AppLocaleManager's companion, which reads it from the stored application context
 * when each request goes through.
 */
package com.belnelix.app.network.interceptor;

import android.content.Context;

import androidx.annotation.NonNull;

import com.belnelix.app.core.AppLocaleManager;

import dagger.hilt.android.qualifiers.ApplicationContext;

import java.io.IOException;
import java.util.Objects;

import javax.inject.Inject;

import okhttp3.Interceptor;
import okhttp3.Response;

public final class AcceptLanguageInterceptor implements Interceptor {

  /**
   * This is the application-scoped context, so keeping it for the interceptor's lifetime does not
   * hold an activity. It is the only input to the language lookup.
   */
  public final Context context;

  @Inject
  public AcceptLanguageInterceptor(
      final AppLocaleManager appLocaleManager,
      @ApplicationContext final Context context
  ) {
    Objects.requireNonNull(appLocaleManager);
    Objects.requireNonNull(context);

    this.context = context;
  }

  @Override
  @NonNull
  public final Response intercept(@NonNull final Chain chain) throws IOException {
    Objects.requireNonNull(chain);

    // The tag is looked up on every request instead of being cached, so a locale change applies to
    // the next request.
    final var languageTag = AppLocaleManager.Companion.getLanguageTag(context);
    // header() replaces any Accept-Language value already on the request instead of adding a
    // second one.
    final var request = chain.request()
        .newBuilder()
        .header("Accept-Language", languageTag)
        .build();
    return chain.proceed(request);
  }

}
