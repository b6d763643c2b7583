/*
 * Holds immutable audio capture counters and flags, plus a derived ratio of active frames to
 * written frames.
 */
package com.belnelix.app.service

data class AudioCaptureStats(
    val totalBytesWritten: Long = 0,
    val totalFramesWritten: Int = 0,
    val activeFrames: Int = 0,
    val maxAmplitude: Float = 0f,
    val usedInternalAudio: Boolean = false,
    val internalOnlyMode: Boolean = false,
    val internalZeroReads: Int = 0,
    val internalErrorReads: Int = 0,
    val internalSilentReads: Int = 0,
    val internalSilentWarningTriggered: Boolean = false
) {
    /**
     * A zero or negative frame count gives 0.0 instead of dividing; for example, 30 active of 120
     * frames gives 0.25.
     */
    val activeFrameRatio: Double
        get() = if (totalFramesWritten <= 0) 0.0 else activeFrames.toDouble() / totalFramesWritten.toDouble()
}
