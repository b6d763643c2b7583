package com.belnelix.app.ui.transcription

/**
 * 完成狀態。
 */
object Completed : TranscritionState()
