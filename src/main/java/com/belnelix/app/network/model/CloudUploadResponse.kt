/*
 * Gson model of a cloud upload reply carrying a result code, message and optional task data.
 */
package com.belnelix.app.network.model

import com.google.gson.annotations.SerializedName

data class CloudUploadResponse(
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String,
    @SerializedName("data") val data: UploadData?
) {
    /**
     * Success needs code 0 and a data block, so code 0 with null data counts as failure.
     */
    val isSuccess: Boolean
        get() = code == 0 && data != null

    /**
     * JSON request_id maps to taskId.
     */
    data class UploadData(
        @SerializedName("request_id") val taskId: String,
        @SerializedName("transcription_status") val status: String
    )
}
