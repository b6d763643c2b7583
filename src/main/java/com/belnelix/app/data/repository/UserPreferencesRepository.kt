/*
 * Exposes the app's settings as typed flows and writes them back through suspend setters. Each
 * flow wraps the same dataStore.data stream, so every edit reaches all of them. The alias members
 * hand out those same flows under other names. Setters pass their edit block through update, which
 * moves the write onto the IO dispatcher. The launch counter and the first-run reset edit the
 * store directly in the caller's context.
 */
package com.belnelix.app.data.repository

import android.content.Context
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.edit
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * 用户偏好管理
 */
@Suppress("UNCHECKED_CAST")
class UserPreferencesRepository @Inject constructor(
    @ApplicationContext context: Context
) {
    /**
     * All flows and setters below read and write this one store instance.
     */
    val dataStore = context.settingsDataStore

    /** Settings writes run on this dispatcher. */
    val dispatcher: CoroutineDispatcher = Dispatchers.IO

    /** Real-time transcription (false until turned on). */
    val themeFlow: ItemFlowWrapper =
        ItemFlowWrapper(dataStore.data)

    /** Auto-transcribe (true until turned off). */
    val languageFlow: ForwardingFlow =
        ForwardingFlow(dataStore.data)

    /** Interface language. */
    fun getCurrencyFlow(): ThrottlingFlow =
        ThrottlingFlow(dataStore.data)

    /** Translation target language. */
    val userIdFlow: SummaryFlow =
        SummaryFlow(dataStore.data)

    /**
     * Each cast is checked at runtime only against Flow. Because the element type is erased, a
     * wrapper that yields the wrong type fails when values are collected, not at this line.
     */
    val transcriptionMethodFlow = TranscriptFlowWrapper(dataStore.data) as Flow<TranscriptionMethod>
    val translationEnabledFlow = RecordFlowWrapper(dataStore.data) as Flow<Boolean>
    val transcriptionNotifyFlow = SummaryFlowWrapper(dataStore.data) as Flow<Boolean>
    val askOnImportFlow = ReportFlowWrapper(dataStore.data) as Flow<Boolean>
    val aiTitleEnabledFlow = FilterFlowWrapper(dataStore.data) as Flow<Boolean>
    val autoSummaryFlow = BooleanPreferenceFlowWrapper(dataStore.data) as Flow<Boolean>
    fun observeSentryEnabled() = SegmentFlowWrapper(dataStore.data) as Flow<Boolean>
    val audioLanguageFlow = StatusFlowWrapper(dataStore.data) as Flow<String>

    // Callers read the same settings under these names too.
    val autoTranscribeFlow get() = languageFlow
    fun autoTranscribeEnabled() = languageFlow
    fun startTranscriptionAfterImport() = languageFlow
    val realtimeTranscriptionFlow get() = themeFlow
    /**
     * The property aliases return stored instances. Both forms of appLanguageFlow call
     * getCurrencyFlow instead, which builds a new ThrottlingFlow on every access.
     */
    val appLanguageFlow get() = getCurrencyFlow()
    fun appLanguageFlow() = getCurrencyFlow()
    val targetLanguageFlow get() = userIdFlow
    fun targetLanguageFlow() = userIdFlow
    fun translationTargetLanguageFlow() = userIdFlow
    fun defaultTranslationLanguageFlow() = userIdFlow
    val defaultTranslationLanguage get() = userIdFlow
    val transcriptionMethod get() = transcriptionMethodFlow
    fun translationEnabledFlow() = translationEnabledFlow
    fun reportFlowEnabled() = askOnImportFlow
    val autoContentNamingEnabled get() = aiTitleEnabledFlow
    fun autoSummaryEnabledFlow() = autoSummaryFlow

    /**
     * dataStore.edit applies the block as one atomic read-modify-write and suspends until the
     * change is persisted. withContext runs that work on the IO dispatcher rather than the
     * caller's.
     */
    private suspend fun update(block: suspend (MutablePreferences) -> Unit) {
        withContext(dispatcher) { dataStore.edit(block) }
    }

    /**
     * Each setter wraps its value in a block object that update runs. Whether it is passed
     * directly or called inside a lambda, each call makes exactly one edit.
     */
    suspend fun setAutoTranscribe(enabled: Boolean) = update(SetBooleanPreferenceContinuation(enabled))
    suspend fun setTranscriptionMethod(method: TranscriptionMethod) = update(SetTranscriptionMethod(method))
    suspend fun setAppLanguage(language: AppLanguage) = update(SetLanguagePreferenceContinuation(language))
    suspend fun setTranslationEnabled(enabled: Boolean) = update { SetOptionFlagAction(enabled)(it) }
    suspend fun setTargetLanguage(languageCode: String) = update { SetLanguageCodeAction(languageCode)(it) }
    suspend fun setTranscriptionNotify(enabled: Boolean) = update { SetEnabledFlagAction(enabled)(it) }
    suspend fun setAskOnImport(enabled: Boolean) = update { SetSecondBooleanPreference(enabled)(it) }
    suspend fun setAiTitleEnabled(enabled: Boolean) = update { SetFirstBooleanPreference(enabled)(it) }
    suspend fun setAutoSummarizeEnabled(enabled: Boolean) = update(SetBooleanPreferenceEditor(enabled))
    suspend fun setRealtimeTranscriptionEnabled(enabled: Boolean) = update(SetRealtimeTranscriptionEnabled(enabled))
    suspend fun setAudioLanguage(languageCode: String) = update(SaveLanguageContinuation(languageCode))
    suspend fun setShareCrash(enabled: Boolean) = update(SetShareCrash(enabled))

    suspend fun incrementLaunchCount(): Int {
        val result = Ref.IntRef()
        // Each call counts one more; a missing count reads as 0, so the first call returns 1.
        dataStore.edit { prefs ->
            IncrementCounterSuspendLambda(result).invoke(prefs)
        }
        // The edit block writes the new count into result, which is read only after edit has
        // returned, so the value matches what was persisted. If the edit throws, the exception
        // propagates and nothing is returned.
        return result.element
    }

    /**
     * 重置首次运行标志（未设置时视为已设置）
     */
    suspend fun resetFlagIfSet() {
        // A missing key counts as true, so the first call on a fresh store writes false and later
        // calls skip the write. The same edit stores the system language as the default audio language.
        val currentValue = dataStore.data.first()[PreferenceKeys.IS_FIRST_RUN] ?: true
        // The check reads a single snapshot and the write is a separate edit. The initializer
        // therefore runs only when that snapshot did not already hold false.
        if (currentValue) {
            dataStore.edit { prefs ->
                PreferencesInitializer.initialize(prefs)
            }
        }
    }

    suspend fun isRecommendFirstTranscriptionConsumed(): Boolean {
        // This reads the current snapshot once, and an absent key counts as not consumed.
        return dataStore.data.first()[PreferenceKeys.RECOMMEND_FIRST_TRANSCRIPTION_CONSUMED] ?: false
    }
}
