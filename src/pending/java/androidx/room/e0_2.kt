/*
 * Runs one single-argument callback picked by the integer c. Each branch casts the stored receiver
 * e and the argument to the types that case expects, then performs one UI or view-model action.
 * Examples are choosing a summary template, returning a picked video through the fragment result
 * API, switching internal audio, opening a search hit, changing the interface language, reporting
 * transfer progress or showing a transfer toast. Most branches return Unit, but case 11 returns
 * cleanupAbandonedFiles' result and case 15 returns a generated token. Any unlisted c falls
 * through to the SimpleSelectionDialog branch.
 */
package androidx.room

import android.view.Gravity
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.model.TransferResult
import com.belnelix.app.data.repository.AppLanguage
import com.belnelix.app.direct.R
import com.belnelix.app.domain.benefit.PricingCardModel
import com.belnelix.app.ui.dialog.RecordingSettingsResult
import com.belnelix.app.ui.dialog.ResummarizeDialog
import com.belnelix.app.ui.main.VideoLibraryPickerFragment
import com.belnelix.app.ui.payment.PricingActivity
import com.belnelix.app.ui.recording.RecordingDialog
import com.belnelix.app.ui.recordingresult.ResultTab
import com.belnelix.app.ui.search.SearchFragment
import com.belnelix.app.ui.search.SearchGroupedCard
import com.belnelix.app.ui.settings.GeneralSettingsFragment
import com.belnelix.app.ui.summary.template.IconPickerBottomSheet
import com.belnelix.app.ui.transcription.TranscriptionViewModel
import com.belnelix.app.ui.transfer.FileTransferViewModel
import com.belnelix.app.ui.transfer.ShareToPcFragment
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory
import app.ui.selection.SearchableSelectionDialog
import app.ui.selection.SelectionOption
import app.ui.selection.SimpleSelectionDialog
import com.belnelix.app.core.LocalizedStrings

/** Shared function object; [c] selects the action that runs against [e]. */
class e0_2(val e: Any?, val c: Int) : (Any?) -> Any? {

