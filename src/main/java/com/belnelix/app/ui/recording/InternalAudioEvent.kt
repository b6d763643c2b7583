/*
 * Root type for the one-shot internal audio events emitted by RecordingViewModel.
 */
package com.belnelix.app.ui.recording

sealed class InternalAudioEvent
