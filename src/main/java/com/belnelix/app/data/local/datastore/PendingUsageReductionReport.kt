/*
 * One queued report, stored as JSON inside PendingUsageReductionDataStore's list.
 */
package com.belnelix.app.data.local.datastore

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class PendingUsageReductionReport(
    @SerializedName("reportId") val reportId: String,
    @SerializedName("recordingId") val recordingId: Long,
    @SerializedName("transcriptionMinutes") val transcriptionMinutes: Float,
    @SerializedName("createdAt") val createdAt: Long,
)
