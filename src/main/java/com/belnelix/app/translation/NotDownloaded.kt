package com.belnelix.app.translation

/**
 * 未下载
 */
data object NotDownloaded : DownloadState()
