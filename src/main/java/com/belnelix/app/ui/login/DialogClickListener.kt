/*
 * Dispatches dialog button clicks to several screens through one listener class. The integer
 * action picks the branch, and target is cast to the type that branch expects, so a mismatched
 * pair throws ClassCastException. Action 0 dismisses the device-limit dialog and 1 finishes the
 * payment result activity. Action 2 discards edit drafts and leaves edit mode, 3 starts an update
 * check, and 4 cancels a language-pack download. Any other value resets all summary templates.
 */
package com.belnelix.app.ui.login

import android.content.DialogInterface
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import com.belnelix.app.ui.payment.PaymentResultActivity
import com.belnelix.app.ui.recordingresult.RecordingResultFragment
import com.belnelix.app.ui.settings.AboutFragment
import com.belnelix.app.ui.settings.TranslationLanguagePackDownloadingDialogFragment
import com.belnelix.app.ui.summary.template.SummaryTemplateListFragment
import com.belnelix.app.ui.summary.template.SummaryTemplateListViewModel
import kotlinx.coroutines.launch

@Suppress("UNUSED_PARAMETER")
class DialogClickListener(val target: Any, val action: Int) :
    DialogInterface.OnClickListener {

    /**
     * The which argument is ignored, so every button of a dialog that uses this listener runs the
     * same action.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (action) {
            0 -> {
                val fragment = target as DeviceLimitDialogFragment
                fragment.dismiss()
            }
            1 -> {
                val activity = target as PaymentResultActivity
                activity.finish()
            }
            2 -> {
                val fragment = target as RecordingResultFragment
                val viewModel = fragment.viewModel
                val draftEdits = viewModel.draftEdits
                // Markdown is only re-rendered when drafts were actually discarded; leaving edit
                // mode with no drafts skips the re-render.
                if (draftEdits.isNotEmpty()) {
                    draftEdits.clear()
                    viewModel.reRenderMarkdown()
                }
                fragment.exitEditMode()
            }
            3 -> {
                val fragment = target as AboutFragment
                // The check runs in the view lifecycle scope, so it is cancelled if the fragment's
                // view is destroyed; reading viewLifecycleOwner requires the view to exist at
                // click time.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    fragment.aboutLoader.checkForUpdate()
                }
            }
            4 -> {
                val fragment = target as TranslationLanguagePackDownloadingDialogFragment
                // The flag is set before cancelling, so it already reads true when the job's
                // cancellation is observed; downloadJob is null-checked because no download may
                // have started.
                fragment.cancelled = true
                fragment.downloadJob?.cancel()
            }
            else -> {
                // Reached for every action other than 0 to 4, not only one specific code.
                val fragment = target as SummaryTemplateListFragment
                (fragment.viewModelDelegate.value as SummaryTemplateListViewModel).resetAllTemplates()
                Toast.makeText(fragment.requireContext(), fragment.getString(R.string.template_reset_done_message), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
