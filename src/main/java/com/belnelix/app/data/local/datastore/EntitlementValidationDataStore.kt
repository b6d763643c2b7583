/*
 * Stores and reads back one timestamp, the time the last transcription completed, in a preferences
 * DataStore named "entitlement_validation". Reads take a single snapshot rather than a stream, so
 * callers get the value current at that moment.
 */
package com.belnelix.app.data.local.datastore

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

@Singleton
class EntitlementValidationDataStore @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * The delegate is a member of a singleton, so the process opens one DataStore for this file
     * name; DataStore refuses a second active instance on the same file.
     */
    private val Context.entitlementValidationDataStore by preferencesDataStore("entitlement_validation")

    suspend fun getLastTranscriptionCompletedAt(): Long? {
        // Gives null until the save method has run once; first() suspends until the stored
        // preferences have been loaded.
        return context.entitlementValidationDataStore.data.first()[KEY_LAST_TRANSCRIPTION_COMPLETED_AT]
    }

    suspend fun saveLastTranscriptionCompletedAt(timestampMs: Long) {
        context.entitlementValidationDataStore.edit { prefs ->
            prefs[KEY_LAST_TRANSCRIPTION_COMPLETED_AT] = timestampMs
        }
    }

    companion object {
        private val KEY_LAST_TRANSCRIPTION_COMPLETED_AT = longPreferencesKey("last_transcription_completed_at")
    }
}
