/*
 * Plays one audio file at a time from a file path, inside an Android service that clients bind to
 * in-process and that also runs in the foreground with a media notification. Intents with action
 * strings start, pause, resume, stop, rewind or fast-forward playback, and the notification's
 * buttons send those same intents back to the service. The inner InternalPlayer wraps a
 * MediaPlayer together with a state value such as PREPARING, PLAYING or COMPLETED, and reports
 * changes through five nullable callbacks. resetCallbacks connects those callbacks to the
 * isPlaying and currentPosition StateFlows and to notification 1002. Because prepare() clears
 * every callback, resetCallbacks must run again after each prepare.
 */
package com.belnelix.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import com.belnelix.app.MainActivity
import com.belnelix.app.direct.R
import dagger.hilt.android.AndroidEntryPoint
import com.belnelix.app.logging.LogCategory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import com.belnelix.app.logging.AppLogger

@AndroidEntryPoint
class PlaybackService : Hilt_PlaybackService() {

    companion object

    /**
     * Returned from onBind. In-process clients reach this service instance through it.
     */
    private val binder = LocalBinder()
    /**
     * Runs on Dispatchers.Default and is cancelled in onDestroy. After that, coroutines launched
     * on it are cancelled straight away.
     */
    private val serviceScope = CoroutineScope(Dispatchers.Default)

    /**
     * 内部音频播放器（直接在 PlaybackService 中管理 MediaPlayer）
     */
    @JvmField
    var internalPlayer: InternalPlayer? = null
    /**
     * The service's own record of the last path started through START_PLAYBACK or
     * startPlaybackCoroutine. It is a separate field from InternalPlayer's private
     * currentFilePath, which shadows it inside the inner class.
     */
    var currentFilePath: String? = null

    /**
     * 播放状态（供 ViewModel 观察）
     */
    private val _isPlaying = MutableStateFlow(false)
    /**
     * Fed by progress ticks every 100 ms and by seekTo. Stop and release do not reset it, so it
     * keeps the last reported position.
     */
    private val _currentPosition = MutableStateFlow(0L)
    /**
     * Read-only views of the two flows. Only the callbacks wired in resetCallbacks and the action
     * handlers in this service write the backing values.
     */
    val isPlaying: StateFlow<Boolean> = _isPlaying
    val currentPosition: StateFlow<Long> = _currentPosition

    /**
     * Holds the coroutine started for the current playback. STOP, onDestroy and
     * startPlaybackCoroutine cancel it.
     */
    private var playbackJob: Job? = null

