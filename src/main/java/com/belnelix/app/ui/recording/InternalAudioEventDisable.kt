/*
 * Event sent after internal audio capture has been switched off.
 */
package com.belnelix.app.ui.recording

data object InternalAudioEventDisable : InternalAudioEvent() {
    override fun toString(): String = "Disable"
}
