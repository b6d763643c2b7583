/*
 * Shows a bottom-aligned recording dialog that binds to RecordingService, starts a recording when
 * the tracker is idle, and keeps a hint bar in step with the audio source in use. It is its own
 * LifecycleOwner: onCreate moves the registry to CREATED and launches four coroutines on
 * lifecycleScope, show moves it to RESUMED, and dismiss moves it to DESTROYED before releasing the
 * service binding, playback callback, child dialog and pending job. Device playback readings and
 * the view model's internal-audio flag both feed updateRecordingSourceUi, which derives one
 * AudioPlaybackState and decides whether the hint shows. Turning internal audio on asks the host
 * for media projection, while turning it off resets the view model and service directly.
 */
package com.belnelix.app.ui.recording

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.AudioPlaybackConfiguration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.direct.databinding.FragmentRecordingBinding
import coil.ImageLoader
import coil.request.ImageRequest
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.direct.R
import com.belnelix.app.service.RecordingService
import com.belnelix.app.service.RecordingState
import com.belnelix.app.service.RecordingTracker
import com.belnelix.app.ui.dialog.InternalAudioListener
import com.belnelix.app.ui.dialog.TextActionDialog
import com.belnelix.app.ui.main.MainFragmentCallback
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

class RecordingDialog(
    context: Context,
    @JvmField
    val viewModel: RecordingViewModel,
    val recordingStateHolder: RecordingTracker,
    /** The app's tracker (it has injected dependencies, so the fragment hands it over). */
    val analytics: AnalyticsTracker,
) : Dialog(context, R.style.BottomDialogStyle), LifecycleOwner {

    companion object {
        const val DEFAULT_VALUE = 0

        @JvmStatic
        fun hasMediaPlaybackUsage(configs: List<AudioPlaybackConfiguration>): Boolean {
            // Returns true as soon as one active configuration has unknown, media or game usage.
            // For example, a list holding only a media-usage stream gives true, while an empty
            // list gives false.
            return configs.any { config ->
                when (config.audioAttributes.usage) {
                    AudioAttributes.USAGE_UNKNOWN,
                    AudioAttributes.USAGE_MEDIA,
                    AudioAttributes.USAGE_GAME -> true
                    else -> false
                }
            }
        }
    }

    lateinit var binding: FragmentRecordingBinding
    @JvmField
    var recordingService: RecordingService? = null
    @JvmField
    var serviceBound = false // Tracks whether the recording service is bound
    @JvmField
    var toggleListener: InternalAudioListener? = null
    @JvmField
    var childDialog: TextActionDialog? = null
    /**
     * Set outside this class and only cleared in show, where it triggers one deferred hint
     * refresh.
     */
    var hintPending = false
    @JvmField
    var hintDismissed = false
    /**
     * Raised while a media projection request is in flight for internal audio, and lowered when
     * the user turns internal audio off.
     */
    @JvmField
    var pendingInternalAudioEnable = false

    /**
     * True while device playback with media, game or unknown usage is active.
     * Updated via the playback callback on API 26+.
     */
    var deviceAudioPlaying = false
    /**
     * The source state last shown by updateRecordingSourceUi, compared against the new state to
     * decide whether a dismissed hint should reappear.
     */
    var audioSourceState = AudioPlaybackState.NONE
    /**
     * Guards unregistration in dismiss so the playback callback is removed at most once and only
     * if it was added.
     */
    var playbackCallbackRegistered = false
    @JvmField
    var pendingAudioStateChange = false
    val audioManager by lazy { context.getSystemService(Context.AUDIO_SERVICE) as AudioManager }
    val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    val imageLoader by lazy { ImageLoader.Builder(context).build() }
    val lifecycleRegistry = LifecycleRegistry(this) // Manages lifecycle of this dialog
    /**
     * Stays null below API 26, so both registration and unregistration check the SDK level and
     * null before use.
     */
    val playbackCallback = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        RecordingPlaybackCallback(this)
    } else null
    var onRequestProjection: MainFragmentCallback? = null
    var activityCallback: ((Long) -> Unit)? = null
    var pendingJob: Job? = null

    val serviceConnection = RecordingServiceConnection(this)
    override val lifecycle: Lifecycle
        get() = lifecycleRegistry

    fun onDeviceAudioPlaybackChanged(isPlaying: Boolean) {
        // Repeated reports of the same playback state return here, so the hint UI is rebuilt only
        // on a real change.
        if (deviceAudioPlaying == isPlaying) return
        deviceAudioPlaying = isPlaying
        LogCategory.UI.logFormat(
            "[INT_AUDIO_TRACE] handleDeviceAudioPlaybackChanged isPlaying=%s",
            arrayOf<Any?>(isPlaying),
        )
        // Passes the view model's current flag because the hint depends on both inputs, not just
        // on device playback.
        updateRecordingSourceUi(viewModel.isInternalAudioEnabled.value)
    }

    fun onInternalAudioToggle(enable: Boolean) {
        val sdk = Build.VERSION.SDK_INT
        val message = LogCategory.format(
            "[INT_AUDIO_TRACE] handleInternalAudioToggle enable=%s sdk=%s serviceBound=%s servicePresent=%s",
            arrayOf<Any?>(enable, sdk, serviceBound, recordingService != null),
        )
        val category = LogCategory.UI
        AppLogger.info(category, message, null)
        if (enable) {
            // Internal audio capture needs API 29, so older devices get a toast and the switch is
            // forced back off through the listener, with pendingInternalAudioEnable left
            // untouched.
            if (sdk < Build.VERSION_CODES.Q) {
                val text = context.getString(R.string.internal_audio_not_supported)
                val toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                toastView.findViewById<TextView>(R.id.toastText).text = text
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                @Suppress("DEPRECATION")
                toast.view = toastView
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                toggleListener?.setInternalAudioEnabled(false)
                AppLogger.info(
                    category,
                    "[INT_AUDIO_TRACE] handleInternalAudioToggle aborted because sdk not supported",
                    null,
                )
                return
            }
            // The flag is raised before the projection request, so its result can be matched to
            // this toggle. If onRequestProjection is null, no request is made but the flag stays
            // true.
            pendingInternalAudioEnable = true
            AppLogger.info(category, "[INT_AUDIO_TRACE] pendingInternalAudioEnableAfterPermission set true", null)
            AppLogger.info(category, "[INT_AUDIO_TRACE] requestMediaProjection invoked from RecordingDialogFragment", null)
            onRequestProjection?.invoke()
            return
        }
        // The off path clears the pending flag, resets the view model through its denial handler,
        // and stops capture on the service if one is connected (nothing happens on the service
        // when it is null).
        pendingInternalAudioEnable = false
        viewModel.onMediaProjectionDenied()
        recordingService?.disableInternalAudio()
        toggleListener?.setInternalAudioEnabled(false)
        AppLogger.info(category, "[INT_AUDIO_TRACE] internal audio disabled from RecordingDialogFragment", null)
        val text = context.getString(R.string.recording_mic_switched)
        val toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
        toastView.findViewById<TextView>(R.id.toastText).text = text
        val toast = Toast(context.applicationContext)
        toast.duration = Toast.LENGTH_SHORT
        @Suppress("DEPRECATION")
        toast.view = toastView
        toast.setGravity(Gravity.CENTER, 0, 0)
        toast.show()
        AppLogger.debug(category, "\u5185\u90e8\u97f3\u9891\u5df2\u7981\u7528", null)
    }

    fun updateRecordingSourceUi(internalAudioEnabled: Boolean) {
        val message = LogCategory.format(
            "[INT_AUDIO_TRACE] updateRecordingSourceUi isInternalAudioEnabled=%s hintDismissed=%s isDeviceAudioPlaying=%s",
            arrayOf<Any?>(internalAudioEnabled, hintDismissed, deviceAudioPlaying),
        )
        AppLogger.info(LogCategory.UI, message, null)
        val iconRequest = ImageRequest.Builder(context)
            .data(if (internalAudioEnabled) R.drawable.recording_phone_inter_icon else R.drawable.recording_micro_icon)
            .target(binding.recordingIcon)
            .build()
        imageLoader.enqueue(iconRequest)
        // Internal audio takes priority over device playback. For example,
        // internalAudioEnabled=false with deviceAudioPlaying=true yields DEVICE_AUDIO_PLAYING, and
        // after a change from NONE the hint becomes visible again.
        val newState = when {
            internalAudioEnabled -> AudioPlaybackState.INTERNAL_AUDIO_ACTIVE
            deviceAudioPlaying -> AudioPlaybackState.DEVICE_AUDIO_PLAYING
            else -> AudioPlaybackState.NONE
        }
        // A new source state shows its hint again even if the previous one was dismissed
        if (newState != audioSourceState) {
            audioSourceState = newState
            hintDismissed = false
        }
        when (newState) {
            // NONE leaves the texts as they were, because the hint layout is hidden in that state
            // anyway.
            AudioPlaybackState.NONE -> Unit
            AudioPlaybackState.DEVICE_AUDIO_PLAYING -> {
                binding.hintText.text = context.getString(R.string.recording_device_audio_detected_hint)
                binding.switchSourceText.text = context.getString(R.string.recording_switch_to_internal_audio)
            }
            AudioPlaybackState.INTERNAL_AUDIO_ACTIVE -> {
                binding.hintText.text = context.getString(R.string.recording_internal_audio_hint)
                binding.switchSourceText.text = context.getString(R.string.recording_switch_to_mic_recording)
            }
        }
        binding.hintLayout.visibility =
            if (newState == AudioPlaybackState.NONE || hintDismissed) View.GONE else View.VISIBLE
    }

    override fun dismiss() {
        // Reaching DESTROYED cancels lifecycleScope, which stops the observer coroutines before
        // the views they touch are cleared.
        lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        binding.waveformView.setImageDrawable(null)
        binding.recordingIcon.setImageDrawable(null)
        pendingJob?.cancel()
        pendingJob = null
        childDialog?.dismiss()
        childDialog = null
        // Requires both API 26 and the registered flag, since below API 26 there is no callback,
        // and unregistering one that was never added is skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && playbackCallbackRegistered) {
            playbackCallback?.let { cb ->
                audioManager.unregisterAudioPlaybackCallback(cb)
                playbackCallbackRegistered = false
                AppLogger.info(
                    LogCategory.UI,
                    "[INT_AUDIO_TRACE] unregisterDeviceAudioPlaybackListener callbackRegistered=false",
                    null,
                )
            }
        }
        // Unbinding a connection that is not bound throws, so it is guarded by the flag, which is
        // then cleared so a second dismiss skips it.
        if (serviceBound) {
            context.unbindService(serviceConnection)
            serviceBound = false
        }
        toggleListener = null
        super.dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        lifecycleRegistry.currentState = Lifecycle.State.CREATED

        // The binding is created here, so any method that touches binding must run after onCreate.
        binding = FragmentRecordingBinding.inflate(LayoutInflater.from(context))
        val rootLayout = binding.root

        setContentView(rootLayout)

        // Set full screen width and bottom position for the dialog
        val window = window

        if (window != null) {
            val screenHeight = window.context.resources.displayMetrics.heightPixels
            // A 2000 px tall screen gives a 1900 px dialog window.
            val height = (screenHeight * 0.95f).toInt() // 95%
            window.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            window.attributes.height = height
            window.attributes.y = 0 // 无上下偏移
            window.setGravity(Gravity.BOTTOM) // 底部对齐
            window.setBackgroundDrawableResource(android.R.color.transparent)
            window.decorView.setBackgroundResource(android.R.color.transparent)
            // Twenty density-independent pixels become physical pixels, so at density 3.0 the
            // decor view gets a 60 px top inset.
            val paddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                20f,
                window.context.resources.displayMetrics
            ).toInt()
            window.decorView.setPadding(0, paddingPx, 0, 0)
        }

        setCanceledOnTouchOutside(false)// Do not dismiss on outside click

        val intent = Intent(context, RecordingService::class.java)
        // BIND_AUTO_CREATE creates the service if it is not running, and dismiss undoes this
        // binding through the same serviceConnection object.
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)

        binding.waveformView.setBackgroundColor(Color.TRANSPARENT)
        binding.waveformView.background = null
        val request = ImageRequest.Builder(context)
            .data(R.drawable.recording_waveform)
            .target(binding.waveformView)
            .build()
        imageLoader.enqueue(request)

        // Draws the icon and hint from the current flag before any observer coroutine emits.
        updateRecordingSourceUi(viewModel.isInternalAudioEnabled.value)

        //Register click listeners
        binding.cancelButton.setOnClickListener(RecordingDialogClickListener(this, 1))
        binding.settingsButton.setOnClickListener(RecordingDialogClickListener(this, 6))
        binding.pauseButton.setOnClickListener(RecordingDialogClickListener(this, 0))
        binding.completeButton.setOnClickListener(RecordingDialogClickListener(this, 2))
        binding.closeButton.setOnClickListener(RecordingDialogClickListener(this, 5))
        binding.switchSourceText.setOnClickListener(RecordingDialogClickListener(this, 3))
        binding.hintClose.setOnClickListener(RecordingDialogClickListener(this, 4))

        lifecycleScope.launch { observeUiState() }
        lifecycleScope.launch { observeRecordingEvents() }
        lifecycleScope.launch { observeInternalAudioEnabled() }

        // Seed the initial playback state before registering the callback.
        val initialPlaying = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            hasMediaPlaybackUsage(audioManager.activePlaybackConfigurations)
        } else {
            audioManager.isMusicActive
        }
        // deviceAudioPlaying starts false, so a false reading returns early and only a true one
        // redraws the hint.
        onDeviceAudioPlaybackChanged(initialPlaying)
        val category = LogCategory.UI
        val callback = playbackCallback
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && callback != null) {
            // Callbacks arrive on the main looper through mainHandler, so the UI updates they
            // trigger run on the main thread.
            audioManager.registerAudioPlaybackCallback(callback, mainHandler)
            playbackCallbackRegistered = true
            AppLogger.info(
                category,
                LogCategory.format(
                    "[INT_AUDIO_TRACE] registerDeviceAudioPlaybackListener callbackRegistered=true initialPlaying=%s initialUsages=%s",
                    arrayOf<Any?>(
                        initialPlaying,
                        audioManager.activePlaybackConfigurations.joinToString(prefix = "[", postfix = "]") { audioConfiguration ->
                            "${audioConfiguration.audioAttributes.usage}:${audioConfiguration.audioAttributes.contentType}"
                        },
                    ),
                ),
                null,
            )
        } else {
            AppLogger.info(
                category,
                LogCategory.format(
                    "[INT_AUDIO_TRACE] registerDeviceAudioPlaybackListener callbackUnavailable initialPlaying=%s",
                    arrayOf<Any?>(initialPlaying),
                ),
                null,
            )
        }

        lifecycleScope.launch { observeInternalAudioEvents() }

        // Recording starts only from IDLE, so reopening the dialog while a session is in progress
        // does not start a second one.
        if (recordingStateHolder.state.value == RecordingState.IDLE) {
            analytics.trackEvent("live_record")
            viewModel.startRecording()
        }
    }

    override fun show() {
        // The first call to super.show runs onCreate, so the registry reaches CREATED before being
        // advanced to RESUMED here.
        super.show()
        lifecycleRegistry.currentState = Lifecycle.State.RESUMED
        // The deferred refresh runs only when a hint was requested, the service flag is set, and
        // internal audio is off. The flag is cleared first so the refresh happens once, and
        // posting delays it until after the current show pass.
        if (hintPending && serviceBound && !(viewModel.isInternalAudioEnabled.value)) {
            hintPending = false
            mainHandler.post(Runnable { updateRecordingSourceUi(viewModel.isInternalAudioEnabled.value) })
        }
    }
}
