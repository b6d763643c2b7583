/*
 * Builds the transcript the summary prompt reads. Each segment's start time is shown as minutes
 * and seconds, and its speaker name comes from an ordered list of fallbacks.
 */
package com.belnelix.app.service.summary

import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.model.Speaker

/**
 * The transcript as the summary prompt reads it: one "[MM:SS] Speaker: text" line per segment, in
 * order. Minutes are not wrapped into hours ([75:08]), as the prompts ask timestamps to be quoted.
 * A speaker's zh-rCN name is used for Chinese recordings when set; a segment without a speaker
 * has no name.
 */
fun buildTranscriptText(
    segments: List<RecordingSegmentEntity>,
    speakers: Map<String, Speaker>,
    language: String,
): String = segments.joinToString("\n") { segment ->
    val seconds = segment.startTime.toLong()
    // toLong drops any fraction; 4,508 seconds gives "[75:08]" and 5.9 gives "[00:05]".
    val time = String.format("[%02d:%02d]", seconds / 60, seconds % 60)
    val name = segment.speakerId?.let { id ->
        val speaker = speakers[id]
        // An unknown id prints as itself. Chinese recordings prefer the zh-rCN name; otherwise the
        // default name is used, then the zh-rCN name, then the id, so language "en" with only a
        // zh-rCN name set still shows that name.
        when {
            speaker == null -> id
            language.startsWith("zh") && speaker.speakerNameZhRCN.isNotBlank() -> speaker.speakerNameZhRCN
            speaker.speakerName.isNotBlank() -> speaker.speakerName
            speaker.speakerNameZhRCN.isNotBlank() -> speaker.speakerNameZhRCN
            else -> id
        }
    }
    // A segment with no speaker id prints as "[00:05] text", without a colon.
    if (name == null) "$time ${segment.text}" else "$time $name: ${segment.text}"
}
