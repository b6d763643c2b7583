/*
 * Collects transcription states but reacts to only two of them. Completion is logged with the
 * recording id, and failure shows a danger toast built from the state's string resource; every
 * other state is ignored.
 */
package com.belnelix.app.ui.main

import android.util.Log

suspend fun MainFragment.collectTranscriptionStateFlow() {
    recordingStateManager.transcriptionState.collect { state ->
        when (state) {
            is TranscriptionState.Started -> Unit
            is TranscriptionState.Progress -> Unit
            is TranscriptionState.Completed -> {
                Log.d(MainFragmentViewModel.TAG, "Transcription completed for ${state.recordingId}")
            }
            is TranscriptionState.Failed -> {
                toastPresenter.showToast(getString(state.errorResId), ToastType.DANGER)
            }
            else -> Unit
        }
    }
}
