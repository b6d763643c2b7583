package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.model.Speaker
import com.belnelix.app.data.repository.toEntity
import com.belnelix.app.direct.R
import com.belnelix.app.core.LocalizedStrings

/**
 * Renames a speaker of the current recording.
 *
 * Three paths depending on the rename flow:
 *   - target name already used by a different speaker: reassign to that
 *     speaker via [RecordingResultViewModel.reassignSpeaker].
 *   - apply-to-all + new name: rename in place (same speaker row, new name).
 *   - single-segment + new name: create a fresh speaker row, move this
 *     segment to it and clean up the old speaker if it is no longer used.
 *
 * No-op when the input is blank or matches the current name (case-insensitive).
 * Failures are reported to the UI as an error message effect.
 */
internal class SpeakerUpdateCoroutine(
    private val viewModel: RecordingResultViewModel,
    private val currentRecordingId: Long,
    private val segmentId: Long,
    private val rawInput: String,
    private val currentSpeakerId: String,
    private val applyToAll: Boolean
) {
    suspend fun run() {
        try {
            val trimmedInput = rawInput.trim()
            if (trimmedInput.isEmpty()) {
                return
            }

            val currentState = viewModel._screenState.value
            val currentSpeaker = currentState.speakers.find { it.speakerId == currentSpeakerId }

            // A speaker missing from the screen state, or a name that differs only in case, means
            // there is nothing to rename.
            if (currentSpeaker == null || currentSpeaker.displayName.equals(trimmedInput, ignoreCase = true)) {
                return
            }

            // Case A: Target name already exists as a DIFFERENT speaker
            val existingMatchingSpeaker = currentState.speakers.find {
                // The current speaker is excluded so that only a different speaker can count as a
                // name clash.
                it.speakerId != currentSpeakerId &&
                it.displayName.equals(trimmedInput, ignoreCase = true)
            }

            if (existingMatchingSpeaker != null) {
                if (applyToAll) {
                    viewModel.reassignSpeaker(
                        currentRecordingId,
                        segmentId,
                        currentSpeakerId,
                        existingMatchingSpeaker.speakerId,
                        applyToAll = true
                    )
                } else {
                    viewModel.reassignSpeaker(
                        currentRecordingId,
                        segmentId,
                        currentSpeakerId,
                        existingMatchingSpeaker.speakerId,
                        applyToAll = false
                    )
                }
            } else {
                // Case B: Entirely New Name
                if (applyToAll) {
                    // The trimmed name is passed both as display name and as initials, matching
                    // the new-speaker path below.
                    viewModel.speakerRepository.speakerDao.updateSpeakerName(
                        currentRecordingId,
                        currentSpeakerId,
                        trimmedInput,
                        trimmedInput
                    )
                } else {
                    val newCustomSpeakerId = viewModel.generateCustomSpeakerId()
                    val newSpeaker = Speaker(
                        recordingId = currentRecordingId,
                        speakerId = newCustomSpeakerId,
                        displayName = trimmedInput,
                        initials = trimmedInput
                    )
                    // The new speaker row is inserted before the segment is moved, so the segment
                    // is only ever pointed at a speaker row that already exists.
                    viewModel.speakerRepository.speakerDao.insertSpeaker(newSpeaker.toEntity())
                    viewModel.recordingSegmentRepository.recordingSegmentDao.updateSegmentSpeaker(segmentId, newCustomSpeakerId)
                    // Runs after the segment has moved, so this segment no longer counts as a use
                    // of the old speaker.
                    viewModel.cleanupSpeakerIfUnused(currentRecordingId, currentSpeakerId)
                }
            }

        } catch (e: Throwable) {
            // The exception's own message takes priority; the localized text is used only when the
            // message is null.
            val safeMsg = e.message
                ?: LocalizedStrings.getString(viewModel.context, R.string.speaker_update_failed)
            viewModel._effect.send(RecordingEffect.ShowErrorMessage(safeMsg))
        }
    }
}
