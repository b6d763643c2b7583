package com.belnelix.app.data.local.database

/**
 * Enumerates five audio extraction states, from not required and pending to completed or failed.
 */
enum class AudioExtractionStatus { NOT_REQUIRED, PENDING, PROCESSING, COMPLETED, FAILED }
