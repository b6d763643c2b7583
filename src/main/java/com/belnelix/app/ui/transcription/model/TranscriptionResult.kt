package com.belnelix.app.ui.transcription.model

import com.google.gson.annotations.SerializedName

/**
 * Result of a cloud transcription
 */
data class TranscriptionResult(
    @SerializedName("transcription_status")
    val transcriptionStatus: String,
    
    val segments: List<TranscriptionSegment>,
    
    @SerializedName("error_message")
    val errorMessage: String? = null
)
