package com.belnelix.app.service.transfer

import android.net.Uri
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.model.FileTransferInfo
import com.belnelix.app.data.model.TransferResult
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * FileTransferViewModel's form of a send: [recording]'s audio file, with the header
 * [FileTransferInfo.fromRecordingEntity] builds, through [FileTransferCoroutine] off the main thread.
 */
suspend fun FileTransferClient.transferFile(recording: RecordingEntity): TransferResult = withContext(Dispatchers.IO) {
    FileTransferCoroutine(FileTransferInfo.fromRecordingEntity(recording), Uri.fromFile(File(recording.filePath))) {}
        .getOrThrow()
        .copy(recordingId = recording.id, fileName = File(recording.filePath).name)
}
