/*
 * Hilt-injected holder of the update feature's dependencies: preferences, Gson, the locale manager
 * and the application context. It also holds a lazily built OkHttp client whose interceptor reads
 * this object's context on every request.
 */
package com.belnelix.app.update;

import android.content.Context;

import com.belnelix.app.core.AppLocaleManager;
import com.belnelix.app.data.local.preferences.AppPreferences;
import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;

import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

import kotlin.LazyThreadSafetyMode;

import okhttp3.OkHttpClient;

public final class UpdateRepositoryImpl implements UpdateRepository {

    public final AppPreferences preferences;
    public final Gson gson;
    public final AppLocaleManager settings;
    public final Context context;
    public final Lazy<OkHttpClient> lazyState;

    @Inject
    public UpdateRepositoryImpl(
            AppPreferences preferences,
            Gson gson,
            AppLocaleManager settings,
            @ApplicationContext Context context
    ) {
        this.preferences = preferences;
        this.gson = gson;
        this.settings = settings;
        // The context must be set before the client is first built, because HeaderInterceptor
        // reads it from this instance. The lazy lambda runs only on first access, which can happen
        // only after this constructor has assigned the field.
        this.context = context;
        // Created on first access, without synchronisation; the update check's client, with the
        // locale and user-agent headers of HeaderInterceptor
        this.lazyState = LazyKt.lazy(LazyThreadSafetyMode.NONE,
                () -> new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor(this)).build());
    }
}
