/*
 * Holds the summary dialog's entitlement status, remaining count and next reset date, defaulting
 * to NO_ENTITLEMENT with a count of zero.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.ui.dialog.EntitlementStatus

data class RecordingResultSummaryDialogState(
    val cloudCheckResult: EntitlementStatus = EntitlementStatus.NO_ENTITLEMENT,
    val remainingCount: Int = 0,
    val nextResetDate: String = "",
)
