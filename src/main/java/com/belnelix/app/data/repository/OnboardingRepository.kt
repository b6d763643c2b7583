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
import kotlinx.coroutines.flow.flow

/**
 * @brief 新手引导内部状态仓库，保存在名为 "onboarding" 的 DataStore 中
 */
class OnboardingRepository @Inject constructor(
    @ApplicationContext val context: Context
) {
    /**
     * All keys below are stored in the single DataStore file named "onboarding".
     */
    private val Context.onboardingDataStore: DataStore<Preferences> by preferencesDataStore(name = "onboarding")

    val dataStore: DataStore<Preferences> get() = context.onboardingDataStore

    /**
     * A fresh install reads as not yet generated, with every other field at its default.
     */
    val onboardingFlow: Flow<OnboardingState> = flow {
        context.onboardingDataStore.data.collect(PreferencesSettingsCollector(this, this@OnboardingRepository))
    }

    /**
     * @brief 在一次 edit 中写入引导状态
     */
    suspend fun saveDemoRecording(
        stage: TranscriptionSummaryStatus,
        startedAt: Long
    ) {
        context.onboardingDataStore.edit { StageStartWriter(stage, startedAt)(it) }
    }

    /** Records a newly created demo recording and starts it at WAITING_TRANSCRIPTION. */
    suspend fun saveDemoRecordingId(recordingId: Long) {
        context.onboardingDataStore.edit { PendingTranscriptionReset(recordingId)(it) }
    }

    /** Clears the previous demo's id and stage before a new demo is created. */
    suspend fun resetDemoRecording() {
        context.onboardingDataStore.edit { SeedOnboardingPrefsAction()(it) }
    }

    /** For a finished demo whose recording is gone: drops its id and keeps onboarding completed. */
    suspend fun clearDemoRecordingId() {
        context.onboardingDataStore.edit { it.markOnboardingCompleted() }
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
