/*
 * Downloads the translation models a recording needs and reports the outcome through the caller's
 * continuation. Once the download call returns, the progress dialog is dismissed. On success the
 * continuation resumes with true. On failure a second dialog appears whose OK and Cancel buttons
 * are wired to RecordingDialogClickListener, with startDownload and with the continuation.
 */
package com.belnelix.app.ui.recordingresult

import androidx.appcompat.app.AlertDialog
import com.belnelix.app.direct.R
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

internal class TranslationModelDownloadCoroutine(
    private val fragment: RecordingResultFragment,
    private val recordingId: Long,
    private val targetLanguageCode: String,
    private val requireWifi: Ref.BooleanRef,
    private val progressDialog: AlertDialog,
    private val continuation: CancellableContinuation<Boolean>,
    private val startDownload: Ref.ObjectRef<(() -> Unit)?>
) {
    suspend fun run() {
        val result = fragment.viewModel.downloadRequiredTranslationModels(
            recordingId = recordingId,
            targetLanguageCode = targetLanguageCode,
            requireWifi = requireWifi.element
        )
        progressDialog.dismiss()
        // If the fragment is detached, or the continuation was already resumed (for example by the
        // cancel button), no dialog is shown and nothing is resumed.
        if (!fragment.isAdded || !continuation.isActive) {
            return
        }
        if (result.isSuccess) {
            continuation.resume(true)
        } else {
            AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.settings_translation_download_title)
                .setMessage(R.string.settings_translation_download_failed)
                .setCancelable(false)
                .setPositiveButton(
                    android.R.string.ok,
                    RecordingDialogClickListener(startDownload, 0)
                )
                .setNegativeButton(
                    android.R.string.cancel,
                    RecordingDialogClickListener(continuation, 1)
                )
                .show()
        }
    }
}
