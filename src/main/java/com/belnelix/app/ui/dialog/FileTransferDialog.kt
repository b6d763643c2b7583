/*
 * Shows a bottom-sheet dialog for sending one recording to a discovered device, and acts as its
 * own LifecycleOwner so that coroutines launched in lifecycleScope collect the view model's flows
 * and stop when the dialog is dismissed. onCreate builds the view, fills in the recording's name,
 * size and duration, shows the searching state, asks the view model to start discovery and then
 * subscribes to its device, progress, state, validation and result flows. updateTransferState maps
 * each TransferState onto the visibility of the searching panel, device list, transfer button and
 * progress bar. Tapping a device row stores the choice in the adapter and passes it to the view
 * model, and transfer results go out through the two callback properties. The view model must be
 * assigned before the dialog is first shown, because onCreate reads it only once.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.belnelix.app.logging.AppLogger
import bindings.AboutBinding
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.model.DiscoveredMac
import com.belnelix.app.data.model.TransferResult
import com.belnelix.app.data.model.TransferState
import com.belnelix.app.direct.R
import com.belnelix.app.ui.transfer.FileTransferViewModel
import com.belnelix.app.ui.widget.TextProgressView
import com.google.android.material.button.MaterialButton
import app.ui.binding.ConstraintTextsBinding
import java.util.Locale
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory

/**
 * 文件传输对话框
 * 职责：UI 展示、监听 ViewModel 状态、转发用户操作
 */
