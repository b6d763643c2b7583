/*
 * Gson-mapped pair of system and user prompt texts, read by their JSON names.
 */
package com.belnelix.app.service.summary

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TranslationPromptPayload(
    @SerializedName("systemPrompt")
    val systemPrompt: String,
    @SerializedName("userPrompt")
    val userPrompt: String
)
