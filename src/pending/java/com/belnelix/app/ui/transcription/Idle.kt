package com.belnelix.app.ui.transcription

/**
 * 空閒狀態。
 */
object Idle : TranscritionState()
