package com.belnelix.app.ui.recordingresult

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import app.comments.CommentCoordinator
import app.locale.LanguageUtil
import app.ui.selection.SelectionOption
import app.ui.selection.SimpleSelectionDialog
import com.belnelix.app.analytics.AnalyticsTracker
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.model.PlaybackSpeed
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.FragmentRecordingResultBinding
import com.belnelix.app.ui.settings.TranscriptionSettingsFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import android.content.ClipData
import android.content.ClipboardManager
import android.net.Uri
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.activityViewModels
import com.belnelix.app.ui.login.LoginViewModel
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownView

/**
 * Result screen of one recording: header (title, date, duration), transcript / summary tabs and the
 * player bar. Its listeners, collectors and continuations live beside it in this package.
 * Arguments "recordingId" / "startTranscription" also reach RecordingResultViewModel's
 * SavedStateHandle.
 */
@AndroidEntryPoint
class RecordingResultFragment : Hilt_RecordingResultFragment() {

    companion object {
        private const val ARG_RECORDING_ID = "recordingId"
        private const val ARG_START_TRANSCRIPTION = "startTranscription"
        private const val ARG_SEARCH_QUERY = "searchQuery"
        private const val ARG_SEARCH_TAB = "searchTab"

        @JvmStatic
        fun newInstance(recordingId: Long, startTranscription: Boolean, target: SearchJumpTarget?): RecordingResultFragment =
            RecordingResultFragment().apply {
                arguments = bundleOf(
                    ARG_RECORDING_ID to recordingId,
                    ARG_START_TRANSCRIPTION to startTranscription,
                    ARG_SEARCH_QUERY to target?.query,
                    ARG_SEARCH_TAB to target?.targetTab?.name
                )
            }

        @JvmStatic
        fun requestInsets(fragment: RecordingResultFragment) {
            ViewCompat.requestApplyInsets(fragment.binding.root)
        }

        /**
         * Saves the speaker editor's name (SpeakerSaveClickListener, SpeakerSaveEditorListener):
         * renames [speakerName] of [entity], for all its segments when [checkBox] is checked.
         */
        @JvmStatic
        fun renameSpeaker(
            input: EditText,
            fragment: RecordingResultFragment,
            entity: RecordingSegmentEntity,
            speakerName: String,
            checkBox: CheckBox,
            dialog: Dialog
        ) {
            fragment.viewModel.renameSpeakerFromInput(entity.id, speakerName, input.text.toString(), checkBox.isChecked)
            dialog.dismiss()
        }

        @JvmStatic
        fun openTranscriptionSettings(fragment: RecordingResultFragment) {
            fragment.parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, TranscriptionSettingsFragment())
                .addToBackStack(null)
                .commit()
        }
    }

    lateinit var analyticsTracker: AnalyticsTracker
    lateinit var commentCoordinator: CommentCoordinator

    val viewModel: RecordingResultViewModel by viewModels()
    val audioPlayer: AudioPlayerViewModel by viewModels()

    private var _binding: FragmentRecordingResultBinding? = null
    val binding: FragmentRecordingResultBinding get() = _binding!!
    // The transcript list and its follow-playback prompt live in the content include.
    val transcriptBinding get() = _binding?.recordingResult

    val transcriptAdapter = TranscriptionAdapter()

    /** Last screen state rendered. */
    var uiState = RecordingResultScreenState()
    var pendingSearchJump: SearchJumpTarget? = null
    var pendingSummaryText: String? = null
    var confirmDialog: AlertDialog? = null
    /** The open speaker editor (SpeakerEditDialogHandler). */
    var loadingDialog: Dialog? = null
    var transcriptionDialog: Dialog? = null
    var isEditing = false
    var isUserSeeking = false
    var isAudioLoaded = false
    var isSearchMode = false
    var lastAutoScrollIndex = -1
    var lastFollowingPlayback = false
    var lastPlaying = false
    /** Timestamp column on or off, set from the more-menu toggle (UiActionDispatcher kind 18). */
    var showTimestamps = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRecordingResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        if (savedInstanceState == null) {
            viewModel.start(
                args.getLong(ARG_RECORDING_ID),
                args.getBoolean(ARG_START_TRANSCRIPTION),
                args.getString(ARG_SEARCH_QUERY),
                args.getString(ARG_SEARCH_TAB)?.let { ResultTab.valueOf(it) }
            )
        }
        binding.recordingResult.transcriptRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recordingResult.transcriptRecyclerView.adapter = transcriptAdapter
        transcriptAdapter.listener = RecordingResultCallback(this, 0)
        // The edit mode's drafts are the adapter's; the view model clears them when edits are discarded.
        viewModel.draftEdits = transcriptAdapter.draftTexts
        binding.header.backButton.setOnClickListener { parentFragmentManager.popBackStack() }
        binding.recordingResult.tabTranscription.setOnClickListener { viewModel.selectTab(ResultTab.TRANSCRIPTION) }
        binding.recordingResult.tabSummary.setOnClickListener { viewModel.selectTab(ResultTab.SUMMARY) }
        // The template's name opens the template popup (a pick summarises again); a failed summary's line retries.
        binding.header.summaryModuleText.setOnClickListener { RecordingResultActionDispatcher(this, 16)() }
        binding.recordingResult.summaryPlaceholder.setOnClickListener { RecordingResultActionDispatcher(this, 9)() }
        binding.playerBar.playPauseButton.setOnClickListener { audioPlayer.togglePlayPause() }
        binding.playerBar.rewindButton.setOnClickListener { audioPlayer.rewind() }
        binding.playerBar.forwardButton.setOnClickListener { audioPlayer.forward() }
        binding.playerBar.seekBar.setOnSeekBarChangeListener(RecordingResultSeekListener(this))
        binding.playerBar.speedText.setOnClickListener { showSpeedPopup() }
        binding.header.moreButton.setOnClickListener {
            uiState.recording?.let { recording ->
                if (!isEditAllowed()) viewLifecycleOwner.lifecycleScope.launch { showTranslationDialog(this@RecordingResultFragment, recording) }
            }
        }
        binding.header.searchButton.setOnClickListener { if (!isEditAllowed()) showSearch() }
        binding.header.editButton.setOnClickListener { enterEditMode() }
        val content = binding.recordingResult
        content.searchInput.addTextChangedListener(FunctionTextWatcher { runSearch(it) })
        content.searchInput.setOnEditorActionListener(EditorActionHandler(this, 0))
        content.searchPrevButton.setOnClickListener { moveToMatch(-1) }
        content.searchNextButton.setOnClickListener { moveToMatch(1) }
        content.searchCloseButton.setOnClickListener { exitSearchMode() }
        content.editSaveButton.setOnClickListener { saveEdits() }
        content.editCancelButton.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.recording_result_discard_edits)
                .setPositiveButton(R.string.confirm) { _, _ -> discardEdits() }
                .setNegativeButton(R.string.cancel, null)
                .show()
        }
        content.summaryEditor.onMarkdownLinkClick = { url -> handleSummaryMarkdownLinkClick(url); true }
        // The editor's time-anchor button inserts a link to the player's position at the caret.
        content.summaryEditor.onInsertTimeAnchorRequested = { RecordingResultActionDispatcher(this, 6)() }
        transcriptAdapter.clickListener = { view, position -> SpeakerEditDialogHandler(this, 0)(view, position) }
        binding.header.transcriptionModeButton.setOnClickListener { showTranscriptionModeDialog() }
        content.cancelTranscriptionButton.setOnClickListener { viewModel.cancelCurrentTranscription() }

        val owner = viewLifecycleOwner
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { audioPlayer.uiState.collect(ResultFlowCollector(this@RecordingResultFragment, 0)) }
                launch { viewModel.pendingSearchJump.collect { if (it != null) ResultFlowCollector(this@RecordingResultFragment, 1).emit(it) } }
                launch { viewModel.isTranslationInProgress.collect(ResultFlowCollector(this@RecordingResultFragment, 2)) }
                launch { viewModel.screenState.collect(ResultFlowCollector(this@RecordingResultFragment, 3)) }
                launch { EffectCollectCoroutine(this@RecordingResultFragment).run() }
                launch { viewModel.reRenderRequests.collect { renderContent(uiState) } }
            }
        }
    }

    override fun onDestroyView() {
        confirmDialog?.dismiss()
        confirmDialog = null
        _binding = null
        super.onDestroyView()
    }

    /** Tab bar: shown only when more than one tab is offered; the selected tab is marked. */
    fun renderTabs(state: RecordingResultScreenState) {
        val content = binding.recordingResult
        content.tabBar.visibility = if (state.resultTabs.size > 1) View.VISIBLE else View.GONE
        content.tabTranscription.isSelected = state.selectedTab == ResultTab.TRANSCRIPTION
        content.tabSummary.isSelected = state.selectedTab == ResultTab.SUMMARY
    }

    /** A transcription still queued or running shows the loading layout. */
    fun renderStatus(status: TranscriptionStatus?) {
        val running = status == TranscriptionStatus.PENDING || status == TranscriptionStatus.QUEUED ||
            status == TranscriptionStatus.PROCESSING
        binding.recordingResult.loadingLayout.visibility = if (running) View.VISIBLE else View.GONE
    }

    fun hideContent() {
        binding.recordingResult.contentLayout.visibility = View.GONE
        binding.recordingResult.summaryPlaceholder.visibility = View.GONE
    }

    /** Transcript segments in the list on the transcription tab; the summary text on the summary tab. */
    fun renderContent(state: RecordingResultScreenState) {
        val content = binding.recordingResult
        binding.emptyStateView.visibility = View.GONE
        content.contentLayout.visibility = View.VISIBLE
        transcriptAdapter.speakersById = state.speakers.associateBy { it.speakerId }
        transcriptAdapter.speakerNameEnabled = state.isSpeakerEditEnabled
        audioPlayer.setSegmentTimes(state.segments.map { it.startTime }, state.segments.map { it.endTime })
        if (!transcriptAdapter.isEditing) {
            transcriptAdapter.showTranslations = state.recording?.translationEnabled == true
            transcriptAdapter.segments = state.segments
            transcriptAdapter.notifyDataSetChanged()
        }
        val onSummary = state.selectedTab == ResultTab.SUMMARY
        content.transcriptRecyclerView.visibility = if (onSummary) View.GONE else View.VISIBLE
        content.summaryScrollView.visibility = if (onSummary) View.VISIBLE else View.GONE
        io.noties.markwon.Markwon.create(requireContext()).setMarkdown(content.summaryText, pendingSummaryText ?: state.recording?.summaryText ?: "")
        summaryWithTranslation(state)?.let { io.noties.markwon.Markwon.create(requireContext()).setMarkdown(content.summaryText, it) }
        renderTranscriptionEntry(state)
        val summaryFailed = onSummary && state.recording?.summaryStatus == com.belnelix.app.data.local.database.SummaryStatus.FAILED
        content.summaryPlaceholder.text = getString(R.string.recording_result_resummarize_failed) + "\n" + getString(R.string.entitlement_verification_required_retry)
        content.summaryPlaceholder.visibility = if (summaryFailed) View.VISIBLE else View.GONE
        if (summaryFailed) content.summaryScrollView.visibility = View.GONE
    }

    /** Applies a search target once the screen has content: selects its tab and fills the search field. */
    fun applyPendingSearch() {
        val target = pendingSearchJump ?: return
        if (uiState.recording == null) return
        pendingSearchJump = null
        viewModel.consumeSearchJump()
        viewModel.selectTab(target.targetTab)
        isSearchMode = true
        binding.recordingResult.searchBar.visibility = View.VISIBLE
        binding.recordingResult.searchInput.setText(target.query)
    }

    /** Transcript rows holding a match of the search field's query, in order; moveToMatch steps through them. */
    @JvmField val matchPositions = mutableListOf<Int>()
    private var currentMatchPosition = -1

    /** True while the keyboard is still composing text in the search field (IME composition). */
    fun isComposingText(): Boolean =
        android.view.inputmethod.BaseInputConnection.getComposingSpanStart(binding.recordingResult.searchInput.text) != -1

    fun moveToMatch(step: Int) {
        if (matchPositions.isEmpty()) return
        currentMatchPosition = Math.floorMod(currentMatchPosition + step, matchPositions.size)
        showCurrentMatch()
    }

    fun exitSearchMode() {
        isSearchMode = false
        binding.recordingResult.searchInput.setText("")
        binding.recordingResult.searchBar.visibility = View.GONE
    }

    fun showSearch() {
        isSearchMode = true
        binding.recordingResult.searchBar.visibility = View.VISIBLE
        binding.recordingResult.searchInput.requestFocus()
    }

    /** Matches of the query on the shown tab: in the transcript, each one's row; in the summary, its character range. */
    var transcriptMatches: List<TranscriptSearchMatch> = emptyList()
    var summaryMatches: List<IntRange> = emptyList()

    /**
     * Finds [query] (trimmed, ignoring case) in the transcript or the summary, whichever tab shows, and marks the
     * first match; a blank query clears the marks and changes nothing else.
     */
    fun runSearch(query: String) {
        val text = query.trim()
        matchPositions.clear()
        currentMatchPosition = -1
        transcriptMatches = emptyList()
        summaryMatches = emptyList()
        if (text.isNotEmpty() && uiState.selectedTab == ResultTab.SUMMARY) {
            summaryMatches = findMatches(binding.recordingResult.summaryText.text.toString(), text)
            summaryMatches.forEach { matchPositions.add(it.first) }
        } else if (text.isNotEmpty()) {
            transcriptMatches = transcriptAdapter.segments.flatMapIndexed { row, segment ->
                findMatches(segment.text, text).map { TranscriptSearchMatch(row, it.first, it.last + 1) }
            }
            transcriptMatches.forEach { matchPositions.add(it.adapterPosition) }
        }
        if (matchPositions.isEmpty()) {
            transcriptAdapter.clearSearch()
            showCurrentMatch()
        } else {
            moveToMatch(1)
        }
    }

    /** Marks the current match (the transcript row's highlight, or a span in the summary), scrolls to it and shows "n/total". */
    private fun showCurrentMatch() {
        val content = binding.recordingResult
        content.searchCountText.text = if (matchPositions.isEmpty()) "" else
            getString(R.string.recording_result_match_count, currentMatchPosition + 1, matchPositions.size)
        if (transcriptMatches.isNotEmpty()) {
            transcriptAdapter.setSearchState(content.searchInput.text.toString().trim(), currentMatchPosition, transcriptMatches)
            content.transcriptRecyclerView.scrollToPosition(matchPositions[currentMatchPosition])
        }
        val summary = android.text.SpannableString(content.summaryText.text.toString())
        summaryMatches.forEachIndexed { index, range ->
            val color = requireContext().getColor(if (index == currentMatchPosition) R.color.primary else R.color.search_highlight)
            summary.setSpan(android.text.style.BackgroundColorSpan(color), range.first, range.last + 1, 0)
        }
        content.summaryText.text = summary
        content.summaryText.layout?.let { layout ->
            summaryMatches.getOrNull(currentMatchPosition)?.let { content.summaryScrollView.scrollTo(0, layout.getLineTop(layout.getLineForOffset(it.first))) }
        }
    }

    /** The summary's text before editing, to tell whether the edit changed it. */
    var originalMarkdown: String? = null

    /** Edit mode: transcript rows become fields (drafts kept by the adapter), the summary opens in the markdown editor. */
    fun enterEditMode() {
        val recording = uiState.recording ?: return
        if (isEditing) return
        if (isSearchMode) exitSearchMode()
        isEditing = true
        transcriptAdapter.isEditing = true
        transcriptAdapter.notifyDataSetChanged()
        val content = binding.recordingResult
        content.tabBar.visibility = View.GONE
        content.editLayout.visibility = View.VISIBLE
        if (uiState.selectedTab == ResultTab.SUMMARY) {
            summaryLayout = content.summaryEditor.apply {
                setMarkdown(recording.summaryText ?: "")
                setEditable(true)
                visibility = View.VISIBLE
            }
            content.summaryScrollView.visibility = View.GONE
            originalMarkdown = summaryLayout?.getMarkdown()
        }
    }

    /** Saves the segments whose text the edit changed and the summary when it changed, then leaves edit mode. */
    fun saveEdits() {
        val changed = changedSegments(uiState.segments, transcriptAdapter.draftTexts)
        if (changed.isNotEmpty()) viewModel.updateSegments(changed)
        val summary = summaryLayout?.getMarkdown()
        if (summary != null && summary != originalMarkdown) {
            pendingSummaryText = summary
            viewModel.updateSummaryText(viewModel.recordingId, summary)
        }
        if (changed.isNotEmpty()) transcriptAdapter.segments = transcriptAdapter.segments.map { s -> changed.find { it.id == s.id } ?: s }
        discardEdits()
    }

    /** Leaves edit mode without saving: the drafts and the summary editor are dropped. */
    fun discardEdits() {
        transcriptAdapter.draftTexts.clear()
        summaryLayout?.setEditable(false)
        summaryLayout = null
        binding.recordingResult.summaryEditor.visibility = View.GONE
        exitEditMode()
    }

    /**
     * True while the transcript or summary is being edited; the satellites skip seeking, speaker
     * edits and the other actions then.
     */
    fun isEditAllowed(): Boolean = isEditing

    /**
     * Leaves the transcript / summary edit mode, after saving or discarding: the edit bar goes and
     * the last screen state is shown again. Drafts are kept; discarding clears them first.
     */
    fun exitEditMode() {
        isEditing = false
        transcriptAdapter.isEditing = false
        binding.recordingResult.editLayout.visibility = View.GONE
        renderTabs(uiState)
        renderStatus(uiState.recording?.transcriptionStatus)
        renderContent(uiState)
    }

    /**
     * Transcription dialog for [method] (null keeps the recording's): picks the transcription
     * language, then transcribes the recording again with both.
     */
    fun showTranscriptionDialog(method: TranscriptionMethod?) {
        val recording = uiState.recording ?: return
        val context = requireContext()
        val current = LanguageUtil.findLanguageByCode(recording.language)
        SimpleSelectionDialog(
            context,
            getString(R.string.recording_result_transcription_language),
            LanguageUtil.supportedLanguages.map { SelectionOption(it.code, LanguageUtil.getLocalizedName(context, it)) },
            current?.code,
        ) { code ->
            viewModel.retranscribeCurrentRecording(
                method ?: recording.transcriptionMethod,
                LanguageUtil.supportedLanguages.find { it.code == code }
            )
        }.show()
    }

    fun retranscribe() {
        viewModel.retranscribeCurrentRecording()
    }

    /**
     * The transcription's entries: the header's mode button names the recording's method; a recording not transcribed
     * yet shows the empty state's transcribe entry (RecordingResultActionDispatcher 5, whose quota gate answers a
     * blocked user), a queued or running one its status and, where it can be stopped, a cancel button.
     */
    fun renderTranscriptionEntry(state: RecordingResultScreenState) {
        val recording = state.recording ?: return
        val local = recording.transcriptionMethod == TranscriptionMethod.LOCAL
        binding.header.transcriptionModeButton.setText(if (local) R.string.transcription_mode_local else R.string.transcription_mode_cloud)
        val content = binding.recordingResult
        val status = recording.transcriptionStatus
        content.transcriptionStatusText.setText(if (status == TranscriptionStatus.QUEUED) R.string.recording_queued else R.string.recording_item_transcribing)
        // The controller stops a local job, or a cloud one still queued; a cloud job being recognised runs on.
        content.cancelTranscriptionButton.visibility = if (local || status == TranscriptionStatus.QUEUED) View.VISIBLE else View.GONE
        if (status != TranscriptionStatus.PENDING && status != TranscriptionStatus.FAILED || state.segments.isNotEmpty()) return
        content.loadingLayout.visibility = View.GONE
        binding.emptyStateView.bindConfig(com.belnelix.app.ui.common.EmptyStateConfig(R.mipmap.recording_result_saved_icon,
            getString(R.string.recording_item_no_transcript), primaryButtonText = getString(R.string.recording_result_transcribe)))
        binding.emptyStateView.setOnPrimaryButtonClick { RecordingResultActionDispatcher(this, 5)() }
        binding.emptyStateView.visibility = View.VISIBLE
    }

    /** The mode popup's choice (RecordingResultClickListener 20): the chosen method opens the transcription dialog (RecordingResultCallback 1). */
    fun showTranscriptionModeDialog() {
        if (isEditAllowed() || uiState.recording == null) return
        val options = android.widget.LinearLayout(requireContext()).apply { orientation = android.widget.LinearLayout.VERTICAL }
        val dialog = AlertDialog.Builder(requireContext()).setView(options).create()
        for ((method, text) in listOf(TranscriptionMethod.CLOUD to R.string.transcription_mode_cloud, TranscriptionMethod.LOCAL to R.string.transcription_mode_local)) {
            options.addView(android.widget.TextView(requireContext()).apply {
                setText(text)
                setPadding(dpToPx(24), dpToPx(16), dpToPx(24), dpToPx(16))
                setOnClickListener {
                    dialog.dismiss()
                    // As the popup's rows: a method the account's benefit does not allow shows its reason instead.
                    val benefits = viewModel.userBenefitRepository
                    val gate = com.belnelix.app.domain.benefit.BenefitStatusMapper.resolveTranscriptionState(
                        uiState.recording!!.copy(transcriptionMethod = method), benefits.usageFlow.value, benefits.transcriptionLimitFlow.value)
                    if (gate is com.belnelix.app.domain.benefit.Unlimited) RecordingResultCallback(this@RecordingResultFragment, 1).invoke(method)
                    else viewModel.actionGuard.describeTranscriptionState(gate)?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_SHORT).show() }
                }
            })
        }
        dialog.show()
    }

    // Members called by RecordingResultActionDispatcher.
    val loginViewModel: LoginViewModel by activityViewModels()
    /** Dialog waiting on the Google sign-in result; FragmentCallbacks dismisses it on success. */
    @JvmField var pendingDialog: Dialog? = null
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { FragmentCallbacks(this).onActivityResult(it) }
    /** The summary's markdown editor; null while the summary shows as plain text. */
    var summaryLayout: GeodeMarkdownView? = null

    fun applyInsets(insets: WindowInsetsCompat) {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.root.setPadding(bars.left, bars.top, bars.right, bars.bottom)
    }

    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun hideKeyboard(view: View) {
        requireContext().getSystemService(android.view.inputmethod.InputMethodManager::class.java)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showToast(resId: Int) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
    }

    /** Asks for confirmation, then runs [onConfirm]. */
    fun showOptionsDialog(onConfirm: () -> Unit) {
        AlertDialog.Builder(requireContext())
            .setPositiveButton(R.string.confirm) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * The speed popup (RecordingResultClickListener 3) above the speed control: the current speed is marked, a pick sets
     * the player's speed and closes it.
     */
    fun showSpeedPopup() {
        val context = requireContext()
        val popupView = LayoutInflater.from(context).inflate(R.layout.popup_speed_selector, null)
        val popupWindow = android.widget.PopupWindow(popupView, resources.getDimensionPixelSize(R.dimen.speed_popup_width),
            ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popupWindow.setBackgroundDrawable(android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT))
        popupWindow.isOutsideTouchable = true
        val currentSpeed = audioPlayer.uiState.value.speed
        listOf(R.id.speed_0_5 to PlaybackSpeed.SPEED_0_5, R.id.speed_0_75 to PlaybackSpeed.SPEED_0_75,
            R.id.speed_1_0 to PlaybackSpeed.SPEED_1_0, R.id.speed_1_25 to PlaybackSpeed.SPEED_1_25,
            R.id.speed_1_5 to PlaybackSpeed.SPEED_1_5, R.id.speed_2_0 to PlaybackSpeed.SPEED_2_0,
            R.id.speed_3_0 to PlaybackSpeed.SPEED_3_0).forEach { (viewId, speed) ->
            val textView = popupView.findViewById<android.widget.TextView>(viewId)
            if (speed == currentSpeed) {
                textView.setTextColor(context.getColor(R.color.primary))
                textView.setTypeface(null, android.graphics.Typeface.BOLD)
            }
            textView.setOnClickListener {
                audioPlayer.setSpeed(speed)
                popupWindow.dismiss()
            }
        }
        val speedButton = binding.playerBar.speedText
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        popupWindow.showAsDropDown(speedButton, 0, -(speedButton.height + popupView.measuredHeight + 8))
    }

    /** A time-anchor link ("geode://audio/seek?...&t=SECONDS") seeks the player there. */
    fun handleSummaryMarkdownLinkClick(url: String) {
        Uri.parse(url).getQueryParameter("t")?.toDoubleOrNull()?.let { audioPlayer.seekToSummaryAnchor(it) }
    }

    /** Copies the Mac app's download link (as ResultOptionsClickListener does). */
    fun onMacDownloadCopyClick() {
        val clipboard = requireContext().getSystemService(ClipboardManager::class.java)
        clipboard.setPrimaryClip(ClipData.newPlainText("mac_download", "https://app.example/download"))
        showToast(R.string.recording_result_mac_link_copied)
    }

    fun showSummaryTemplateDialog() {
        viewLifecycleOwner.lifecycleScope.launch {
            TemplateSelectorCoroutine(this@RecordingResultFragment, binding.recordingResult.actionsLayout).run()
        }
    }
}

/** Where [query] occurs in [text], ignoring case, in order and not overlapping. */
fun findMatches(text: String, query: String): List<IntRange> {
    if (query.isEmpty()) return emptyList()
    val ranges = mutableListOf<IntRange>()
    var from = text.indexOf(query, 0, ignoreCase = true)
    while (from >= 0) {
        ranges.add(from until from + query.length)
        from = text.indexOf(query, from + query.length, ignoreCase = true)
    }
    return ranges
}

/** The segments whose draft differs from the saved text, carrying the draft; segments without a draft are unchanged. */
fun changedSegments(saved: List<RecordingSegmentEntity>, drafts: Map<Long, String>): List<RecordingSegmentEntity> =
    saved.mapNotNull { segment -> drafts[segment.id]?.takeIf { it != segment.text }?.let { segment.copy(text = it) } }
