/*
 * Sealed set of download states; Downloading carries an integer progress value.
 */
package com.belnelix.app.translation

/**
 * 下载状态
 */
sealed class DownloadState {
    data class Downloading(val progress: Int) : DownloadState()

    /**
     * 下载失败
     */
    data class DownloadFailed(val error: String) : DownloadState()
}
