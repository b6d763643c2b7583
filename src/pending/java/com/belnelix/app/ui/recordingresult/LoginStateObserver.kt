/*
 * Collects login state from the fragment's login view model and, on each emission that carries an
 * access token while no recording info is held, asks the view model to load the recording named by
 * the navigation arguments.
 */
package com.belnelix.app.ui.recordingresult

import android.util.Log
import kotlinx.coroutines.flow.first

/** Observes login state and loads recordings when user logs in without one loaded. */
class LoginStateObserver(private val fragment: RecordingResultFragment) {
  /**
   * Does not return until the login state flow completes.
   */
  suspend fun observe() {
    fragment.loginViewModel.loginState.collect { loginState ->
      val hasRecording = fragment.viewModel.recordingInfo.first() != null
      if (loginState.accessToken != null && !hasRecording) {
        val recordingId = fragment.navArgs.recordingId
        if (recordingId.isNotEmpty()) {
          Log.d(
              "RecordingResultFragment",
              "Login state is not null, recording info is null, loading recording: $recordingId"
          )
          fragment.viewModel.loadRecording(recordingId)
        } else {
          Log.d("RecordingResultFragment", "Login state is not null, recording info is null, but no recordingId")
        }
      }
    }
  }
}
