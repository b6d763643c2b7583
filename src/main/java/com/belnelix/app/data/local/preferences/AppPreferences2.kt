package com.belnelix.app.data.local.preferences

import android.content.Context
import androidx.datastore.preferences.preferencesDataStore

/**
 * The delegate yields one DataStore per process for this file name; opening the same file another
 * way would give two instances.
 */
internal val Context.dataStore by preferencesDataStore(name = "app_preferences")
