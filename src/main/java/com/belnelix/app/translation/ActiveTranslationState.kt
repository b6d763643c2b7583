package com.belnelix.app.translation

/**
 * 已下载（可用于离线翻译）
 */
data object ActiveTranslationState : DownloadState()
