package com.belnelix.app.ui.main

/**
 * 一時ファイルに取り込んだ動画のインポート情報
 */
data class StagedVideoImport(
    val title: String,
    val tempVideoPath: String,
    val durationMs: Long,
    val fileSize: Long,
    val originFileUpdateAt: Long,
    val originalMimeType: String?
)

/** The import coroutines name the staged video StagedVideo. */
typealias StagedVideo = StagedVideoImport
