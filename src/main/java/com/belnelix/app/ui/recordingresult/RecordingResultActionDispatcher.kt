/*
 * Runs one action of the recording result screen each time it is invoked, chosen by the integer id
 * the dispatcher was built with. An id either calls the fragment's view model, opens a dialog,
 * starts an activity, swaps in a fragment or builds an object. Ids 1 and 2 return a summary
 * translation adapter and an image loader, and every other id returns Unit. Several ids lead to
 * the same action, and any id outside 0 to 22 opens the summary template dialog.
 */
package com.belnelix.app.ui.recordingresult

import android.content.Intent
import android.os.Build
import android.text.Spannable
import android.view.LayoutInflater
import androidx.fragment.app.commit
import coil.ImageLoader
import coil.decode.GifDecoder
import coil.decode.ImageDecoderDecoder
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.isAudioReady
import com.belnelix.app.direct.R
import com.belnelix.app.ui.login.EmailLoginFragment
import com.belnelix.app.ui.payment.PricingActivity
import com.belnelix.app.ui.transcription.Empty
import com.belnelix.app.ui.transcription.Idle
import com.belnelix.app.ui.transcription.QuotaUnavailable
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownView
import com.belnelix.app.util.TimeAnchorUtils
import io.noties.markwon.core.spans.LinkSpan

internal class RecordingResultActionDispatcher(
    private val fragment: RecordingResultFragment,
    private val actionId: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (actionId) {
            // The transcription is queued from inside the options dialog callback, and only when
            // the current UI state has a recording with an id.
            0 -> fragment.showOptionsDialog {
                fragment.uiState.recording?.id?.let { recordingId ->
                    fragment.viewModel.enqueueTranscription(recordingId)
                }
            }
            // Link clicks in the adapter's markdown go to the fragment's
            // handleSummaryMarkdownLinkClick.
            1 -> return SummaryTranslationAdapter(
                inflater = LayoutInflater.from(fragment.requireContext()),
                listener = fragment::handleSummaryMarkdownLinkClick,
            )
            2 -> {
                return ImageLoader.Builder(fragment.requireContext())
                    .components {
                        // From API 28 (Android P) Coil decodes animated images through the
                        // platform ImageDecoder; older versions fall back to Coil's GIF decoder.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                            add(ImageDecoderDecoder.Factory())
                        } else {
                            add(GifDecoder.Factory())
                        }
                    }
                    .build()
            }
            3 -> fragment.viewModel.retranscribeCurrentRecording()
            4 -> fragment.startActivity(Intent(fragment.requireContext(), PricingActivity::class.java))
            5 -> fragment.uiState.recording?.id?.let { recordingId ->
                fragment.viewModel.enqueueTranscription(recordingId)
            }
            6 -> {
                fragment.uiState.recording?.let { recording ->
                    if (!recording.isAudioReady()) {
                        fragment.showToast(R.string.time_anchor_file_not_found)
                    } else {
                        // The player position is divided by 1000.0 and floored at 0, so 90500
                        // gives 90.5. The formatter's second argument becomes true once that value
                        // reaches 3600, for example at 3725.0.
                        val nowMs = (fragment.audioPlayer.uiState.value.currentPosition / 1000.0).coerceAtLeast(0.0)
                        val anchorLabel = TimeAnchorUtils.formatTimestamp(nowMs, nowMs >= 3600)
                        val seekUrl = TimeAnchorUtils.buildSeekUrl(recording.id.toString(), nowMs)
                        fragment.summaryLayout?.let { layout ->
                            val edit = layout.editor
                            val editableText = edit.text
                            if (editableText != null) {
                                // A negative selection index, meaning no selection, is raised to
                                // 0. The end is raised to at least the start, so with start 5 and
                                // end 3 nothing is replaced and the label is inserted at 5.
                                val start = edit.selectionStart.coerceAtLeast(0)
                                val end = edit.selectionEnd.coerceAtLeast(start)
                                editableText.replace(start, end, anchorLabel)
                                // Clamped to the text length so the span range stays inside the
                                // editable text.
                                val anchorEnd = (start + anchorLabel.length).coerceAtMost(editableText.length)
                                // The label becomes a Markwon link to the seek URL, styled with
                                // the editor's theme and resolved by its link resolver.
                                // Exclusive-exclusive means text typed at either edge is not added
                                // to the link.
                                editableText.setSpan(
                                    LinkSpan(
                                        edit.markwon.configuration().theme(),
                                        seekUrl,
                                        edit.markwon.configuration().linkResolver(),
                                    ),
                                    start,
                                    anchorEnd,
                                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
                                )
                                edit.setSelection(anchorEnd)
                            }
                        }
                    }
                }
            }
            7 -> fragment.showOptionsDialog { fragment.viewModel.resummarizeCurrentRecording() }
            8 -> {
                // When the transcription tab has no transcript yet (empty, idle or out of quota),
                // this id starts a transcription; in any other state it only switches to the
                // transcription tab.
                fragment.uiState.let { uiState ->
                    when (uiState.transcriptionTabState) {
                        is Empty, is Idle, is QuotaUnavailable -> {
                            uiState.recording?.let { recording ->
                                fragment.viewModel.enqueueTranscription(recording.id)
                            }
                        }
                        else -> fragment.viewModel.selectTab(ResultTab.TRANSCRIPTION)
                    }
                }
            }
            9 -> fragment.viewModel.resummarizeCurrentRecording()
            10 -> fragment.onMacDownloadCopyClick()
            11 -> fragment.startActivity(Intent(fragment.requireContext(), PricingActivity::class.java))
            // LOCAL retranscription is requested only when a recording is loaded; the recording
            // itself is not passed.
            12 -> fragment.uiState.recording?.let {
                fragment.viewModel.retranscribeCurrentRecording(TranscriptionMethod.LOCAL)
            }
            13 -> fragment.uiState.recording?.id?.let { fragment.viewModel.enqueueTranscription(it) }
            14 -> fragment.viewModel.resummarizeCurrentRecording()
            15 -> fragment.onMacDownloadCopyClick()
            16 -> fragment.showSummaryTemplateDialog()
            17 -> fragment.startActivity(Intent(fragment.requireContext(), PricingActivity::class.java))
            // Runs only while the fragment is attached to an activity; the Google sign-in intent
            // goes to activityResultLauncher, which receives the result.
            18 -> fragment.activity?.let { activity ->
                val signInIntent = fragment.loginViewModel.getGoogleSignInIntent(activity)
                fragment.activityResultLauncher.launch(signInIntent)
            }
            19 -> {
                // EmailLoginFragment replaces the container's content and the transaction is put
                // on the back stack, so Back undoes the replacement.
                fragment.parentFragmentManager.commit {
                    replace(R.id.fragmentContainer, EmailLoginFragment())
                    addToBackStack(null)
                }
            }
            20 -> fragment.uiState.recording?.id?.let { recordingId ->
                fragment.viewModel.retryAudioExtraction(recordingId)
            }
            21 -> {
                fragment.commentCoordinator
                fragment.requireActivity()
            }
            22 -> {
                fragment.commentCoordinator
                fragment.requireActivity()
            }
            else -> fragment.showSummaryTemplateDialog()
        }
        return Unit
    }
}
