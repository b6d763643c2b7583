/*
 * Lists five states in order, from waiting for transcription, through summarizing, to completed.
 */
package com.belnelix.app.data.repository;

/**
 * Transcription summary status.
 */
public enum TranscriptionSummaryStatus {
    WAITING_TRANSCRIPTION,
    TRANSCRIBING,
    WAITING_SUMMARY,
    SUMMARIZING,
    COMPLETED
}
