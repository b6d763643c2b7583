package com.belnelix.app.data.model

/**
 * A named speaker of one recording; the domain form of SpeakerEntity, with the same four fields.
 */
data class Speaker(
    val recordingId: Long,
    val speakerId: String,
    val speakerName: String,
    val speakerNameZhRCN: String
)
