/*
 * Shows a progress dialog that the back button and outside touches cannot dismiss, then starts the
 * translation model download in the fragment's view lifecycle scope. The job goes into a shared
 * reference so that the dialog's cancel button, through DownloadCancelListener, can cancel it and
 * resume the caller's continuation with false. Otherwise TranslationModelDownloadCoroutine
 * dismisses the dialog and settles the continuation.
 */
package com.belnelix.app.ui.recordingresult

import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.R
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

internal class TranslationDownloadLauncher(
    private val fragment: RecordingResultFragment,
    private val continuation: CancellableContinuation<Boolean>,
    private val recordingId: Long,
    private val targetLanguageCode: String,
    private val requireWifi: Ref.BooleanRef,
    private val startDownload: Ref.ObjectRef<(() -> Unit)?>
) {
    operator fun invoke() {
        // Created empty because the cancel listener is built before the job exists; it is filled
        // in by the launch below.
        val jobRef = Ref.ObjectRef<Job?>()
        val progressDialog = AlertDialog.Builder(fragment.requireContext())
            .setTitle(R.string.settings_translation_download_title)
            .setMessage(fragment.getString(R.string.settings_translation_downloading))
            .setCancelable(false)
            .setNegativeButton(
                android.R.string.cancel,
                DownloadCancelListener(jobRef, continuation)
            )
            .create()
            .also {
                it.setCanceledOnTouchOutside(false)
                it.show()
            }
        // Launched in the view lifecycle scope, so the download is cancelled when the fragment's
        // view is destroyed.
        jobRef.element = fragment.viewLifecycleOwner.lifecycleScope.launch {
            TranslationModelDownloadCoroutine(
                fragment = fragment,
                recordingId = recordingId,
                targetLanguageCode = targetLanguageCode,
                requireWifi = requireWifi,
                progressDialog = progressDialog,
                continuation = continuation,
                startDownload = startDownload
            ).run()
        }
    }
}
