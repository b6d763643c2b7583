/*
 * Both calls suspend and return a Result, so callers check for success or failure rather than
 * catching exceptions.
 */
package com.belnelix.app.service.summary

/**
 * Cloud summary engine as SummaryService calls it: [translate] sends the assembled template
 * prompts and returns the summary, [summarize] asks for a short title of a summary text.
 */
interface SummaryEngine {
    suspend fun translate(systemPrompt: String, userPrompt: String): Result<SummaryResult>

    suspend fun summarize(summaryText: String, language: String): Result<String>
}
