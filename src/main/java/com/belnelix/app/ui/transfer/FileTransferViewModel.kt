/*
 * Drives the send-to-Mac dialog: every UI-visible value is a StateFlow, and discovery, connecting
 * and sending each run in their own viewModelScope coroutine. The TransferState moves from
 * DISCOVERING to DISCOVERED when devices appear, to CONNECTING and then READY or FAILED on
 * connect, and to TRANSFERRING and then READY or FAILED on send. Each discovered list is also
 * handed to the client, and the client's device-lost events, collected from init, send everything
 * back to DISCOVERING. A send needs a selected device; retryTransfer reuses the last recording id.
 * releaseResources, also run from onCleared, cancels the send, stops discovery and disconnects.
 */
package com.belnelix.app.ui.transfer

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.model.DiscoveredMac
import com.belnelix.app.data.model.TransferFailureType
import com.belnelix.app.data.model.TransferResult
import com.belnelix.app.data.model.TransferState
import com.belnelix.app.data.repository.RecordingRepository
import com.belnelix.app.direct.R
import com.belnelix.app.service.transfer.FileTransferClient
import com.belnelix.app.service.transfer.MacDiscoveryService
import com.belnelix.app.service.transfer.transferFile
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import com.belnelix.app.logging.LogCategory
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.belnelix.app.core.LocalizedStrings

/**
 * 文件传输状态管理
 * 管理文件传输对话框的状态，包括设备发现、选择、传输进度等
 */
