package com.belnelix.app.ui.recordingresult

/** Effect that asks the screen to show the review prompt. */
data object ShowReviewPrompt : RecordingResultEffect()
