package com.belnelix.app.translation

/**
 * 不可用
 */
data object Unavailable : DownloadState()
