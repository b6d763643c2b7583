/*
 * Lists five transcription states; nothing here enforces which state may follow which.
 */
package com.belnelix.app.data.local.database

/**
 * 转录状态枚举
 */
enum class TranscriptionStatus {
    PENDING,
    QUEUED,
    PROCESSING,
    COMPLETED,
    FAILED
}
