/*
 * Pushes each value from one flow of the result screen into the fragment's views. The branch is
 * chosen by kind: 0 for player state, 1 for a search jump, 2 for a translation-in-progress flag,
 * and any other number for the screen state. State lives on the fragment, not here:
 * lastAutoScrollIndex, lastFollowingPlayback, lastPlaying, confirmDialog, pendingSummaryText and
 * isAudioLoaded carry memory between emissions and between kinds. The screen-state branch resets
 * the auto-scroll flags when the recording id changes, and the player branch reads those flags to
 * decide when to scroll.
 */
package com.belnelix.app.ui.recordingresult

import androidx.appcompat.app.AlertDialog
import com.belnelix.app.core.AppLocaleManager

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.setPadding
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.local.database.isAudioReady
import com.belnelix.app.direct.R
import com.belnelix.app.ui.common.EmptyStateConfig
import java.text.Format
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.LogCategory

// Collects one of the fragment's flows; kind selects audio player state, search jump target,
// translation progress or screen state.
class ResultFlowCollector(
    private val fragment: RecordingResultFragment,
    private val kind: Int
) : FlowCollector<Any?> {
    /**
     * Each branch casts value to the type its kind expects, so wiring a collector to the wrong
     * flow throws ClassCastException on the first emission.
     */
    override suspend fun emit(value: Any?) {
        when (kind) {
            0 -> {
                val state = value as AudioPlayerUiState
                val isPlaying = state.isPlaying
                val segmentIndex = state.currentSegmentIndex
                val isFollowing = state.autoScrollEnabled
                val position = state.currentPosition
                val progress = state.progress
                val message = "[updateAudioUi] \u88ab\u8c03\u7528: isPlaying=$isPlaying, position=$position, progress=$progress"
                AppLogger.debug(LogCategory.UI, message, null)
                // Leave the seek bar alone while the user drags it
                if (!fragment.isUserSeeking) {
                    fragment.binding.playerBar.seekBar.progress = progress
                }
                fragment.binding.playerBar.currentTimeText.text = AudioPlayerUiState.formatDuration(position)
                fragment.binding.playerBar.totalTimeText.text = AudioPlayerUiState.formatDuration(state.duration)
                // The button shows the pause icon while playing and the play icon otherwise.
                val icon = if (isPlaying) R.drawable.recording_result_bottom_pause else R.drawable.recording_result_bottom_play
                fragment.binding.playerBar.playPauseButton.setImageResource(icon)
                fragment.binding.playerBar.speedText.text = state.speed.displayName
                val transcript = fragment.transcriptBinding
                if (transcript != null) {
                    val followPrompt = transcript.followPromptLayout
                    // The follow prompt is visible only while playing with autoScrollEnabled
                    // false; a paused player or active following hides it.
                    if (isPlaying) {
                        if (isFollowing) {
                            followPrompt.visibility = View.GONE
                        } else {
                            followPrompt.visibility = View.VISIBLE
                            transcript.followPromptText.visibility = View.VISIBLE
                            transcript.followPromptButton.visibility = View.VISIBLE
                        }
                    } else {
                        followPrompt.visibility = View.GONE
                    }
                }
                val adapter = fragment.transcriptAdapter
                // Only the old and new rows are redrawn when the selection moves, so moving from
                // segment 3 to 4 notifies rows 3 and 4. Indices outside 0 until segments.size,
                // such as -1 for no segment, are stored but not notified.
                val previousIndex = adapter.selectedPosition
                adapter.selectedPosition = segmentIndex
                if (previousIndex != segmentIndex) {
                    if (previousIndex >= 0 && previousIndex < adapter.segments.size) {
                        adapter.notifyItemChanged(previousIndex)
                    }
                    if (segmentIndex >= 0 && segmentIndex < adapter.segments.size) {
                        adapter.notifyItemChanged(segmentIndex)
                    }
                }
                val scrollTarget = fragment.transcriptBinding
                if (scrollTarget != null) {
                    val recyclerView = scrollTarget.transcriptRecyclerView
                    // These compare with the previous emission's flags, so a switch from not
                    // following to following, or from paused to playing, forces a scroll even when
                    // the segment index is unchanged.
                    val followJustEnabled = isFollowing && !fragment.lastFollowingPlayback
                    val playbackJustStarted = isPlaying && !fragment.lastPlaying
                    if (isPlaying && isFollowing && segmentIndex >= 0) {
                        // Scroll only when the segment changed or following/playback just started
                        if (segmentIndex == fragment.lastAutoScrollIndex && !followJustEnabled && !playbackJustStarted) {
                            fragment.lastFollowingPlayback = isFollowing
                            fragment.lastPlaying = isPlaying
                        } else {
                            // The scroll is posted, so it runs after the row changes above; by
                            // then the fragment may be detached or the list shorter, which is why
                            // attachment and bounds are checked again inside.
                            recyclerView.post {
                                if (fragment.isAdded && segmentIndex >= 0 && segmentIndex < fragment.transcriptAdapter.segments.size) {
                                    val layoutManager = recyclerView.layoutManager as? LinearLayoutManager
                                    if (layoutManager != null) {
                                        val smoothScroller = CarouselSmoothScroller(recyclerView.context, 0)
                                        smoothScroller.targetPosition = segmentIndex
                                        layoutManager.startSmoothScroll(smoothScroller)
                                    }
                                }
                            }
                            // Storing the index makes later emissions for the same segment take
                            // the no-scroll path until the segment changes or a flag flips.
                            fragment.lastAutoScrollIndex = segmentIndex
                            fragment.lastFollowingPlayback = isFollowing
                            fragment.lastPlaying = isPlaying
                        }
                    } else {
                        // The flags are saved even when nothing scrolls, so the next emission can
                        // still detect a start of playback or of following.
                        fragment.lastFollowingPlayback = isFollowing
                        fragment.lastPlaying = isPlaying
                    }
                }
            }
            1 -> {
                // The target is kept on the fragment rather than applied directly, so the
                // screen-state branch's own applyPendingSearch call can apply it again after
                // content is rendered.
                fragment.pendingSearchJump = value as SearchJumpTarget
                fragment.applyPendingSearch()
            }
            2 -> {
                val inProgress = value as Boolean
                if (inProgress) {
                    // A true value builds a dialog only when the fragment is attached and whatever
                    // confirmDialog holds is not showing, so repeated true values do not stack
                    // dialogs.
                    if (!fragment.isAdded) return
                    if (fragment.confirmDialog?.isShowing == true) return
                    val context = fragment.requireContext()
                    val container = LinearLayout(context).apply {
                        orientation = LinearLayout.HORIZONTAL
                        gravity = Gravity.CENTER_VERTICAL
                        // Padding is given in dp and scaled by density: 20 dp on a density 2.0
                        // screen is 40 px.
                        setPadding((20 * resources.displayMetrics.density).toInt())
                    }
                    val progress = ProgressBar(context).apply {
                        isIndeterminate = true
                    }
                    val message = TextView(context).apply {
                        text = fragment.getString(R.string.recording_result_translation_in_progress_message)
                        setPadding((12 * resources.displayMetrics.density).toInt(), 0, 0, 0)
                    }
                    container.addView(progress)
                    container.addView(message)
                    val builder = AlertDialog.Builder(fragment.requireContext())
                    builder.setTitle(R.string.recording_result_translation_in_progress_title)
                    builder.setView(container)
                    // Neither back nor an outside touch closes the dialog; only a later false
                    // value dismisses it.
                    builder.setCancelable(false)
                    val dialog = builder.create()
                    dialog.setCanceledOnTouchOutside(false)
                    dialog.show()
                    // The dialog goes into the same field that the false branch dismisses and that
                    // the guard above checks.
                    fragment.confirmDialog = dialog
                } else {
                    // With no stored dialog this does nothing; clearing the field lets the next
                    // true value build a new dialog.
                    fragment.confirmDialog?.dismiss()
                    fragment.confirmDialog = null
                }
            }
            else -> {
                val state = value as RecordingResultScreenState
                val isLoading = state.isLoading
                val errorMessage = state.error
                val recording = state.recording
                // A loading state with nothing else to show is skipped
                if (!isLoading || errorMessage != null || recording != null) {
                    // The old id is read before uiState is replaced, so a switch to another
                    // recording, or from no recording to one, is caught below.
                    val previousId = fragment.uiState.recording?.id
                    fragment.uiState = state
                    val pendingSummary = fragment.pendingSummaryText
                    // A pending summary is dropped once the recording's stored summary equals it;
                    // a change of recording drops it in any case.
                    if (pendingSummary != null && pendingSummary == recording?.summaryText) {
                        fragment.pendingSummaryText = null
                    }
                    val status = recording?.transcriptionStatus
                    if (previousId != recording?.id) {
                        fragment.pendingSummaryText = null
                        fragment.lastAutoScrollIndex = -1
                        fragment.lastFollowingPlayback = false
                        fragment.lastPlaying = false
                        if (fragment.isSearchMode) {
                            fragment.exitSearchMode()
                        }
                    }
                    fragment.binding.header.titleText.text = recording?.title ?: ""
                    if (recording != null) {
                        val format: Format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                        fragment.binding.header.dateText.text = format.format(recording.createdAt)
                        // duration is in milliseconds: 3,725,000 ms gives 3725 s, which splits
                        // into 1 h, 2 min and 5 s.
                        val totalSeconds = recording.duration / 1000
                        val hours = totalSeconds / 3600
                        val minutes = totalSeconds % 3600 / 60
                        val seconds = totalSeconds % 60
                        val context = fragment.requireContext()
                        // For a Chinese app locale the text joins unit strings and omits a zero
                        // hour or minute part. Seconds appear when nonzero or when both larger
                        // parts are zero, so a zero duration still shows 0 seconds. Other locales
                        // get clock form, such as 1:02:05, or 2:05 for 125 s.
                        val durationText = if (AppLocaleManager.getAppLocale(context).language == "zh") {
                            val builder = StringBuilder()
                            if (hours > 0L) {
                                builder.append(fragment.getString(R.string.recording_result_duration_hours, hours))
                            }
                            if (minutes > 0L) {
                                builder.append(fragment.getString(R.string.recording_result_duration_minutes, minutes))
                            }
                            if (seconds > 0L || hours == 0L && minutes == 0L) {
                                builder.append(fragment.getString(R.string.recording_result_duration_seconds, seconds))
                            }
                            builder.toString()
                        } else if (hours > 0L) {
                            String.format("%d:%02d:%02d", hours, minutes, seconds)
                        } else {
                            String.format("%d:%02d", minutes, seconds)
                        }
                        fragment.binding.header.durationText.text = durationText
                    }
                    // When the state has no template name, the generic summary module string is
                    // used.
                    val summaryTitle = state.summaryTemplateName
                        ?: fragment.getString(R.string.recording_result_summary_module_text)
                    fragment.binding.header.summaryModuleText.text = summaryTitle
                    fragment.renderTabs(state)
                    // Loading is checked first, so a loading state that also carries an error or a
                    // recording shows only its status and hides content.
                    if (state.isLoading) {
                        fragment.renderStatus(status)
                        fragment.hideContent()
                    } else if (errorMessage != null) {
                        fragment.renderStatus(status)
                        fragment.hideContent()
                        fragment.binding.emptyStateView.bindConfig(
                            EmptyStateConfig(
                                R.mipmap.recording_result_saved_icon,
                                errorMessage,
                                primaryButtonText = fragment.getString(R.string.recording_result_retranscribe)
                            )
                        )
                        // The retranscribe button is rebound on every error state.
                        fragment.binding.emptyStateView.setOnPrimaryButtonClick { fragment.retranscribe() }
                        fragment.binding.emptyStateView.visibility = View.VISIBLE
                    } else {
                        // isAudioLoaded limits loadAudio to the first ready recording seen while
                        // the flag is false.
                        if (!fragment.isAudioLoaded && recording != null && recording.isAudioReady()) {
                            fragment.audioPlayer.loadAudio(recording.id, recording.filePath, recording.duration)
                            fragment.isAudioLoaded = true
                        }
                        val audioReady = recording != null && recording.isAudioReady()
                        // Until the audio is ready, every player control is disabled and drawn at
                        // 40% opacity.
                        val alpha = if (audioReady) 1.0f else 0.4f
                        val player = fragment.binding.playerBar
                        for (view in listOf<View>(
                            player.playPauseButton,
                            player.rewindButton,
                            player.forwardButton,
                            player.speedText,
                            player.seekBar
                        )) {
                            view.isEnabled = audioReady
                            view.alpha = alpha
                        }
                        fragment.renderStatus(status)
                        fragment.renderContent(state)
                        // This runs after renderContent, so a target stored by the kind 1 branch
                        // lands on freshly rendered content.
                        fragment.applyPendingSearch()
                    }
                }
            }
        }
    }
}
