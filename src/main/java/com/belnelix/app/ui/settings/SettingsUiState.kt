/*
 * Holds the values the settings screens display as one immutable snapshot; its defaults describe
 * the screen before stored settings load, which is why isLoading starts true.
 */
package com.belnelix.app.ui.settings

import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.data.repository.TranscriptionMethod2
import com.belnelix.app.translation.DownloadState
import com.belnelix.app.translation.NotDownloaded

/**
 * New states are made as whole copies. Defaults select local transcription, English for audio and
 * translation target, crash sharing on, translation off and zero language packs counted.
 */
data class SettingsUiState(
    val interfaceLanguage: AppLanguage = AppLanguage.SYSTEM,
    val transcriptionNotify: Boolean = false,
    val shareCrash: Boolean = true,
    val transcriptionMethod: TranscriptionMethod2 = TranscriptionMethod2.LOCAL,
    val audioLanguageCode: String = "en",
    val audioLanguageDisplay: String = "English",
    val translationEnabled: Boolean = false,
    val translationTargetLanguage: String = "en",
    val translationTargetLanguageDisplay: String = "English",
    val translationModelStatus: DownloadState = NotDownloaded,
    val downloadedTranslationLanguagePackCount: Int = 0,
    val totalTranslationLanguagePackCount: Int = 0,
    val askOnImport: Boolean = true,
    val autoTranscribe: Boolean = true,
    val aiTitleEnabled: Boolean = false,
    val realtimeTranscriptionEnabled: Boolean = false,
    val autoSummarizeEnabled: Boolean = false,
    val isTranslationAvailable: Boolean = false,
    val isRefreshingTranslationLanguagePacks: Boolean = false,
    val isLoading: Boolean = true
)
