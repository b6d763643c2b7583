package com.belnelix.app.service

/**
 * Switches the recording service's foreground service type to microphone.
 */
class RecordingStateUpdater(private val service: RecordingService) {

  fun run() {

    // Only the microphone type is passed; no other type is combined with it.
    service.updateForegroundServiceType(android.content.pm.ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE)
  }
}
