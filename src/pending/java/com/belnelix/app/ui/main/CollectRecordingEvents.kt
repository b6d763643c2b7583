/*
 * Collects recording events for as long as the calling coroutine is active and turns each into a
 * toast. Import start and success show success toasts, and a failure shows a danger toast whose
 * message depends on whether the file was too large.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.direct.R

suspend fun MainFragment.collectRecordingEvents() {
    recordingStateManager.eventFlow.collect { event ->
        when (event) {
            is RecordingEvent.ImportStarted -> {
                toastPresenter.showToast(getString(R.string.import_starting), ToastType.SUCCESS)
            }
            is RecordingEvent.ImportSucceeded -> {
                toastPresenter.showToast(getString(R.string.import_success), ToastType.SUCCESS)
            }
            is RecordingEvent.ImportFailed -> {
                val errorRes = if (event.isTooLarge) R.string.import_failed_file_too_large else R.string.import_failed
                toastPresenter.showToast(getString(errorRes), ToastType.DANGER)
            }
        }
    }
}
