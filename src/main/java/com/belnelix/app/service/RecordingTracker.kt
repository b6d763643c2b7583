/*
 * Holds the current recording's status as StateFlows for observers, plus an event stream that
 * replays the latest event. startRecording stamps the wall-clock start and clears the pause
 * bookkeeping. pauseRecording and resumeRecording accumulate paused time in plain fields, and
 * reset returns everything to idle and zero. elapsedMs is only zeroed here and never advanced.
 * _state, _elapsedMs, startedAtMs and pausedMs are internal, so other code in the module can write
 * them.
 */
package com.belnelix.app.service

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 录音跟踪器
 * 跟踪当前录音状态、时长和文件路径
 */
class RecordingTracker @Inject constructor() {
    internal val _state = MutableStateFlow(RecordingState.IDLE)
    val state: StateFlow<RecordingState> = _state.asStateFlow()
    
    internal val _elapsedMs = MutableStateFlow(0L)
    val elapsedMs: StateFlow<Long> = _elapsedMs.asStateFlow()
    
    private val _isPaused = MutableStateFlow(false)
    val isPaused: StateFlow<Boolean> = _isPaused.asStateFlow()
    
    private val _filePath = MutableStateFlow<String?>(null)
    val filePath: StateFlow<String?> = _filePath.asStateFlow()
    
    private val _startTimeMs = MutableStateFlow(0L)
    val startTimeMs: StateFlow<Long> = _startTimeMs.asStateFlow()

    // 录音总时长 (毫秒)
    private val _durationMs = MutableStateFlow(0L)
    val durationMs: StateFlow<Long> = _durationMs.asStateFlow()

    /**
     * replay = 1 keeps the last event, so a collector that subscribes later still receives the
     * most recent one.
     */
    private val _events = MutableSharedFlow<PlaybackEvent>(replay = 1)
    val eventsFlow: SharedFlow<PlaybackEvent> = _events.asSharedFlow()

    internal var startedAtMs: Long = 0
    internal var pausedMs: Long = 0
    private var pauseStartMs: Long = 0

    fun currentDurationMs(): Long = _durationMs.value

    suspend fun emitEvent(event: PlaybackEvent) {
        _events.emit(event)
    }
    /**
     * duration is stored as passed rather than measured from the clock, and currentDurationMs
     * returns this stored value.
     */
    fun startRecording(filePath: String, duration: Long) {
        startedAtMs = System.currentTimeMillis()
        pausedMs = 0
        pauseStartMs = 0
        _filePath.value = filePath
        _durationMs.value = duration
        _startTimeMs.value = startedAtMs
        _state.value = RecordingState.RECORDING
        _isPaused.value = false
        _elapsedMs.value = 0
    }
    
    /** Stops the clock: the time until [resumeRecording] is left out of the elapsed time. */
    fun pauseRecording() {
        pauseStartMs = System.currentTimeMillis()
        _state.value = RecordingState.PAUSED
        _isPaused.value = true
    }

    fun resumeRecording() {
        // Expects a prior pauseRecording. Example: pausing at 10_000 ms and resuming at 13_500 ms
        // adds 3_500 ms to pausedMs, which keeps growing across pauses until startRecording or
        // reset.
        pausedMs += System.currentTimeMillis() - pauseStartMs
        pauseStartMs = 0
        _state.value = RecordingState.RECORDING
        _isPaused.value = false
    }

    fun reset() {
        _state.value = RecordingState.IDLE
        _isPaused.value = false
        _elapsedMs.value = 0
        _filePath.value = null
        _durationMs.value = 0
        _startTimeMs.value = 0
        startedAtMs = 0
        pausedMs = 0
        pauseStartMs = 0
    }
}