    /**
     * Pairing a c with the wrong receiver or argument type fails with ClassCastException at the
     * first cast. In case 15, generic erasure means only the ArrayList part of the cast is
     * checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        val receiver = e
        return when (c) {
            4 -> {
                val dialog = receiver as ResummarizeDialog
                // A non-numeric option id yields null, so nothing matches and selectedTemplate
                // becomes null; for example, id "42" selects the option whose id is 42.
                val templateId = (p1 as SelectionOption).id.toLongOrNull()
                dialog.selectedTemplate = dialog.options.firstOrNull { templateId != null && it.id == templateId }
                Unit
            }
            5 -> {
                val fragment = receiver as VideoLibraryPickerFragment
                val item = p1 as VideoLibraryPickerFragment.VideoLibraryItem
                val fragmentManager = fragment.parentFragmentManager
                val bundle = bundleOf("result_uri" to item.uri.toString())
                // Delivered to a started listener, otherwise kept until one is registered.
                fragmentManager.setFragmentResult("video_library_picker_result", bundle)
                // The result is queued on the same manager before popping, so it outlives the
                // picker leaving the back stack.
                fragment.parentFragmentManager.popBackStack()
                Unit
            }
            6 -> {
                val activity = receiver as PricingActivity
                activity.viewModel.selectProductLocal(p1 as PricingCardModel)
                Unit
            }
            7 -> {
                val dialog = receiver as RecordingDialog
                val result = p1 as RecordingSettingsResult
                // The language update runs asynchronously in the dialog's lifecycle scope. It may
                // therefore finish after the audio check below, and it is cancelled if that
                // lifecycle is destroyed first.
                dialog.lifecycleScope.launch {
                    dialog.updateRecordingLanguage(result)
                }
                // Reads the StateFlow value once, so the comparison uses a snapshot taken when the
                // callback ran.
                val currentInternal: Boolean = dialog.settingsRepository.isInternalAudioEnabled().value
                LogCategory.UI.log(
                    "[INT_AUDIO_TRACE] applyRecordingSettings requestedInternal=%s currentInternal=%s",
                    result.internalAudioEnabled,
                    currentInternal
                )
                val requestedInternal = result.internalAudioEnabled
                // switchInternalAudio runs only when the requested state differs; matching states
                // just log.
                if (requestedInternal == currentInternal) {
                    AppLogger.log(
                        LogCategory.UI,
                        "[INT_AUDIO_TRACE] applyRecordingSettings no-op because requested state matches current state",
                        null
                    )
                } else {
                    dialog.switchInternalAudio(requestedInternal)
                }
                Unit
            }
            8 -> {
                val fragment = receiver as SearchFragment
                val card = p1 as SearchGroupedCard
                // Only summary-only matches open on the summary tab; a card that matches both, or
                // only the transcript, opens on transcription.
                val tab = if (card.hasSummaryMatch && !card.hasTranscriptMatch) ResultTab.SUMMARY else ResultTab.TRANSCRIPTION
                fragment.openResult(card.recordingId, tab)
                Unit
            }
            9 -> {
                val fragment = receiver as GeneralSettingsFragment
                val option = p1 as SelectionOption
                // valueOf throws IllegalArgumentException unless the option id is exactly an
                // AppLanguage constant name.
                val language = AppLanguage.valueOf(option.id)
                // Nothing happens unless the language actually changes. The view model is updated
                // first, then the language is applied, and the activity is recreated only when the
                // fragment still has one.
                if (language != fragment.viewModel.uiState.value.interfaceLanguage) {
                    fragment.viewModel.setInterfaceLanguage(language)
                    fragment.appLanguageManager.applyLanguage(language)
                    fragment.activity?.recreate()
                }
                Unit
            }
            10 -> {
                val sheet = receiver as IconPickerBottomSheet
                sheet.selectedIcon = p1 as String
                // The icon is stored before updateSelection so the refresh sees the new choice.
                sheet.updateSelection()
                Unit
            }
            // Returns cleanupAbandonedFiles' result unchanged instead of Unit.
            11 -> TranscriptionViewModel.cleanupAbandonedFiles(receiver as TranscriptionViewModel, p1 as Throwable)
            12 -> {
                val model = receiver as FileTransferViewModel
                // The progress value is a fraction, and the message shows it as a truncated
                // percentage; for example, 0.456f becomes 45.
                val progress = p1 as Float
                model._transferProgress.value = progress
                model._statusMessage.value = LocalizedStrings.getString(
                    model.context,
                    R.string.dialog_transfer_progress,
                    (progress * 100).toInt()
                )
                Unit
            }
            13 -> {
                val fragment = receiver as ShareToPcFragment
                val result = p1 as TransferResult?
                if (result != null) {
                    // A null result shows nothing. runOnUiThread keeps inflation and the toast on
                    // the main thread, and the block is skipped when the fragment has no activity.
                    fragment.activity?.runOnUiThread {
                        val context = fragment.requireContext()
                        // On failure, errorMessage is preferred, with the generic failed string
                        // used only when it is null.
                        val firstLine = if (result.success) fragment.getString(R.string.dialog_transfer_completed) else result.errorMessage ?: fragment.getString(R.string.dialog_transfer_failed)
                        val toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                        toastView.findViewById<TextView>(R.id.toastText).text = firstLine
                        val toast = Toast(context.applicationContext)
                        toast.duration = Toast.LENGTH_SHORT
                        toast.view = toastView
                        toast.setGravity(Gravity.CENTER, 0, 0)
                        toast.show()
                    }
                }
                Unit
            }
            15 -> {
                val anchors = receiver as ArrayList<Pair<String, String>>
                val match = p1 as MatchResult
                // The suffix is the list size before adding, so tokens stay unique within one
                // list; with two stored anchors the suffix is 2. The token is returned in place of
                // the matched text, which is kept paired with it.
                val token = "GEODE_TIME_ANCHOR_TOKEN_" + anchors.size
                anchors.add(Pair(token, match.value))
                token
            }
            19 -> {
                val dialog = receiver as SearchableSelectionDialog
                // The handler runs before dismiss, so the selection is delivered even though the
                // dialog closes right after.
                dialog.onOptionSelected(p1 as SelectionOption)
                dialog.dismiss()
                Unit
            }
            else -> {
                // Fallback for every c without its own branch, which casts the receiver to
                // SimpleSelectionDialog.
                val dialog = receiver as SimpleSelectionDialog
                dialog.onOptionSelected(p1 as SelectionOption)
                dialog.dismiss()
                Unit
            }
        }
    }
}
