package com.belnelix.app.service.transcription.engine

/**
 * 转录片段
 *
 * @property start 起始时间
 * @property end 结束时间
 * @property text 文本内容
 * @property speaker 说话人索引
 */
data class TranscriptSegment(
    val start: Double,
    val end: Double,
    val text: String,
    val speaker: Int = 0
)
