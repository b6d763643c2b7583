/*
 * Turns values from several fragment flows into updates on a MainFragment. An integer kind, chosen
 * at construction, decides how each emitted value is cast and handled. The kinds cover a pending
 * shared-media import, a review request, import results shown as centered toasts, the plan badge,
 * the recording state and the elapsed-time text. By default the value is the whole MainUiState,
 * which drives the recording list. Each launcher here builds one collector with a fixed kind for
 * the single flow it collects.
 */
package com.belnelix.app.ui.main

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.DiffUtil
import com.belnelix.app.data.local.database.MediaType
import com.belnelix.app.data.repository.UsageLoading
import com.belnelix.app.data.repository.UsageState
import com.belnelix.app.data.repository.UsageStateCompanion
import com.belnelix.app.direct.R
import com.belnelix.app.service.RecordingState
import kotlinx.coroutines.flow.FlowCollector

/**
 * T is not checked, so the kind must match the flow being collected. A value of another type fails
 * with ClassCastException at the cast in its branch, and any kind outside 0 to 6 is treated as
 * MainUiState.
 */
class MainFragmentEventCollector<T>(
    private val fragment: MainFragment,
    private val kind: Int,
) : FlowCollector<T> {
    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: T) {
        when (kind) {
            0 -> {
                // A null state means no share is waiting, so nothing is imported.
                val media = value as IncomingSharedMedia?
                if (media != null) {
                    // Clear the pending share only when it is the one being handled now
                    val pendingMedia = fragment.mainStateHolder._state
                    val current = pendingMedia.value
                    if (current != null && current.id == media.id) {
                        pendingMedia.value = null
                    }
                    // The import starts whether or not the pending value was cleared, so a share
                    // that was already replaced is still imported once.
                    fragment.importMediaFile(media.uri, media.mimeType)
                }
            }
            1 -> {
                fragment.commentCoordinator
                fragment.requireActivity()
                // requireActivity throws if the fragment is no longer attached when the event
                // arrives.
                fragment.commentCoordinator.requestReview(fragment.requireActivity())
            }
            // Progress updates are ignored, so only a final success or error shows a toast.
            2 -> when (val result = value as ImportResult) {
                is ImportResult.ImportProgress -> Unit
                is ImportResult.ImportSuccess -> {
                    val resultContext = fragment.requireContext()
                    val message =
                        if (result.mediaType == MediaType.VIDEO) {
                            fragment.getString(R.string.media_import_video_started)
                        } else {
                            fragment.getString(R.string.media_import_audio_success)
                        }
                    // With a null parent the inflated view is not attached to any layout; the
                    // Toast takes it as its own view.
                    val toastView = LayoutInflater.from(resultContext).inflate(R.layout.view_centered_toast, null)
                    toastView.findViewById<TextView>(R.id.toastText).text = message
                    val toast = Toast(resultContext.applicationContext)
                    toast.duration = Toast.LENGTH_SHORT
                    toast.view = toastView
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                    // Only the first imported recording is opened. first() throws
                    // NoSuchElementException if recordingIds is empty, and by then the toast has
                    // already been shown.
                    fragment.openRecordingResult(result.recordingIds.first(), result.startTranscription)
                }
                is ImportResult.ImportError -> {
                    val resultContext = fragment.requireContext()
                    // A null error message becomes an empty string so the formatted text still
                    // resolves. The error toast stays up longer, and no screen is opened.
                    val message = fragment.getString(R.string.import_failed_with_message, result.message ?: "")
                    val toastView = LayoutInflater.from(resultContext).inflate(R.layout.view_centered_toast, null)
                    toastView.findViewById<TextView>(R.id.toastText).text = message
                    val toast = Toast(resultContext.applicationContext)
                    toast.duration = Toast.LENGTH_LONG
                    toast.view = toastView
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
            }
            3 -> {
                // The value pairs the usage state with a premium flag, and the flag only changes
                // the outcome for the companion state.
                val (usage, isPremium) = value as Pair<UsageState, Boolean>
                // Every branch sets pendingRecordingMode, which records where a badge tap leads:
                // PRICING, SETTINGS or NONE.
                when (usage) {
                    is UsageStateCompanion -> {
                        fragment.binding.planBadge.visibility = View.VISIBLE
                        fragment.binding.planIcon.setImageResource(R.mipmap.ic_crown)
                        if (isPremium) {
                            fragment.binding.planLabel.text = fragment.getString(R.string.main_plan_label)
                            fragment.pendingRecordingMode = NavigationTarget.PRICING
                        } else {
                            fragment.binding.planLabel.text = fragment.getString(R.string.main_welcome_gift_label)
                            fragment.pendingRecordingMode = NavigationTarget.SETTINGS
                        }
                    }
                    is UsageState.Success -> {
                        val billingUsage = usage.usage
                        // vip_type 1 shows the plan label and 2 shows trial time. Any other value
                        // hides the badge, the same as loading or error.
                        when (billingUsage.vip_type) {
                            1 -> {
                                fragment.binding.planBadge.visibility = View.VISIBLE
                                fragment.binding.planIcon.setImageResource(R.mipmap.ic_crown)
                                fragment.binding.planLabel.text = fragment.getString(R.string.main_plan_label)
                                fragment.pendingRecordingMode = NavigationTarget.PRICING
                            }
                            2 -> {
                                val remainingSeconds = billingUsage.remainingMillis()
                                val remainingTime = billingUsage.remainingMillis()
                                // Whole days left, rounded up
                                val remainingDays = if (remainingTime <= 0) 0 else ((remainingTime + 86_399L) / 86_400L).toInt()
                                fragment.binding.planBadge.visibility = View.VISIBLE
                                fragment.binding.planIcon.setImageResource(R.drawable.icon_sandglass)
                                fragment.binding.planLabel.text =
                                    if (remainingSeconds < 86_400) {
                                        fragment.getString(R.string.main_trial_ending_under_24h)
                                    } else {
                                        fragment.getString(R.string.main_trial_remaining_days, remainingDays)
                                    }
                                fragment.pendingRecordingMode = NavigationTarget.SETTINGS
                            }
                            else -> {
                                fragment.binding.planBadge.visibility = View.GONE
                                fragment.pendingRecordingMode = NavigationTarget.NONE
                            }
                        }
                    }
                    is UsageState.Error,
                    is UsageLoading,
                    -> {
                        fragment.binding.planBadge.visibility = View.GONE
                        fragment.pendingRecordingMode = NavigationTarget.NONE
                    }
                }
                // This runs after every branch, so a hidden badge is also disabled and a visible
                // badge can be tapped only while a target is set.
                fragment.binding.planBadge.isEnabled =
                    fragment.pendingRecordingMode != NavigationTarget.NONE
            }
            4 -> {
                when (value as RecordingState) {
                    RecordingState.IDLE -> {
                        // Idle shows the record button (loadingView) instead of the timer (contentView).
                        fragment.binding.loadingView.visibility = View.VISIBLE
                        fragment.binding.contentView.visibility = View.GONE
                    }
                    // Paused keeps the timer visible, so the elapsed time stays on screen while
                    // recording is suspended.
                    RecordingState.RECORDING,
                    RecordingState.PAUSED,
                    -> {
                        fragment.binding.loadingView.visibility = View.GONE
                        fragment.binding.contentView.visibility = View.VISIBLE
                    }
                }
            }
            5 -> {
                // Example: 3,725,000 ms gives 3725 seconds, which is 1 hour, 2 minutes and 5
                // seconds, shown as 01:02:05. Leftover milliseconds are dropped by integer
                // division.
                val milliseconds = value as Long
                val totalSeconds = milliseconds / 1000
                val hours = totalSeconds / 3600
                val minutes = (totalSeconds % 3600) / 60
                val seconds = totalSeconds % 60
                // %02d only sets a minimum width, so hours past 99 print in full rather than
                // wrapping.
                fragment.binding.timerText.text = String.format("%02d:%02d:%02d", hours, minutes, seconds)
            }
            6 -> value as com.belnelix.app.service.PlaybackEvent // the tracker's events: the recording dialog acts on them
            else -> {
                // Any other kind carries the full list screen state, and the tab selection is
                // refreshed before the list.
                val state = value as MainUiState
                fragment.updateTabSelection(state.currentTab)
                state.apply {
                    // The diff must be calculated against the adapter's old items before they are
                    // replaced. Computing it after the assignment would compare the new list with
                    // itself and dispatch no changes.
                    val diffResult =
                        DiffUtil.calculateDiff(
                            RecordingListAdapter.RecordingDiffCallback(fragment.adapter.items, recordings),
                        )
                    // The new list is set before dispatching, so the adapter's change
                    // notifications refer to the data it now holds.
                    fragment.adapter.items = recordings
                    diffResult.dispatchUpdatesTo(fragment.adapter)
                    // The empty view and the list are always opposites. The empty texts below are
                    // set on every emission, even while the list is shown.
                    fragment.binding.emptyView.visibility = if (isEmpty) View.VISIBLE else View.GONE
                    fragment.binding.listView.visibility = if (isEmpty) View.GONE else View.VISIBLE
                    fragment.binding.emptyTitleText.text =
                        fragment.getString(
                            when (currentTab) {
                                ListTab.ALL -> R.string.no_recordings
                                ListTab.FAVORITE -> R.string.no_favorite_recordings
                            },
                        )
                    fragment.binding.emptyHintText.text =
                        fragment.getString(
                            when (currentTab) {
                                ListTab.ALL -> R.string.tap_to_start
                                ListTab.FAVORITE -> R.string.tap_to_start_favorite
                            },
                        )
                    fragment.binding.loadingIndicator.visibility = if (isLoading) View.VISIBLE else View.GONE
                    fragment.binding.recommendDownloadView.visibility =
                        if (isRecommendDownloadVisible) View.VISIBLE else View.GONE
                }
            }
        }
    }
}
