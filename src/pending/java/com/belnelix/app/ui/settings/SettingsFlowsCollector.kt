package com.belnelix.app.ui.settings

import kotlinx.coroutines.flow.combine

/**
 * Collects all the individual settings DataStore flows concurrently and folds each change into an
 * updated [SettingsUiState], ending by refreshing the widgets.
 */
private class SettingsFlowsCollector(private val model: SettingsViewModel) {
    /**
     * Combine emits only after every source flow has emitted once; after that, any change to one
     * value rebuilds the whole state. Widgets refresh after every emission, including changes
     * unrelated to the summary. This call suspends for as long as the flows stay active.
     */
    suspend fun run() {
        // With this many flows, combine hands the latest values over as one untyped array, so each
        // entry must be cast back.
        model.settingsRepository.let { repo ->
            combine(
                    repo.currencyFlow,  // Base currency
                    repo.preferenceFlow,  // Summary period preference

                    repo.show7SegmentFilterFlow,  // 7segment filter toggle
                    repo.showTranscriptionLanguageFilterFlow,  // Transcription language filter toggle
                    repo.show7SegmentSettingsSectionFlow,  // 7segment settings section visibility
                    repo.transcriptionRecordWhenConnectedChipFlow,  // Record connected audio chip preference
                    repo.userIdFlow,  // User ID

                    repo.sevenSegmentFilterFlow,  // 7-segment filter
                    repo.transcriptionLanguageFilterFlow,  // Transcription language filter

                    repo.transcriptionTranslationEnabledFlow,
                    repo.transcriptionTranslationTargetLanguageFlow,
                    repo.themeFlow,  // Theme preference
                    model.translationManager.initialized,
                    model.translationManager.languageStates,
                    model._isRefreshingTranslationLanguagePacks
            ) { args ->
                // Recompute state with all settings using copy() to preserve languages and new flags
                val currentState = model._uiState.value
                // Each index matches the position of its flow in the combine call above, so
                // reordering or inserting a flow shifts the indices and makes these casts fail at
                // runtime. Fields not listed here keep their current values through copy.
                @Suppress("UNCHECKED_CAST")
                model._uiState.value =
                        currentState.copy(
                                currencyCode = args[0] as String,
                                summaryDateRange = args[1] as SummaryDateRange,

                                show7SegmentFilterFilter = args[2] as Boolean,
                                showTranscriptionLanguageFilter = args[3] as Boolean,
                                show7SegmentSettingsSection = args[4] as Boolean,
                                transcriptionRecordWhenConnectedChip =
                                        args[5] as TranscriptionRecordWhenConnectedChip,
                                userId = args[6] as String,
                                sevenSegmentFilter = args[7] as SevenSegmentFilter,
                                transcriptionLanguageFilter = args[8] as String,
                                transcriptionTranslationEnabled = args[9] as Boolean,
                                transcriptionTranslationTargetLanguage =
                                        args[10] as String,
                                themeOverride = args[11] as ThemeOverride,
                                translationManagerInitialized = args[12] as Boolean,
                                translationLanguageStates =
                                        args[13]
                                                as Map<
                                                AppLanguage,
                                                TranslationLanguageState
                                                >,
                                isRefreshingTranslationLanguagePacks =
                                        args[14] as Boolean,
                        )

                // Refresh widgets whenever summary related settings change
            }.collect { model.widgetRefresher.refreshWidgets() }
        }
    }
}
