/*
 * Persists whether a recording is in progress, together with its id, file path and start time, in
 * a preferences DataStore named "recording_state". saveRecordingState sets the flag and the three
 * values in one edit, and clearRecordingState resets them. Both readers return a
 * RecordingStateInfo only while the flag is true. getRecordingState reads once, and
 * getRecordingStateFlow re-emits on each change.
 */
package com.belnelix.app.data.local.datastore

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

private val Context.recordingDataStore by preferencesDataStore(name = "recording_state")

@Singleton
class RecordingStateDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    companion object {
        private val KEY_IS_RECORDING = booleanPreferencesKey("is_recording")
        private val KEY_RECORDING_ID = longPreferencesKey("recording_id")
        private val KEY_FILE_PATH = stringPreferencesKey("file_path")
        private val KEY_START_TIME = longPreferencesKey("start_time")
    }

    // Writes false rather than removing the flag, and drops the three values so stale ones cannot
    // appear after a later save.
    suspend fun clearRecordingState() {
        context.recordingDataStore.edit { prefs ->
            prefs[KEY_IS_RECORDING] = false
            prefs.remove(KEY_RECORDING_ID)
            prefs.remove(KEY_FILE_PATH)
            prefs.remove(KEY_START_TIME)
        }
    }

    suspend fun getRecordingState(): RecordingStateInfo? {
        // Suspends until the stored data has been loaded, then uses only that one snapshot.
        val prefs = context.recordingDataStore.data.first()
        // A missing flag counts as not recording, and missing values fall back to the defaults
        // below.
        return if (prefs[KEY_IS_RECORDING] == true) {
            RecordingStateInfo(
                recordingId = prefs[KEY_RECORDING_ID] ?: 0L,
                filePath = prefs[KEY_FILE_PATH] ?: "",
                startTime = prefs[KEY_START_TIME] ?: 0L,
            )
        } else {
            null
        }
    }

    // Uses the same mapping as getRecordingState, so both give the same answer for any snapshot.
    fun getRecordingStateFlow(): Flow<RecordingStateInfo?> {
        return context.recordingDataStore.data.map { prefs ->
            if (prefs[KEY_IS_RECORDING] == true) {
                RecordingStateInfo(
                    recordingId = prefs[KEY_RECORDING_ID] ?: 0L,
                    filePath = prefs[KEY_FILE_PATH] ?: "",
                    startTime = prefs[KEY_START_TIME] ?: 0L,
                )
            } else {
                null
            }
        }
    }

    suspend fun saveRecordingState(
        recordingId: Long,
        filePath: String,
        startTime: Long,
    ) {
        context.recordingDataStore.edit { prefs ->
            prefs[KEY_IS_RECORDING] = true
            prefs[KEY_RECORDING_ID] = recordingId
            prefs[KEY_FILE_PATH] = filePath
            prefs[KEY_START_TIME] = startTime
        }
    }
}
