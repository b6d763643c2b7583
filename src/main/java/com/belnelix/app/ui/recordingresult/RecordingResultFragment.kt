/*
 * Shows one recording's result and routes user actions through small numbered helpers
 * (RecordingResultClickListener, RecordingResultActionDispatcher, ResultFlowCollector and others),
 * which call back into this fragment's public members. onViewCreated starts the view model only on
 * a fresh creation, wires the listeners and back callbacks, then collects the player, view model
 * and login flows while the view is started. The last screen state drawn sits in uiState and is
 * drawn by renderTabs, renderStatus and renderContent. Edit mode and the search bar are layered
 * over that drawing and are undone by exitEditMode and hideSearch. Search keeps one shared match
 * list that both the transcript and summary paths fill, and the back callbacks are re-synced after
 * every change to isSearchVisible or isEditing.
 */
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
import com.belnelix.app.ui.dialog.ChoiceDialog
import com.belnelix.app.ui.dialog.LoadingDialog
import com.belnelix.app.ui.identity.InputWatcher
import com.belnelix.app.ui.login.LoginViewModel
import com.belnelix.app.ui.settings.SettingsUiState2
import com.belnelix.app.ui.widget.markdown.GeodeMarkdownView

/**
 * Result screen of one recording: header (title, date, duration), transcript / summary tabs and the
 * player bar. Its listeners, collectors and continuations live beside it in this package.
 * Arguments "recordingId" / "startTranscription" also reach RecordingResultViewModel's
 * SavedStateHandle.
 */
@AndroidEntryPoint
class RecordingResultFragment : Hilt_RecordingResultFragment() {

    /**
     * Argument keys shared by newInstance and onViewCreated, plus static entry points that helper
     * classes call with the fragment passed in.
     */
    companion object {
        private const val ARG_RECORDING_ID = "recordingId"
        private const val ARG_START_TRANSCRIPTION = "startTranscription"
        /**
         * The search keys may hold null: with no target, bundleOf stores null for both, getString
         * returns null, and onViewCreated passes null on.
         */
        private const val ARG_SEARCH_QUERY = "searchQuery"
        private const val ARG_SEARCH_TAB = "searchTab"

        /**
         * The target's tab travels as its enum name and is turned back with ResultTab.valueOf, so
         * renaming a ResultTab constant makes a stored name throw when it is read back.
         */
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

        /**
         * Reads binding, which throws once the view is destroyed, so this may only run while the
         * view exists.
         */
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
            // The field's text is read at save time; the view model gets the segment id, the old
            // name, the new text and whether every segment of that speaker is renamed.
            fragment.viewModel.renameSpeakerFromInput(entity.id, speakerName, input.text.toString(), checkBox.isChecked)
            // Dismissed only after the rename call, so the field's text has already been read.
            dialog.dismiss()
        }

