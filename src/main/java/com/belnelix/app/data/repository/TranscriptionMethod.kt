/*
 * Two transcription choices, each paired with the string kept in storage; the aliases only give
 * this enum more names, so values compare equal whichever name code uses.
 */
package com.belnelix.app.data.repository

/**
 * The transcription method chosen in settings; [value] is what the settings store keeps
 * (SetTranscriptionMethod writes it, ModeMappingCollector reads it back).
 */
enum class TranscriptionMethod(val value: String) {
    LOCAL("local"),
    CLOUD("cloud"),
}

/** Callers name the same setting TranscriptionMethod2 and TranscriptionMode. */
typealias TranscriptionMethod2 = TranscriptionMethod
typealias TranscriptionMode = TranscriptionMethod
