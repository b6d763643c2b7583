/*
 * Shows the recording list with All/Favorite tabs and sends each button on the screen to
 * recording, import, settings or the result screen. Permission and picker launchers are registered
 * at construction. A record tap checks the tracker state, then microphone permission, then
 * notification permission, before startPendingRecording opens a RecordingDialog, whose callback
 * opens the result fragment. Imports sort a URI into audio or video by MIME type or file
 * extension, then launch a suspend flow for that type. pendingRecordingSource carries the chosen
 * audio source across permission round-trips, and view-scoped coroutines collect view model and
 * tracker flows while the view is STARTED.
 */
package com.belnelix.app.ui.main

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.MediaType
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.repository.TranscriptionMethod2
import com.belnelix.app.data.repository.UsageLoading
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.data.repository.UserPreferencesRepository
import com.belnelix.app.data.repository.UserRepository
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.FragmentMainBinding
import com.belnelix.app.service.RecordingState
import com.belnelix.app.service.RecordingTracker
import com.belnelix.app.ui.common.RecordingResultNavigator
import com.belnelix.app.ui.dialog.ImportDialog
import com.belnelix.app.ui.recording.RecordingDialog
import com.belnelix.app.ui.recording.RecordingViewModel
import com.belnelix.app.ui.recordingresult.RecordingResultFragment
import com.belnelix.app.ui.settings.SettingsFragment
import app.comments.CommentCoordinator
import dagger.hilt.android.AndroidEntryPoint
import java.util.Objects
import javax.inject.Inject
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import com.belnelix.app.core.LocalizedStrings

/**
 * 项目的视图逻辑
 * show the media list, bottom view and all the entrance to other fragment
 * */
@AndroidEntryPoint
class MainFragment : Hilt_MainFragment() {
    /**
     * Backing field for binding. It is set in onCreateView and cleared in onDestroyView, so the
     * fragment does not keep a destroyed view hierarchy while it sits on the back stack.
     */
    private var _binding: FragmentMainBinding? = null
    /** Valid between onCreateView and onDestroyView. */
    val binding: FragmentMainBinding get() = _binding!!
    /**
     * Assigned in onViewCreated. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: RecordingListAdapter
    @Inject
    lateinit var recordingTracker: RecordingTracker
    @Inject
    lateinit var userPreferencesRepository: UserPreferencesRepository
    @Inject
    lateinit var userRepository: UserRepository

    @Inject
    lateinit var recordingResultNavigator: RecordingResultNavigator

    @Inject
    lateinit var analyticsTracker: AnalyticsTracker
    @Inject
    lateinit var commentCoordinator: CommentCoordinator

    /** Holds media shared in from other apps (MainActivity writes it). */
    @Inject
    lateinit var mainStateHolder: MainStateHolder

    /**
     * Audio source to use once the permission chain finishes. onRecordClick sets it to NORMAL, and
     * startPendingRecording reads it and resets it to NORMAL, so an INTERNAL_AUDIO request applies
     * to one dialog only.
     */
    @JvmField
    var pendingRecordingSource: AudioSourceType = AudioSourceType.NORMAL

    @JvmField
    var pendingRecordingMode: NavigationTarget = NavigationTarget.NONE

    /**
     * Launcher for audio recording permission.
     */
    lateinit var recordAudioPermissionLauncher: ActivityResultLauncher<String>

    /**
     * Launcher for notification permission.
     */
    lateinit var notificationPermissionLauncher: ActivityResultLauncher<String>

    /**
     * Launcher for the MediaProjection consent screen (device-audio recording).
     */
    lateinit var mediaProjectionLauncher: ActivityResultLauncher<android.content.Intent>

    /**
     * 媒体文件选择器
     * file picker for audio and video file
     */
    private lateinit var openMediaLauncher: ActivityResultLauncher<String>

    /**
     * Launcher for document picker.
     */
    lateinit var openDocumentLauncher: ActivityResultLauncher<Array<String>>

    /**
     * Holds the most recent dialog. onRecordClick checks isShowing on it to avoid stacking
     * dialogs, and showRecordingDialog overwrites it with each new dialog.
     */
    @JvmField
    var recordingDialog: RecordingDialog? = null

    /**
     * viewModels() scopes both view models to this fragment, so they outlive view recreation and
     * configuration changes.
     */
    val mainViewModel: MainViewModel by viewModels()
    private val recordingViewModel: RecordingViewModel by viewModels()

