package com.belnelix.app.update;

import android.content.Context;

import androidx.room.k_2;

import com.belnelix.app.core.AppLocaleManager;
import com.belnelix.app.data.local.preferences.AppPreferences;
import com.google.gson.Gson;

import common.ConnectivityUtils;

import dagger.hilt.android.qualifiers.ApplicationContext;

import javax.inject.Inject;

import lang.LazyMode;

/**
 * Holds the injected collaborators that HeaderInterceptor reads from; the context is the
 * application context, so keeping it here does not tie this object to an activity.
 */
public final class UpdateRepositoryImpl implements UpdateRepository {

    public final AppPreferences preferences;
    public final Gson gson;
    public final AppLocaleManager settings;
    public final Context context;
    public final Object lazyState;

    /**
     * Hilt builds this through the constructor; lazyState is only created, not computed, here.
     */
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
        this.context = context;
        // Created on first access, without synchronisation
        this.lazyState = ConnectivityUtils.lazy(LazyMode.NONE, new k_2(this, 13));
    }
}