        /**
         * Replaces the container's content with the settings screen and adds it to the back stack,
         * so back returns to this result screen.
         */
        @JvmStatic
        fun openTranscriptionSettings(fragment: RecordingResultFragment) {
            fragment.parentFragmentManager.beginTransaction()
                .replace(R.id.fragmentContainer, TranscriptionSettingsFragment())
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Both lateinit fields must be set before they are read; inAppReviewManager throws
     * UninitializedPropertyAccessException if commentCoordinator is still unset.
     */
    lateinit var analyticsTracker: AnalyticsTracker
    lateinit var commentCoordinator: CommentCoordinator
    /** The in-app review's coordinator under the name RecordingResultClickListener 12 reads. */
    val inAppReviewManager get() = commentCoordinator

    /**
     * Both are scoped to this fragment and are not shared with the activity, unlike
     * loginViewModel.
     */
    val viewModel: RecordingResultViewModel by viewModels()
    val audioPlayer: AudioPlayerViewModel by viewModels()

    /**
     * _binding exists only between onCreateView and onDestroyView; binding throws outside that
     * window, while transcriptBinding yields null instead.
     */
    private var _binding: FragmentRecordingResultBinding? = null
    val binding: FragmentRecordingResultBinding get() = _binding!!
    // The transcript list and its follow-playback prompt live in the content include.
    val transcriptBinding get() = _binding?.recordingResult

    /**
     * Created with the fragment, so it outlives a destroyed view and is attached again to the new
     * list in onViewCreated.
     */
    val transcriptAdapter = TranscriptionAdapter()

    /** Last screen state rendered. */
    var uiState = RecordingResultScreenState()
    /**
     * Held until applyPendingSearch finds a loaded recording; it is then cleared.
     */
    var pendingSearchJump: SearchJumpTarget? = null
    /**
     * When set, renderContent shows this text in place of the stored summary.
     */
    var pendingSummaryText: String? = null
    var confirmDialog: AlertDialog? = null
    /** The open speaker editor (SpeakerEditDialogHandler). */
    var loadingDialog: Dialog? = null
    var transcriptionDialog: Dialog? = null
    /**
     * Read by syncBackCallbacks to turn on the edit back callback.
     */
    @JvmField var isEditing = false
    var isUserSeeking = false
    var isAudioLoaded = false
    /** The search bar shows (RecordingResultClickListener 14 opens it, 15 and the back callback close it). */
    @JvmField var isSearchVisible = false
    /** ResultFlowCollector's name for [isSearchVisible]. */
    val isSearchMode: Boolean get() = isSearchVisible
    /** LayoutListener's memory of the visible window height, once the first layout has settled. */
    @JvmField var isSearchSuppressed = false
    @JvmField var lastSearchIndex = 0
    /** RecordingResultClickListener 12's name for [pendingSummaryText]: a saved edit's summary shows until it is stored. */
    var editedSummary: String? by ::pendingSummaryText
    val isTranscriptionTab: Boolean get() = uiState.selectedTab == ResultTab.TRANSCRIPTION
    /**
     * Start values for the playback-follow state; -1 matches no adapter position, which starts at
     * 0.
     */
    var lastAutoScrollIndex = -1
    var lastFollowingPlayback = false
    var lastPlaying = false
    /** Timestamp column on or off, set from the more-menu toggle (UiActionDispatcher kind 18). */
    var showTimestamps = true

    /**
     * Inflated without attaching to the container; the fragment manager adds the returned root.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentRecordingResultBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val args = requireArguments()
        // Only a fresh creation starts the view model, so a restore or configuration change does
        // not call start again with the same arguments.
        if (savedInstanceState == null) {
            // getLong gives 0 when the id is absent; a stored tab name such as "SUMMARY" becomes
            // ResultTab.SUMMARY, and a missing one becomes null.
            viewModel.start(
                args.getLong(ARG_RECORDING_ID),
                args.getBoolean(ARG_START_TRANSCRIPTION),
                args.getString(ARG_SEARCH_QUERY),
                args.getString(ARG_SEARCH_TAB)?.let { ResultTab.valueOf(it) }
            )
        }
        // Runs on every view creation because the list view is new each time, while the adapter
        // and its listener stay the same.
        binding.recordingResult.transcriptRecyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recordingResult.transcriptRecyclerView.adapter = transcriptAdapter
        transcriptAdapter.listener = RecordingResultCallback(this, 0)
        // The edit mode's drafts are the adapter's; the view model clears them when edits are discarded.
        viewModel.draftEdits = transcriptAdapter.draftTexts
        val header = binding.header
        val player = binding.playerBar
        val content = binding.recordingResult
        // The number, not the view, decides what RecordingResultClickListener does, so each number
        // must stay paired with its view.
        header.backButton.setOnClickListener(RecordingResultClickListener(this, 8))
        content.tabTranscription.setOnClickListener(RecordingResultClickListener(this, 6))
        content.tabSummary.setOnClickListener(RecordingResultClickListener(this, 7))
        // The template's name opens the template popup (a pick summarises again); a failed summary's line retries.
        header.summaryModuleText.setOnClickListener(RecordingResultClickListener(this, 16))
        // The dispatcher is built and invoked at once on each click rather than kept as a
        // listener.
        content.summaryPlaceholder.setOnClickListener { RecordingResultActionDispatcher(this, 9)() }
        player.playPauseButton.setOnClickListener(RecordingResultClickListener(this, 0))
        player.rewindButton.setOnClickListener(RecordingResultClickListener(this, 1))
        player.forwardButton.setOnClickListener(RecordingResultClickListener(this, 2))
        // The seek listener owns the drag, which isUserSeeking tracks.
        player.seekBar.setOnSeekBarChangeListener(RecordingResultSeekListener(this))
        player.speedText.setOnClickListener(RecordingResultClickListener(this, 3))
        header.exportButton.setOnClickListener(RecordingResultClickListener(this, 4))
        content.followPromptButton.setOnClickListener(RecordingResultClickListener(this, 5))
        header.moreButton.setOnClickListener(RecordingResultClickListener(this, 10))
        header.editButton.setOnClickListener(RecordingResultClickListener(this, 11))
        content.editSaveButton.setOnClickListener(RecordingResultClickListener(this, 12))
        content.editCancelButton.setOnClickListener(RecordingResultClickListener(this, 13))
        header.searchButton.setOnClickListener(RecordingResultClickListener(this, 14))
        content.searchCloseButton.setOnClickListener(RecordingResultClickListener(this, 15))
        content.searchClearButton.setOnClickListener(RecordingResultClickListener(this, 17))
        content.searchPrevButton.setOnClickListener(RecordingResultClickListener(this, 18))
        content.searchNextButton.setOnClickListener(RecordingResultClickListener(this, 19))
        header.transcriptionModeButton.setOnClickListener(RecordingResultClickListener(this, 20))
        // Any other code cancels the transcription.
        content.cancelTranscriptionButton.setOnClickListener(RecordingResultClickListener(this, -1))
        // Typing runs the search through InputWatcher kind 1; the editor action goes to
        // EditorActionHandler kind 0.
        content.searchInput.addTextChangedListener(InputWatcher(this, 1))
        content.searchInput.setOnEditorActionListener(EditorActionHandler(this, 0))
        // The lambda returns true so the editor treats every link click as handled, including
        // links without a time.
        content.summaryEditor.onMarkdownLinkClick = { url -> handleSummaryMarkdownLinkClick(url); true }
        // The editor's time-anchor button inserts a link to the player's position at the caret.
        content.summaryEditor.onInsertTimeAnchorRequested = { RecordingResultActionDispatcher(this, 6)() }
        // A row tap goes to the speaker editor handler with the tapped view and its adapter
        // position.
        transcriptAdapter.clickListener = { view, position -> SpeakerEditDialogHandler(this, 0)(view, position) }
        // An empty search closes when the keyboard goes.
        layoutListener = LayoutListener(this, view, 0).also { view.viewTreeObserver.addOnGlobalLayoutListener(it) }
        // The back callbacks: kind 0 while the search shows, kind 1 while editing (it is added first, so kind 0 goes first).
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, editBackCallback)
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, searchBackCallback)
        // Both flags start false, so both callbacks start disabled until a search or an edit turns
        // one on.
        syncBackCallbacks()

        val owner = viewLifecycleOwner
        // Collecting on the view's lifecycle cancels every collector when the view stops and
        // restarts them on start, so StateFlows hand over their current value again.
        owner.lifecycleScope.launch {
            owner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { audioPlayer.uiState.collect(ResultFlowCollector(this@RecordingResultFragment, 0)) }
                // Null jumps are skipped; only a real target reaches ResultFlowCollector kind 1.
                launch { viewModel.pendingSearchJump.collect { if (it != null) ResultFlowCollector(this@RecordingResultFragment, 1).emit(it) } }
                launch { viewModel.isTranslationInProgress.collect(ResultFlowCollector(this@RecordingResultFragment, 2)) }
                launch { viewModel.screenState.collect(ResultFlowCollector(this@RecordingResultFragment, 3)) }
                launch { EffectCollectCoroutine(this@RecordingResultFragment).run() }
                // Redraws the last state without a new one arriving, for example after the
                // adapter's settings change.
                launch { viewModel.reRenderRequests.collect { renderContent(uiState) } }
                // Lets a finished sign-in run the stored pendingLoginAction.
                launch { loginViewModel.loginState.collect(LoginStateCollector(this@RecordingResultFragment)) }
            }
        }
    }

    override fun onDestroyView() {
        // Dismissed first so the dialog's window does not outlive the view.
        confirmDialog?.dismiss()
        confirmDialog = null
        // Removed while the view still exists; after _binding is cleared, nothing may read
        // binding.
        view?.viewTreeObserver?.removeOnGlobalLayoutListener(layoutListener)
        _binding = null
        super.onDestroyView()
    }

    /** Tab bar: shown only when more than one tab is offered; the selected tab is marked. */
    fun renderTabs(state: RecordingResultScreenState) {
        val content = binding.recordingResult
        // One offered tab hides the bar; two or more show it.
        content.tabBar.visibility = if (state.resultTabs.size > 1) View.VISIBLE else View.GONE
        content.tabTranscription.isSelected = state.selectedTab == ResultTab.TRANSCRIPTION
        content.tabSummary.isSelected = state.selectedTab == ResultTab.SUMMARY
    }

    /** A transcription still queued or running shows the loading layout. */
    fun renderStatus(status: TranscriptionStatus?) {
        // A null status, before a recording has loaded, counts as not running and hides the
        // loading layout.
        val running = status == TranscriptionStatus.PENDING || status == TranscriptionStatus.QUEUED ||
            status == TranscriptionStatus.PROCESSING
        binding.recordingResult.loadingLayout.visibility = if (running) View.VISIBLE else View.GONE
    }

    /**
     * Clears only the content and the failed-summary line; the empty state and loading layout keep
     * their visibility.
     */
    fun hideContent() {
        binding.recordingResult.contentLayout.visibility = View.GONE
        binding.recordingResult.summaryPlaceholder.visibility = View.GONE
    }

    /** Transcript segments in the list on the transcription tab; the summary text on the summary tab. */
    fun renderContent(state: RecordingResultScreenState) {
        val content = binding.recordingResult
        // Hidden on every render; renderTranscriptionEntry, called below, shows it again when
        // there is no transcript.
        binding.emptyStateView.visibility = View.GONE
        content.contentLayout.visibility = View.VISIBLE
        // Keyed by speakerId for the rows' name lookup; if two speakers share an id, the later one
        // is kept.
        transcriptAdapter.speakersById = state.speakers.associateBy { it.speakerId }
        transcriptAdapter.speakerNameEnabled = state.isSpeakerEditEnabled
        // Start and end times go to the player in segment order, index for index.
        audioPlayer.setSegmentTimes(state.segments.map { it.startTime }, state.segments.map { it.endTime })
        // While editing, the rows are not replaced, so the user's drafts stay on the rows they
        // were typed into.
        if (!transcriptAdapter.isEditing) {
            transcriptAdapter.showTranslations = state.recording?.translationEnabled == true
            transcriptAdapter.segments = state.segments
            transcriptAdapter.notifyDataSetChanged()
        }
        val onSummary = state.selectedTab == ResultTab.SUMMARY
        // The editor is non-null only on the summary tab; applyEditMode and exitEditMode use that
        // to tell which tab is being edited.
        summaryLayout = if (onSummary) content.summaryEditor else null
        // An open search runs again on the tab just shown, once its text is laid out.
        if (isSearchVisible && state.selectedTab != searchedTab) {
            // Posted so the search runs after the new tab's text is laid out; kind 0 searches the
            // summary, kind 1 the transcript.
            content.root.post(DeferredFragmentAction(this, content.searchInput.text.toString().trim(), if (onSummary) 0 else 1))
        }
        // Recorded after the check, so the search repeats only once per tab change.
        searchedTab = state.selectedTab
        content.transcriptRecyclerView.visibility = if (onSummary) View.GONE else View.VISIBLE
        content.summaryScrollView.visibility = if (onSummary) View.VISIBLE else View.GONE
        // A pending edited summary wins over the stored one; with neither, the view is emptied.
        io.noties.markwon.Markwon.create(requireContext()).setMarkdown(content.summaryText, pendingSummaryText ?: state.recording?.summaryText ?: "")
        // When summaryWithTranslation returns text, it overwrites what was just set.
        summaryWithTranslation(state)?.let { io.noties.markwon.Markwon.create(requireContext()).setMarkdown(content.summaryText, it) }
        renderTranscriptionEntry(state)
        // A failed summary counts only on the summary tab.
        val summaryFailed = onSummary && state.recording?.summaryStatus == com.belnelix.app.data.local.database.SummaryStatus.FAILED
        content.summaryPlaceholder.text = getString(R.string.recording_result_resummarize_failed) + "\n" + getString(R.string.entitlement_verification_required_retry)
        content.summaryPlaceholder.visibility = if (summaryFailed) View.VISIBLE else View.GONE
        // Must follow the earlier visibility set, which showed the scroll view, so the failure
        // line replaces it.
        if (summaryFailed) content.summaryScrollView.visibility = View.GONE
    }

    /** Applies a search target once the screen has content: selects its tab and fills the search field. */
    fun applyPendingSearch() {
        // Leaves the jump pending while no recording has loaded; a later call applies it.
        val target = pendingSearchJump ?: return
        if (uiState.recording == null) return
        // Cleared locally and in the view model before the tab changes, so a render triggered by
        // selectTab finds nothing left to apply.
        pendingSearchJump = null
        viewModel.consumeSearchJump()
        viewModel.selectTab(target.targetTab)
        // Opened without focus or keyboard, since the user did not tap the search button.
        showSearch(target.query, false, false)
    }

    /** The tab the search last ran on (renderContent runs it again when another tab shows). */
    private var searchedTab: ResultTab? = null

    /** Transcript rows holding a match of the search field's query, in order; moveToMatch steps through them. */
    @JvmField val matchPositions = mutableListOf<Int>()
    /**
     * -1 means no current match, so moveToMatch(1) lands on index 0.
     */
    private var currentMatchPosition = -1

    /** True while the keyboard is still composing text in the search field (IME composition). */
    fun isComposingText(): Boolean =
        android.view.inputmethod.BaseInputConnection.getComposingSpanStart(binding.recordingResult.searchInput.text) != -1

    fun moveToMatch(step: Int) {
        if (matchPositions.isEmpty()) return
        // floorMod wraps both ways: with 3 matches, stepping -1 from 0 gives 2, and stepping +1
        // from 2 gives 0.
        currentMatchPosition = Math.floorMod(currentMatchPosition + step, matchPositions.size)
        showCurrentMatch()
    }

    /**
     * Opens the search bar holding [query] (RecordingResultClickListener 14, a search jump); [focus] puts the caret in
     * it and [showKeyboard] brings the keyboard up once the field is laid out (RecordingResultRunnable).
     */
    fun showSearch(query: String, focus: Boolean, showKeyboard: Boolean) {
        val input = binding.recordingResult.searchInput
        isSearchVisible = true
        // Set to the shown tab so the next renderContent does not run the search again on the same
        // tab.
        searchedTab = uiState.selectedTab
        binding.recordingResult.searchBar.visibility = View.VISIBLE
        // Setting the text fires InputWatcher, which runs the search for the query.
        input.setText(query)
        if (focus) input.requestFocus()
        // Posted so the keyboard is requested after the field is laid out and focusable.
        if (showKeyboard) input.post(RecordingResultRunnable(0, this, input))
        syncBackCallbacks()
    }

    /** Closes the search bar; emptying the field drops the marks (InputWatcher 1). */
    fun hideSearch() {
        // The flag drops first, so the empty text set next only clears the marks.
        isSearchVisible = false
        binding.recordingResult.searchInput.setText("")
        binding.recordingResult.searchBar.visibility = View.GONE
        syncBackCallbacks()
    }

    /** ResultFlowCollector's name for [hideSearch]. */
    fun exitSearchMode() = hideSearch()

    /** The clear button shows while the search field holds text. */
    fun updateClearButton(text: CharSequence?) {
        // Null and empty text both hide the button.
        binding.recordingResult.searchClearButton.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    /** Drops the marks and the count (RecordingResultClickListener 17, after emptying the field). */
    fun clearSearch() = searchTranscript("")

    /** Matches of the query on the shown tab: in the transcript, each one's row; in the summary, its character range. */
    var transcriptMatches: List<TranscriptSearchMatch> = emptyList()
    var summaryMatches: List<IntRange> = emptyList()

    /**
     * Finds [query] (trimmed, ignoring case) in the transcript or the summary, whichever tab shows, and marks the
     * first match; a blank query clears the marks and changes nothing else. Typing runs it (InputWatcher 1).
     */
    fun searchTranscript(query: String) {
        // Every match field is reset first, so a blank or unmatched query leaves no stale marks.
        val text = query.trim()
        matchPositions.clear()
        currentMatchPosition = -1
        transcriptMatches = emptyList()
        summaryMatches = emptyList()
        if (text.isNotEmpty() && uiState.selectedTab == ResultTab.SUMMARY) {
            // Searches the text as displayed, so positions are character offsets into the rendered
            // summary, not into its markdown.
            summaryMatches = findMatches(binding.recordingResult.summaryText.text.toString(), text)
            summaryMatches.forEach { matchPositions.add(it.first) }
        } else if (text.isNotEmpty()) {
            // A row with two hits yields two matches: "ab" in row 3's "xabyab" gives (3, 1, 3) and
            // (3, 4, 6), the end made exclusive by last + 1.
            transcriptMatches = transcriptAdapter.segments.flatMapIndexed { row, segment ->
                findMatches(segment.text, text).map { TranscriptSearchMatch(row, it.first, it.last + 1) }
            }
            // matchPositions repeats a row once per hit, so stepping visits every hit even within
            // one row.
            transcriptMatches.forEach { matchPositions.add(it.adapterPosition) }
        }
        // With no hits, the adapter's marks are cleared and showCurrentMatch still runs to empty
        // the count and remove the summary's spans.
        if (matchPositions.isEmpty()) {
            transcriptAdapter.clearSearch()
            showCurrentMatch()
        } else {
            // From -1, one step selects the first match.
            moveToMatch(1)
        }
    }

    /** The search once the summary tab shows (DeferredFragmentAction 0): [searchTranscript] searches the shown tab. */
    fun searchSummary(query: String) = searchTranscript(query)

    /** Marks the current match (the transcript row's highlight, or a span in the summary), scrolls to it and shows "n/total". */
    private fun showCurrentMatch() {
        val content = binding.recordingResult
        // The count shows 1-based: the third of five matches reads with 3 and 5.
        content.searchCountText.text = if (matchPositions.isEmpty()) "" else
            getString(R.string.recording_result_match_count, currentMatchPosition + 1, matchPositions.size)
        // Only transcript hits touch the adapter and scroll the list to the match's row.
        if (transcriptMatches.isNotEmpty()) {
            transcriptAdapter.setSearchState(content.searchInput.text.toString().trim(), currentMatchPosition, transcriptMatches)
            content.transcriptRecyclerView.scrollToPosition(matchPositions[currentMatchPosition])
        }
        // Copied into a SpannableString so the old highlight spans can be removed and new ones
        // set.
        val summary = android.text.SpannableString(content.summaryText.text)
        // Removes every BackgroundColorSpan in the summary, so earlier highlights never pile up.
        summary.getSpans(0, summary.length, android.text.style.BackgroundColorSpan::class.java).forEach { summary.removeSpan(it) }
        summaryMatches.forEachIndexed { index, range ->
            val color = requireContext().getColor(if (index == currentMatchPosition) R.color.primary else R.color.search_highlight)
            summary.setSpan(android.text.style.BackgroundColorSpan(color), range.first, range.last + 1, 0)
        }
        content.summaryText.text = summary
        // Before the summary is laid out, layout is null and no scroll happens.
        content.summaryText.layout?.let { layout ->
            summaryMatches.getOrNull(currentMatchPosition)?.let { content.summaryScrollView.scrollTo(0, layout.getLineTop(layout.getLineForOffset(it.first))) }
        }
    }

    /** The summary's text before editing, to tell whether the edit changed it. */
    var originalMarkdown: String? = null

    /**
     * The edit layout, after RecordingResultClickListener 11 has hidden the tabs and the search and started the drafts:
     * the transcript rows show as fields and, on the summary tab, the summary in the markdown editor.
     */
    fun applyEditMode() {
        val content = binding.recordingResult
        // The loading layout is hidden even if a transcription is running, so the edit fields stay
        // reachable.
        content.loadingLayout.visibility = View.GONE
        content.contentLayout.visibility = View.VISIBLE
        // Only on the summary tab is the markdown editor swapped in for the read-only scroll view.
        summaryLayout?.let {
            it.visibility = View.VISIBLE
            content.summaryScrollView.visibility = View.GONE
        }
        syncBackCallbacks()
    }

    /** Asks "Discard changes?" (RecordingResultClickListener 13, back while editing): confirming drops the edits. */
    fun confirmExitEdit() {
        // Cancel only closes the dialog; the edit mode and its drafts stay.
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.recording_result_discard_edits)
            .setPositiveButton(R.string.confirm) { _, _ -> exitEditMode() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /**
     * True while the onboarding locks the screen's controls; the first commit's handlers skip their action then.
     * Nothing in this app sets the lock.
     */
    fun isEditAllowed(): Boolean = uiState.onboardingState.isInteractionLocked

    /**
     * Leaves the transcript / summary edit mode, after saving (RecordingResultClickListener 12) or discarding: the
     * drafts and the summary editor are dropped, the edit bar goes and the last screen state is shown again.
     */
    fun exitEditMode() {
        // The flags and drafts are cleared before renderContent, whose not-editing branch then
        // reloads the rows from uiState.
        isEditing = false
        transcriptAdapter.isEditing = false
        transcriptAdapter.draftTexts.clear()
        // Made read-only before hiding, so a later summary tab does not open editable.
        summaryLayout?.setEditable(false)
        binding.recordingResult.summaryEditor.visibility = View.GONE
        binding.recordingResult.editLayout.visibility = View.GONE
        renderTabs(uiState)
        renderStatus(uiState.recording?.transcriptionStatus)
        renderContent(uiState)
        // Turns the edit back callback off now that isEditing is false.
        syncBackCallbacks()
    }

    /**
     * Transcription dialog for [method] (null keeps the recording's; the mode popup's choice, RecordingResultCallback 1):
     * picks the transcription language, then transcribes the recording again with both. A signed-out user's cloud choice
     * opens the sign-in sheet first (Google: dispatcher 18, email: 19); LoginStateCollector runs it again once signed in.
     */
    fun showTranscriptionDialog(method: TranscriptionMethod?) {
        // Without a loaded recording the dialog does not open.
        val recording = uiState.recording ?: return
        val context = requireContext()
        // Only a cloud choice needs a signed-in user; local transcription and a null method pass
        // straight to the language picker.
        if (method == TranscriptionMethod.CLOUD && loginViewModel.loginState.value !is SettingsUiState2.LoggedIn) {
            // Stores the same call so it can run again with the same method after sign-in.
            pendingLoginAction = { showTranscriptionDialog(method) }
            loginDialog = ChoiceDialog(context, { RecordingResultActionDispatcher(this, 18)() }, { RecordingResultActionDispatcher(this, 19)() })
                .also { it.show() }
            return
        }
        // An unknown language code gives null, and the picker then opens with nothing preselected.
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
        // The no-argument form leaves the method and language choice to the view model.
        viewModel.retranscribeCurrentRecording()
    }

    /**
     * The transcription's entries: the header's mode button names the recording's method; a recording not transcribed
     * yet shows the empty state's transcribe entry (RecordingResultActionDispatcher 5, whose quota gate answers a
     * blocked user), a queued or running one its status and, where it can be stopped, a cancel button.
     */
    fun renderTranscriptionEntry(state: RecordingResultScreenState) {
        val recording = state.recording ?: return
        // Anything other than LOCAL is labelled as cloud.
        val local = recording.transcriptionMethod == TranscriptionMethod.LOCAL
        binding.header.transcriptionModeButton.setText(if (local) R.string.transcription_mode_local else R.string.transcription_mode_cloud)
        val content = binding.recordingResult
        val status = recording.transcriptionStatus
        // Any status other than QUEUED shows the transcribing text.
        content.transcriptionStatusText.setText(if (status == TranscriptionStatus.QUEUED) R.string.recording_queued else R.string.recording_item_transcribing)
        // The controller stops a local job, or a cloud one still queued; a cloud job being recognised runs on.
        content.cancelTranscriptionButton.visibility = if (local || status == TranscriptionStatus.QUEUED) View.VISIBLE else View.GONE
        // Parsed as (not PENDING and not FAILED) or has segments: FAILED with no segments goes on
        // to the empty state; PROCESSING, or PENDING with segments, stops here.
        if (status != TranscriptionStatus.PENDING && status != TranscriptionStatus.FAILED || state.segments.isNotEmpty()) return
        // Hides the loading layout that renderStatus shows for PENDING, so the transcribe entry is
        // reachable.
        content.loadingLayout.visibility = View.GONE
        binding.emptyStateView.bindConfig(com.belnelix.app.ui.common.EmptyStateConfig(R.mipmap.recording_result_saved_icon,
            getString(R.string.recording_item_no_transcript), primaryButtonText = getString(R.string.recording_result_transcribe)))
        binding.emptyStateView.setOnPrimaryButtonClick { RecordingResultActionDispatcher(this, 5)() }
        binding.emptyStateView.visibility = View.VISIBLE
    }

    // Members called by RecordingResultActionDispatcher.
    val loginViewModel: LoginViewModel by activityViewModels()
    /** The sign-in sheet waiting on the sign-in; FragmentCallbacks dismisses it on a Google success. */
    @JvmField var pendingDialog: Dialog? = null
    /** LoginStateCollector's name for [pendingDialog]. */
    var loginDialog: Dialog? by ::pendingDialog
    /** What waits on the sign-in; LoginStateCollector runs it once signed in and the usage has loaded. */
    var pendingLoginAction: (() -> Unit)? = null
    /** The sign-in's progress (LoginStateCollector). */
    var loginLoadingDialog: LoadingDialog? = null
    /**
     * Registered as a property initializer because registration has to happen before the fragment
     * is created.
     */
    val activityResultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { FragmentCallbacks(this).onActivityResult(it) }
    /** The summary's markdown editor while the summary tab shows (hidden until edit mode); null on the transcript tab. */
    var summaryLayout: GeodeMarkdownView? = null

    /**
     * The root's padding becomes the system bar insets, replacing any padding set in the layout.
     */
    fun applyInsets(insets: WindowInsetsCompat) {
        val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
        binding.root.setPadding(bars.left, bars.top, bars.right, bars.bottom)
    }

    /**
     * Truncates toward zero: 10 dp at density 2.625 is 26.25, giving 26 px.
     */
    fun dpToPx(dp: Int): Int = (dp * resources.displayMetrics.density).toInt()

    fun hideKeyboard(view: View) {
        // Uses the given view's window token; a view not attached to a window has no token to hide
        // against.
        requireContext().getSystemService(android.view.inputmethod.InputMethodManager::class.java)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showToast(resId: Int) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show()
    }

    /** Asks for confirmation, then runs [onConfirm]. */
    fun showOptionsDialog(onConfirm: () -> Any?) {
        // The dialog has no title or message; onConfirm's return value is discarded.
        AlertDialog.Builder(requireContext())
            .setPositiveButton(R.string.confirm) { _, _ -> onConfirm() }
            .setNegativeButton(R.string.cancel, null)
            .show()
    }

    /** Back callbacks: kind 0 while the search shows (the keyboard, then the search, then an edit), kind 1 while editing. */
    private val searchBackCallback = BackPressedCallback(this, 0)
    /**
     * Created with the fragment and added in onViewCreated under viewLifecycleOwner, so both are
     * removed with the view.
     */
    private val editBackCallback = BackPressedCallback(this, 1)

    private fun syncBackCallbacks() {
        // Enabled callbacks intercept back; both disabled lets back reach the activity.
        searchBackCallback.isEnabled = isSearchVisible
        editBackCallback.isEnabled = isEditing
    }

    /**
     * The header's back (RecordingResultClickListener 8, 9): a back press as the system's, through the callbacks on for
     * the search or the edit shown; with neither, the screen is left.
     */
    fun updateBackCallbacks() {
        // Synced first so the dispatcher sees the current flags when it picks a callback.
        syncBackCallbacks()
        requireActivity().onBackPressedDispatcher.onBackPressed()
    }

    /** The screen has no settings menu of its own (the More dialog takes its own back press); nothing stays to close. */
    fun hideSettingsMenu() = Unit

    /**
     * Kept so onDestroyView can remove the same instance it added.
     */
    private var layoutListener: LayoutListener? = null

    /** A time-anchor link ("geode://audio/seek?...&t=SECONDS") seeks the player there. */
    fun handleSummaryMarkdownLinkClick(url: String) {
        // A missing or non-numeric "t" does nothing; t=75.5 seeks to 75.5.
        Uri.parse(url).getQueryParameter("t")?.toDoubleOrNull()?.let { audioPlayer.seekToSummaryAnchor(it) }
    }

    /** Copies the Mac app's download link (as ResultOptionsClickListener does). */
    fun onMacDownloadCopyClick() {
        val clipboard = requireContext().getSystemService(ClipboardManager::class.java)
        // The clip carries a fixed plain-text link under the label mac_download; the toast then
        // confirms the copy.
        clipboard.setPrimaryClip(ClipData.newPlainText("mac_download", "https://app.example/download"))
        showToast(R.string.recording_result_mac_link_copied)
    }

    fun showSummaryTemplateDialog() {
        viewLifecycleOwner.lifecycleScope.launch {
            // Launched in the view's scope, so the selector's work is cancelled when the view is
            // destroyed.
            TemplateSelectorCoroutine(this@RecordingResultFragment, binding.recordingResult.actionsLayout).run()
        }
    }
}

/** Where [query] occurs in [text], ignoring case, in order and not overlapping. */
fun findMatches(text: String, query: String): List<IntRange> {
    // Without this guard, an empty query would match at the same offset forever, since the next
    // search would start where the last one began.
    if (query.isEmpty()) return emptyList()
    val ranges = mutableListOf<IntRange>()
    // Matching ignores case, so "Ab" finds "ab" and "AB".
    var from = text.indexOf(query, 0, ignoreCase = true)
    while (from >= 0) {
        ranges.add(from until from + query.length)
        // Resumes after the match's end, so hits never overlap: "aa" in "aaaa" gives 0..1 and
        // 2..3, not also 1..2.
        from = text.indexOf(query, from + query.length, ignoreCase = true)
    }
    return ranges
}

/** The player bar and its speed control under the names RecordingResultClickListener 3 reads. */
val FragmentRecordingResultBinding.playerLayout get() = playerBar
/**
 * An alias for speedText, so callers can read the speed control as speedButton.
 */
val com.belnelix.app.direct.databinding.LayoutRecordingResultPlayerBarBinding.speedButton get() = speedText
