package com.belnelix.app.service.transfer

import android.net.Uri
import com.belnelix.app.data.model.FileTransferInfo
import com.belnelix.app.data.model.TransferResult

/**
 * StartTransferCoroutine's form of [FileTransferCoroutine]: the progress callback also gets the
 * bytes sent and the file's size.
 */
suspend fun FileTransferClient.sendFile(
    fileUri: Uri,
    transferInfo: FileTransferInfo,
    onProgress: (Float, Long, Long) -> Unit
): Result<TransferResult> = FileTransferCoroutine(transferInfo, fileUri) { progress ->
    onProgress(progress, (progress * transferInfo.fileSize).toLong(), transferInfo.fileSize)
}
