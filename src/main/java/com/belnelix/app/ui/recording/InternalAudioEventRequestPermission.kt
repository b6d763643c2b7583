/*
 * Event asking the UI to obtain permission for internal audio capture.
 */
package com.belnelix.app.ui.recording

data object InternalAudioEventRequestPermission : InternalAudioEvent() {
    override fun toString(): String = "RequestPermission"
}
