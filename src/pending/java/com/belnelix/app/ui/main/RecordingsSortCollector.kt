/*
 * Reads the current tab and sort settings once, when invoke starts, and picks the matching sorted
 * DAO flow for all or favorite recordings. It pairs each list with the latest onboarding state and
 * hands the pairs to RecordingsCollector. A later change of tab or sort reaches this collection
 * only through a new invoke.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.ui.dialog.RecordingsCollector
import kotlinx.coroutines.flow.combine

class RecordingsSortCollector(
    private val model: MainViewModel,
) {
    suspend fun invoke() {
        val currentTab = model._uiState.value.currentTab
        val sortField = model.sortState.toFieldName()
        val sortOrder = model.sortState.toOrderName()
        val recordingsFlow =
            when (currentTab) {
                MainTab.ALL -> model.recordingRepository.recordingDao.getAllRecordingsSorted(sortField, sortOrder)
                MainTab.FAVORITES -> model.recordingRepository.recordingDao.getFavoriteRecordingsSorted(sortField, sortOrder)
            }
        // combine emits only after both flows have produced a value, and after that it re-emits
        // whenever either one changes.
        combine(recordingsFlow, model.onboardingRepository.onboardingFlow) { recordings, onboarding ->
            recordings to onboarding
        }.collect(RecordingsCollector(currentTab, model, kind = 1))
    }
}