    /**
     * Assigned in onCreate. Any notification call made before onCreate throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var notificationManager: NotificationManager

    /**
     * 内部音频播放器（直接在 PlaybackService 中管理 MediaPlayer）
     */
    inner class InternalPlayer {
        /**
         * Null before the first prepare, after release, and when setting up the data source
         * throws. While it is null, play, pause, seek and speed calls do nothing.
         */
        var mediaPlayer: MediaPlayer? = null
        /**
         * Set by prepare and cleared by release. It is only compared against a new path to decide
         * whether a PREPARED player can be reused.
         */
        private var currentFilePath: String? = null
        /**
         * Public and mutable: the STOP action in the service writes IDLE here directly, without
         * going through any InternalPlayer method.
         */
        var state: PlaybackState = PlaybackState.IDLE
        /**
         * Only applyPlaybackSpeed pushes this value to MediaPlayer. prepare does not reapply it,
         * so a newly created player runs at its default speed until applyPlaybackSpeed is called.
         */
        internal var playbackSpeed: Float = 1.0f

        // 待播放标记（当在 PREPARING 状态时收到 play() 调用时设置）
        private var pendingPlay: Boolean = false

        // 使用主线程的 Handler，确保回调方法在主线程执行
        val handler = Handler(Looper.getMainLooper())

        // 每次都设置新的回调
        var onStateChanged: ((PlaybackState) -> Unit)? = null
        /**
         * Each event handler reads these properties at the moment it fires. Replacing them through
         * resetCallbacks therefore affects the next event, including events of a MediaPlayer that
         * already exists.
         */
        var onPositionChanged: ((Long) -> Unit)? = null
        var onSeekDone: ((Long) -> Unit)? = null
        var onError: ((String) -> Unit)? = null
        var onReady: ((Long) -> Unit)? = null

        /**
         * Reports the position, then schedules itself 100 ms later, but only while the state is
         * PLAYING. A pause, completion, stop or a null player ends the loop at the next tick. One
         * second of playback gives about ten position updates.
         */
        val progressUpdater = object : Runnable {
            override fun run() {
                mediaPlayer?.let { player ->
                    val position = player.currentPosition.toLong()
                    // The position is read on every tick, but it is dropped when the state is no
                    // longer PLAYING.
                    if (state == PlaybackState.PLAYING) {
                        onPositionChanged?.invoke(position)
                        handler.postDelayed(this, 100)
                    }
                }
            }
        }

        /**
         * 准备播放音频文件
         */
        fun prepare(filePath: String) {
            // Loads filePath into a new MediaPlayer and prepares it asynchronously. The result
            // arrives later through the listeners set up below: PREPARED with onReady, or ERROR
            // with onError. A play() call made in the meantime is deferred through pendingPlay.
            AppLogger.debug(
                message = "准备播放音频: $filePath",
                category = LogCategory.AUDIO,
                component = "InternalPlayer"
            )

            AppLogger.info(
                message = "[InternalPlayer-prepare] 开始准备, currentFilePath=$currentFilePath, filePath=$filePath, currentState=$state",
                category = LogCategory.AUDIO,
                component = "PlaybackService"
            )

            // 如果已经准备好同一个文件，无需重新加载
            if (currentFilePath == filePath && state == PlaybackState.PREPARED) {
                // Reuse happens only when the player is PREPARED. The same path while PLAYING,
                // PAUSED, COMPLETED or PREPARING is released and loaded again. This early return
                // leaves the current callbacks in place.
                AppLogger.info(
                    message = "音频已准备好，无需重新加载",
                    category = LogCategory.AUDIO,
                    component = "InternalPlayer"
                )
                AppLogger.info(
                    message = "[InternalPlayer-prepare] 文件已准备好，跳过",
                    category = LogCategory.AUDIO,
                    component = "PlaybackService"
                )
                return
            }

            // 释放旧播放器
            AppLogger.info(
                message = "[InternalPlayer-prepare] 调用 release()",
                category = LogCategory.AUDIO,
                component = "PlaybackService"
            )
            // Besides freeing the old player, release() nulls every callback. Until resetCallbacks
            // runs again, the PREPARING, PREPARED, completion and error events raised below reach
            // no listener, so the StateFlows and the notification are not updated by them. A load
            // failure caught below is still reported to the listeners held before release().
            val stateListener = onStateChanged
            val errorListener = onError
            release()
            AppLogger.info(
                message = "[InternalPlayer-prepare] release() 完成, 需要通知外部重新设置回调",
                category = LogCategory.AUDIO,
                component = "PlaybackService"
            )

            // setDataSource can throw for a missing or unreadable path. In that case the exception
            // leaves the apply block before the assignment, so mediaPlayer stays null and only the
            // state changes, to ERROR.
            try {
                // 先保存文件路径和状态
                currentFilePath = filePath
                // The path and the PREPARING state are set before the player exists. A play() seen
                // after this point is queued through pendingPlay instead of being ignored.
                state = PlaybackState.PREPARING
                onStateChanged?.invoke(state)

                // 创建新播放器并配置
                mediaPlayer = MediaPlayer().apply {
                    setDataSource(filePath)
                    setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    )

                    // Runs after prepareAsync succeeds. onReady fires before the pendingPlay
                    // check. If the onReady listener already started playback, the pending play()
                    // finds PLAYING and does nothing, so start() is not called twice.
                    setOnPreparedListener {
                        val duration = it.duration.toLong()
                        state = PlaybackState.PREPARED
                        onStateChanged?.invoke(state)
                        onReady?.invoke(duration)

                        AppLogger.info(
                            message = "音频准备完成: duration=${duration}ms, pendingPlay=$pendingPlay",
                            category = LogCategory.AUDIO,
                            component = "InternalPlayer"
                        )
                        AppLogger.info(
                            message = "[InternalPlayer-prepared] onPrepared: state=$state, ready=${onReady != null}",
                            component = "PlaybackService"
                        )

                        // 如果标记了待播放，直接开始播放
                        if (pendingPlay) {
                            pendingPlay = false
                            AppLogger.info(
                                message = "执行待播放操作，开始播放",
                                category = LogCategory.AUDIO,
                                component = "InternalPlayer"
                            )
                            play()
                        }
                    }

                    // Stops the progress loop and drops any queued play. A later play() from
                    // COMPLETED rewinds to 0 before it starts.
                    setOnCompletionListener {
                        state = PlaybackState.COMPLETED
                        onStateChanged?.invoke(state)
                        pendingPlay = false
                        this@InternalPlayer.handler.removeCallbacks(progressUpdater)
                        AppLogger.info(
                            message = "播放完成",
                            category = LogCategory.AUDIO,
                            component = "InternalPlayer"
                        )
                    }

                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    setOnErrorListener { _, what, extra ->
                        val errorMessage = "播放错误: what=$what, extra=$extra"
                        AppLogger.error(
                            message = errorMessage,
                            category = LogCategory.AUDIO,
                            tag = "InternalPlayer"
                        )
                        state = PlaybackState.ERROR
                        onStateChanged?.invoke(state)
                        onError?.invoke(errorMessage)
                        true
                    }

                    // Only logs. Position listeners were already given the target inside seekTo.
                    setOnSeekCompleteListener { player ->
                        AppLogger.info(
                            message = "跳转完成: ${player.currentPosition} ms",
                            category = LogCategory.AUDIO,
                            component = "InternalPlayer"
                        )
                    }

                    // Returns at once. Preparation goes on in the background and reports back
                    // through the listeners above.
                    prepareAsync()
                }

            } catch (e: Exception) {
                // Listeners captured before release() receive this failure, because release()
                // cleared the current ones.
                val errorMessage = "音频加载失败: ${e.message}"
                AppLogger.error(
                    message = errorMessage,
                    category = LogCategory.AUDIO,
                    tag = "InternalPlayer",
                    throwable = e
                )
                state = PlaybackState.ERROR
                stateListener?.invoke(state)
                errorListener?.invoke(errorMessage)
            }
        }

