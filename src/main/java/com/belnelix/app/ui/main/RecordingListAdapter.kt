/*
 * Binds recording list items to RecyclerView rows and forwards row, favorite and settings taps to
 * the three callbacks passed in. submitList diffs the current items against the new list with
 * RecordingDiffCallback, replaces the items field, then dispatches the changes so only affected
 * rows are notified. Each RecordingViewHolder rebuilds its content area on every bind from the
 * item's transcription status. It loads the progress and onboarding images through its own Coil
 * ImageLoader.
 */
package com.belnelix.app.ui.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import coil.ImageLoader
import coil.request.ImageRequest
import com.belnelix.app.data.local.database.AudioSource
import com.belnelix.app.data.local.database.TranscriptionStatus
import com.belnelix.app.data.model.RecordingListItem
import com.belnelix.app.direct.R

class RecordingListAdapter(
    private val onItemClick: (RecordingListItem) -> Unit,
    private val onFavoriteClick: (RecordingListItem) -> Unit,
    private val onSettingsClick: (RecordingListItem) -> Unit
) : RecyclerView.Adapter<RecordingListAdapter.RecordingViewHolder>() {

    /**
     * Meant to be replaced through submitList; assigning it directly sends no change
     * notifications, so the rows shown would not be refreshed.
     */
    var items: List<RecordingListItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecordingViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recording, parent, false)
        return RecordingViewHolder(view, onItemClick, onFavoriteClick, onSettingsClick)
    }

    override fun onBindViewHolder(holder: RecordingViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    /**
     * The diff must be computed before the field is reassigned, and the field set before dispatch,
     * because dispatched updates lead to binds that read items. The diff runs on the calling
     * thread.
     */
    fun submitList(newItems: List<RecordingListItem>) {
        val diffResult = DiffUtil.calculateDiff(RecordingDiffCallback(items, newItems))
        items = newItems
        diffResult.dispatchUpdatesTo(this)
    }

    /**
     * The callbacks are fixed when the holder is created, but each bind attaches listeners that
     * capture the current item.
     */
    class RecordingViewHolder(
        itemView: View,
        @JvmField val onItemClick: (RecordingListItem) -> Unit,
        @JvmField val onFavoriteClick: (RecordingListItem) -> Unit,
        @JvmField val onSettingsClick: (RecordingListItem) -> Unit
    ) : RecyclerView.ViewHolder(itemView) {
        companion object {
            const val DEFAULT_FLAGS = 0
        }


        private val iconView: ImageView = itemView.findViewById(R.id.iconView)
        private val titleText: TextView = itemView.findViewById(R.id.titleText)
        private val contentLayout: android.widget.FrameLayout = itemView.findViewById(R.id.contentLayout)
        private val dateTimeText: TextView = itemView.findViewById(R.id.dateTimeText)
        private val durationText: TextView = itemView.findViewById(R.id.durationText)
        private val favoriteButton: ImageButton = itemView.findViewById(R.id.favoriteIconView)
        private val settingsButton: ImageButton = itemView.findViewById(R.id.settingIconView)
        private val onboardingHintView: ImageView = itemView.findViewById(R.id.onboardingHintView)
        /**
         * Created on first use, so each view holder owns a separate ImageLoader rather than
         * sharing one.
         */
        private val imageLoader by lazy { ImageLoader(itemView.context) }

        fun bind(item: RecordingListItem) {
            // Set icon
            iconView.setImageResource(
                when (item.source) {
                    AudioSource.RECORDING -> R.mipmap.main_record_item_recording_icon
                    AudioSource.UPLOAD -> R.mipmap.main_record_item_media_file_icon
                }
            )

            // Set title
            titleText.text = item.title

            // Set content based on transcription status
            contentLayout.removeAllViews()
            when (item.transcriptionStatus) {
                TranscriptionStatus.COMPLETED -> {
                    val contentView = LayoutInflater.from(itemView.context)
                        .inflate(R.layout.recording_item_content_text_layout, contentLayout, false)
                    val contentTextView = contentView.findViewById<TextView>(R.id.contentTextView)

                    // Falls back to the no-content string when hasContent is false or the text is
                    // null or empty.
                    val displayText = if (item.hasContent && !item.contentText.isNullOrEmpty()) {
                        // Truncate to approximately 2 lines (roughly 100 characters)
                        val maxChars = 100
                        // For example, a 150-character text becomes its first 100 characters plus
                        // three dots, while a text of exactly 100 characters stays unchanged.
                        if (item.contentText.length > maxChars) {
                            item.contentText.substring(0, maxChars) + "..."
                        } else {
                            item.contentText
                        }
                    } else {
                        itemView.context.getString(R.string.recording_content_no_content)
                    }

                    contentTextView.text = displayText
                    contentTextView.maxLines = 2
                    contentLayout.addView(contentView)
                }

                // Queued and processing rows both show the in-progress layout, whose icon Coil
                // loads asynchronously into the inflated ImageView.
                TranscriptionStatus.QUEUED, TranscriptionStatus.PROCESSING -> {
                    val contentView = LayoutInflater.from(itemView.context)
                        .inflate(R.layout.recording_item_transcripting_layout, contentLayout, false)
                    val transcriptionIcon = contentView.findViewById<ImageView>(R.id.transcription_ing_icon)

                    val request = ImageRequest.Builder(itemView.context)
                        .data(R.drawable.recording_item_transcript_ing_icon)
                        .target(transcriptionIcon)
                        .build()
                    imageLoader.enqueue(request)

                    contentLayout.addView(contentView)
                }

                // Pending and failed rows share the no-transcript layout, and nothing is bound
                // into it.
                TranscriptionStatus.PENDING, TranscriptionStatus.FAILED -> {
                    val contentView = LayoutInflater.from(itemView.context)
                        .inflate(R.layout.recording_item_no_transcript_layout, contentLayout, false)
                    contentLayout.addView(contentView)
                }
            }

            // Set date time
            dateTimeText.text = item.dateTime

            // Set duration
            durationText.text = item.duration

            // When quick actions are disabled, both buttons ignore taps and are dimmed to 40
            // percent opacity. Every bind resets both, so recycled rows never keep an earlier
            // state.
            val quickActionsEnabled = !item.disableQuickActions
            favoriteButton.isEnabled = quickActionsEnabled
            settingsButton.isEnabled = quickActionsEnabled
            favoriteButton.alpha = if (quickActionsEnabled) 1f else 0.4f
            settingsButton.alpha = if (quickActionsEnabled) 1f else 0.4f

            // Clearing the drawable while hidden stops a recycled row from keeping the hint image;
            // when shown, the hint is loaded asynchronously through Coil.
            if (!item.showOnboardingHint) {
                onboardingHintView.visibility = View.GONE
                onboardingHintView.setImageDrawable(null)
            } else {
                onboardingHintView.visibility = View.VISIBLE
                val hintRequest = ImageRequest.Builder(itemView.context)
                    .data(R.drawable.onboarding_home_hint)
                    .target(onboardingHintView)
                    .build()
                imageLoader.enqueue(hintRequest)
            }

            // Set favorite state
            favoriteButton.setImageResource(
                if (item.isFavorite) {
                    R.mipmap.main_record_item_favorite_icon
                } else {
                    R.mipmap.main_record_item_un_favorite_icon
                }
            )

            // Set click listeners
            itemView.setOnClickListener { onItemClick(item) }
            // Listeners are reattached on each bind so the lambdas capture this row's current
            // item, not one from an earlier binding.
            favoriteButton.setOnClickListener { onFavoriteClick(item) }
            settingsButton.setOnClickListener { onSettingsClick(item) }
        }
    }

    /**
     * Matches rows by id to detect moves, insertions and removals. Matched rows are compared with
     * equals to decide whether they need rebinding.
     */
    class RecordingDiffCallback(
        private val oldItems: List<RecordingListItem>,
        private val newItems: List<RecordingListItem>
    ) : DiffUtil.Callback() {

        override fun getOldListSize(): Int = oldItems.size

        override fun getNewListSize(): Int = newItems.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }
}
