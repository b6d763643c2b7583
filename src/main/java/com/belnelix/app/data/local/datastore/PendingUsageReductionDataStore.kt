/*
 * Keeps a queue of pending usage reduction reports as one Gson-encoded JSON string under a single
 * preferences key. Adding and removing each read the whole list, change it in memory and write it
 * back while holding the mutex, so overlapping add/remove calls on this instance cannot drop each
 * other's changes.
 */
package com.belnelix.app.data.local.datastore

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.stringPreferencesKey
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Persists pending usage reduction reports as a JSON list in a preferences DataStore.
 */
@Singleton
class PendingUsageReductionDataStore @Inject constructor(
    @ApplicationContext private val context: Context,
    private val gson: Gson,
) {
    /**
     * The delegate creates the DataStore for the "pending_usage_reduction" file on first access
     * and reuses it afterwards.
     */
    private val Context.pendingUsageReductionDataStore: DataStore<Preferences>
            by preferencesDataStore(name = "pending_usage_reduction")

    private val mutex = Mutex()

    companion object {
        private val KEY_PENDING_REPORTS = stringPreferencesKey("pending_reports")
    }

    suspend fun addPendingReport(report: PendingUsageReductionReport) {
        // getPendingReports takes no lock itself, so calling it inside withLock cannot deadlock on
        // this non-reentrant mutex.
        mutex.withLock {
            val current = getPendingReports().toMutableList()
            current.add(report)
            savePendingReports(current)
        }
    }

    suspend fun getPendingReports(): List<PendingUsageReductionReport> {
        val json = context.pendingUsageReductionDataStore.data
            .first()[KEY_PENDING_REPORTS]
            ?: return emptyList()
        return try {
            gson.fromJson(json, object : TypeToken<List<PendingUsageReductionReport>>() {}.type)
                ?: emptyList()
        } catch (e: Throwable) {
            emptyList()
        }
    }

    suspend fun removePendingReport(reportId: String) {
        mutex.withLock {
            // Every entry with a matching reportId is dropped, and an unknown id rewrites the list
            // unchanged.
            val current = getPendingReports().filterNot { it.reportId == reportId }
            savePendingReports(current)
        }
    }

    private suspend fun savePendingReports(reports: List<PendingUsageReductionReport>) {
        context.pendingUsageReductionDataStore.edit { prefs ->
            if (reports.isEmpty()) {
                // Removing the key lets getPendingReports return early with an empty list instead
                // of parsing "[]".
                prefs.remove(KEY_PENDING_REPORTS)
            } else {
                prefs[KEY_PENDING_REPORTS] = gson.toJson(reports)
            }
        }
    }
}
