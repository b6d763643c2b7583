/*
 * Thin extensions on RecordingResultFragment and its screen state. A tapped candidate goes through
 * SpeakerAssignCallback, and a typed name goes through the fragment's renameSpeaker. The editor's
 * opening and closing pair with focusSpeakerEditor and onSpeakerDialogDismissed, which show and
 * hide the soft keyboard. Dismissal also drops loadingDialog and clears the transcript adapter's
 * editing mark.
 */
package com.belnelix.app.ui.recordingresult

import android.app.Dialog
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.CheckBox
import android.widget.EditText
import com.belnelix.app.data.local.database.RecordingSegmentEntity

// The fragment members the speaker editor (SpeakerEditDialogHandler) and the template selector
// (TemplateSelectorCoroutine) call, and the name the editor reads the screen state's flag by.

val RecordingResultScreenState.isSpeakerEditEnabled: Boolean get() = canEditSpeakers

fun RecordingResultFragment.getViewModel(): RecordingResultViewModel = viewModel

/** Speaker colours, indexed by SpeakerUiModel.colorIndex modulo their count. */
val RecordingResultFragment.speakerColors: IntArray get() = TranscriptionAdapter.SPEAKER_COLORS

/**
 * Truncates toward zero: 10 dp at density 2.625 gives 26.25, returned as 26.
 */
fun RecordingResultFragment.dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

/** A candidate row picked: moves the segment (or all of [speakerId]'s) to [target]. */
fun RecordingResultFragment.applySpeakerCandidate(
    target: SpeakerUiModel,
    segment: RecordingSegmentEntity,
    speakerId: String,
    applyAll: CheckBox,
    dialog: Dialog
) {
    SpeakerAssignCallback(this, segment, speakerId, applyAll, dialog).invoke(target)
}

fun RecordingResultFragment.saveSpeaker(
    input: EditText,
    segment: RecordingSegmentEntity,
    speakerId: String,
    applyAll: CheckBox,
    dialog: Dialog
) {
    RecordingResultFragment.renameSpeaker(input, this, segment, speakerId, applyAll, dialog)
}

fun RecordingResultFragment.focusSpeakerEditor(input: EditText) {
    // The as cast throws if the context yields no InputMethodManager.
    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
}

/** The editor closed: hides the keyboard and ends the segment's editing mark. */
fun RecordingResultFragment.onSpeakerDialogDismissed(input: EditText) {
    val imm = requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(input.windowToken, 0)
    loadingDialog = null
    // The adapter is refreshed only when a segment was marked, so closing the editor without one
    // causes no full rebind.
    if (transcriptAdapter.editingSegmentId != null) {
        transcriptAdapter.editingSegmentId = null
        transcriptAdapter.notifyDataSetChanged()
    }
}
