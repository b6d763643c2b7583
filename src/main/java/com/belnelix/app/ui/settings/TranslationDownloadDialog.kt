/*
 * Shows a non-cancelable dialog with an indeterminate spinner while the view model downloads a
 * translation model, then dismisses it. If the returned Result is a failure, an OK-only error
 * dialog follows. The function suspends for the whole download, so it must be called from a
 * coroutine.
 */
package com.belnelix.app.ui.settings

import android.app.AlertDialog
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.belnelix.app.direct.R

suspend fun TranscriptionSettingsFragment.showTranslationDownload(
    languageCode: String,
    wifiOnly: Boolean
) {
        val progressLayout = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            // Padding is 20dp in pixels; at density 2.0, 20 × 2.0 gives 40 px on each side.
            setPadding(
                (20 * resources.displayMetrics.density).toInt(),
                (20 * resources.displayMetrics.density).toInt(),
                (20 * resources.displayMetrics.density).toInt(),
                (20 * resources.displayMetrics.density).toInt()
            )
            gravity = Gravity.CENTER_VERTICAL
        }
        val progressBar = ProgressBar(requireContext()).apply {
            isIndeterminate = true
        }
        val progressText = TextView(requireContext()).apply {
            text = getString(R.string.settings_translation_downloading)
            // Only a 12dp start gap separates the text from the spinner.
            setPadding((12 * resources.displayMetrics.density).toInt(), 0, 0, 0)
        }
        progressLayout.addView(progressBar)
        progressLayout.addView(progressText)

        val progressDialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.settings_translation_download_title)
            .setView(progressLayout)
            .setCancelable(false)
            .create()
        progressDialog.show()

        val result = viewModel.downloadTranslationModel(languageCode, wifiOnly)
        // Dismissed before the result is checked, on success and failure alike.
        progressDialog.dismiss()

        if (result.isFailure) {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.settings_translation_download_failed)
                .setPositiveButton(android.R.string.ok, null)
                .show()
        }
}
