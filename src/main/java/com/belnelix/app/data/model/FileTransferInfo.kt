package com.belnelix.app.data.model

import android.net.Uri
import com.belnelix.app.data.local.database.RecordingEntity
import com.google.gson.annotations.SerializedName
import java.util.UUID

/**
 * File transfer information following cross-platform protocol
 *
 * Android uses milliseconds for timestamps (Unix epoch), but protocol requires
 * cross-platform Date format. We convert all timestamps to seconds to match Swift's
 * Date interval (seconds since reference date 2001-01-01 00:00:00 UTC).
 */
data class FileTransferInfo(
    @SerializedName("transferId") val transferId: String, // UUID as String
    @SerializedName("title") val title: String,
    @SerializedName("fileName") val fileName: String, // Just the filename, not full path
    @SerializedName("fileSize") val fileSize: Long,
    @SerializedName("fileType") val fileType: String, // Always "audio" for file transfers
    @SerializedName("timestamp") val timestamp: Double, // Cross-platform Date (TimeInterval)
    @SerializedName("creationDate") val creationDate: Double?, // Optional cross-platform Date
    @SerializedName("duration") val duration: Double? // Optional, in seconds
) {
    companion object {
        /**
         * Converts Android milliseconds timestamp to Swift Date format (secondsSince2001)
         * Swift uses TimeInterval (seconds since reference date 2001-01-01 00:00:00 UTC)
         * Android uses Unix epoch milliseconds (1970-01-01 00:00:00 UTC)
         */
        private fun millisToSwiftDate(millis: Long): Double {
            // Dividing by 1000.0 keeps fractional milliseconds: 1500 ms gives 1.5, not 1. Example:
            // 1000000000000 ms gives 1000000000 - 978307200 = 21692800.0. Instants before 2001
            // come out negative.
            val unixSeconds = millis / 1000.0
            // 978307200 = seconds from 1970-01-01 to 2001-01-01
            return unixSeconds - 978307200.0
        }

        /**
         * Converts milliseconds to seconds for duration
         */
        private fun millisToSeconds(millis: Long): Double {
            // 90500 ms of duration gives 90.5 seconds.
            return millis / 1000.0
        }

        /**
         * Each call makes a new transferId, and timestamp is the time of this call, not of the
         * recording. creationDate and duration are always filled here even though the protocol
         * allows null. A filePath with no "/" is sent whole as fileName.
         */
        fun fromRecording(recording: RecordingEntity, fileUri: Uri): FileTransferInfo {
            return FileTransferInfo(
                transferId = UUID.randomUUID().toString(),
                title = recording.title,
                fileName = recording.filePath.substringAfterLast("/"),
                fileSize = recording.fileSize,
                fileType = "audio",
                timestamp = millisToSwiftDate(System.currentTimeMillis()),
                creationDate = millisToSwiftDate(recording.createdAt),
                duration = millisToSeconds(recording.duration)
            )
        }

        /**
         * Same mapping as fromRecording, applied to the database entity; keep the two in step so
         * both paths send identical fields.
         */
        fun fromRecordingEntity(entity: RecordingEntity): FileTransferInfo {
            return FileTransferInfo(
                transferId = UUID.randomUUID().toString(),
                title = entity.title,
                fileName = entity.filePath.substringAfterLast("/"),
                fileSize = entity.fileSize,
                fileType = "audio",
                timestamp = millisToSwiftDate(System.currentTimeMillis()),
                creationDate = millisToSwiftDate(entity.createdAt),
                duration = millisToSeconds(entity.duration)
            )
        }
    }
}