        /**
         * 开始播放
         */
        fun play() {
            // Starts playback from PREPARED, PAUSED or COMPLETED. From PREPARING it only queues
            // the request. Any other state, such as PLAYING, IDLE or ERROR, is ignored, and so is
            // a null player.
            mediaPlayer?.let { player ->
                when (state) {
                    PlaybackState.PREPARED, PlaybackState.PAUSED, PlaybackState.COMPLETED -> {
                        if (state == PlaybackState.COMPLETED) {
                            // Replays a finished file from the start rather than from its end.
                            player.seekTo(0)
                        }
                        player.start()
                        state = PlaybackState.PLAYING
                        onStateChanged?.invoke(state)
                        // Removing any scheduled tick before posting a new one keeps a single
                        // progress loop, even when play() runs twice in a row.
                        handler.removeCallbacks(progressUpdater)
                        handler.post(progressUpdater)
                        AppLogger.debug(
                            message = "开始播放",
                            category = LogCategory.AUDIO,
                            component = "InternalPlayer"
                        )
                    }
                    // prepare's onPrepared listener consumes this flag, clearing it before it
                    // calls play().
                    PlaybackState.PREPARING -> {
                        // 还在准备中，设置待播放标记，等准备完成后自动开始
                        pendingPlay = true
                        AppLogger.info(
                            message = "正在准备中，设置待播放标记",
                            category = LogCategory.AUDIO,
                            component = "InternalPlayer"
                        )
                    }
                    else -> {}
                }
            }
        }

