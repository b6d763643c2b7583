/*
 * Checks that parseTranscript turns text lines carrying a start and end time, in bracketed or
 * arrow form, into segments.
 */
package com.belnelix.app.service.transcription.engine

import org.junit.Assert.assertEquals
import org.junit.Test

/** A plain-text transcript (no JSON) falls back to one segment per timed line. */
class TranscriptParserTest {
    @Test
    fun timedTextLinesBecomeSegments() {
        // The comma in 00:03,5 is a decimal mark, giving 3.5 s; the untimed third line yields no
        // segment.
        val segments = TranscriptParserKt.parseTranscript("[00:01 - 00:03] hello\n00:03,5 --> 00:05 world\nno time here")
        assertEquals(
            listOf(TranscriptSegment(1.0, 3.0, "hello"), TranscriptSegment(3.5, 5.0, "world")),
            segments
        )
    }
}
