/*
 * Serves two callbacks of the recording result screen, chosen by caseIndex: 0 opens a
 * speaker-rename dialog for the segment at a given index, and any other value asks the view model
 * to retranscribe the current recording. The dialog offers an editable name, an apply-to-all
 * checkbox and a row for each other speaker as a one-tap replacement. The confirm button, the
 * keyboard action and each candidate row hand the checkbox and dialog to fragment methods. The
 * dialog is kept in fragment.loadingDialog, so the next open dismisses it, and its segment becomes
 * the adapter's editing segment.
 */
package com.belnelix.app.ui.recordingresult

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.model.Language
import com.belnelix.app.direct.R

class SpeakerEditDialogHandler(
    val fragment: RecordingResultFragment,
    private val caseIndex: Int,
) : (Any?, Any?) -> Unit {
    /**
     * Arguments are untyped: case 0 expects (View, Int) and every other case expects
     * (TranscriptionMethod, Language), so other types throw ClassCastException at the casts.
     */
    override fun invoke(first: Any?, second: Any?) {
        when (caseIndex) {
            0 -> {
                val fragment = fragment
                val view = first as View
                val segmentIndex = second as Int
                // Leaves when isEditAllowed() returns true, so the dialog opens only when it
                // returns false.
                if (fragment.isEditAllowed()) return
                // An out-of-range index, disabled speaker editing, a segment without a speaker id
                // or an id missing from uiState.speakers each end the call without a dialog.
                val segment = fragment.transcriptAdapter.segments.getOrNull(segmentIndex) ?: return
                if (!fragment.uiState.isSpeakerEditEnabled) return
                val speakerId = segment.speakerId ?: return
                val currentSpeaker = fragment.uiState.speakers.find { it.speakerId == speakerId } ?: return
                val currentName = currentSpeaker.displayName

                // Dismisses any dialog still held in loadingDialog, because the new dialog takes
                // that slot below.
                fragment.loadingDialog?.dismiss()

                val dialogView = LayoutInflater.from(fragment.requireContext())
                    .inflate(R.layout.popup_speaker_editor, null)
                val dialog = Dialog(fragment.requireContext(), R.style.CenterDialogStyle).apply {
                    setContentView(dialogView)
                    // Clears the window's default background so only the inflated layout draws.
                    window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    // Width is the screen width less 32dp, capped at 360dp; e.g. if dpToPx gives
                    // 64 and 720, a 1080px screen gets 720px and a 600px screen gets 536px.
                    val screenWidth = fragment.resources.displayMetrics.widthPixels
                    val horizontalPadding = fragment.dpToPx(32)
                    val maxWidth = fragment.dpToPx(360)
                    window?.setLayout(
                        minOf(screenWidth - horizontalPadding, maxWidth),
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    // Tapping outside dismisses the dialog, which still runs the dismiss listener
                    // set below.
                    setCanceledOnTouchOutside(true)
                }

                val editSpeakerName = dialogView.findViewById<EditText>(R.id.editSpeakerName)
                val btnConfirm = dialogView.findViewById<TextView>(R.id.btnConfirmSpeaker)
                val candidateScrollView = dialogView.findViewById<ScrollView>(R.id.candidateScrollView)
                val candidateContainer = dialogView.findViewById<LinearLayout>(R.id.candidateContainer)
                val bottomDivider = dialogView.findViewById<View>(R.id.bottomDivider)
                val tvApplyAll = dialogView.findViewById<TextView>(R.id.tvApplyAll)
                val cbApplyAll = dialogView.findViewById<CheckBox>(R.id.cbApplyAll)

                editSpeakerName.setText(currentName)
                // Puts the cursor after the current name so typing appends to it.
                editSpeakerName.setSelection(currentName.length)
                tvApplyAll.text = fragment.getString(R.string.speaker_apply_all_format, currentName)
                // Apply-to-all starts checked; the checkbox itself is passed on, so its state is
                // read when a save happens.
                cbApplyAll.isChecked = true

                val otherSpeakers = fragment.uiState.speakers.filter { it.speakerId != speakerId }
                // With no other speakers, the candidate list and its divider are hidden and only
                // renaming remains.
                if (otherSpeakers.isEmpty()) {
                    candidateScrollView.visibility = View.GONE
                    bottomDivider.visibility = View.GONE
                } else {
                    candidateScrollView.visibility = View.VISIBLE
                    bottomDivider.visibility = View.VISIBLE
                    // Clears any children the layout defines so the container ends up with exactly
                    // one row per other speaker.
                    candidateContainer.removeAllViews()
                    otherSpeakers.forEachIndexed { index, targetSpeaker ->
                        val item = LayoutInflater.from(fragment.requireContext())
                            .inflate(R.layout.speaker_change_item_layout, candidateContainer, false)
                        val tvName = item.findViewById<TextView>(R.id.speakerName)
                        // Wraps the color index around the palette, e.g. colorIndex 7 with 5
                        // colors picks entry 2; speakerColors must not be empty, or the modulo
                        // throws.
                        val colorInt = fragment.speakerColors[targetSpeaker.colorIndex % fragment.speakerColors.size]
                        val itemParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                        // Adds an 8dp gap below every row but the last; the height calculation
                        // below counts these same gaps.
                        if (index < otherSpeakers.size - 1) {
                            itemParams.bottomMargin = fragment.dpToPx(8)
                        }
                        item.layoutParams = itemParams
                        tvName.text = targetSpeaker.displayName
                        tvName.setTextColor(colorInt)
                        item.setOnClickListener {
                            // Hands the chosen speaker, this segment, the original speaker id, the
                            // checkbox and the dialog to applySpeakerCandidate.
                            fragment.applySpeakerCandidate(targetSpeaker, segment, speakerId, cbApplyAll, dialog)
                        }
                        candidateContainer.addView(item)
                    }

                    val scrollParams = candidateScrollView.layoutParams
                    val maxVisibleItems = 5

                    // Limit the candidate list to five visible rows.
                    scrollParams.height = if (otherSpeakers.size > maxVisibleItems) {
                        // Measures a throwaway row at most 320dp wide to get one row's height;
                        // e.g. 48px rows, 8px top and bottom padding and 16px gaps give
                        // 48*5+16+16*4 = 320px, with further rows scrolled.
                        val sampleItem = LayoutInflater.from(fragment.requireContext())
                            .inflate(R.layout.speaker_change_item_layout, candidateContainer, false)
                        sampleItem.measure(
                            View.MeasureSpec.makeMeasureSpec(fragment.dpToPx(320), View.MeasureSpec.AT_MOST),
                            View.MeasureSpec.UNSPECIFIED
                        )
                        val itemHeight = sampleItem.measuredHeight
                        val totalH = itemHeight * maxVisibleItems +
                                candidateContainer.paddingTop + candidateContainer.paddingBottom +
                                fragment.dpToPx(8) * (maxVisibleItems - 1)
                        totalH
                    } else {
                        // Five or fewer candidates need no cap, so the list wraps its content.
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    }
                    candidateScrollView.layoutParams = scrollParams
                }

                btnConfirm.setOnClickListener {
                    // The confirm button and the keyboard action run the same saveSpeaker call
                    // with the same arguments.
                    fragment.saveSpeaker(editSpeakerName, segment, speakerId, cbApplyAll, dialog)
                }
                editSpeakerName.setOnEditorActionListener { _, _, _ ->
                    fragment.saveSpeaker(editSpeakerName, segment, speakerId, cbApplyAll, dialog)
                    // Returning true marks every editor action as handled, so the keyboard's
                    // default handling does not follow.
                    true
                }
                dialog.setOnDismissListener {
                    // Runs on every dismissal, whether after a save, an outside tap or a
                    // replacement by the next dialog.
                    fragment.onSpeakerDialogDismissed(editSpeakerName)
                }
                fragment.loadingDialog = dialog
                val segmentId = segment.id
                // Marks this segment as the one being edited and rebinds all rows only when that
                // id actually changes.
                if (fragment.transcriptAdapter.editingSegmentId != segmentId) {
                    fragment.transcriptAdapter.editingSegmentId = segmentId
                    fragment.transcriptAdapter.notifyDataSetChanged()
                }
                dialog.show()
                editSpeakerName.requestFocus()
                // post defers focusSpeakerEditor until after show() has returned and the dialog
                // window exists.
                editSpeakerName.post {
                    fragment.focusSpeakerEditor(editSpeakerName)
                }
            }
            else -> {
                val fragment = fragment
                // Every caseIndex other than 0 forwards the method and language straight to
                // retranscribeCurrentRecording.
                val method = first as TranscriptionMethod
                val language = second as Language
                fragment.getViewModel().retranscribeCurrentRecording(method, language)
            }
        }
    }
}
