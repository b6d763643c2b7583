package com.belnelix.app.service

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Updates the elapsed time while recording and launches a notification
 * refresh every second, as long as the scope is active.
 */
class RecordingTimerLoop(private val service: RecordingService) {

  suspend fun CoroutineScope.run() {

    while (isActive) {
      val sm = service.recordingTracker
      if (sm._state.value == RecordingState.RECORDING) {
        val currentTime = System.currentTimeMillis()
        // Example: start 10,000, now 25,000, paused 3,000 gives 12,000 ms; frozen while not
        // recording.
        sm._elapsedMs.value = (currentTime - sm.startedAtMs) - sm.pausedMs
      }
      // Launched every tick regardless of state, without waiting for it.
      service.serviceScope.launch {
        RecordingNotificationCoroutine(service)()
      }
      delay(1000)
    }
  }
}
