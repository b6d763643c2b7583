/*
 * Holds the UI state for the share-to-desktop screen and loads a recording into it within
 * viewModelScope, so the loading work ends when the view model is cleared.
 */
package com.belnelix.app.ui.transfer

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.repository.RecordingRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

@HiltViewModel
class ShareToPcViewModel @Inject constructor(
    internal val recordingRepository: RecordingRepository
) : ViewModel() {

    /**
     * Writable state used by the loader. The screen reads the read-only uiState view of it.
     */
    internal val _uiState = MutableStateFlow(ShareToPcUiState())
    val uiState: StateFlow<ShareToPcUiState> = _uiState.asStateFlow()

    /** Each call launches another collector of [ObserveRecordingCoroutine]. */
    fun loadRecording(recordingId: Long) {
        viewModelScope.launch { ObserveRecordingCoroutine(this@ShareToPcViewModel, recordingId).execute() }
    }
}
