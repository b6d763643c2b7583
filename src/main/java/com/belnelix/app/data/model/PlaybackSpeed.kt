/*
 * Lists fixed playback rates with labels, maps a stored float back to a rate and cycles through
 * the rates in declaration order.
 */
package com.belnelix.app.data.model

enum class PlaybackSpeed(val value: Float, val displayName: String) {
    SPEED_0_5(0.5f, "0.5x"),
    SPEED_0_75(0.75f, "0.75x"),
    SPEED_1_0(1.0f, "1.0x"),
    SPEED_1_25(1.25f, "1.25x"),
    SPEED_1_5(1.5f, "1.5x"),
    SPEED_2_0(2.0f, "2.0x"),
    SPEED_3_0(3.0f, "3.0x");

    companion object {
        val DEFAULT = SPEED_1_0

        fun fromValue(value: Float): PlaybackSpeed {
            // Needs an exact float match, so an unlisted value such as 1.1f falls back to 1.0x.
            return entries.find { it.value == value } ?: DEFAULT
        }
    }

    /**
     * Get next speed in the cycle
     */
    fun next(): PlaybackSpeed {
        val currentIndex = entries.indexOf(this)
        // Wraps around, so 3.0x is followed by 0.5x.
        val nextIndex = (currentIndex + 1) % entries.size
        return entries[nextIndex]
    }
}
