/*
 * Response body whose output_text is nullable, the same shape as
 * SummaryEngineImpl.SummaryResponseData.
 */
package com.belnelix.app.service.summary

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TranslationResponseData(
    @SerializedName("output_text")
    val output_text: String?
)
