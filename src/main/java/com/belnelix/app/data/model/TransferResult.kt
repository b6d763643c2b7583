/*
 * Holds the outcome of one transfer: a success flag, optional error text, a byte count and elapsed
 * time. It derives a bytes-per-second speed and a display string from these. The companion
 * factories leave recordingId and fileName at their defaults.
 */
package com.belnelix.app.data.model

/**
 * 传输结果
 */
data class TransferResult(
    val success: Boolean,
    val errorMessage: String? = null,
    val bytesTransferred: Long = 0,
    val totalTimeMs: Long = 0,
    /** The recording sent and its file name (FileTransferViewModel). */
    val recordingId: Long = 0,
    val fileName: String = ""
) {
    /**
     * 传输速度 (bytes/second)
     */
    val transferSpeed: Long
        get() = if (totalTimeMs == 0L) 0 else (bytesTransferred * 1000) / totalTimeMs
    
    /**
     * 格式化的传输速度
     */
    val formattedSpeed: String
        get() {
            // Example: 2,000,000 bytes in 4000 ms gives 500,000 B/s. That is at least 1024 and
            // below 1,048,576, so it takes the KB/s branch.
            val speed = transferSpeed
            return when {
                speed < 1024 -> "$speed B/s"
                // Units step by 1024, so 1536 B/s shows 1.5 with KB/s. The decimal separator
                // follows the default locale.
                speed < 1024 * 1024 -> String.format("%.1f KB/s", speed / 1024.0)
                else -> String.format("%.1f MB/s", speed / (1024.0 * 1024.0))
            }
        }
    
    companion object {
        fun success(bytesTransferred: Long, totalTimeMs: Long) = TransferResult(
            success = true,
            bytesTransferred = bytesTransferred,
            totalTimeMs = totalTimeMs
        )
        
        fun failure(errorMessage: String) = TransferResult(
            success = false,
            errorMessage = errorMessage
        )
    }
}
