package com.belnelix.app.data.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * @brief 新手引导内部状态仓库，保存在名为 "onboarding" 的 DataStore 中
 */
class OnboardingRepository @Inject constructor(
    @ApplicationContext private val context: Context
) {
    /**
     * All keys below are stored in the single DataStore file named "onboarding".
     */
    private val Context.onboardingDataStore: DataStore<Preferences> by preferencesDataStore(name = "onboarding")

    /**
     * This emits false until the demo flag has been written, so a fresh install reads as not yet
     * generated.
     */
    val onboardingFlow: Flow<Boolean> = context.onboardingDataStore.data.map { prefs ->
        prefs[HAS_GENERATED_DEMO_KEY] ?: false
    }

    /**
     * @brief 在一次 edit 中写入引导状态
     */
    suspend fun saveDemoRecording(
        summaryStatus: TranscriptionSummaryStatus,
        durationMs: Long
    ) {
        context.onboardingDataStore.edit {
            it[DEMO_RECORDING_ID_KEY] = durationMs
        }
    }

    /**
     * These strings are the stored key names. Renaming one orphans the values already saved under
     * it.
     */
    companion object {
        val HAS_GENERATED_DEMO_KEY = booleanPreferencesKey("has_generated_demo")
        val DEMO_RECORDING_ID_KEY = longPreferencesKey("demo_recording_id")
        val HOME_CARD_CLICKED_KEY = booleanPreferencesKey("home_card_clicked")
        val DETAIL_STAGE_KEY = stringPreferencesKey("detail_stage")
        val STAGE_STARTED_AT_KEY = longPreferencesKey("stage_started_at")
        val COMPLETION_TRACKED_KEY = booleanPreferencesKey("completion_tracked")
    }
}
