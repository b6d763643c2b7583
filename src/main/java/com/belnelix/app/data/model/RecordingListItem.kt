package com.belnelix.app.data.model

import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.TranscriptionStatus

/**
 * One row of the main recording list, built by MainViewModel from a RecordingEntity; duration and
 * dateTime are already formatted for display.
 */
data class RecordingListItem(
    val id: Long,
    val title: String,
    val source: AudioSource,
    val duration: String,
    val dateTime: String,
    val transcriptionStatus: TranscriptionStatus,
    val hasContent: Boolean,
    val contentText: String?,
    val isFavorite: Boolean,
    val showOnboardingHint: Boolean,
    val disableQuickActions: Boolean,
    val isOnboardingDemo: Boolean
)
