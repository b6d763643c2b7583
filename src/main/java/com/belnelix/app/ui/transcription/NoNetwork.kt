package com.belnelix.app.ui.transcription

/**
 * 無網路連線。
 */
object NoNetwork : TranscriptionError() {
}
