package com.belnelix.app.ui.transfer

import com.belnelix.app.data.local.database.RecordingEntity

/**
 * UI state for the Share to PC screen.
 */
data class ShareToPcUiState(
    val recording: RecordingEntity? = null,
    val isLoading: Boolean = true,
    val error: String? = null
)
