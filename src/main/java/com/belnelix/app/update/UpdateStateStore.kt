/*
 * Owns the preferences DataStore file "update_state" that persists the update workflow across
 * restarts. Companion keys name each stored field; other code writes them through edits and reads
 * them back as snapshots, and clearState wipes them all. Stage and plan type are stored as
 * enum-name strings, while version codes and sizes are longs.
 */
package com.belnelix.app.update

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

// ==================== 升级状态持久化 ====================
class UpdateStateStore @Inject constructor(@ApplicationContext val context: Context) {

    /**
     * These keys are shared with StateFlowMapper and markPermissionWaitingSuspend. Changing a
     * key's string leaves values saved under the old name unread.
     */
    companion object {
        val stage = stringPreferencesKey("stage")
        val targetVersionCode = longPreferencesKey("target_version_code")
        val targetVersionName = stringPreferencesKey("target_version_name")
        val selectedPlanType = stringPreferencesKey("selected_plan_type")
        val fullDownloadUrl = stringPreferencesKey("full_download_url")
        val fullApkSha256 = stringPreferencesKey("full_apk_sha256")
        val fullApkSize = longPreferencesKey("full_apk_size")
        val deltaPatchUrl = stringPreferencesKey("delta_patch_url")
        val deltaPatchSha256 = stringPreferencesKey("delta_patch_sha256")
        val deltaPatchSize = longPreferencesKey("delta_patch_size")
        val deltaSourceVersionCode = longPreferencesKey("delta_source_version_code")
        val deltaTargetVersionCode = longPreferencesKey("delta_target_version_code")
    }

    /**
     * DataStore rejects two active instances on the same file, so a second UpdateStateStore in one
     * process would conflict with this one. The IO scope with a SupervisorJob backs the store's
     * work.
     */
    val dataStore: DataStore<Preferences> = PreferenceDataStoreFactory.create(
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
        produceFile = { context.preferencesDataStoreFile("update_state") }
    )

    /**
     * Removes every key in a single edit. Readers then map the missing stage to IDLE and the plan
     * type to FULL.
     */
    suspend fun clearState() {
        dataStore.edit { preferences ->
            preferences.clear()
        }
    }

}
