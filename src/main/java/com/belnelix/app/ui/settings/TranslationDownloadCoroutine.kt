/*
 * Runs a translation model download for a language-pack dialog fragment and closes the dialog when
 * the download ends, showing an alert if it failed. The result is dropped if the fragment has been
 * detached or the user cancelled, and a cancellation by the user also refreshes the translation
 * status.
 */
package com.belnelix.app.ui.settings

import androidx.appcompat.app.AlertDialog
import com.belnelix.app.direct.R
import java.util.concurrent.CancellationException

internal class TranslationDownloadCoroutine(private val fragment: TranslationLanguagePackDownloadingDialogFragment,
                                           private val languageCode: String,
                                           private val requireWifi: Boolean) {
    suspend fun run() {
        try {
            val result = fragment.viewModel.downloadTranslationModel(languageCode, requireWifi)
            // Checked first because requireContext below throws for a detached fragment.
            if (!fragment.isAdded) {
                // Host Fragment gone: drop the result.
                return
            }
            if (fragment.cancelled) {
                // Cancel race: swallow whatever the download returned.
                fragment.dismissAllowingStateLoss()
                return
            }
            if (result.isFailure) {
                fragment.dismissAllowingStateLoss()
                AlertDialog.Builder(fragment.requireContext()).apply {
                    setTitle(R.string.settings_translation_download_title)
                    setMessage(R.string.settings_translation_download_failed)
                    setPositiveButton(android.R.string.ok, null)
                    show()
                }
            } else {
                fragment.dismissAllowingStateLoss()
            }
        } catch (e: CancellationException) {
            // Swallow the cancellation and, if the user cancelled, refresh the translation status.
            if (fragment.cancelled) {
                // Refreshes even when detached, so the view model's status reflects the aborted
                // download.
                fragment.viewModel.refreshTranslationStatus()
                // The refresh above runs either way; only the dismissal needs the fragment
                // attached.
                if (fragment.isAdded) {
                    fragment.dismissAllowingStateLoss()
                }
            }
        }
    }
}