        /**
         * 暂停播放
         */
        fun pause() {
            // Acts only while MediaPlayer reports that it is playing. During PREPARING nothing
            // changes, so a play queued earlier still starts playback when preparation finishes.
            mediaPlayer?.let { player ->
                if (player.isPlaying) {
                    player.pause()
                    state = PlaybackState.PAUSED
                    onStateChanged?.invoke(state)
                    handler.removeCallbacks(progressUpdater)
                    AppLogger.debug(
                        message = "暂停播放",
                        category = LogCategory.AUDIO,
                        component = "InternalPlayer"
                    )
                }
            }
        }

        /**
         * 跳转到指定位置（毫秒）
         */
        fun seekTo(position: Long) {
            mediaPlayer?.let { player ->
                val duration = player.duration.toLong()
                // The target is clamped to [0, duration]. For example, 90_000 with a duration of
                // 60_000 becomes 60_000, and -500 becomes 0. The result never exceeds an Int
                // duration, so toInt() cannot overflow. When the duration is unknown (negative),
                // only the Int range applies.
                val validPosition = if (duration >= 0) {
                    position.coerceIn(0, duration)
                } else {
                    position.coerceIn(0, Int.MAX_VALUE.toLong())
                }
                player.seekTo(validPosition.toInt())
                // The clamped target is reported at once, before MediaPlayer finishes seeking, so
                // the position flow jumps straight to it.
                onPositionChanged?.invoke(validPosition)
                AppLogger.info(
                    message = "跳转到: ${validPosition}ms",
                    category = LogCategory.AUDIO,
                    component = "InternalPlayer"
                )
            }
        }

        /**
         * 快退 15 秒
         */
        fun rewind() {
            // Moves back 15 000 ms and never goes below 0. For example, 40 000 becomes 25 000 and
            // 9 000 becomes 0.
            mediaPlayer?.let { player ->
                val currentPos = player.currentPosition.toLong()
                val newPos = (currentPos - 15000).coerceAtLeast(0)
                seekTo(newPos)
                AppLogger.info(
                    message = "快退到: ${newPos}ms",
                    category = LogCategory.AUDIO,
                    component = "InternalPlayer"
                )
            }
        }

        /**
         * 快进 15 秒
         */
        fun fastForward() {
            mediaPlayer?.let { player ->
                val currentPos = player.currentPosition.toLong()
                val duration = player.duration.toLong()
                // Moves forward 15 000 ms, capped at the duration. For example, 50 000 with a
                // duration of 60 000 becomes 60 000. When the duration is unknown, the sum passes
                // through uncapped and seekTo limits it to the Int range.
                val newPos = if (duration >= 0) (currentPos + 15000).coerceAtMost(duration) else currentPos + 15000
                seekTo(newPos)
                AppLogger.info(
                    message = "快进到: ${newPos}ms",
                    category = LogCategory.AUDIO,
                    component = "InternalPlayer"
                )
            }
        }

        /**
         * 应用播放速度到 MediaPlayer
         */
        internal fun applyPlaybackSpeed() {
            // Copies the player's current PlaybackParams, or a new instance, and changes only the
            // speed. A failure is logged and swallowed; playbackSpeed keeps the requested value
            // even though the player did not take it.
            mediaPlayer?.let { player ->
                try {
                    val playbackParams = player.playbackParams ?: PlaybackParams()
                    playbackParams.speed = playbackSpeed
                    player.playbackParams = playbackParams
                    AppLogger.debug(
                        message = "设置播放速度: ${playbackSpeed}x",
                        category = LogCategory.AUDIO,
                        component = "InternalPlayer"
                    )
                } catch (e: Exception) {
                    AppLogger.error(
                        message = "设置播放速度失败: ${e.message}",
                        category = LogCategory.AUDIO,
                        tag = "InternalPlayer",
                        throwable = e
                    )
                }
            }
        }