@HiltViewModel
class FileTransferViewModel @Inject constructor(
    internal val discoveryService: MacDiscoveryService,
    internal val transferClient: FileTransferClient,
    internal val recordingRepository: RecordingRepository,
    @ApplicationContext internal val context: Context
) : ViewModel() {

    companion object {
        /**
         * Tag passed to every AppLogger call in this class.
         */
        private const val TAG = "FileTransferViewModel"
    }

    /** 是否已经自动连接过设备（防止重复触发） */
    private var hasAutoConnected = false

    // ==================== 状态流 ====================

    internal val _state = MutableStateFlow(TransferState.DISCOVERING)
    /**
     * Read-only view of the dialog phase; only this class writes _state.
     */
    val state: StateFlow<TransferState> = _state.asStateFlow()

    /** 失败事件（一次性通知） */
    internal val _failureEvent = MutableStateFlow<TransferFailureType?>(null)
    /**
     * Kept as a StateFlow, so a failure stays visible until clearFailureEvent, handleDeviceLost,
     * restartDiscovery or releaseResources sets it back to null.
     */
    val failureEvent: StateFlow<TransferFailureType?> = _failureEvent.asStateFlow()

    internal val _discoveredMacs = MutableStateFlow<List<DiscoveredMac>>(emptyList())
    /**
     * Replaced with the whole list on each discovery emission, never merged.
     */
    val discoveredMacs: StateFlow<List<DiscoveredMac>> = _discoveredMacs.asStateFlow()

    private val _selectedMac = MutableStateFlow<DiscoveredMac?>(null)
    /**
     * Null means no device is chosen, and startTransfer then refuses to send.
     */
    val selectedMac: StateFlow<DiscoveredMac?> = _selectedMac.asStateFlow()

    internal val _transferProgress = MutableStateFlow(0f)
    /**
     * Copied from transferClient.transferProgress while a send runs; set to 0f on start, cancel
     * and device loss.
     */
    val transferProgress: StateFlow<Float> = _transferProgress.asStateFlow()

    internal val _statusMessage = MutableStateFlow("")
    /**
     * An empty string means no message; stopDiscovery, reset and releaseResources clear it.
     */
    val statusMessage: StateFlow<String> = _statusMessage.asStateFlow()

    internal val _transferResult = MutableStateFlow<TransferResult?>(null)
    /**
     * Outcome of the last send, or null before any send and after clearTransferResult or reset.
     */
    val transferResult: StateFlow<TransferResult?> = _transferResult.asStateFlow()

    // 当前正在传输的录音ID
    internal var currentRecordingId: Long = -1

    // 取消句柄
    internal var transferJob: Job? = null

    // ==================== 初始化 ====================

    init {
        // 监听设备丢失事件
        viewModelScope.launch {
            // Runs for the whole life of viewModelScope; any lost-device event resets the dialog,
            // whichever device it names.
            transferClient.deviceLostEvent.collect { disconnectedMac ->
                AppLogger.info(LogCategory.UI, "设备丢失事件: ${disconnectedMac.name}", TAG)
                handleDeviceLost()
            }
        }
    }

    /**
     * 处理设备丢失：断开连接、重置状态、回到搜索
     */
    fun handleDeviceLost() {
        // The send coroutine is cancelled and its handle dropped before disconnecting; then every
        // flow except the device list and the last result goes back to its searching value.
        transferJob?.cancel()
        transferJob = null
        transferClient.disconnect()
        _selectedMac.value = null
        _failureEvent.value = null
        _state.value = TransferState.DISCOVERING
        _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_searching)
        _transferProgress.value = 0f
        hasAutoConnected = false
        AppLogger.info(LogCategory.UI, "设备丢失处理完成，回到搜索状态", TAG)
    }

    // ==================== 设备发现 ====================

    /**
     * 开始设备发现
     */
    fun startDiscovery() {
        // Discovery must not take over the state while a file is being sent.
        if (_state.value == TransferState.TRANSFERRING) {
            AppLogger.warn("正在传输中，无法开始搜寻", LogCategory.UI, TAG)
            return
        }

        _state.value = TransferState.DISCOVERING
        _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_searching)
        hasAutoConnected = false

        viewModelScope.launch {
            // Each emission is the full current list of found devices.
            discoveryService.startDiscovery(autoSelect = true).collect { macs ->
                _discoveredMacs.value = macs
                // Every discovered list also goes to the client's checkDeviceLost.
                transferClient.checkDeviceLost(macs)
                // Only DISCOVERING is promoted, so later lists arriving while CONNECTING, READY or
                // TRANSFERRING update the device list but not the state; three devices, for
                // example, give the discovered message with the count 3.
                if (macs.isNotEmpty() && _state.value == TransferState.DISCOVERING) {
                    _state.value = TransferState.DISCOVERED
                    _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_discovered, macs.size)
                }
            }
        }
    }

    /**
     * 停止设备发现
     */
    fun stopDiscovery() {
        // The status text is cleared only while still searching; other phases keep their message.
        discoveryService.stopDiscovery()
        if (_state.value == TransferState.DISCOVERING) {
            _statusMessage.value = ""
        }
    }

    // ==================== 设备连接 ====================

    /**
     * 选择并连接 MAC 设备
     */
    fun selectAndConnect(mac: DiscoveredMac) {
        // Switching devices mid-send is refused; the running send keeps its device.
        if (_state.value == TransferState.TRANSFERRING) {
            AppLogger.warn("正在传输中，无法切换设备", LogCategory.UI, TAG)
            return
        }

        // The device is selected before the connect result is known, so after a failed connect it
        // stays selected.
        _selectedMac.value = mac
        _state.value = TransferState.CONNECTING
        _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_connecting, mac.name)

        viewModelScope.launch {
            // Suspends until connect finishes; its Result decides between READY and FAILED with a
            // ConnectionFailure event.
            val result = transferClient.connect(mac)
            result.fold(
                onSuccess = {
                    _state.value = TransferState.READY
                    _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_connected, mac.name)
                },
                onFailure = { error ->
                    _state.value = TransferState.FAILED
                    _failureEvent.value = TransferFailureType.ConnectionFailure()
                    _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_failed, error.message ?: "")
                }
            )
        }
    }

    // ==================== 文件传输 ====================

    /**
     * 开始传输文件
     * @param recordingId 录音 ID
     */
    fun startTransfer(recordingId: Long) {
        // Guards against a second concurrent send.
        if (_state.value == TransferState.TRANSFERRING) {
            AppLogger.warn("已经在传输中", LogCategory.UI, TAG)
            return
        }

        // Without a selected device only the status message changes; the state is left as it was.
        val mac = _selectedMac.value
        if (mac == null) {
            AppLogger.warn("未选择设备", LogCategory.UI, TAG)
            _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_no_device_selected)
            return
        }

        // TRANSFERRING is set before the coroutine starts, so a second call made right away hits
        // the guard above.
        _state.value = TransferState.TRANSFERRING
        _transferProgress.value = 0f
        _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_transferring)

        // The handle is kept so that cancelTransfer, handleDeviceLost and releaseResources can
        // stop the send.
        transferJob = viewModelScope.launch {
            // Stored for retryTransfer, even when the recording turns out to be missing.
            currentRecordingId = recordingId

            // 从数据库获取录音信息
            val recording = recordingRepository.getRecordingById(recordingId)
            // A missing recording becomes a failed TransferResult with an empty fileName, which
            // handleTransferResult turns into FAILED.
            if (recording == null) {
                handleTransferResult(
                    TransferResult(
                        recordingId = recordingId,
                        fileName = "",
                        success = false,
                        errorMessage = "录音不存在"
                    )
                )
                return@launch
            }

            // 收集进度
            val progressJob = launch {
                // Child of the send coroutine, so it mirrors client progress only while this send
                // runs.
                transferClient.transferProgress.collect { progress ->
                    _transferProgress.value = progress
                }
            }

            // 传输文件
            val result = transferClient.transferFile(recording)

            // The collector must be cancelled: it is a child of transferJob, and transferJob
            // cannot complete while a child is still running.
            progressJob.cancel()
            handleTransferResult(result)
        }
    }

    /**
     * 处理传输结果
     */
    internal fun handleTransferResult(result: TransferResult?) {
        // The result is stored first, even when it is null.
        _transferResult.value = result
        // Null counts as failure. With errorMessage "录音不存在", for example, both the failure event
        // and the status show that text; with no message they fall back to the generic failed
        // string.
        if (result != null && result.success) {
            _state.value = TransferState.READY
            _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_completed)
            AppLogger.info(LogCategory.UI, "传输完成: ${result.bytesTransferred} bytes, 耗时: ${result.totalTimeMs}ms", TAG)
        } else {
            _state.value = TransferState.FAILED
            _failureEvent.value = TransferFailureType.TransferFailure(
                result?.errorMessage ?: LocalizedStrings.getString(context, R.string.dialog_transfer_failed)
            )
            _statusMessage.value = result?.errorMessage ?: LocalizedStrings.getString(context, R.string.dialog_transfer_failed)
        }
    }

    /**
     * 取消传输
     */
    fun cancelTransfer() {
        // State returns to DISCOVERING, but discovery is not restarted here and the selected
        // device is kept.
        transferJob?.cancel()
        transferJob = null
        transferClient.disconnect()
        _state.value = TransferState.DISCOVERING
        _transferProgress.value = 0f
        _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_cancelled)
    }

    // ==================== 手动操作 ====================

    /**
     * 重新开始搜索
     */
    fun restartDiscovery() {
        // Like startDiscovery, but with no TRANSFERRING guard and with the selection and failure
        // cleared first.
        _selectedMac.value = null
        _failureEvent.value = null
        _state.value = TransferState.DISCOVERING
        _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_searching)
        hasAutoConnected = false
        viewModelScope.launch {
            discoveryService.startDiscovery(autoSelect = true).collect { macs ->
                _discoveredMacs.value = macs
                transferClient.checkDeviceLost(macs)
                if (macs.isNotEmpty() && _state.value == TransferState.DISCOVERING) {
                    _state.value = TransferState.DISCOVERED
                    _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_discovered, macs.size)
                }
            }
        }
    }

    /**
     * 重试传输（使用上次的录音 ID）
     */
    fun retryTransfer() {
        // -1, set by reset and releaseResources, and any other id of 0 or below mean there is
        // nothing to retry.
        if (currentRecordingId > 0) {
            startTransfer(currentRecordingId)
        }
    }

    /**
     * 清除失败事件
     */
    fun clearFailureEvent() {
        // Called by the UI once it has shown a failure.
        _failureEvent.value = null
    }

    /**
     * 重置状态
     * 只重置 UI 层状态，不断开连接。
     */
    fun reset() {
        // Neither the connection nor the failure event is touched here.
        _state.value = TransferState.DISCOVERING
        _selectedMac.value = null
        _transferProgress.value = 0f
        _statusMessage.value = ""
        _transferResult.value = null
        currentRecordingId = -1
        hasAutoConnected = false
    }

    /**
     * 清除传输结果
     */
    fun clearTransferResult() {
        // Leaves state and progress as they are.
        _transferResult.value = null
    }

    // ==================== 资源释放 ====================

    override fun onCleared() {
        // Resources are released before the ViewModel scope is torn down by super.
        releaseResources()
        super.onCleared()
    }

    /**
     * 释放所有资源：取消传输、停止搜索、断开连接并重置状态
     */
    fun releaseResources() {
        // The send is cancelled first, then discovery and the connection are stopped, and finally
        // every flow is reset.
        transferJob?.cancel()
        transferJob = null
        discoveryService.stopDiscovery()
        transferClient.disconnect()
        _selectedMac.value = null
        _failureEvent.value = null
        _state.value = TransferState.DISCOVERING
        _transferProgress.value = 0f
        _statusMessage.value = ""
        _transferResult.value = null
        currentRecordingId = -1
        hasAutoConnected = false
    }

    // ==================== FileTransferDialog ====================

    /** The names FileTransferDialog reads the found devices and the state by. */
    val devices: StateFlow<List<DiscoveredMac>> get() = discoveredMacs
    /**
     * Same flow as state, under the name the dialog uses.
     */
    val transferState: StateFlow<TransferState> get() = state

    /** A device row tapped in FileTransferDialog: connect to it; once connected the state is READY. */
    fun selectDeviceAndSetReadyState(mac: DiscoveredMac) = selectAndConnect(mac)

    /**
     * Only the client disconnects; state and selection flows keep their values.
     */
    fun disconnectCurrentDevice() = transferClient.disconnect()

    /** True while the app records; nothing reports a recording to this view model, so it stays false. */
    val recordingState: StateFlow<Boolean> = MutableStateFlow(false)

    /**
     * Set to true only by validateRecordingFile; nothing here sets it back to false.
     */
    internal val _showInvalidRecording = MutableStateFlow(false)
    /** Set when the recording's audio file is missing; the dialog then closes. */
    val showInvalidRecording: StateFlow<Boolean> = _showInvalidRecording.asStateFlow()

    /**
     * Nothing in this class sets it to true.
     */
    internal val _recordingBeingValidated = MutableStateFlow(false)
    /**
     * When true the dialog checks the recording's file ([validateRecordingFile], then [resetState]). Nothing asks
     * for that check here: a missing file fails the send itself, which ends FAILED.
     */
    val recordingBeingValidated: StateFlow<Boolean> = _recordingBeingValidated.asStateFlow()

    /**
     * Only checks that the path exists; the recording id is stored either way, so a later
     * retryTransfer uses it.
     */
    fun validateRecordingFile(filePath: String, recordingId: Long) {
        currentRecordingId = recordingId
        if (!java.io.File(filePath).exists()) {
            _statusMessage.value = LocalizedStrings.getString(context, R.string.dialog_transfer_recording_not_found)
            _showInvalidRecording.value = true
        }
    }

    /**
     * Clears only the validation flag; other state is untouched.
     */
    fun resetState() {
        _recordingBeingValidated.value = false
    }

    /** Finished transfers for a list in the dialog; this view model keeps none, so it stays empty. */
    val mutableTransferListFlow: StateFlow<List<TransferResult>> = MutableStateFlow(emptyList())

    /**
     * Plain field the dialog can set and read; changing it notifies no observer.
     */
    var isShowingTransferList = false

    /** Progress of a send through StartTransferCoroutine. */
    internal fun handleProgress(progress: Float, bytesSent: Long, totalBytes: Long) {
        // Only the fraction is published; bytesSent and totalBytes are ignored.
        _transferProgress.value = progress
    }
}
