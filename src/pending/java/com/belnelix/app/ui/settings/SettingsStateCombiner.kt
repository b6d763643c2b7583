/*
 * Turns a positional array of combined flow values into one SettingsUiState and emits it. The
 * values are read by fixed index, from 0 to 14. It derives display names for the audio and target
 * languages, and counts downloaded translation packs against the languages the translation manager
 * supports. The target language's status is resolved separately.
 */
package com.belnelix.app.ui.settings

import com.belnelix.app.data.repository.GeneralSettings
import com.belnelix.app.data.repository.TranscriptionMethod2
import com.belnelix.app.translation.TranslationDownloadStatus
import com.belnelix.app.translation.TranslationLanguageItem
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun SettingsViewModel.combineSettingsState(
    collector: FlowCollector<SettingsUiState>,
    values: Array<*>,
) {
    // Each index must match the position of its source flow in the combine call. A mismatch fails
    // here with a ClassCastException.
    val audioLanguageCode = values[4] as String
    val audioLanguageDisplayName = getLanguageDisplayName(audioLanguageCode)
    val targetLanguageCode = values[6] as String
    val targetLanguageDisplayName = getLanguageDisplayName(targetLanguageCode)
    val translationPacksReady = values[12] as Boolean
    // Entries that are not TranslationLanguageItem are dropped without error.
    val translationLanguageItems = (values[13] as List<*>).filterIsInstance<TranslationLanguageItem>()
    val isRefreshingTranslationLanguagePacks = values[14] as Boolean
    val supportedLanguages = translationManager.getSupportedLanguages()
    val supportedCodes = supportedLanguages.map { it.code }.toSet()
    // Only packs for languages the translation manager supports are counted.
    val filteredTranslationLanguageItems = translationLanguageItems.filter { it.language.code in supportedCodes }
    // The total counts supported languages, not pack items. With 5 supported codes and 3
    // downloaded items, the result reads 3 of 5.
    val totalCount = supportedCodes.size
    val downloadedCount = filteredTranslationLanguageItems.count { it.downloadStatus is TranslationDownloadStatus.Downloaded }
    // Receives the unfiltered item list, so it can see packs for codes outside supportedCodes.
    val resolvedTargetLanguageStatus = resolveTargetLanguageStatus(
        targetLanguageCode,
        translationLanguageItems,
        translationPacksReady,
    )
    val generalSettings = values[0] as GeneralSettings
    val primaryOptionEnabled = values[1] as Boolean
    val secondaryOptionEnabled = values[2] as Boolean
    val transcriptionMethod = values[3] as TranscriptionMethod2
    val translationEnabled = values[5] as Boolean
    val askPermissionOnImport = values[7] as Boolean
    val autoTranscribeOnImport = values[8] as Boolean
    val aiTitleEnabled = values[9] as Boolean
    val realtimeTranscriptionEnabled = values[10] as Boolean
    val autoSummarizeEnabled = values[11] as Boolean

    // Arguments are positional and must follow SettingsUiState's constructor order. The last flag
    // is always false here.
    collector.emit(
        SettingsUiState(
            generalSettings,
            primaryOptionEnabled,
            secondaryOptionEnabled,
            transcriptionMethod,
            audioLanguageCode,
            audioLanguageDisplayName,
            translationEnabled,
            targetLanguageCode,
            targetLanguageDisplayName,
            resolvedTargetLanguageStatus,
            downloadedCount,
            totalCount,
            askPermissionOnImport,
            autoTranscribeOnImport,
            aiTitleEnabled,
            realtimeTranscriptionEnabled,
            autoSummarizeEnabled,
            translationPacksReady,
            isRefreshingTranslationLanguagePacks,
            false,
        ),
    )
}
