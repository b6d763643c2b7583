package com.belnelix.app.ui.recordingresult

/**
 * Keeps draftTexts holding only segments whose text really differs from the stored text.
 */
class SegmentTextEditHandler(
    private val state: TranscriptionAdapter,
) : (Long, String) -> Unit {

    override fun invoke(segmentId: Long, newText: String) {
        // Unknown ids and segments with null text are ignored.
        val segment = state.segments.find { it.id == segmentId } ?: return
        val original = segment.text ?: return
        // A draft equal to the original text is no longer an edit.
        if (newText == original) {
            state.draftTexts.remove(segmentId)
        } else {
            state.draftTexts[segmentId] = newText
        }
    }
}
