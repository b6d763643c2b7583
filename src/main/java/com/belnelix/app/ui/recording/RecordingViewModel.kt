/*
 * Connects the recording dialog to the recording service. It mirrors the tracker's state, elapsed
 * time and pause flag into a single RecordingUiState, and forwards tracker events through a
 * channel. User commands become intents sent to RecordingService. Internal audio is tracked as a
 * separate flag, and permission requests and disables are signalled as one-shot InternalAudioEvent
 * values. The active recording's language is read and written through the recording DAO, keyed by
 * the id the tracker reports.
 */
package com.belnelix.app.ui.recording

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.service.PlaybackEvent
import com.belnelix.app.service.RecordingService
import com.belnelix.app.service.RecordingState
import com.belnelix.app.service.RecordingTracker
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

@HiltViewModel
class RecordingViewModel @Inject constructor(
    private val recordingStateManager: RecordingTracker,
    @ApplicationContext private val context: Context
) : ViewModel() {
    
    /**
     * Three collectors write this state, and each one changes only its own fields.
     */
    private val _uiState = MutableStateFlow(RecordingUiState())
    val uiState: StateFlow<RecordingUiState> = _uiState.asStateFlow()
    
    /**
     * This is a rendezvous channel: send suspends until a collector receives. receiveAsFlow hands
     * each event to exactly one collector and replays nothing to late subscribers.
     */
    private val _event = Channel<PlaybackEvent>()
    val event: Flow<PlaybackEvent> = _event.receiveAsFlow()
    
    private val _isInternalAudioEnabled = MutableStateFlow(false)
    val isInternalAudioEnabled: StateFlow<Boolean> = _isInternalAudioEnabled.asStateFlow()

    private val _internalAudioEvent = Channel<InternalAudioEvent>()
    val internalAudioEvent: Flow<InternalAudioEvent> = _internalAudioEvent.receiveAsFlow()
    
    /**
     * Collection starts at construction and runs until viewModelScope is cleared.
     */
    init {
        observeRecordingState()
        observeRecordingEvents()
    }
    
    private fun observeRecordingEvents() {
        viewModelScope.launch {
            // Each send waits for the UI to take the event, so tracker events are forwarded one at
            // a time.
            recordingStateManager.eventsFlow.collect { event ->
                _event.send(event)
            }
        }
    }

    private fun observeRecordingState() {
        viewModelScope.launch {
            // Only RECORDING counts as recording; every other state maps to false.
            recordingStateManager.state.map { it == RecordingState.RECORDING }.collect { isRecording ->
                _uiState.update { it.copy(isRecording = isRecording) }
            }
        }

        // update applies each copy atomically, so the three collectors cannot overwrite each
        // other's fields.
        viewModelScope.launch {
            recordingStateManager.elapsedMs.collect { duration ->
                _uiState.update { it.copy(duration = duration, showDuration = formatDuration(duration)) }
            }
        }

        viewModelScope.launch {
            recordingStateManager.isPaused.collect { isPaused ->
                _uiState.update { it.copy(isPaused = isPaused) }
            }
        }
    }
    
    fun startRecording() {
        // Starting goes through startForegroundService, which on newer Android versions requires
        // the service to call startForeground promptly. Later commands use plain startService.
        val intent = Intent(context, RecordingService::class.java).apply {
            action = "com.belnelix.action.START_RECORDING"
        }
        androidx.core.content.ContextCompat.startForegroundService(context, intent)
    }
    
    private fun pauseRecording() {
        val intent = Intent(context, RecordingService::class.java).apply {
            action = "com.belnelix.action.PAUSE_RECORDING"
        }
        context.startService(intent)
    }
    
    private fun resumeRecording() {
        val intent = Intent(context, RecordingService::class.java).apply {
            action = "com.belnelix.action.RESUME_RECORDING"
        }
        context.startService(intent)
    }
    
    fun cancelRecording() {
        val intent = Intent(context, RecordingService::class.java).apply {
            action = "com.belnelix.action.CANCEL_RECORDING"
        }
        context.startService(intent)
    }
    
    fun completeRecording() {
        val intent = Intent(context, RecordingService::class.java).apply {
            action = "com.belnelix.action.COMPLETE_RECORDING"
            // Completion is the only command that carries an extra.
            putExtra("should_navigate", true)
        }
        context.startService(intent)
    }

    fun togglePause() {
        // Paused resumes, and recording but not paused pauses. When neither flag is set, nothing
        // is sent.
        val state = _uiState.value
        if (state.isPaused) {
            resumeRecording()
        } else if (state.isRecording) {
            pauseRecording()
        }
    }

    // Returns true when permission for internal audio capture has to be requested first
    fun toggleInternalAudio(enable: Boolean): Boolean {
        // Enabling while off only asks for permission and returns true, leaving the flag false.
        // Enabling while already on does nothing and returns false. Disabling clears the flag and
        // emits Disable.
        if (enable && !_isInternalAudioEnabled.value) {
            viewModelScope.launch {
                _internalAudioEvent.send(InternalAudioEventRequestPermission)
            }
            return true
        } else if (!enable) {
            // The flag is cleared synchronously, so it reads false even while the Disable send is
            // still waiting for a collector.
            _isInternalAudioEnabled.value = false
            viewModelScope.launch {
                _internalAudioEvent.send(InternalAudioEventDisable)
            }
        }
        return false
    }
    
    /**
     * Outside this method, no code in this class sets the flag to true.
     */
    fun onMediaProjectionAuthorized() {
        _isInternalAudioEnabled.value = true
    }
    
    fun onMediaProjectionDenied() {
        _isInternalAudioEnabled.value = false
    }

    /**
     * Example: 3725000 ms gives 5 seconds, 2 minutes and 1 hour, which prints as "01:02:05". Hours
     * are not wrapped, so 100 hours prints as "100:00:00".
     */
    private fun formatDuration(durationMs: Long): String {
        val seconds = (durationMs / 1000) % 60
        val minutes = (durationMs / 60000) % 60
        val hours = durationMs / 3600000

        return String.format("%02d:%02d:%02d", hours, minutes, seconds)
    }

    /**
     * Gets the currently selected language for the active recording
     * @return Language code (e.g., "zh", "en") or system default if not set
     */
    suspend fun getRecordingLanguage(): String {
        // The tracker holds the active recording's id in durationMs (see StartRecordingCoroutine).
        val recordingId = recordingStateManager.currentDurationMs()
        // Zero means no active recording. The fallback keeps only the language part of the default
        // locale tag, so "en-US" becomes "en".
        if (recordingId == 0L) {
            // No active recording, return system default
            return java.util.Locale.getDefault().toLanguageTag().substringBefore('-')
        }
        
        // Each call gets a database from AppDatabase.create and looks the row up by this id. A
        // missing row also falls back to the locale language.
        val database = com.belnelix.app.data.local.database.AppDatabase.create(context)
        val recording = database.recordingDao().getRecordingById(recordingId)
        return recording?.language ?: java.util.Locale.getDefault().toLanguageTag().substringBefore('-')
    }
    
    /**
     * Updates the language for the current active recording
     * @param languageCode Language code (e.g., "zh", "en")
     */
    suspend fun updateRecordingLanguage(languageCode: String) {
        val recordingId = recordingStateManager.currentDurationMs()
        // Without an active id, the change is only logged as a warning and nothing is stored.
        if (recordingId == 0L) {
            AppLogger.warn(
                "Cannot update language: no active recording",
                LogCategory.UI
            )
            return
        }
        
        val database = com.belnelix.app.data.local.database.AppDatabase.create(context)
        val recording = database.recordingDao().getRecordingById(recordingId)
        // A missing row is skipped silently. Otherwise the whole entity is copied with the new
        // language and written back.
        if (recording != null) {
            val updatedRecording = recording.copy(language = languageCode)
            database.recordingDao().updateRecording(updatedRecording)
            AppLogger.debug(
                LogCategory.UI,
                "Updated recording language to: $languageCode",
                null
            )
        }
    }
}