        /**
         * 释放播放器资源
         */
        fun release() {
            // Drops pending handler work, frees the MediaPlayer and resets the path, state and
            // queued play. Listeners are told about IDLE while they are still attached, and then
            // every callback is cleared.
            AppLogger.debug(
                message = "释放音频播放器资源",
                category = LogCategory.AUDIO,
                component = "InternalPlayer"
            )
            handler.removeCallbacks(progressUpdater)
            // Passing null removes every runnable and message posted on this handler, including
            // any queued progress tick.
            handler.removeCallbacksAndMessages(null)
            try {
                // The fields below are reset even if release() throws.
                mediaPlayer?.release()
            } catch (e: Exception) {
                AppLogger.error(
                    message = "释放 MediaPlayer 失败: ${e.message}",
                    category = LogCategory.AUDIO,
                    tag = "InternalPlayer",
                    throwable = e
                )
            }
            mediaPlayer = null
            currentFilePath = null
            state = PlaybackState.IDLE
            pendingPlay = false
            // This runs before the callbacks are nulled, so the listeners wired by the service
            // still receive IDLE. That sets isPlaying to false and posts a paused notification.
            onStateChanged?.invoke(state)

            // 清除所有回调，避免旧回调被调用
            onStateChanged = null
            onPositionChanged = null
            onSeekDone = null
            onError = null
            onReady = null
        }
    }

    /**
     * Every bind returns the same LocalBinder.
     */
    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()

        // Must be set before any other code here posts or cancels a notification.
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // 创建通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels exist from API 26 on. The id here must match the one passed to
            // NotificationCompat.Builder in buildNotification. Low importance makes no sound.
            val channel = NotificationChannel(
                "playback_channel",
                getString(R.string.notification_channel_playback),
                NotificationManager.IMPORTANCE_LOW
            ).apply {
                description = getString(R.string.notification_channel_playback_desc)
                setShowBadge(false)
            }
            notificationManager.createNotificationChannel(channel)
        }

        // 初始化内部音频播放器
        internalPlayer = InternalPlayer().apply {
            // Wires the StateFlows and the notification straight away. With a null argument,
            // onReady does nothing beyond that wiring.
            resetCallbacks(null)
        }

        AppLogger.info(
            message = "InternalAudioPlayer 初始化完成",
            category = LogCategory.AUDIO,
            component = "PlaybackService"
        )


        AppLogger.info(
            message = "PlaybackService onCreate",
            category = LogCategory.AUDIO,
            component = "PlaybackService"
        )
    }

    /**
     * Releases the player first, then cancels notification 1002. The IDLE event raised inside
     * release() posts a notification with that id, and cancelling afterwards removes it.
     */
    override fun onDestroy() {
        super.onDestroy()

        // 释放内部音频播放器
        internalPlayer?.release()
        internalPlayer = null
        notificationManager.cancel(1002)

        playbackJob?.cancel()
        playbackJob = null
        // Also cancels any coroutine still running on serviceScope, including one that has not yet
        // reached prepare.
        serviceScope.cancel()

        AppLogger.info(
            message = "PlaybackService onDestroy",
            category = LogCategory.AUDIO,
            component = "PlaybackService"
        )
    }

    /**
     * Dispatches on the intent action. A null intent or an unknown action only logs.
     * START_NOT_STICKY means the system does not recreate the service on its own after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        AppLogger.info(
            message = "onStartCommand: action=${intent?.action}",
            category = LogCategory.AUDIO,
            component = "PlaybackService"
        )


        when (intent?.action) {
            "com.belnelix.action.START_PLAYBACK" -> {
                // A missing recording_id reads as -1, and a missing seek_position reads as 0.
                val recordingId = intent.getLongExtra("recording_id", -1)
                val filePath = intent.getStringExtra("file_path")
                val seekPosition = intent.getLongExtra("seek_position", 0L)

                // Requires a positive id and a path. For example, recording_id 0 is only logged as
                // an error, and no foreground notification is started.
                if (recordingId > 0 && filePath != null) {
                    // 在协程中启动播放
                    serviceScope.launch {
                        // Set to true before any player work. The IDLE event from the release()
                        // inside prepare later sets it back to false, and only a later PLAYING
                        // event makes it true again.
                        _isPlaying.value = true

                        // 创建并显示通知（必须调用 startForeground，否则服务会被销毁）
                        val notification = buildNotification(
                            title = getString(R.string.notification_playback_title),
                            text = getString(R.string.notification_playback_playing),
                            isPlaying = true
                        )

                        // From API 29 on, the media-playback foreground type is passed with the
                        // notification.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            startForeground(
                                1002,
                                notification,
                                ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                            )
                        } else {
                            startForeground(1002, notification)
                        }

                        AppLogger.info(
                            message = "startPlaybackCoroutine: 通知已创建",
                            category = LogCategory.AUDIO,
                            component = "PlaybackService"
                        )

                        // Runs on the main thread, so the MediaPlayer is created there. prepare
                        // and resetCallbacks run in the same main-thread block, so the prepared
                        // callback, which arrives later through the looper, finds the new
                        // callbacks already in place. Inside launch, this is the CoroutineScope,
                        // which is why the service is qualified as this@PlaybackService.
                        playbackJob = serviceScope.launch(Dispatchers.Main) {
                            // 使用内部播放器播放
                            internalPlayer?.let { player ->
                                AppLogger.info(
                                    message = "播放 Recording: $filePath, seek: $seekPosition",
                                    category = LogCategory.AUDIO,
                                    component = "PlaybackService"
                                )

                                // 准备新的文件
                                player.prepare(filePath)
                                // Once prepared: seek to the requested position, then play.
                                resetCallbacks { PlaybackEventAction(seekPosition, this@PlaybackService).invoke() }

                                // Updates the service-level path only once the player has been
                                // handed the file.
                                currentFilePath = filePath
                            }
                        }
                    }
                } else {
                    // Nothing else happens for bad START input. The service stays in whatever
                    // state it was in before.
                    AppLogger.error(
                        message = "无效的参数: recordingId=$recordingId, filePath=$filePath",
                        category = LogCategory.AUDIO,
                        tag = "PlaybackService"
                    )
                }
            }
            "com.belnelix.action.PAUSE_PLAYBACK" -> {
                // pause() has no effect unless MediaPlayer is playing, but the flag and the
                // notification are set to paused regardless.
                internalPlayer?.pause()
                _isPlaying.value = false
                updateNotification(false)
                AppLogger.info(
                    message = "播放已暂停",
                    category = LogCategory.AUDIO,
                    component = "PlaybackService"
                )
            }
            "com.belnelix.action.RESUME_PLAYBACK" -> {
                // From PREPARING this only queues the play. The flag and the notification show
                // playing whatever play() did.
                internalPlayer?.play()
                _isPlaying.value = true
                updateNotification(true)
                AppLogger.info(
                    message = "播放已继续",
                    category = LogCategory.AUDIO,
                    component = "PlaybackService"
                )
            }
            "com.belnelix.action.STOP_PLAYBACK" -> {
                // 停止内部播放器
                internalPlayer?.let { player ->
                    player.mediaPlayer?.stop()
                    // A stopped MediaPlayer cannot start again without a new prepare. Setting IDLE
                    // makes play() ignore it until prepare() loads a file. The player object
                    // itself is freed later, in onDestroy.
                    player.handler.removeCallbacks(player.progressUpdater)
                    player.state = PlaybackState.IDLE
                    // The wired listener sees IDLE and updates the notification just before
                    // stopForeground removes it.
                    player.onStateChanged?.invoke(player.state)
                    AppLogger.debug(
                        message = "停止播放",
                        category = LogCategory.AUDIO,
                        component = "InternalPlayer"
                    )
                }
                _isPlaying.value = false
                playbackJob?.cancel()
                playbackJob = null
                // Removes the foreground notification, then asks the system to stop the service.
                // That leads to onDestroy, which releases the player and the scope.
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
                AppLogger.info(
                    message = "播放已停止",
                    category = LogCategory.AUDIO,
                    component = "PlaybackService"
                )
            }
            "com.belnelix.action.REWIND" -> {
                // The notification is left as it is. The position flow moves through seekTo's
                // onPositionChanged call.
                internalPlayer?.rewind()
                AppLogger.info(
                    message = "快退 15 秒",
                    category = LogCategory.AUDIO,
                    component = "PlaybackService"
                )
            }
            "com.belnelix.action.FORWARD" -> {
                internalPlayer?.fastForward()
                AppLogger.info(
                    message = "快进 15 秒",
                    category = LogCategory.AUDIO,
                    component = "PlaybackService"
                )
            }
        }

        // 注意：不要在这里调用 startForeground()，
        // 应该在播放协程中创建通知后调用

        return START_NOT_STICKY
    }

    /**
     * 更新通知内容
     * @param isPlaying true 表示正在播放，false 表示已暂停
     */
    private fun updateNotification(isPlaying: Boolean) {
        // Posting under the id 1002 that startForeground used replaces the foreground notification
        // in place, instead of adding a second one.
        val notification = buildNotification(
            title = getString(R.string.notification_playback_title),
            text = if (isPlaying) {
                getString(R.string.notification_playback_playing)
            } else {
                getString(R.string.notification_playback_paused)
            },
            isPlaying = isPlaying
        )
        notificationManager.notify(1002, notification)
    }

    private fun buildNotification(title: String, text: String, isPlaying: Boolean): Notification {
        // SINGLE_TOP brings back an existing MainActivity at the top of its task instead of
        // stacking a new copy.
        val contentIntent = Intent(this, MainActivity::class.java).apply {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        }
        val pendingIntent = PendingIntent.getActivity(
            this,
            0,
            contentIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val playPauseIntent = Intent(this, PlaybackService::class.java).apply {
            action = if (isPlaying) {
                "com.belnelix.action.PAUSE_PLAYBACK"
            } else {
                "com.belnelix.action.RESUME_PLAYBACK"
            }
        }
        // Request codes 0, 1 and 2 keep the three PendingIntents separate. The play/pause intent's
        // action follows isPlaying, so the button sends PAUSE while playing and RESUME while
        // paused. The immutable flag sets the mutability that API 31 and later require.
        val playPausePending = PendingIntent.getService(
            this,
            1,
            playPauseIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val stopIntent = Intent(this, PlaybackService::class.java).apply {
            action = "com.belnelix.action.STOP_PLAYBACK"
        }
        val stopPending = PendingIntent.getService(
            this,
            2,
            stopIntent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        // Ongoing, so the user cannot swipe it away while the service is in use. Each update
        // rebuilds all three intents.
        return NotificationCompat.Builder(this, "playback_channel")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(R.drawable.ic_notification_playback)
            .setOngoing(true)
            .setContentIntent(pendingIntent)
            .addAction(
                if (isPlaying) {
                    R.drawable.ic_notification_pause
                } else {
                    R.drawable.ic_notification_play
                },
                if (isPlaying) {
                    getString(R.string.notification_pause)
                } else {
                    getString(R.string.notification_resume)
                },
                playPausePending
            )
            .addAction(
                R.drawable.ic_notification_stop,
                getString(R.string.notification_stop),
                stopPending
            )
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .setCategory(NotificationCompat.CATEGORY_TRANSPORT)
            .build()
    }

    /**
     * Binder，用于客户端绑定服务
     */
    inner class LocalBinder : Binder() {
        /**
         * Returns the live service instance. This works only for clients in the same process.
         */
        fun getService(): PlaybackService = this@PlaybackService
    }

    /**
     * 更新所有回调到新的 ViewModel 实例
     * 注意：不清除 player，只更新回调
     */
    fun resetCallbacks(newCallbacks: (() -> Unit)?) {
        // Installs a fresh set of all five InternalPlayer callbacks. It must run after every
        // prepare(), because release() inside prepare clears them. Without it, state changes would
        // no longer reach the flows or the notification. The call does nothing while
        // internalPlayer is null.
        internalPlayer?.let { player ->
            // 设置新的回调
            val newOnStateChanged: (PlaybackState) -> Unit = { state ->
                // StateFlow 更新
                _isPlaying.value = (state == PlaybackState.PLAYING)
                // 更新通知
                updateNotification(state == PlaybackState.PLAYING)
            }
            val newOnPositionChanged: (Long) -> Unit = { position ->
                // 更新位置
                _currentPosition.value = position
            }
            // Seek-done and error events are accepted but change nothing here.
            val newOnSeekDone: (Long) -> Unit = { _ -> }
            val newOnError: (String) -> Unit = { _ -> }
            // The duration is ignored. When onReady fires, only the caller's action runs, and a
            // null action does nothing.
            val newOnReady: (Long) -> Unit = { _ ->
                // 调用外部回调
                newCallbacks?.invoke()
            }

            AppLogger.info(
                message = "[InternalPlayer-resetCallbacks] 重新设置回调",
                category = LogCategory.AUDIO,
                component = "PlaybackService"
            )
            player.onPositionChanged = newOnPositionChanged
            player.onStateChanged = newOnStateChanged
            player.onSeekDone = newOnSeekDone
            player.onError = newOnError
            player.onReady = newOnReady
        }
    }

    /**
     * 协程方式启动播放
     */
    internal suspend fun startPlaybackCoroutine(recordingId: Long, filePath: String, startPositionMs: Long) {
        // Does the same setup as the START action, but through a direct call. Any exception is
        // logged and stops the service.
        try {
            currentFilePath = filePath

            val notification = buildNotification(
                com.belnelix.app.core.LocalizedStrings.getString(this, R.string.notification_playback_title),
                com.belnelix.app.core.LocalizedStrings.getString(this, R.string.notification_playback_playing),
                isPlaying = true
            )

            // From API 34 on, ServiceCompat passes the media-playback type. Older versions use the
            // two-argument startForeground.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                ServiceCompat.startForeground(
                    this,
                    1002,
                    notification,
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
                )
            } else {
                startForeground(1002, notification)
            }

            // prepare clears all callbacks, so resetCallbacks must follow it. Here the lambda has
            // no receiver, so this inside it is the service.
            internalPlayer?.prepare(filePath)

            resetCallbacks { PlaybackEventAction(startPositionMs, this).invoke() }

            // Shows playing right away, before preparation completes. Later state events overwrite
            // both the flag and the notification.
            _isPlaying.value = true
            updateNotification(true)
            playbackJob?.cancel()
            // Replaces any earlier job with a loop that only waits in one-second steps until STOP,
            // onDestroy or another call cancels it.
            playbackJob = serviceScope.launch {
                while (isActive) {
                    delay(1000L)
                }
            }

            com.belnelix.app.logging.AppLogger.info(
                com.belnelix.app.logging.LogCategory.AUDIO,
                "播放已开始: recordingId=$recordingId, filePath=$filePath, startPositionMs=$startPositionMs",
                "PlaybackService"
            )
        } catch (e: Exception) {
            com.belnelix.app.logging.AppLogger.error(
                com.belnelix.app.logging.LogCategory.format("启动播放失败"),
                com.belnelix.app.logging.LogCategory.AUDIO,
                "PlaybackService",
                e
            )
            // Any failure during setup stops the service. onDestroy then releases the player.
            stopSelf()
        }
    }
}
