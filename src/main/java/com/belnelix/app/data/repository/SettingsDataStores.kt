package com.belnelix.app.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Settings DataStore
 */
val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
