/*
 * Stages a picked video from its Uri, then either asks the user through a transcription dialog or
 * imports it straight away. The reportFlowEnabled preference chooses the path. On the dialog path,
 * the dialog callback (a UiCapturedValueDispatcher) and a DiscardStagedImportListener on dismiss
 * share one BooleanRef and the staged video, so whatever the callback records is visible when the
 * dialog is dismissed. On the direct path, the startTranscriptionAfterImport preference is read
 * and importStagedVideoCoroutine runs inline. Failures other than cancellation end as a centered
 * custom toast.
 */
package com.belnelix.app.ui.main

import android.net.Uri
import android.widget.TextView
import android.widget.Toast
import android.view.LayoutInflater
import com.belnelix.app.data.local.database.UiCapturedValueDispatcher
import com.belnelix.app.direct.R
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

suspend fun stagedVideoImportFlowCoroutine(fragment: MainFragment, uri: Uri, mimeType: String?) {
        try {
            // Staging the video import runs on the IO dispatcher.
            val staged = withContext(Dispatchers.IO) {
                fragment.mainViewModel.stageVideoImport(uri, mimeType)
            }

            // Only the preference's current value is read, so a later change does not affect this
            // import.
            val isReportFlowEnabled = fragment.userPreferencesRepository.reportFlowEnabled().first()
            if (isReportFlowEnabled) {
                // BooleanRef starts as false until the callback changes it.
                val dialogScheduled = Ref.BooleanRef()
                val fileSizeText = fragment.formatSize(staged.fileSize)
                val duration = MainFragment.formatDuration(staged.durationMs)
                val callback = UiCapturedValueDispatcher(dialogScheduled, fragment, staged, 2)
                val dialog = fragment.showTranscriptionDialog(staged.title, fileSizeText, duration) { callback(it) }

                // The dismiss listener is attached after the dialog is returned, so it covers
                // every dismissal from then on.
                dialog.setOnDismissListener(DiscardStagedImportListener(dialogScheduled, fragment, staged))
            } else {
                val startTranscription = fragment.userPreferencesRepository.startTranscriptionAfterImport().first()
                // Failures inside importStagedVideoCoroutine that are not cancellations are caught
                // there and sent as ImportError events, so they do not reach the toast below.
                importStagedVideoCoroutine(fragment.mainViewModel, fragment.mainViewModel.resolveImportSettings(null), staged, startTranscription)
            }
        } catch (e: Exception) {
            if (e is CancellationException) throw e
            // Any other exception from staging, the settings reads or showing the dialog ends here as a
            // toast and is not rethrown.
            val context = fragment.requireContext()
            // A null exception message is formatted into the resource as an empty string.
            val message = fragment.getString(R.string.media_import_stage_video_failed, e.message ?: "")
            val layout = LayoutInflater.from(context)
            // Passing a null root inflates the toast layout with no parent view.
            val rootView = null as android.view.ViewGroup?
            val toastView = layout.inflate(R.layout.view_centered_toast, rootView)
            val toastText = toastView.findViewById<TextView>(R.id.toastText)
            toastText.setText(message)
            val applicationContext = context.applicationContext
            // The toast is built on the application context and shows the inflated layout as its
            // view.
            val v = Toast(applicationContext)
            v.setDuration(1)
            v.view = toastView
            v.setGravity(17, 0, 0)
            v.show()
        }
    }