    /**
     * Initialize the ActivityResultLaunchers.
     */
    init {
        // Launchers are registered in init because registerForActivityResult must run before the
        // fragment reaches CREATED. If audio permission is denied, nothing happens and no
        // recording starts.
        // A denied microphone permission resets the pending source and shows a toast.
        recordAudioPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                MainFragmentResultCallback(this, 1)
            )
        // Each launcher passes its own integer to the shared MainFragmentResultCallback class, and
        // that integer tells the results apart.
        notificationPermissionLauncher =
            registerForActivityResult(
                ActivityResultContracts.RequestPermission(),
                MainFragmentResultCallback(this, 2)
            )
        mediaProjectionLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult(),
            MainFragmentResultCallback(this, 3)
        )
        // GetContent returns null when the picker is cancelled, and the let then skips the import.
        // A null mimeType makes importMediaFile ask the content resolver for the type.
        openMediaLauncher = registerForActivityResult(
            ActivityResultContracts.GetContent()
        ) { uri: Uri? ->
            uri?.let { importMediaFile(it, null) }
        }
        openDocumentLauncher = registerForActivityResult(
            ActivityResultContracts.OpenDocument(),
            MainFragmentResultCallback(this, 4)
        )
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from API 33 (TIRAMISU). Below that level,
     * recording starts directly. At or above it, recording starts at once if the permission is
     * already granted; otherwise the launcher's result callback takes over.
     */
    fun requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    requireContext(),
                    Manifest.permission.POST_NOTIFICATIONS
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                startPendingRecording()
            } else {
                notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
            }
        } else {
            startPendingRecording()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // 使用 ViewBinding inflate 生成 binding（MainBinding）
        _binding = FragmentMainBinding.inflate(inflater, container, false)
        // binding is non-null only between onCreateView and onDestroyView. Any binding read outside
        // that window throws.
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared after super so that super.onDestroyView can still run while the view exists.
        // Later reads of binding throw.
        _binding = null
    }

    /**
     * 视图绑定逻辑
     * @param view
     * @param savedInstanceState
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter forwards row taps, favorite taps and settings taps to this fragment's
        // methods. It is rebuilt each time the view is created.
        adapter = RecordingListAdapter(
            onItemClick = { openRecording(it) },
            onFavoriteClick = { toggleFavorite(it) },
            onSettingsClick = { showRecordingActions(it) })
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Setting the animator to null turns off RecyclerView item animations, so list changes
        // apply without animating.
        binding.recyclerView.itemAnimator = null

        // 初始化后即同步一次当前选中的tab背景状态
        updateTabSelection(mainViewModel.uiState.value.currentTab)

        // 给列表清单的tab添加点击事件
        binding.tabAll.setOnClickListener(MainFragmentClickListener(this, 6))
        binding.tabFavorite.setOnClickListener(MainFragmentClickListener(this, 7))

        // Every collector below runs in the view lifecycle scope and is cancelled when the view is
        // destroyed, so none of them touches binding after onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch { ViewLifecycleUiStateLauncher(this@MainFragment)() }

        viewLifecycleOwner.lifecycleScope.launch { ViewLifecycleUiEventLauncher(this@MainFragment)() }

        viewLifecycleOwner.lifecycleScope.launch { UsageCollectorLauncher(this@MainFragment).run() }

        viewLifecycleOwner.lifecycleScope.launch { ExternalShareLauncher(this@MainFragment).invoke() }

        viewLifecycleOwner.lifecycleScope.launch { FavoriteEventLauncher(this@MainFragment).invoke() }

        // repeatOnLifecycle stops collecting when the view drops below STARTED and starts a fresh
        // collection each time it returns to STARTED.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.importEvent.collect(MainFragmentEventCollector(this@MainFragment, 2))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                recordingTracker.state.collect(MainFragmentEventCollector(this@MainFragment, 4))
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                recordingTracker.elapsedMs.collect(MainFragmentEventCollector(this@MainFragment, 5))
            }
        }

        // Button click listeners
        binding.recordButton.setOnClickListener { onRecordClick() }
        binding.searchRecordingBtn.setOnClickListener(MainFragmentClickListener(this, 1))
        binding.settingsButton.setOnClickListener { openSettings() }
        // "+" opens the new-media menu: the listener's one case that no other button of this screen takes.
        binding.addMediaFileBtn.setOnClickListener(MainFragmentClickListener(this, 10))
        binding.sortButton.setOnClickListener(MainFragmentClickListener(this, 2))

        // Download link copy
        binding.copyDownloadLink.setOnClickListener(MainFragmentClickListener(this, 5))
        binding.planBadge.setOnClickListener(MainFragmentClickListener(this, 3))

        binding.recommendCloseIcon.setOnClickListener(MainFragmentClickListener(this, 4))

        // 点击打开recording窗口
        binding.recordingTimerButton.setOnClickListener {
            showRecordingDialog(startWithInternalAudio = false)
        }

        // The listener is keyed by "video_library_result" on the parent manager and bound to
        // viewLifecycleOwner, so it is removed when the view is destroyed. The result bundle goes
        // to a MainFragmentResultCallback built with 0.
        parentFragmentManager.setFragmentResultListener(
            "video_library_result",
            viewLifecycleOwner
        ) { _, bundle -> MainFragmentResultCallback<Any?>(this, 0).onFileResultReceived(bundle) }
    }

    /**
     * Start recording when triggered.
     */
    fun onRecordClick() {
        // Guard against multiple clicks while the recording dialog is open.
        if (recordingDialog?.isShowing == true) {
            return
        }

        // IDLE starts a new recording flow. Any other state only shows the dialog again, with no
        // permission checks and no change to pendingRecordingSource.
        when (recordingTracker.state.value) {
            RecordingState.IDLE -> {
                pendingRecordingSource = AudioSourceType.NORMAL
                // The checks run in a fixed order: microphone first, then notifications through
                // requestNotificationPermission, then startPendingRecording. When the microphone
                // is granted already, the notification step runs straight away.
                if (ContextCompat.checkSelfPermission(
                        requireContext(),
                        Manifest.permission.RECORD_AUDIO,
                    ) == PackageManager.PERMISSION_GRANTED
                ) {
                    requestNotificationPermission()
                } else {
                    recordAudioPermissionLauncher.launch(Manifest.permission.RECORD_AUDIO)
                }
            }

            else -> { showRecordingDialog(false) }
        }
    }

    /**
     * An explicit mimeType wins over the content resolver's type. The resolved type, or the file
     * extension if the type gives no answer, decides between the audio and video flows.
     */
    fun importMediaFile(uri: Uri, mimeType: String?) {
        analyticsTracker.trackEvent("import_file")
        val resolvedMimeType = mimeType ?: requireContext().contentResolver.getType(uri)
        val mediaType: MediaType? = when {
            resolvedMimeType?.startsWith("audio/") == true -> MediaType.AUDIO
            resolvedMimeType?.startsWith("video/") == true -> MediaType.VIDEO
            else -> uri.lastPathSegment?.lowercase().orEmpty().let { lower ->
                when {
                    lower.endsWith(".mp3") || lower.endsWith(".wav") || lower.endsWith(".m4a") || lower.endsWith(
                        ".aac"
                    ) -> MediaType.AUDIO

                    lower.endsWith(".mp4") || lower.endsWith(".mov") || lower.endsWith(".mkv") || lower.endsWith(
                        ".webm"
                    ) -> MediaType.VIDEO

                    else -> null
                }
            }
        }

        // An unsupported file shows a long, centred custom toast with the localized message and
        // stops here, so nothing is launched.
        if (mediaType == null) {
            val context = requireContext()
            val text = LocalizedStrings.localizedContext(context).getText(R.string.media_import_unsupported_file)
            val toastView = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
            toastView.findViewById<TextView>(R.id.toastText).text = text
            val toast = Toast(context.applicationContext)
            toast.duration = Toast.LENGTH_LONG
            toast.view = toastView
            toast.setGravity(Gravity.CENTER, 0, 0)
            toast.show()
            return
        }

        // The launch uses the fragment's lifecycleScope rather than the view's, so an import keeps
        // running across view recreation but is cancelled when the fragment is destroyed.
        when (mediaType) {
            MediaType.AUDIO -> lifecycleScope.launch { handleImportedAudioSelection(uri) }
            // resolvedMimeType can still be null here when the extension decided VIDEO.
            MediaType.VIDEO -> lifecycleScope.launch { stagedVideoImportFlowCoroutine(this@MainFragment, uri, resolvedMimeType) }
        }
    }

    /** Starts or resumes recording from a permission-gated flow. */
    fun startPendingRecording() {
        // The value is read before it is reset, so the reset cannot change the choice already made
        // for this dialog.
        val startWithInternalAudio =
            pendingRecordingSource == AudioSourceType.INTERNAL_AUDIO
        pendingRecordingSource = AudioSourceType.NORMAL
        showRecordingDialog(startWithInternalAudio)
    }

    /**
     * Open recording result in a fragment for a given media id.
     */
    fun openRecordingResult(mediaId: Long, isEditMode: Boolean) {
        // A null tag leaves the back-stack entry unnamed. replace destroys this fragment's view
        // while the result screen is shown; pressing back recreates it through onCreateView.
        val backStackTag: String? = null
        val fragment = RecordingResultFragment.newInstance(mediaId, isEditMode, null)
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, backStackTag)
            .addToBackStack(backStackTag)
            .commit()
    }

    /**
     * 打开setting页面
     */
    fun openSettings() {
        // Same replace-and-back-stack pattern as openRecordingResult, so back returns to this
        // list.
        val fragment = SettingsFragment()
        parentFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, null)
            .addToBackStack(null)
            .commit()
    }

    /**
     * Update the visual selection state of the All/Favorite tabs.
     */
    fun updateTabSelection(tab: ListTab) {
        // For ALL and FAVORITE exactly one tab is selected. Any other ListTab value leaves both
        // tabs unselected.
        binding.tabAll.isSelected = tab == ListTab.ALL
        binding.tabFavorite.isSelected = tab == ListTab.FAVORITE
    }

    fun showRecordingDialog(startWithInternalAudio: Boolean) {
        // A new dialog is built on every call, and recordingDialog is repointed to it.
        val openInternalAudioSourceRequest = RecordingDialog(
            Objects.requireNonNull(requireContext()),
            recordingViewModel,
            recordingTracker,
            analyticsTracker
        )

        recordingDialog = openInternalAudioSourceRequest
        // When a recording finishes with a media id, the result screen opens in view mode
        // (isEditMode false).
        openInternalAudioSourceRequest.activityCallback = { mediaId ->
            openRecordingResult(mediaId, false)
        }
        // Device-audio recording asks for MediaProjection consent through this fragment.
        openInternalAudioSourceRequest.onRequestProjection =
            MainFragmentCallback(this, MainFragmentCallback.ACTION_SYSTEM_AUDIO)
        openInternalAudioSourceRequest.setOnDismissListener {}
        openInternalAudioSourceRequest.show()
        // The toggle comes after show(), so the internal-audio switch acts on a dialog that is
        // already visible.
        if (startWithInternalAudio) {
            openInternalAudioSourceRequest.onInternalAudioToggle(true)
        }
    }

    /**
     * Show the import transcription dialog.
     */
    suspend fun showTranscriptionDialog(
        title: String,
        placeholder: String,
        mediaType: String,
        openingRecordingSourceRequest: (ImportSettings) -> Unit,
    ): ImportDialog {
        // first() suspends until each preferences flow emits, then takes that single value and
        // does not keep listening.
        val userId = userPreferencesRepository.userIdFlow.first()

        // 根据当前的方法选择判断phone 还是 cloud
        val selectedMethod =
            when (userPreferencesRepository.transcriptionMethodFlow.first()) {
                TranscriptionMethod2.CLOUD -> TranscriptionMethod.CLOUD
                TranscriptionMethod2.LOCAL ->
                    TranscriptionMethod.LOCAL
                else -> TranscriptionMethod.LOCAL
            }
        val isDarkTheme = userPreferencesRepository.themeFlow.first()
        val context = requireContext()
        // The premium button shows only when usage loaded successfully and vip_type is not 1.
        // While loading, on error and for UsageStateCompanion it stays hidden.
        val showGoPremiumButton = when (val state = mainViewModel.usageState.value) {
            is UsageState.Success -> state.usage.vip_type != 1
            is UsageLoading -> false
            is UsageStateCompanion -> false
            is UsageState.Error -> false
        }
        val callback =
            ImportDialog(
                context,
                false,
                1,
                title,
                placeholder,
                mediaType,
                userId,
                selectedMethod,
                null,
                showGoPremiumButton,
                isDarkTheme,
            )
        // The dialog's result is passed on to the caller's lambda. The dialog is returned already
        // shown.
        callback.callback = { openingRecordingSourceRequest(it) }
        callback.show()
        return callback
    }

    /**
     * Uses binary units: 512 gives "512B", 1536 gives "1.50K" and 1048576 gives "1.00M".
     * String.format uses the default locale, so the decimal separator can be a comma.
     */
    fun formatSize(size: Long): String {
        return when {
            size >= 1024 * 1024 -> String.format("%.2fM", size / (1024.0 * 1024))
            size >= 1024 -> String.format("%.2fK", size / 1024.0)
            else -> "${size}B"
        }
    }

    /**
     * 数值常量
     */
    companion object {
        const val DEFAULT_STATE: Int = 0

        /**
         * Sub-second parts are truncated. For example, 3725000 ms is 3725 s, which gives
         * "1:02:05", and 65000 ms gives "1:05". Minutes are not zero-padded when there are no
         * hours.
         */
        fun formatDuration(durationMs: Long): String {
            val totalSeconds = durationMs / 1000
            val hours = totalSeconds / 3600
            val minutes = (totalSeconds % 3600) / 60
            val seconds = totalSeconds % 60
            return if (hours > 0L) {
                String.format("%d:%02d:%02d", hours, minutes, seconds)
            } else {
                String.format("%d:%02d", minutes, seconds)
            }
        }
    }
}
