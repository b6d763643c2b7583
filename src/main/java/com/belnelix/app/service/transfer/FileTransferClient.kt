/*
 * Opens a TCP connection to a discovered Mac and publishes connection state and progress as
 * StateFlows. connect moves the state to CONNECTING, then to READY or FAILED. disconnect returns
 * it to DISCOVERING and resets progress to 0. connectedMac is set only after a successful connect,
 * so checkDeviceLost can match the latest discovery list against it by id and emit a lost event.
 */
package com.belnelix.app.service.transfer

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.data.model.DiscoveredMac
import com.belnelix.app.data.model.TransferState
import java.net.InetSocketAddress
import java.net.Socket
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 文件传输客户端
 * 用于 Android 端发送文件到 Mac
 */
class FileTransferClient @Inject constructor(
) {
    /**
     * Internal, so code in the same module can reach the open socket; connect replaces it and
     * disconnect clears it.
     */
    internal var socket: Socket? = null
    
    /**
     * Starts in DISCOVERING, the same value that disconnect restores.
     */
    internal val _transferState = MutableStateFlow(TransferState.DISCOVERING)
    val transferState: StateFlow<TransferState> = _transferState.asStateFlow()
    
    internal val _progress = MutableStateFlow(0f)
    val progress: StateFlow<Float> = _progress.asStateFlow()

    /** The name FileTransferViewModel reads [progress] by. */
    val transferProgress: StateFlow<Float> get() = progress

    /** The device the open connection leads to; null while not connected. */
    internal var connectedMac: DiscoveredMac? = null

    /**
     * With no collector the emitted value is dropped; with a slow collector, one event waits in
     * the buffer, and tryEmit returns false for further events until it drains.
     */
    private val _deviceLostEvent = MutableSharedFlow<DiscoveredMac>(extraBufferCapacity = 1)
    /** Fires when discovery no longer lists the connected device (see [checkDeviceLost]). */
    val deviceLostEvent: SharedFlow<DiscoveredMac> = _deviceLostEvent.asSharedFlow()

    /** Reports the connected device as lost once it is missing from discovery's [devices] list. */
    fun checkDeviceLost(devices: List<DiscoveredMac>) {
        // No event can fire before connect or after disconnect, because connectedMac is null then.
        val mac = connectedMac ?: return
        // Example: discovery lists ids A and B while C is connected, so C is emitted; each further
        // call with C absent emits again.
        if (devices.none { it.id == mac.id }) _deviceLostEvent.tryEmit(mac)
    }
    
    /**
     * 连接到 Mac
     */
    suspend fun connect(mac: DiscoveredMac): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Set before the blocking connect so observers see the attempt in progress.
            _transferState.value = TransferState.CONNECTING
            
            AppLogger.info(LogCategory.NETWORK, "正在连接到 ${mac.name} (${mac.host}:${mac.port})", "FileTransferClient")
            
            // 创建 Socket 连接
            socket = Socket().apply {
                // This limits later blocking reads, separately from the 5-second limit on
                // establishing the connection.
                soTimeout = 30000 // 30 秒超时
                connect(
                    InetSocketAddress(mac.host, mac.port),
                    5000 // 5 秒连接超时
                )
            }
            
            _transferState.value = TransferState.READY
            // Assigned only after the connect call returned and the state already reads READY.
            connectedMac = mac
            AppLogger.info(LogCategory.NETWORK, "成功连接到 ${mac.name}", "FileTransferClient")
            
            Result.success(Unit)
        } catch (e: Exception) {
            // Any exception, such as a timeout or an unresolvable host, maps to FAILED and a
            // failure Result instead of propagating.
            _transferState.value = TransferState.FAILED
            AppLogger.error(LogCategory.format("连接失败") , LogCategory.NETWORK, "FileTransferClient", e)
            Result.failure(e)
        }
    }
    
    /**
     * 断开连接
     */
    fun disconnect() {
        // Close errors are logged and swallowed so the reset below always runs.
        try {
            socket?.close()
            AppLogger.info(LogCategory.NETWORK, "连接已关闭", "FileTransferClient")
        } catch (e: Exception) {
            AppLogger.error(LogCategory.format("关闭连接失败") , LogCategory.NETWORK, "FileTransferClient", e)
        }
        // Clears the socket and the device, so checkDeviceLost goes quiet until the next connect.
        socket = null
        connectedMac = null
        _transferState.value = TransferState.DISCOVERING
        _progress.value = 0f
    }
}
