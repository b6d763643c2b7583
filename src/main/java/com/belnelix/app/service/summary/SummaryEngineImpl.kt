package com.belnelix.app.service.summary

import androidx.annotation.Keep
import com.belnelix.app.network.api.CloudSummaryApiService
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import javax.inject.Inject

class SummaryEngineImpl @Inject constructor(
    internal val apiService: CloudSummaryApiService,
    internal val gson: Gson
) : SummaryEngine {

    /**
     * Sends the assembled template prompts to the intelligent-summary endpoint (body in
     * SummarizeContinuation.kt). Failures come back as Result.failure; only cancellation
     * propagates.
     */
    override suspend fun translate(systemPrompt: String, userPrompt: String): Result<SummaryResult> =
        summarizeContinuation(systemPrompt, userPrompt)

    /**
     * Asks the same endpoint for a short title of [summaryText] in [language] (body in
     * GenerateTitleContinuation.kt).
     */
    override suspend fun summarize(summaryText: String, language: String): Result<String> =
        generateTitleContinuation(language, summaryText)

    @Keep
    data class SummaryRequestParams(
        @SerializedName("system_prompt") val system_prompt: String,
        @SerializedName("user_prompt") val user_prompt: String,
        @SerializedName("quota_mode") val quota_mode: Int
    )

    @Keep
    data class SummaryResponseData(
        @SerializedName("output_text") val output_text: String?
    )

}