class FileTransferDialog(
    context: Context,
    @JvmField
    val recording: RecordingEntity
) : Dialog(context, R.style.BottomDialogStyle), LifecycleOwner{

    /**
     * Drives this dialog's own lifecycle by hand: CREATED in onCreate, RESUMED in show, DESTROYED
     * in dismiss. Reaching DESTROYED cancels lifecycleScope, which ends every collector started in
     * onCreate.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry
    /**
     * Assigned in onCreate; any method that touches it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: AboutBinding
    /**
     * When this is still null at onCreate, discovery never starts, no flows are collected, and
     * device taps and dismiss do nothing on the view model.
     */
    @JvmField
    var viewModel: FileTransferViewModel? = null
    /** Called with the result of a transfer that succeeded. */
    var onTransferComplete: ((TransferResult) -> Unit)? = null
    /** Called with each transfer's result, success or failure (ShareToPc's result toast). */
    @JvmField
    var database: ((Any?) -> Any?)? = null

    // ==================== Adapter ====================

    private val adapter = DeviceAdapter()

    /**
     * Declared inner so that rows can reach the dialog's context, view model and adapter field;
     * that field holds this same instance.
     */
    inner class DeviceAdapter : RecyclerView.Adapter<DeviceViewHolder>() {

        // Replaced as a whole on each devices emission, so the rows always mirror the view model's
        // latest list.
        val devices = ArrayList<DiscoveredMac>()
        // Rows compare against this with equals, and it is not cleared when the list is refreshed,
        // so a device that is still listed stays marked after a refresh.
        var selectedDevice: DiscoveredMac? = null

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): DeviceViewHolder {
            val view = LayoutInflater.from(context).inflate(
                R.layout.item_discovered_device,
                parent,
                false
            )
            // The icon is looked up only so that a layout without it fails here; the returned view
            // is not kept.
            requireChildView<ImageView>(view, R.id.ivDeviceIcon)
            val connectedBadge = requireChildView<TextView>(view, R.id.tvConnectedBadge)
            val deviceName = requireChildView<TextView>(view, R.id.tvDeviceName)
            // The cast requires the item layout's root to be a ConstraintLayout; any other root
            // type throws ClassCastException when the row is created.
            val binding = ConstraintTextsBinding(view as ConstraintLayout, connectedBadge, deviceName)
            return DeviceViewHolder(binding)
        }

        override fun onBindViewHolder(
            holder: DeviceViewHolder,
            position: Int
        ) {
            val device = devices[position]
            val selected = selectedDevice

            // Only the row whose device equals selectedDevice shows this view; every other row
            // hides it with GONE so it takes no space.
            holder.binding.selected.visibility =
                if (selected != null && selected == (device)) View.VISIBLE
                else View.GONE

            holder.binding.name.text = device.name

            // The listener captures this row's device, not its position, so a tap always selects
            // the device that was bound to the row.
            holder.binding.root.setOnClickListener {
                adapter.selectedDevice = device
                // A full refresh is needed because the row that was marked before also has to hide
                // its badge, and it may be any row.
                adapter.notifyDataSetChanged()
                viewModel?.selectDeviceAndSetReadyState(device)
            }
        }

        override fun getItemCount() = devices.size
    }

    companion object

    class DeviceViewHolder(
        val binding: ConstraintTextsBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            const val ITEM_TYPE = 0
        }
    }

    /**
     * 查找必需的子 View，缺失时抛出异常
     */
    private fun <T : View> requireChildView(root: View, id: Int): T =
        ViewBindings.findChildViewById<T>(root, id)
            ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))

    // ==================== 生命周期 ====================

    override fun onCreate(savedInstanceState: Bundle?) {
        // Dialog.show() runs onCreate the first time it is called, so CREATED is set here before
        // show() moves the lifecycle to RESUMED.
        super.onCreate(savedInstanceState)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED

        // 初始化 ViewBinding
        val root = layoutInflater.inflate(R.layout.dialog_file_transfer, null, false)
        // Views that are looked up but not stored are checked only so that a layout missing them
        // fails at once with the resource name in the message.
        val btnClose = requireChildView<ImageButton>(root, R.id.btnClose)
        val btnTransfer = requireChildView<MaterialButton>(root, R.id.btnTransfer)
        requireChildView<FrameLayout>(root, R.id.layoutContent)
        val layoutDiscovering = requireChildView<LinearLayout>(root, R.id.layoutDiscovering)
        requireChildView<ProgressBar>(root, R.id.progressBarSearch)
        val progressBarTransfer = requireChildView<TextProgressView>(root, R.id.progressBarTransfer)
        val recordInfo = requireChildView<TextView>(root, R.id.recordInfo)
        requireChildView<ConstraintLayout>(root, R.id.recordMediaLayout)
        val recordTitle = requireChildView<TextView>(root, R.id.recordTitle)
        val recyclerViewDevices = requireChildView<RecyclerView>(root, R.id.recyclerViewDevices)
        requireChildView<TextView>(root, R.id.tvTitle)
        requireChildView<ImageView>(root, R.id.vocalPrint)
        // The layout root must be a LinearLayout, or this cast throws.
        val rootLayout = root as LinearLayout
        binding = AboutBinding().also {
            it.btnClose = btnClose
            it.btnTransfer = btnTransfer
            it.layoutDiscovering = layoutDiscovering
            it.progressBarTransfer = progressBarTransfer
            it.recordInfo = recordInfo
            it.recordTitle = recordTitle
            it.recyclerViewDevices = recyclerViewDevices
        }
        setContentView(rootLayout)

        // Full width, content height, pinned to the bottom, with a transparent window background
        // and no decor padding, so the layout's own background reaches the screen edges as a
        // bottom sheet.
        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.WRAP_CONTENT
            attributes.y = 0 // 距离底部 0
            setGravity(android.view.Gravity.BOTTOM)
            setBackgroundDrawableResource(android.R.color.transparent)
            decorView.setBackgroundResource(android.R.color.transparent)
            decorView.setPadding(0, 0, 0, 0)
        }

        setCanceledOnTouchOutside(true)

        binding.apply {
            recyclerViewDevices.layoutManager = LinearLayoutManager(context)
            recyclerViewDevices.adapter = adapter
        }

        // 显示录音信息
        val filePath = recording.filePath
        // 拿到文件后缀
        val extension = if (filePath.contains(".")) filePath.substringAfterLast(".", filePath) else "wav"
        // For a path ending in "rec.m4a" and a title "Meeting" the label reads "Meeting.m4a"; a
        // path without a dot falls back to ".wav".
        binding.recordTitle.text = recording.title + "." + extension

        // 格式化文件大小
        val fileSize = recording.fileSize
        // Thresholds are powers of 1024 checked from largest to smallest: 1,572,864 bytes gives
        // "1.50M", and 512 gives "512B". The default locale can print a comma as the decimal
        // separator.
        val formattedSize = when {
            fileSize >= 1073741824L -> {
                String.format(Locale.getDefault(), "%.2fG", fileSize / 1073741824.0)
            }
            fileSize >= 1048576L -> {
                String.format(Locale.getDefault(), "%.2fM", fileSize / 1048576.0)
            }
            fileSize >= 1024L -> {
                String.format(Locale.getDefault(), "%.2fK", fileSize / 1024.0)
            }
            else -> {
                "${fileSize}B"
            }
        }

        // 格式化音频时长（duration 是毫秒）
        val totalSeconds = recording.duration / 1000
        // Integer division truncates: 3,725,000 ms becomes 3725 s, then 62 minutes and 5 seconds,
        // and below that 1 hour and 2 minutes. Anything under 1000 ms becomes 0 seconds.
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60

        // 计算小时、分钟、秒
        val displayHours = minutes / 60
        val displayMinutes = minutes % 60
        val displaySeconds = seconds

        val formattedDuration = when {
            // 大于1小时：显示 "时分秒"
            displayHours > 0 -> {
                // The hours form always adds minutes and seconds, even when they are zero, so
                // 3,600,000 ms is built from 1, 0 and 0.
                val hoursText = context.getString(R.string.recording_result_duration_hours, displayHours)
                val minutesText = context.getString(R.string.recording_result_duration_minutes, displayMinutes)
                val secondsText = context.getString(R.string.recording_result_duration_seconds, displaySeconds)
                hoursText + minutesText + secondsText
            }
            // 小于1小时但大于1分钟：显示 "分秒"
            displayMinutes > 0 && displaySeconds > 0 -> {
                val minutesText = context.getString(R.string.recording_result_duration_minutes, displayMinutes)
                val secondsText = context.getString(R.string.recording_result_duration_seconds, displaySeconds)
                minutesText + secondsText
            }
            // 大于1分钟但时间刚好整分钟：只显示 "分"
            displayMinutes > 0 -> {
                context.getString(R.string.recording_result_duration_minutes, displayMinutes)
            }
            // 小于1分钟：只显示 "秒"
            displaySeconds > 0 -> {
                context.getString(R.string.recording_result_duration_seconds, displaySeconds)
            }
            // 0秒
            else -> {
                context.getString(
                    R.string.recording_result_duration_seconds, 0
                )
            }
        }
        binding.recordInfo.text = "$formattedSize · $formattedDuration"

        // 初始状态
        binding.apply {
            // The searching layout is shown before discovery starts, so the sheet never appears
            // empty while the first results are pending.
            updateTransferState(TransferState.DISCOVERING)
            viewModel?.startDiscovery()
            // 设置按钮点击
            btnClose.setOnClickListener(TransferDialogClickListener(this@FileTransferDialog, 0))
            btnTransfer.setOnClickListener(TransferDialogClickListener(this@FileTransferDialog, 1))
        }

        // 监听 ViewModel 状态
        viewModel?.apply {
            // 监听录音状态
            lifecycleScope.launch {
                // While recording is true the transfer button is disabled, the search panel and
                // list are hidden, and the current device is disconnected. Nothing here restores
                // them when the flag turns false; only a later state emission does.
                recordingState.collect { isRecording ->
                    if (isRecording) {
                        binding.apply {
                            btnTransfer.isEnabled = false
                            layoutDiscovering.visibility = View.GONE
                            recyclerViewDevices.visibility = View.GONE
                        }
                        disconnectCurrentDevice()
                    }
                }
            }

            // 监听设备列表更新
            lifecycleScope.launch {
                // An empty list shows the search panel again but does not hide the device list, so
                // both can be visible until the next state change.
                devices.collect { deviceList ->
                    adapter.devices.clear()
                    adapter.devices.addAll(deviceList)
                    adapter.notifyDataSetChanged()
                    if (deviceList.isEmpty()) {
                        binding.layoutDiscovering.visibility = View.VISIBLE
                    }
                }
            }

            // 监听传输进度
            lifecycleScope.launch {
                transferProgress.collect { progress ->
                    binding.progressBarTransfer.progress = progress
                }
            }

            // 监听传输状态
            lifecycleScope.launch {
                transferState.collect { state ->
                    updateTransferState(state)
                }
            }

            // 监听无效录音
            lifecycleScope.launch {
                // Dismissing releases the view model's resources and cancels these collectors, so
                // no further emissions reach the view.
                showInvalidRecording.collect { show ->
                    if (show) {
                        dismiss()
                    }
                }
            }

            // 校验录音文件
            lifecycleScope.launch {
                // After the file is checked against this recording's path and id, resetState is
                // called so that the pending flag does not trigger the check again.
                recordingBeingValidated.collect { pending ->
                    if (pending) {
                        validateRecordingFile(
                            recording.filePath,
                            recording.id
                        )
                        resetState()
                    }
                }
            }

            lifecycleScope.launch {
                // Null results are skipped. database receives every non-null result first;
                // onTransferComplete then runs only for results whose success is true.
                transferResult.collect { result ->
                    if (result != null) database?.invoke(result)
                    if (result != null && result.success) onTransferComplete?.invoke(result)
                }
            }

            // 监听传输列表
            lifecycleScope.launch {
                // Sets the flag when a non-empty list arrives; this collector never clears it.
                mutableTransferListFlow.collect { transferList ->
                    if (transferList.isNotEmpty()) {
                        isShowingTransferList = true
                    }
                }
            }
        }
    }

    /**
     * super.show() runs first because it is what triggers onCreate, which the RESUMED state must
     * follow.
     */
    override fun show() {
        super.show()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
    }

    override fun dismiss() {
        // Resources are released and the lifecycle destroyed before the window goes away, so no
        // collector can update views during or after removal.
        viewModel?.releaseResources()
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        super.dismiss()
    }

    // ==================== UI 状态管理 ====================

    /**
     * 更新所有 UI 状态
     */
    private fun updateTransferState(state: TransferState) {
        AppLogger.logd(LogCategory.UI, "更新 UI 状态: $state", "FileTransferDialog")
        // showReady turns the button on, so DISCOVERED and FAILED switch it off again right after
        // it: the list is shown, but a transfer cannot start until a device is picked.
        when (state) {
            TransferState.DISCOVERING -> showDiscovering()
            // Devices were found: the list shows, and the button waits for a connected device.
            TransferState.DISCOVERED -> {
                showReady()
                setTransferButtonEnabled(false)
            }
            // Leaves the views exactly as showDiscovering does, so during connection the search
            // panel replaces the list and the button stays dimmed.
            TransferState.CONNECTING -> {
                binding.layoutDiscovering.visibility = View.VISIBLE
                binding.recyclerViewDevices.visibility = View.GONE
                setTransferButtonEnabled(false)
                binding.progressBarTransfer.visibility = View.GONE
                binding.btnTransfer.visibility = View.VISIBLE
            }
            TransferState.READY -> showReady()
            // The progress bar takes the button's place while the list stays visible, so no second
            // transfer can be started until the state changes.
            TransferState.TRANSFERRING -> {
                AppLogger.logd(LogCategory.UI, "显示 TRANSFERRING 状态", "FileTransferDialog")
                binding.layoutDiscovering.visibility = View.GONE
                binding.recyclerViewDevices.visibility = View.VISIBLE
                AppLogger.logd(LogCategory.UI, "recyclerViewDevices.visibility = ${binding.recyclerViewDevices.visibility}", "FileTransferDialog")
                binding.btnTransfer.visibility = View.GONE
                binding.progressBarTransfer.visibility = View.VISIBLE
            }
            // COMPLETED returns to the ready layout so another transfer can start; FAILED shows the
            // device list with the transfer button off until a device is picked again.
            TransferState.COMPLETED -> { showReady() }
            TransferState.FAILED -> {
                showReady()
                setTransferButtonEnabled(false)
            }
        }
    }

    /**
     * 设置传输按钮可用性
     */
    private fun setTransferButtonEnabled(enabled: Boolean) {
        binding.btnTransfer.isEnabled = enabled
        // A disabled button is also drawn at half opacity, because a disabled MaterialButton alone
        // may not look different enough.
        binding.btnTransfer.alpha = if (enabled) 1.0f else 0.5f
    }

    /**
     * 显示搜索设备状态
     */
    private fun showDiscovering() {
        binding.layoutDiscovering.visibility = View.VISIBLE
        binding.recyclerViewDevices.visibility = View.GONE
        setTransferButtonEnabled(false)
        binding.progressBarTransfer.visibility = View.GONE
        binding.btnTransfer.visibility = View.VISIBLE
    }

    /**
     * 显示就绪状态
     */
    private fun showReady() {
        // Used by READY and COMPLETED as they are and by DISCOVERED and FAILED with the button
        // disabled afterwards; it is the only path that turns the transfer button on.
        AppLogger.logd(LogCategory.UI, "显示 READY 状态 - 设置设备列表可见", "FileTransferDialog")
        binding.layoutDiscovering.visibility = View.GONE
        binding.recyclerViewDevices.visibility = View.VISIBLE
        AppLogger.logd(LogCategory.UI, "recyclerViewDevices.visibility = ${binding.recyclerViewDevices.visibility}", "FileTransferDialog")
        setTransferButtonEnabled(true)
        binding.progressBarTransfer.visibility = View.GONE
        binding.btnTransfer.visibility = View.VISIBLE
    }
}
