/*
 * Binds the dialog to the local RecordingService. On connect it stores the service, starts one
 * collection of the microphone-muted flow into the silent-warning handler, and applies a deferred
 * source-UI refresh. On disconnect it cancels that collection and clears the references.
 */
package com.belnelix.app.ui.recording

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.service.RecordingService
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory

class RecordingServiceConnection(
    private val fragment: RecordingDialog
) : ServiceConnection {

    override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
        // The cast requires an in-process LocalBinder; any other binder throws.
        val binder = service as RecordingService.LocalBinder
        fragment.recordingService = binder.getService()
        fragment.serviceBound = true
        AppLogger.info(LogCategory.UI, "[INT_AUDIO_TRACE] RecordingService bound in RecordingDialogFragment", null)
        // pendingJob stops a second collector from starting if a connection arrives while one is
        // still running.
        if (fragment.pendingJob == null) {
            val recordingService = fragment.recordingService
            if (recordingService != null) {
                fragment.pendingJob = fragment.lifecycleScope.launch {
                    recordingService.audioRecorder.microphoneMuted.collect(RecordingEventCollector(fragment, 2))
                }
            }
        }
        // The deferred refresh runs only when internal audio is off, and it is posted to the main
        // handler rather than run inline.
        if (fragment.hintPending && !fragment.viewModel.isInternalAudioEnabled.value) {
            fragment.hintPending = false
            fragment.mainHandler.post { fragment.updateRecordingSourceUi(fragment.viewModel.isInternalAudioEnabled.value) }
        }
        AppLogger.debug(LogCategory.UI, "RecordingService 已绑定", null)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // Cancelling and nulling the job lets the next connection start a fresh collector.
        fragment.pendingJob?.cancel()
        fragment.pendingJob = null
        fragment.recordingService = null
        fragment.serviceBound = false
        AppLogger.info(LogCategory.UI, "[INT_AUDIO_TRACE] RecordingService disconnected in RecordingDialogFragment", null)
        AppLogger.debug(LogCategory.UI, "RecordingService 已断开", null)
    }
}
