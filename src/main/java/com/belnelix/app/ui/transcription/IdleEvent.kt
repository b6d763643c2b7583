package com.belnelix.app.ui.transcription

/** 不带附加数据的转录事件。 */
object IdleEvent : TranscriptionEvent()
