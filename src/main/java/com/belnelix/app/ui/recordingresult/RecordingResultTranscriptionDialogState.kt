package com.belnelix.app.ui.recordingresult

import com.belnelix.app.ui.dialog.ExtendedEntitlementStatus

/** Состояние полей для диалога транскрипции. */
data class RecordingResultTranscriptionDialogState(
    val cloudCheckResult: ExtendedEntitlementStatus = ExtendedEntitlementStatus.NO_ENTITLEMENT,
    val remainingMinutes: Int = 0,
    val nextResetDate: String = "",
)
