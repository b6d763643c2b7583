/*
 * Runs one file transfer for a recording and writes its outcome into FileTransferViewModel's state
 * flows. It loads the recording, stores its ID, and sends the file by its path, forwarding
 * progress to handleProgress. It then hands the result to handleTransferResult. A missing
 * recording or a thrown error sets the state to FAILED with a message, and transferJob is cleared
 * on every exit.
 */
package com.belnelix.app.ui.transfer

import android.net.Uri
import com.belnelix.app.data.model.FileTransferInfo
import com.belnelix.app.data.model.TransferResult
import com.belnelix.app.data.model.TransferState
import com.belnelix.app.direct.R
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.service.transfer.sendFile
import java.io.File
import kotlin.coroutines.cancellation.CancellationException
import com.belnelix.app.core.LocalizedStrings

/**
 * Coroutine that starts the file transfer process.
 */
internal class StartTransferCoroutine(
    private val viewModel: FileTransferViewModel,
    private val recordingId: Long
) {

    suspend fun execute() {
        try {
            val recording = viewModel.recordingRepository.getRecordingById(recordingId)

            // A missing recording fails without setting a transfer result, and the finally block
            // still clears transferJob.
            if (recording == null) {
                viewModel._state.value = TransferState.FAILED
                viewModel._statusMessage.value = LocalizedStrings.getString(viewModel.context, R.string.dialog_transfer_recording_not_found)
                return
            }

            // Store the current recording ID
            viewModel.currentRecordingId = recordingId

            val fileInfo = FileTransferInfo.fromRecordingEntity(recording)
            val fileUri = Uri.fromFile(File(recording.filePath))

            val result = viewModel.transferClient.sendFile(fileUri, fileInfo) { progress, bytesSent, totalBytes ->
                viewModel.handleProgress(progress, bytesSent, totalBytes)
            }

            viewModel.handleTransferResult(result.getOrNull())

        } catch (e: CancellationException) {
            // Rethrown so that cancellation propagates instead of being reported as a failed
            // transfer.
            throw e
        } catch (e: Exception) {
            AppLogger.logError(LogCategory.message("传输失败"), LogCategory.UI, "FileTransferViewModel", e)
            viewModel._state.value = TransferState.FAILED
            // The exception's own message is preferred, with the localized text as a fallback.
            viewModel._statusMessage.value = e.message ?: LocalizedStrings.getString(viewModel.context, R.string.dialog_transfer_failed)
            viewModel._transferResult.value = TransferResult.failure(e.message ?: "Unknown error")
        } finally {
            viewModel.transferJob = null
        }
    }
}
