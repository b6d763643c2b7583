/*
 * Sends one file over the client's already-open socket in three steps: a length-prefixed header
 * built by ProtocolCodec, a wait for a reply whose status must be "ready", then the raw file bytes
 * in 8 KB chunks. Along the way it writes the client's _transferState and _progress flows and
 * passes each progress fraction to onProgress as well. The socket must be connected before the
 * call. Any Exception thrown inside ends as the FAILED state and a TransferResult with success =
 * false, still wrapped in Result.success.
 */
package com.belnelix.app.service.transfer

import android.net.Uri
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.data.model.FileTransferInfo
import com.belnelix.app.data.model.TransferResult
import com.belnelix.app.data.model.TransferState
import com.belnelix.app.logging.AppLogger
import java.io.File
import java.io.FileInputStream
import java.net.SocketTimeoutException
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * 传输文件 (协程版本，带进度回调)
 */
suspend fun FileTransferClient.FileTransferCoroutine(
    transferInfo: FileTransferInfo,
    fileUri: Uri,
    onProgress: (Float) -> Unit
): Result<TransferResult> {
    // The clock starts before the header and the acknowledgement, so totalTimeMs covers the whole
    // exchange, not only the file bytes.
    val startTime = System.currentTimeMillis()
    var bytesTransferred = 0L

    try {
        // Progress is reset to 0 before any I/O, so observers see a fresh transfer rather than the
        // last one's value.
        _transferState.value = TransferState.TRANSFERRING
        _progress.value = 0f

        // Precondition: the client must already hold a socket; if not, the exception goes to the
        // catch below and becomes a failed result.
        val currentSocket = socket ?: throw IllegalStateException("未连接到服务器")
        val os = currentSocket.getOutputStream()
        val `is` = currentSocket.getInputStream()

        // 第一步：发送协议头部（4字节长度 + JSON）
        AppLogger.info(LogCategory.NETWORK, "正在发送协议头部...", "FileTransferClient")

        val headerBytes = ProtocolCodec.encode(transferInfo)

        // DEBUG: 打印前4字节用于确认格式
        val headerHex = headerBytes.take(4).joinToString(" ") { String.format("%02x", it) }
        // The first 4 bytes are read as a big-endian int, the JSON length that ProtocolCodec puts
        // in front; for example 00 00 01 2c gives 300, and the total logged below would then be
        // 304 bytes.
        val length = ByteBuffer.wrap(headerBytes, 0, 4).order(ByteOrder.BIG_ENDIAN).int
        AppLogger.info(LogCategory.NETWORK, "头部长度字段 (hex): [$headerHex] = $length bytes", "FileTransferClient")

        os.write(headerBytes)
        os.flush()
        AppLogger.info(LogCategory.NETWORK, "协议头部已发送，总长度: ${headerBytes.size} bytes (4字节长度 + ${headerBytes.size - 4}字节JSON)", "FileTransferClient")

        // 第二步：等待服务器确认协议头部
        val timeoutMs = 30000
        AppLogger.info(LogCategory.NETWORK, "等待服务器确认... (超时: ${timeoutMs}ms)", "FileTransferClient")

        val buffer = ByteArray(1024)

        // 记录读取前的时间
        val readStartTime = System.currentTimeMillis()
        // A single read of at most 1024 bytes; whatever that read returns is treated as the
        // complete acknowledgement.
        val bytesRead = try {
            val result = `is`.read(buffer)
            val elapsed = System.currentTimeMillis() - readStartTime
            AppLogger.info(LogCategory.NETWORK, "read() 返回: $result bytes, 耗时: ${elapsed}ms", "FileTransferClient")
            result
        } catch (e: SocketTimeoutException) {
            // The timeout is rethrown as a plain Exception so the outer catch turns it into a
            // failed result.
            AppLogger.error("等待确认超时 (${timeoutMs}ms)，Mac 端可能未响应或响应未到达", LogCategory.NETWORK, "FileTransferClient", null)
            throw Exception("等待服务器确认超时 - Mac 端可能未发送确认消息")
        }

        // read returns -1 when the server has closed the stream.
        if (bytesRead <= 0) {
            val errorMsg = "未收到服务器确认 (read 返回: $bytesRead)"
            throw Exception(errorMsg)
        }

        val ackData = buffer.copyOf(bytesRead)
        val ackMessage = String(ackData, Charsets.UTF_8)
        AppLogger.info(LogCategory.NETWORK, "收到原始确认消息: [$ackMessage]", "FileTransferClient")

        val ackMap = ProtocolCodec.decode(ackData)
        AppLogger.info(LogCategory.NETWORK, "解析后的确认数据: $ackMap", "FileTransferClient")

        // Only the exact string "ready" passes; a null map or a missing key gives null and fails.
        val status = ackMap?.get("status") as String?

        if (status != "ready") {
            val errorMsg = "服务器确认失败: status=$status, 原始数据: $ackMessage"
            throw Exception(errorMsg)
        }

        AppLogger.info(LogCategory.NETWORK, "服务器已确认 (transferId: ${ackMap?.get("transferId")})，开始传输文件数据...", "FileTransferClient")

        // 第三步：发送文件数据
        val path = fileUri.path ?: throw Exception("无效的文件路径")
        val file = File(path)
        if (!file.exists()) throw Exception("文件不存在: $path")
        val fileSize = file.length()

        val fileBuffer = ByteArray(8192)

        FileInputStream(file).use { fis ->
            var readBytes: Int
            // The also-block stores the count in readBytes; the loop ends when read returns -1 at
            // end of file.
            while (fis.read(fileBuffer).also { readBytes = it } > 0) {
                os.write(fileBuffer, 0, readBytes)
                bytesTransferred += readBytes

                // 更新进度
                val progressValue = bytesTransferred.toFloat() / fileSize
                _progress.value = progressValue
                onProgress(progressValue)
            }
        }

        os.flush()
        val duration = System.currentTimeMillis() - startTime

        _transferState.value = TransferState.COMPLETED
        // Set to 1.0 explicitly once the loop has finished.
        _progress.value = 1.0f

        AppLogger.info(LogCategory.NETWORK, "文件传输完成: ${transferInfo.fileName}, 大小: $bytesTransferred bytes, 耗时: ${duration}ms", "FileTransferClient")

        return Result.success(TransferResult(
            success = true,
            bytesTransferred = bytesTransferred,
            totalTimeMs = duration
        ))

    } catch (e: Exception) {
        // bytesTransferred keeps how much file data had been written before the failure, so
        // callers can see partial progress.
        _transferState.value = TransferState.FAILED
        AppLogger.error(LogCategory.format("文件传输失败"), LogCategory.NETWORK, "FileTransferClient", e)
        val duration = System.currentTimeMillis() - startTime

        return Result.success(TransferResult(
            success = false,
            errorMessage = e.message,
            bytesTransferred = bytesTransferred,
            totalTimeMs = duration
        ))
    }
}
