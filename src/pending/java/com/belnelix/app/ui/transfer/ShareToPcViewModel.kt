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
    private val recordingRepository: RecordingRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(ShareToPcUiState())
    val uiState: StateFlow<ShareToPcUiState> = _uiState.asStateFlow()

    /**
     * Each call launches another collector, and each emission overwrites the state. An id of 0
     * becomes null, and a missing recording clears fileName.
     */
    fun loadRecording(recordingId: Long) {
        viewModelScope.launch {
            recordingRepository.getRecordingFlowById(recordingId).collect { recording ->
                _uiState.value = _uiState.value.copy(
                    recordingId = recordingId.takeIf { id -> id != 0L },
                    fileName = recording?.name
                )
            }
        }
    }
}
