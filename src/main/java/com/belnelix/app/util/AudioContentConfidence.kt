/*
 * Carries a Priority level with an optional reason, an active-frame ratio and a peak amplitude.
 */
package com.belnelix.app.util

data class AudioContentConfidence(
    val level: Priority,
    val reason: String? = null,
    val activeFrameRatio: Double = 0.0,
    val maxAmplitude: Float = 0f,
)
