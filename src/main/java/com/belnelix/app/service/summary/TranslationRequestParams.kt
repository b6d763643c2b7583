/*
 * Request body holding two prompts and an integer quota mode under snake_case keys. It has the
 * same shape as SummaryEngineImpl.SummaryRequestParams.
 */
package com.belnelix.app.service.summary

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TranslationRequestParams(
    @SerializedName("system_prompt")
    val system_prompt: String,
    @SerializedName("user_prompt")
    val user_prompt: String,
    @SerializedName("quota_mode")
    val quota_mode: Int
)
