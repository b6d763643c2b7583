/*
 * Keeps the recording-result player UI in step with PlaybackService by binding to it at
 * construction and sending each command either straight to the service's internalPlayer or as an
 * Intent action. Once the connection arrives, two collectors copy the service's position and
 * playing flags into uiState, and each position is mapped to a transcript segment index for
 * auto-scroll. The recording id, file path, a pending start position and a pending anchor seek are
 * held locally, so requests made before the service connects run in onServiceConnected. loadAudio
 * or startPlayback must set the recording context before segment seeks or togglePlayPause can
 * start anything.
 */
package com.belnelix.app.ui.recordingresult

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Build
import android.os.IBinder
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.model.PlaybackSpeed
import com.belnelix.app.service.PlaybackService
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.service.PlaybackState

/**
 * 音频播放器ViewModel
 * 用于管理音频播放状态（委托给前台Service）
 */
@HiltViewModel
class AudioPlayerViewModel
    @Inject
    constructor(
        @ApplicationContext private val context: Context,
        savedStateHandle: SavedStateHandle,
    ) : ViewModel() {
        // Snapshot of one seek request, kept until a service connection exists; continuePlayback
        // false makes performSummaryAnchorSeek pause the player before moving.
        private data class PendingSummaryAnchorSeek(
            val recordingId: Long,
            val filePath: String,
            val positionMs: Long,
            val continuePlayback: Boolean,
        )

        // Single source for uiState; reset and onServiceDisconnected replace it wholesale with
        // defaults instead of copying.
        private val _uiState = MutableStateFlow(AudioPlayerUiState())

        // PlaybackService引用
        internal var playbackService: PlaybackService? = null
        // Becomes true only inside onServiceConnected, not when bindService returns, so it stays
        // false while the connection is still on its way.
        private var isServiceBound = false

        // 片段时间列表（用于匹配当前片段）
        private var segmentStartTimes: List<Double> = emptyList()
        // Parallel to segmentStartTimes by index; an index with no end entry is treated as
        // open-ended when matching.
        private var segmentEndTimes: List<Double> = emptyList()

        // 当前正在播放的录音信息
        private var currentRecordingId: Long = -1L
        // -1 and null mean no recording; callers test recordingId > 0 and a non-blank path before
        // using them.
        private var currentFilePath: String? = null

        // 等待Service绑定后执行的起始位置
        private var pendingStartPositionMs: Long? = null
        // On connection this takes priority over pendingStartPositionMs and is consumed first.
        private var pendingSummaryAnchorSeek: PendingSummaryAnchorSeek? = null

        // Service连接
        private val serviceConnection =
            object : ServiceConnection {
                override fun onServiceConnected(
                    name: ComponentName?,
                    service: IBinder?,
                ) {
                    // A binder of any other type leaves playbackService null while isServiceBound
                    // still turns true, so the collectors launched later return at once.
                    val binder = service as? PlaybackService.LocalBinder
                    playbackService = binder?.getService()
                    isServiceBound = true
                    AppLogger.d(LogCategory.UI, "Service 已连接")

                    // This branch returns early, so pendingStartPositionMs is not looked at or
                    // cleared on this path.
                    if (pendingSummaryAnchorSeek != null) {
                        performSummaryAnchorSeek(pendingSummaryAnchorSeek!!)
                        pendingSummaryAnchorSeek = null
                        observeServiceState()
                        return
                    }

                    // 执行等待的起始位置
                    val pendingPosition = pendingStartPositionMs
                    // Needs a recording context; without one the pending position stays set and
                    // the next startPlayback call picks it up.
                    if (pendingPosition != null && currentRecordingId > 0 && !currentFilePath.isNullOrBlank()) {
                        startPlaybackInternal(currentRecordingId, currentFilePath!!, pendingPosition)
                        pendingStartPositionMs = null
                    }

                    // 开始观察Service状态
                    observeServiceState()
                }

                override fun onServiceDisconnected(name: ComponentName?) {
                    playbackService = null
                    isServiceBound = false
                    pendingSummaryAnchorSeek = null
                    // Clears the whole UI state, including recordingId and filePath, while
                    // currentRecordingId and currentFilePath keep their values for a later
                    // restart.
                    _uiState.update { AudioPlayerUiState() }
                    AppLogger.d(LogCategory.UI, "Service 已断开")
                }
            }

        val uiState: StateFlow<AudioPlayerUiState> = _uiState.asStateFlow()

        init {
            // Connecting is asynchronous, so commands issued right after construction find
            // playbackService null and either log a warning or are queued.
            bindService()
        }

        /**
         * 绑定Service
         */
        private fun bindService() {
            val intent = Intent(context, PlaybackService::class.java)
            // BIND_AUTO_CREATE creates the service if it is not running; a false result is only
            // logged, and only seekToPosition calls bindService again.
            val bound = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            if (bound) {
                AppLogger.d(LogCategory.UI, "正在绑定 PlaybackService")
            } else {
                AppLogger.e(LogCategory.UI, "绑定 PlaybackService 失败")
            }
        }

        /**
         * 观察Service状态变化
         */
        private fun observeServiceState() {
            AppLogger.d(LogCategory.UI, "[observeServiceState] 开始观察 Service 状态, playbackService=${playbackService}")
            AppLogger.d(LogCategory.UI, "[observeServiceState] playbackService?.currentPosition=${playbackService?.currentPosition}")
            AppLogger.d(LogCategory.UI, "[observeServiceState] playbackService?.isPlaying=${playbackService?.isPlaying}")

            // 同步播放位置与当前片段索引
            viewModelScope.launch {
                val service = playbackService ?: return@launch
                service.currentPosition.collect { position ->
                    updatePosition(position)
                    // Uses the millisecond overload, so the segment index moves only while
                    // auto-scroll is enabled.
                    updateCurrentSegmentByPosition(position)
                }
            }

            // 同步播放状态
            viewModelScope.launch {
                val service = playbackService ?: return@launch
                service.isPlaying.collect { isPlaying ->
                    _uiState.update { it.copy(isPlaying = isPlaying) }
                }
            }
        }

        // Drives the service's player for an anchor seek; when no player is present it returns
        // without logging.
        private fun performSummaryAnchorSeek(pendingSeek: PendingSummaryAnchorSeek) {
            if (!pendingSeek.continuePlayback) {
                playbackService?.internalPlayer?.pause()
            }

            val service = playbackService
            if (service != null) {
                val player = service.internalPlayer ?: return
                val state = player.state
                // Compared before the path is overwritten on the next line, so it reflects the
                // file the service held before this seek.
                val isSameFile = service.currentFilePath == pendingSeek.filePath
                service.currentFilePath = pendingSeek.filePath
                // 同一文件且播放器已就绪时直接跳转，否则先加载文件再跳转
                if (isSameFile &&
                    state != PlaybackState.IDLE &&
                    state != PlaybackState.PREPARING &&
                    state != PlaybackState.ERROR
                ) {
                    // Any state other than IDLE, PREPARING or ERROR on the same file counts as
                    // loaded, so a plain seek is enough.
                    player.seekTo(pendingSeek.positionMs)
                    return
                }
                player.prepare(pendingSeek.filePath)
                // The file is loading, so the seek is handed to resetCallbacks as a lambda instead
                // of being run at once.
                service.resetCallbacks { service.internalPlayer?.seekTo(pendingSeek.positionMs) }
                return
            }

            AppLogger.w(LogCategory.UI, "Service 未绑定，无法执行跳转")
        }

        /**
         * 根据时间位置（秒）跳转到指定时间
         */
        private fun seekToPosition(seconds: Double) {
            // Seconds become milliseconds with truncation and a floor at zero: 12.3456 gives
            // 12345, and -1.0 gives 0.
            val positionMs = (seconds * 1000).toLong().coerceAtLeast(0)

            val filePath = currentFilePath
            val recordingId = currentRecordingId
            // Without loadAudio or startPlayback having set the context there is nothing to seek
            // within, so the request is dropped.
            if (filePath.isNullOrBlank() || recordingId <= 0) {
                AppLogger.w(LogCategory.UI, "缺少音频上下文，无法跳转: filePath=$filePath, recordingId=$recordingId")
                return
            }

            val wasPlaying = _uiState.value.isPlaying
            val service = playbackService
            val playbackState = service?.internalPlayer?.state
            // When nothing is playing and the player is absent, idle or in error, only the target
            // is stored; the next startPlayback, for example from togglePlayPause, begins there. A
            // seek to 30.0 s stores 30000 and shows it in the UI.
            if (!wasPlaying && (playbackState == null || playbackState == PlaybackState.IDLE || playbackState == PlaybackState.ERROR)) {
                pendingStartPositionMs = positionMs
                enableAutoScroll()
                updatePosition(positionMs)
                updateCurrentSegmentByPosition(seconds)
                return
            }

            val pendingSeek = PendingSummaryAnchorSeek(
                recordingId = recordingId,
                filePath = filePath,
                positionMs = positionMs,
                continuePlayback = wasPlaying,
            )

            // Cleared so a later connection does not also restart playback from an older position.
            pendingStartPositionMs = null
            if (isServiceBound && playbackService != null) {
                performSummaryAnchorSeek(pendingSeek)
                pendingSummaryAnchorSeek = null
            } else {
                // Queued and a rebind requested; onServiceConnected runs it once the connection
                // arrives.
                pendingSummaryAnchorSeek = pendingSeek
                AppLogger.w(LogCategory.UI, "Service 未绑定，延迟执行跳转")
                bindService()
            }

            // The UI moves to the target at once instead of waiting for the service's position
            // flow to report it.
            enableAutoScroll()
            updatePosition(positionMs)
            updateCurrentSegmentByPosition(seconds)
        }

        /**
         * 设置片段时间列表（用于播放进度同步）
         */
        fun setSegmentTimes(
            startTimes: List<Double>,
            endTimes: List<Double>,
        ) {
            // Stored as given without sorting; the segment search stops at the first match, so
            // list order decides overlaps.
            segmentStartTimes = startTimes
            segmentEndTimes = endTimes
        }

        /**
         * 切换到下一个播放速度
         */
        fun cycleSpeed() {
            // Picks the speed after the current one by PlaybackSpeed.next() and applies it through
            // setSpeed.
            val newSpeed = _uiState.value.speed.next()
            setSpeed(newSpeed)
        }

        /**
         * 停止自动滚动
         */
        fun disableAutoScroll() {
            _uiState.update { it.copy(autoScrollEnabled = false) }
        }

        /**
         * 恢复自动滚动
         */
        fun enableAutoScroll() {
            _uiState.update { it.copy(autoScrollEnabled = true) }
        }

        /**
         * 快进
         */
        fun forward() {
            val player = playbackService?.internalPlayer
            if (player != null) {
                player.fastForward()
                return
            }
            AppLogger.w(LogCategory.UI, "Service 未绑定，无法快进")
        }

        // Only resets the displayed progress and records the context; it does not contact the
        // service or start playback.
        fun loadAudio(
            recordingId: Long,
            filePath: String,
            duration: Long,
        ) {
            // These fields are what seekToPosition and togglePlayPause later read to start or
            // seek.
            currentRecordingId = recordingId
            currentFilePath = filePath
            _uiState.update {
                it.copy(
                    currentPosition = 0L,
                    duration = duration,
                    progress = 0,
                    autoScrollEnabled = true,
                    currentSegmentIndex = -1,
                    recordingId = recordingId,
                    filePath = filePath,
                )
            }
        }

        override fun onCleared() {
            super.onCleared()
            AppLogger.d(LogCategory.UI, "AudioPlayerViewModel onCleared")
            // Unbinds first, then reset clears local state; playback in the service is not stopped
            // here.
            unbindService()
            reset()
        }

        /**
         * SeekBar 拖动时更新播放位置
         */
        fun onSeekBarProgressChanged(progress: Int) {
            val duration = _uiState.value.duration
            // Multiplies before dividing in Long arithmetic to keep precision: duration 180000 ms
            // at progress 25 gives 45000 ms.
            val positionMs = (duration * progress / 100)
            seekTo(positionMs)
        }

        // ========== 播放控制（委托给 Service） ==========

        fun pause() {
            // While bound, pausing goes through a PAUSE_PLAYBACK Intent to the service; the direct
            // player call only runs when not bound but a service reference is still present.
            if (isServiceBound) {
                val intent = Intent(context, PlaybackService::class.java)
                intent.action = "com.belnelix.action.PAUSE_PLAYBACK"
                context.startService(intent)
                return
            }
            val player = playbackService?.internalPlayer
            if (player != null) {
                player.pause()
                return
            }
            AppLogger.w(LogCategory.UI, "Service 未绑定，无法暂停播放")
        }

        // Resumes the already loaded player directly; it never starts the service, so with no
        // player it only logs.
        fun play() {
            // 直接调用 Service
            val player = playbackService?.internalPlayer
            if (player != null) {
                player.play()
                return
            }
            AppLogger.w(LogCategory.UI, "Service 未绑定，无法开始播放")
        }

        // Clears local state only; it does not unbind or stop the service.
        fun reset() {
            _uiState.value = AudioPlayerUiState()
            segmentStartTimes = emptyList()
            segmentEndTimes = emptyList()
            currentRecordingId = -1
            currentFilePath = null
            pendingStartPositionMs = null
            pendingSummaryAnchorSeek = null
        }

        /**
         * 快退
         */
        fun rewind() {
            val player = playbackService?.internalPlayer
            if (player != null) {
                player.rewind()
                return
            }
            AppLogger.w(LogCategory.UI, "Service 未绑定，无法快退")
        }

        // Seeks the player directly without touching uiState; the displayed position follows once
        // the service's position flow emits.
        fun seekTo(position: Long) {
            val player = playbackService?.internalPlayer
            if (player != null) {
                player.seekTo(position)
                return
            }
            AppLogger.w(LogCategory.UI, "Service 未绑定，无法跳转")
        }

        /**
         * 跳转到指定片段的起始时间
         * @param startTime 片段起始时间（单位：秒）
         */
        fun seekToSegment(startTime: Double) {
            seekToPosition(startTime)
        }

        /**
         * 跳转到摘要中的"相关原文"定位点。
         */
        fun seekToSummaryAnchor(seconds: Double) {
            seekToPosition(seconds)
        }

        /**
         * 设置播放速度
         */
        fun setSpeed(speed: PlaybackSpeed) {
            // Speed is pushed to the player only when one exists, while uiState always records it,
            // so the shown speed can differ from the player's until the next setSpeed.
            playbackService?.internalPlayer?.let { player ->
                player.playbackSpeed = speed.value
                player.applyPlaybackSpeed()
            }
            _uiState.update { it.copy(speed = speed) }
        }

        /**
         * 启动播放（通过Intent）
         */
        private fun startPlaybackInternal(
            recordingId: Long,
            filePath: String,
            startPositionMs: Long? = null,
        ) {
            // A null start position means play from the beginning.
            val seekPosition = startPositionMs ?: 0L
            val intent = Intent(context, PlaybackService::class.java)
            intent.action = "com.belnelix.action.START_PLAYBACK"
            intent.putExtra("recording_id", recordingId)
            intent.putExtra("file_path", filePath)
            intent.putExtra("seek_position", seekPosition)
            // From Android O, a service started this way must be started with
            // startForegroundService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent)
            } else {
                context.startService(intent)
            }
            AppLogger.i(LogCategory.UI, "开始播放: recordingId=$recordingId, filePath=$filePath")
        }

        /**
         * 开始播放（外部调用入口）
         */
        fun startPlayback(
            recordingId: Long,
            filePath: String,
        ) {
            currentRecordingId = recordingId
            currentFilePath = filePath
            // Reads a position queued earlier by seekToPosition so playback starts from it.
            val startPosition = pendingStartPositionMs

            _uiState.update { it.copy(recordingId = recordingId, filePath = filePath) }

            // 通过Intent发送播放请求
            if (isServiceBound && playbackService != null) {
                startPlaybackInternal(recordingId, filePath, startPosition)
                pendingStartPositionMs = null
            } else {
                // Does not call bindService; it relies on the binding from init, and
                // onServiceConnected starts playback from this position, defaulting to 0.
                pendingStartPositionMs = startPosition ?: 0L
                AppLogger.w(LogCategory.UI, "Service 未绑定，等待绑定后自动开始播放")
            }
        }

        /**
         * 停止当前播放
         */
        fun stopPlayback() {
            AppLogger.d(LogCategory.UI, "停止播放")
            val intent = Intent(context, PlaybackService::class.java)
            intent.action = "com.belnelix.action.STOP_PLAYBACK"
            // The UI is reset at once, but duration, recordingId and filePath are kept so
            // togglePlayPause can start again.
            context.startService(intent)
            _uiState.update {
                it.copy(
                    playbackState = PlaybackState.IDLE,
                    isPlaying = false,
                    currentPosition = 0L,
                    progress = 0,
                    autoScrollEnabled = true,
                    currentSegmentIndex = -1,
                )
            }
        }

        /**
         * 在播放和暂停之间切换
         * 如果有存储的播放信息且当前停止，则自动启动播放
         */
        fun togglePlayPause() {
            // Null whenever there is no service or no player, which the first branch treats as not
            // bound.
            val currentState = playbackService?.internalPlayer?.state

            when (currentState) {
                null -> {
                    AppLogger.w(LogCategory.UI, "Service 未绑定，无法切换播放状态")
                }

                PlaybackState.PLAYING -> {
                    playbackService?.internalPlayer?.pause()
                }

                PlaybackState.PAUSED,
                PlaybackState.PREPARED,
                PlaybackState.COMPLETED,
                -> {
                    playbackService?.internalPlayer?.play()
                }

                // Starting over goes through startPlayback, so any position queued by an earlier
                // seek is used.
                PlaybackState.IDLE, PlaybackState.ERROR -> {
                    // 首次播放：如果有存储的播放信息，自动启动播放
                    val filePath = currentFilePath
                    val recordingId = currentRecordingId
                    if (filePath != null && recordingId > 0) {
                        AppLogger.d(LogCategory.UI, "首次播放: 启动前台服务")
                        startPlayback(recordingId, filePath)
                    } else {
                        AppLogger.w(LogCategory.UI, "无法播放: filePath=$filePath, recordingId=$recordingId")
                    }
                }

                else -> {
                    AppLogger.w(LogCategory.UI, "当前状态不支持播放切换: $currentState")
                }
            }
        }

        /**
         * 解绑Service
         */
        private fun unbindService() {
            // Only runs after a connection arrived; an exception from unbindService is logged and
            // the local fields are still cleared.
            if (isServiceBound) {
                try {
                    context.unbindService(serviceConnection)
                    AppLogger.d(LogCategory.UI, "已解绑 PlaybackService")
                } catch (e: Exception) {
                    AppLogger.e(LogCategory.UI, "解绑 PlaybackService 失败", e)
                }
                isServiceBound = false
                playbackService = null
                _uiState.update { it.copy(isServiceBound = false) }
            }
        }

        /**
         * 根据时间位置（毫秒）更新当前片段索引，仅在自动滚动开启时生效
         */
        private fun updateCurrentSegmentByPosition(positionMs: Long) {
            // With auto-scroll off, the segment index stays where it was while position updates
            // continue.
            if (!_uiState.value.autoScrollEnabled) {
                return
            }
            updateCurrentSegmentByPosition(positionMs / 1000.0)
        }

        // Linear scan taking the first segment whose half-open range holds the position: starts
        // [0, 5, 10], ends [5, 10, 15] and 5.0 s give index 1. A position in a gap or past all
        // segments leaves the index unchanged.
        private fun updateCurrentSegmentByPosition(positionInSeconds: Double) {
            val currentIndex = _uiState.value.currentSegmentIndex

            // 匹配 currentTime 落在 [startTime, endTime) 内的片段
            var bestIndex = -1

            for (i in segmentStartTimes.indices) {
                val start = segmentStartTimes[i]
                val end = segmentEndTimes.getOrElse(i) { Double.MAX_VALUE }
                if (positionInSeconds >= start && positionInSeconds < end) {
                    bestIndex = i
                    break
                }
            }

            if (bestIndex != -1 && bestIndex != currentIndex) {
                _uiState.update { it.copy(currentSegmentIndex = bestIndex) }
            }
        }

        /**
         * 更新播放位置
         */
        /** The name ObserveServiceStateCoroutine calls [updatePosition] by. */
        internal fun updatePlaybackPosition(positionMs: Long) = updatePosition(positionMs)

        // Progress is a percentage clamped to 0..100: 50000 ms of 200000 ms gives 25, and a zero
        // or negative duration gives 0.
        private fun updatePosition(positionMs: Long) {
            val duration = _uiState.value.duration
            val progress =
                if (duration > 0) {
                    ((positionMs * 100 / duration).toInt()).coerceIn(0, 100)
                } else {
                    0
                }
            _uiState.update {
                it.copy(
                    currentPosition = positionMs,
                    progress = progress,
                )
            }
        }
    }
