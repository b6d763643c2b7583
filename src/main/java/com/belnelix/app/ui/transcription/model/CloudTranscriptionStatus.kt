/*
 * Lists the cloud transcription states; parseCloudTranscriptionStatus maps unknown strings to
 * FAILED.
 */
package com.belnelix.app.ui.transcription.model

enum class CloudTranscriptionStatus {
    QUEUED,
    SUBMITTING,
    PROCESSING,
    SUCCEEDED,
    FAILED
}
