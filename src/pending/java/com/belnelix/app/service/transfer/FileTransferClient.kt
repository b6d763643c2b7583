/*
 * Sends one file to a Mac over TCP using a simple frame. The frame is an 8-byte big-endian length,
 * a UTF-8 JSON header describing the file, then the raw file bytes, after which a reply read with
 * readUTF must equal "OK". connect must succeed first. sendFile marks TRANSFERRING and updates
 * progress after each chunk, and its finally drops the socket reference, so each send needs a
 * fresh connect.
 */
package com.belnelix.app.service.transfer

import android.net.Uri
import logging.AppLogger
import logs.LogCategory
import com.belnelix.app.data.model.DiscoveredMac
import com.belnelix.app.data.model.FileTransferInfo
import com.belnelix.app.data.model.TransferState
import java.io.DataInputStream
import java.io.DataOutputStream
import java.io.InputStream
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 文件传输客户端
 * 用于 Android 端发送文件到 Mac
 */
class FileTransferClient @Inject constructor(
) {
    /**
     * Set by connect, cleared by disconnect and after any send that opened the socket streams.
     */
    private var socket: Socket? = null
    
    private val _transferState = MutableStateFlow(TransferState.DISCOVERING)
    val transferState: StateFlow<TransferState> = _transferState.asStateFlow()
    
    private val _progress = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress.asStateFlow()
    
    /**
     * 连接到 Mac
     */
    suspend fun connect(mac: DiscoveredMac): Result<Unit> = withContext(Dispatchers.IO) {
        // CONNECTING is set before the blocking connect so observers see the attempt.
        try {
            _transferState.value = TransferState.CONNECTING
            
            AppLogger.info(LogCategory.NETWORK, "正在连接到 ${mac.name} (${mac.host}:${mac.port})", "FileTransferClient")
            
            // 创建 Socket 连接
            socket = Socket().apply {
                // This limits blocking reads, including the wait for the reply in sendFile;
                // connect has its own 5-second limit.
                soTimeout = 30000 // 30 秒超时
                connect(
                    InetSocketAddress(mac.host, mac.port),
                    5000 // 5 秒连接超时
                )
            }
            
            _transferState.value = TransferState.READY
            AppLogger.info(LogCategory.NETWORK, "成功连接到 ${mac.name}", "FileTransferClient")
            
            Result.success(Unit)
        } catch (e: Exception) {
            // Any exception maps to FAILED and a failure Result rather than propagating.
            _transferState.value = TransferState.FAILED
            AppLogger.error(LogCategory.format("连接失败") , LogCategory.NETWORK, "FileTransferClient", e)
            Result.failure(e)
        }
    }
    
    /**
     * 断开连接
     */
    fun disconnect() {
        // Close errors are swallowed so the reset below always runs.
        try {
            socket?.close()
            AppLogger.info(LogCategory.NETWORK, "连接已关闭", "FileTransferClient")
        } catch (e: Exception) {
            AppLogger.error(LogCategory.format("关闭连接失败") , LogCategory.NETWORK, "FileTransferClient", e)
        }
        socket = null
        _transferState.value = TransferState.DISCOVERING
        _progress.value = 0f
    }
    
    /**
     * 发送文件
     */
    suspend fun sendFile(
        uri: Uri,
        fileInfo: FileTransferInfo,
        openInputStream: (Uri) -> InputStream?
    ): Result<Unit> = withContext(Dispatchers.IO) {
        
        // Declared outside try so finally can close them; null means the stream was never opened.
        var dataInputStream: DataInputStream? = null
        var dataOutputStream: DataOutputStream? = null
        
        try {
            // A null socket fails this check because null != true; this covers never connected,
            // disconnected, or already used by a previous send.
            if (socket?.isConnected != true) {
                throw FileTransferException("Not connected to Mac")
            }
            
            _transferState.value = TransferState.TRANSFERRING
            _progress.value = 0f
            
            AppLogger.info(LogCategory.NETWORK, "开始发送文件: ${fileInfo.fileName} (${fileInfo.fileSize.formatBytes()})", "FileTransferClient")
            
            // Closing this wrapper in finally also closes the socket's output.
            dataOutputStream = DataOutputStream(socket!!.getOutputStream())
            
            // 1. 发送 JSON 头
            val headerJson = """{"fileName":"${fileInfo.fileName}","fileSize":${fileInfo.fileSize},"fileType":"${fileInfo.fileType}","md5":"${fileInfo.md5}","mimeType":"${fileInfo.mimeType ?: ""}"}"""
            // Kotlin's toByteArray defaults to UTF-8, so the length counts bytes, not characters;
            // "é" counts as 2.
            val headerBytes = headerJson.toByteArray()
            
            // 写入头长度 (8 字节, big-endian)
            val headerLenBuffer = ByteArray(8)
            // Writes the lowest byte into index 7 first. Example: a 300-byte header (0x012C) gives
            // 00 00 00 00 00 00 01 2C.
            var len = headerBytes.size.toLong()
            for (i in 7 downTo 0) {
                headerLenBuffer[i] = (len and 0xFF).toByte()
                len = len shr 8
            }
            // The length goes first so the receiver knows how many header bytes to read.
            dataOutputStream.write(headerLenBuffer)
            
            // 写入 JSON 头
            dataOutputStream.write(headerBytes)
            
            AppLogger.info(LogCategory.NETWORK, "JSON 头已发送", "FileTransferClient")
            
            // 2. 发送文件数据
            val inputStream = openInputStream(uri)
                ?: throw FileTransferException("Cannot open file")
            
            // The buffer is reused for every chunk, so only the first bytesRead bytes are written;
            // the last read is often partial.
            val buffer = ByteArray(64 * 1024) // 64KB 缓冲区
            var bytesRead: Int
            var totalBytesRead = 0L
            
            // read returns -1 only at end of stream; also stores the count before the comparison.
            while (inputStream.read(buffer).also { bytesRead = it } != -1) {
                dataOutputStream.write(buffer, 0, bytesRead)
                // Progress is the fraction of the declared size sent; for example, after one 64 KB
                // chunk of a 204800-byte file it is 65536 / 204800 = 0.32.
                totalBytesRead += bytesRead
                
                // 更新进度
                _progress.value = totalBytesRead.toFloat() / fileInfo.fileSize
            }
            
            inputStream.close()
            // Flushes any buffered bytes onto the socket before waiting for the reply.
            dataOutputStream.flush()
            
            AppLogger.info(LogCategory.NETWORK, "文件发送完成 (${totalBytesRead.formatBytes()})", "FileTransferClient")
            
            // 3. 等待响应
            dataInputStream = DataInputStream(socket!!.getInputStream())
            
            // readUTF expects a 2-byte length followed by modified UTF-8; if no reply arrives
            // within the 30-second soTimeout it throws, and the catch below turns that into a
            // failure.
            val response = dataInputStream.readUTF()
            
            if (response == "OK") {
                AppLogger.info(LogCategory.NETWORK, "文件发送成功", "FileTransferClient")
                // Progress is forced to exactly 1 only once the receiver confirms.
                _progress.value = 1f
                Result.success(Unit)
            } else {
                // Any reply other than "OK" becomes a failure through the catch below.
                throw FileTransferException("Transfer error: $response")
            }
            
        } catch (e: Exception) {
            // Every error, including the not-connected check, is returned as a failure Result
            // instead of thrown.
            AppLogger.error(LogCategory.format("发送文件失败") , LogCategory.NETWORK, "FileTransferClient", e)
            Result.failure(e)
        } finally {
            // Errors while closing are ignored so the socket handling below still runs.
            try {
                dataInputStream?.close()
                dataOutputStream?.close()
            } catch (e: Exception) {
                // 忽略关闭错误
            }
            // Closing the socket streams also closes the socket, so a new connect is needed before the next send
            if (dataOutputStream != null) {
                // dataOutputStream is non-null only when the connection check passed. A send
                // rejected as not connected therefore leaves the socket field as it was.
                socket = null
            }
        }
    }
}
