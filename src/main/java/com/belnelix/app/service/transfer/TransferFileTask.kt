/*
 * Sends one recording's file and returns the transfer result, tagged with that recording's id and
 * the file's name. getOrThrow turns a failed transfer into an exception thrown to the caller.
 */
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
 * The header's fileSize is the file's length, the count of bytes that follow it: the database's size can
 * lag the file (a row starts at 0 and is updated when recording stops), and the receiver reads exactly fileSize.
 */
suspend fun FileTransferClient.transferFile(recording: RecordingEntity): TransferResult = withContext(Dispatchers.IO) {
    val file = File(recording.filePath)
    // File.length() is 0 for a missing file, so such a transfer announces zero bytes.
    FileTransferCoroutine(FileTransferInfo.fromRecordingEntity(recording).copy(fileSize = file.length()), Uri.fromFile(file)) {}
        .getOrThrow()
        .copy(recordingId = recording.id, fileName = file.name)
}
