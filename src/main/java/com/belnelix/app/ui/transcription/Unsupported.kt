package com.belnelix.app.ui.transcription

/**
 * 檔案格式不支援。
 */
object Unsupported : TranscriptionError() {
}
