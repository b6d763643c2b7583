/*
 * Reads the auto-open setting once, then opens the given recording's result only if the setting is
 * enabled and the fragment is attached.
 */
package com.belnelix.app.ui.main

import kotlinx.coroutines.flow.first

/**
 * 設定が有効で Fragment が追加済みの場合に録音結果を開く
 */
class RecordingRestoreCoroutine(
    private val fragment: MainFragment,
    private val recordingId: Long
) {
    suspend operator fun invoke() {
        val expectation = fragment.settingsRepository.autoOpenRecordingFlow().first()
        // isAdded is checked after the suspending read, because the fragment may have been
        // detached while waiting.
        if (fragment.isAdded && expectation) {
            fragment.openRecordingResult(recordingId, true)
        }
    }
}
