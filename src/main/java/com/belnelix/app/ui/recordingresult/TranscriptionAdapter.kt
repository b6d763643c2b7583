/*
 * Renders a recording's transcript segments as RecyclerView rows, each showing a start time, a
 * colored speaker name, the segment text and, optionally, its translation. Callers set state
 * through public fields (segments, speakersById, isEditing, showTimestamps, activeSegmentId and
 * others) and through setSearchState, clearSearch and enterEditMode. Bind reads all of this state
 * at once, so a change to a plain field shows only after the caller notifies the adapter. In edit
 * mode each row holds an EditText whose watcher writes every change into draftTexts, keyed by
 * segment id, and a draft then takes precedence over the saved text on every rebind. Search
 * matches carry an adapter position and a character range: bind highlights those for its own row
 * and draws the one at currentMatchIndex in a stronger, bold style.
 */
package com.belnelix.app.ui.recordingresult

import android.graphics.Color
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.BackgroundColorSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.data.local.database.RecordingSegmentEntity
import com.belnelix.app.direct.R
import com.belnelix.app.ui.common.ClickDispatcher
import com.belnelix.app.ui.recordingresult.SegmentTextEditHandler
import com.belnelix.app.ui.recordingresult.FunctionTextWatcher
import com.belnelix.app.ui.recordingresult.TranscriptSearchMatch

class TranscriptionAdapter :
    RecyclerView.Adapter<TranscriptionAdapter.ViewHolder>() {

    companion object {
        /**
         * Palette indexed by a speaker's colorIndex modulo its size, so indexes past 5 wrap
         * around: colorIndex 7 picks entry 1.
         */
        @JvmField
        val SPEAKER_COLORS = intArrayOf(
            Color.parseColor("#4C97D7"),
            Color.parseColor("#DD5C5C"),
            Color.parseColor("#AB5CC0"),
            Color.parseColor("#5BC3A9"),
            Color.parseColor("#D1A254"),
            Color.parseColor("#5742E7")
        )
    }

    @JvmField
    var listener: RecordingResultCallback? = null

    // Speaker name taps (SpeakerEditDialogHandler kind 0), reached through ItemViewCallback.
    @JvmField
    var clickListener: ((View, Int) -> Unit)? = null
    
    var klickListener:SegmentTextEditHandler? = null

    /**
     * The row at this position draws its text in the primary color instead of black. NO_POSITION
     * (-1) matches no row, and changing the value does not rebind anything by itself.
     */
    var selectedPosition: Int = RecyclerView.NO_POSITION

    /**
     * Switches every row between the read-only TextView and the EditText. While true, bind also
     * turns off search highlighting, translations and speaker taps.
     */
    @JvmField
    var isEditing: Boolean = false

    /**
     * Row data in display order: position n binds segments[n]. Assigning a new list does not
     * notify the adapter.
     */
    var segments: List<RecordingSegmentEntity> = emptyList()

    /** Id of the segment whose speaker is being edited (SpeakerEditDialogHandler); null when none. */
    var editingSegmentId: Long? = null


    /**
     * Looked up by a segment's speakerId. A segment with no id, or with an id missing from this
     * map, shows no speaker name and gets no tap target.
     */
    var speakersById: Map<String, SpeakerUiModel> = emptyMap()



    // Stores unsaved text changes: Segment ID -> New Text
    public val draftTexts = mutableMapOf<Long, String>()

    /**
     * When false, the start time view is GONE, but its text is still set.
     */
    var showTimestamps: Boolean = true

    /**
     * A translation shows only when this is true, edit mode is off and the segment's
     * translatedText is not blank.
     */
    var showTranslations: Boolean = true

    /**
     * An empty value means no search is active. It is set only by setSearchState and clearSearch,
     * and it is also used as-is for the case-insensitive scan of translations.
     */
    private var searchQuery: String = ""

    /**
     * Matches across the whole transcript, each naming its row by adapterPosition and its range by
     * charStart and charEnd. currentMatchIndex indexes this list.
     */
    private var searchMatches: List<TranscriptSearchMatch> = emptyList()

    /**
     * Index of the focused match in searchMatches. -1, or any index out of range, focuses no
     * match.
     */
    private var currentMatchIndex: Int = -1

    private var searchHighlightColor: Int = 0

    private var searchHighlightBackground: Int = 0

    private var currentMatchBackground: Int = 0

    private var currentMatchColor: Int = 0

    /**
     * Only the speaker name of the segment with this id is drawn bold; null bolds none.
     */
    var activeSegmentId: Long? = null

    /**
     * When false, speaker names are drawn at 70% opacity and cannot be tapped. When true, they are
     * opaque and can be tapped outside edit mode.
     */
    var speakerNameEnabled:Boolean = false

    /**
     * Inflates one row and re-reads the four highlight colors from the parent's context on every
     * call.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_recording_transcription, parent, false)
        searchHighlightColor = ContextCompat.getColor(parent.context, R.color.search_highlight)
        // Alpha 26 of 255 is about 10% opacity for ordinary match backgrounds; the current match
        // uses 51, about 20%.
        searchHighlightBackground = ColorUtils.setAlphaComponent(searchHighlightColor, 26)
        currentMatchColor = ContextCompat.getColor(parent.context, R.color.primary_dark)
        currentMatchBackground = ColorUtils.setAlphaComponent(currentMatchColor, 51)
        return ViewHolder(view)
    }

    /**
     * Rebuilds the whole row from adapter state: time, speaker, text or editor, translation and
     * click handlers. Each view property is set in both branches, because holders are recycled
     * between rows.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val segment = segments[position]
        val isSelected = position == selectedPosition
        val speakerColorIdx = segment.speakerId
        val speaker =
            speakerColorIdx?.let { speakersById[it] }
        // Keeps each match's global index to detect the current match
        val allMatches =searchMatches.withIndex() .filter { it ->
            it.value.adapterPosition == position
        }
        // Each pair carries the match's index in the full list. For example, with matches on rows
        // 2, 5 and 5, binding row 5 yields indexes 1 and 2, not 0 and 1.
        val matches = allMatches
        val segId: Long = segment.id
        // An unsaved draft for this segment, if there is one, replaces segment.text in both modes.
        val textContent: String? = draftTexts[segId]

        val currentQuery = searchQuery
        val currentShowTimestamps = showTimestamps
        val currentShowTranslations = showTranslations
        val currentMatchInd = currentMatchIndex
        val currentSearchQuery = searchQuery
        val shouldHighlightSegment = activeSegmentId == segment.id
        val currentSpeakerNameEnabled: Boolean = speakerNameEnabled
        // startTime is truncated toward zero, then split into value / 60 and value % 60.
        val startTimeText: Int = segment.startTime.toInt()

        // Two-digit fields with no hour rollover: 125 gives 02:05, and 3725 gives 62:05.
        val timeFormated = String.format("%02d:%02d", startTimeText /60 , startTimeText %60)

        holder.startTimeView.visibility = if(currentShowTimestamps) View.VISIBLE else View.GONE
        holder.startTimeView.text = timeFormated

        if(null == speaker){
            holder.speakerNameView.visibility = View.GONE
        }else {
            var colorIndex = speaker.colorIndex
            // With 6 colors, colorIndex 8 gives entry 2.
            var color = SPEAKER_COLORS[colorIndex % SPEAKER_COLORS.size]

            holder.speakerNameView.visibility = View.VISIBLE
            holder.speakerNameView.text =speaker.displayName
            holder.speakerNameView.setTextColor(color)
            holder.speakerNameView.typeface =if(shouldHighlightSegment) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            holder.speakerNameView.alpha = if(currentSpeakerNameEnabled) 1f else 0.7f

        }

        // --- MODE A: EDITING (Show EditText) ---
        val displayText = textContent ?: segment.text

        // Edit mode: the EditText shows the draft or the saved text, and it records every later
        // change as a draft.
        if (isEditing) {
            holder.contentView.visibility = View.GONE
            holder.contentEditView.visibility = View.VISIBLE

            // Remove previous watcher to avoid duplicates during recycling
            holder.textWatcher?.let { holder.contentEditView.removeTextChangedListener(it) }
            holder.textWatcher = null

            // Only update text if it's different to avoid cursor jumping
            if (holder.contentEditView.text.toString() != displayText) {
                holder.contentEditView.setText(displayText)
                holder.contentEditView.setSelection(displayText.length) // Move cursor to end
            }

            // The watcher is added after setText, so filling the field does not create a draft by
            // itself. It captures this row's segment id, which is why the previous watcher is
            // removed first.
            val watcher = FunctionTextWatcher { s ->
                     updateDraftText(segment.id, s)
                 }
            holder.textWatcher = watcher
            holder.contentEditView.addTextChangedListener(watcher)

            // Styling for EditText
            val textColor = if (isSelected) ContextCompat.getColor(holder.itemView.context, R.color.primary)
            else ContextCompat.getColor(holder.itemView.context, R.color.black)
            holder.contentEditView.setTextColor(textColor)

        } else {
            // Display mode removes any leftover watcher, so later changes to the hidden EditText
            // cannot write drafts.
            holder.contentView.visibility = View.VISIBLE
            holder.contentEditView.visibility = View.GONE
            holder.textWatcher?.let { holder.contentEditView.removeTextChangedListener(it) }
            holder.textWatcher = null

            // Spans are built only when a query is set and this row has matches. Otherwise,
            // assigning plain text drops any spans left from a previous row.
            if(currentQuery?.isNotEmpty() == true && matches?.isNotEmpty() == true){
                    val spanned = SpannableString( displayText)

                for( match in matches){
                    val matched = match.value
                    // Ranges are clamped to the displayed text. On a 45-character text, charStart
                    // 40 and charEnd 48 become 40..45, while charStart 50 becomes 45..45 and is
                    // skipped.
                    val start = matched.charStart.coerceIn(0, spanned.length)
                    val end = matched.charEnd.coerceIn(start, spanned.length)
                    if( start < end){
                        // Compares the index in the full match list, not the index within this
                        // row.
                        val isCurrentMatch = match.index == currentMatchInd

                        val foreground = if(isCurrentMatch) currentMatchColor else searchHighlightColor
                        val background = if(isCurrentMatch) currentMatchBackground else searchHighlightBackground
                        spanned.setSpan(
                            BackgroundColorSpan(background),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        spanned.setSpan(
                            ForegroundColorSpan(foreground),
                            start,
                            end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                        // Only the current match gets bold on top of its stronger colors.
                        if( isCurrentMatch){
                            spanned.setSpan(
                                StyleSpan(Typeface.BOLD),
                                start,
                                end,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }
                    }

                }
                holder.contentView.text = spanned
            }else{
                holder.contentView.text = displayText
            }

            val textColor = if (isSelected) ContextCompat.getColor(holder.itemView.context, R.color.primary)
            else ContextCompat.getColor(holder.itemView.context, R.color.black)
            holder.contentView.setTextColor(textColor)
        }

        // Translations never show in edit mode, and a blank translation hides the view.
        if( !isEditing && currentShowTranslations){
            var translatedText = segment.translatedText
            if( null != translatedText && translatedText.trim().isNotEmpty()){
                holder.translationView.visibility = View.VISIBLE
                // This is a separate case-insensitive scan for the query. It uses only the plain
                // highlight color, and it ignores searchMatches and the current match.
                if( currentQuery?.isNotEmpty() == true){
                    val spanned = SpannableString( segment.translatedText)
                    var fromIndex =0
                    while (true){
                       // Needs a non-empty query, which the check above guarantees: an empty one
                       // would be found at fromIndex again and again.
                       val matchIndex= translatedText.indexOf(  currentSearchQuery, fromIndex, ignoreCase = true );
                        if(matchIndex == -1) break
                        val endIndex= matchIndex + currentSearchQuery.length
                       spanned.setSpan(
                           ForegroundColorSpan( ContextCompat.getColor(holder.itemView.context, R.color.search_highlight)),
                           matchIndex,
                           endIndex,
                           Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                       )
                        // The scan resumes after each hit, so hits never overlap: "aa" in "aaa"
                        // highlights 0..2 only.
                        fromIndex=endIndex;

                    }
                    holder.translationView.text = spanned
                }else{
                    holder.translationView.text = segment.translatedText
                }
            }else{
                holder.translationView.visibility = View.GONE
            }
        }else{
            holder.translationView.visibility = View.GONE
        }

        // The listener receives this adapter and the position captured at bind time.
        holder.itemView.setOnClickListener(ItemClickListener(this, position))

        // A speaker tap needs display mode, speakerNameEnabled and a known speaker. Otherwise the
        // listener is set to null, so a recycled holder keeps no handler from its previous row.
        val speakerClickable  = !isEditing
            &&currentSpeakerNameEnabled
            && speaker !=null;

        holder.speakerNameView.isClickable = speakerClickable
        holder.speakerNameView.isEnabled  = speakerClickable
        holder.speakerNameView.setOnClickListener(
            if( speakerClickable){
                // Wraps an ItemViewCallback for this adapter and position in a ClickDispatcher
                // tagged 5.
                ClickDispatcher(ItemViewCallback(this,position), 5)
            }else{
                null
            }
        )
    }

    override
    fun getItemCount(): Int {
        return segments.size
    }

    /**
     * Overwrites any earlier draft for the segment. Within this adapter, drafts are only cleared
     * all at once, by enterEditMode.
     */
    private fun updateDraftText(segmentId: Long, text: String) {
        draftTexts[segmentId] = text
    }

    /**
     * Finds the five row views once per holder. textWatcher tracks the single watcher currently
     * attached to contentEditView.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val startTimeView: TextView = view.findViewById(R.id.startTime)
        val contentView: TextView = view.findViewById(R.id.transcriptionContent)
        val translationView: TextView = view.findViewById(R.id.translationContent)
        val speakerNameView: TextView = view.findViewById(R.id.speakerName)
        val contentEditView: EditText = view.findViewById(R.id.transcriptionContentEdit)

        // Helper to store the watcher so we can remove it later (prevents bugs during scrolling)
        var textWatcher: FunctionTextWatcher? = null
    }

    /** Edit mode starts from the saved texts: no drafts, each row rebound as a field (RecordingResultClickListener 11). */
    fun enterEditMode() {
        draftTexts.clear()
        notifyDataSetChanged()
    }

    fun clearSearch(){
        // Returns early when no search state is set, which avoids rebinding every row.
        if( searchQuery.isEmpty() && searchMatches.isEmpty() && currentMatchIndex == -1){
            return
        }
        searchQuery = ""
        searchMatches = emptyList()
        currentMatchIndex = -1
        notifyDataSetChanged()
    }

    /**
     * Stores the new search, then picks the smallest refresh. If the query and match list equal
     * the old ones, only the rows holding the old and new current match are redrawn; otherwise
     * every row is. For example, with the same matches and the current match moving from row 3 to
     * row 7, rows 3 and 7 are refreshed.
     */
    fun setSearchState(query:String,currentMatchIndex:Int, matches:List<TranscriptSearchMatch>  ){
        val oldQuery = searchQuery
        val oldMatches = searchMatches
        // The old position must be read before searchMatches and currentMatchIndex are overwritten
        // below.
        val oldCurrentPosition = searchMatches.getOrNull(this.currentMatchIndex)?.adapterPosition
        val newCurrentPosition = matches.getOrNull(currentMatchIndex)?.adapterPosition
        searchQuery = query
        searchMatches = matches
        this.currentMatchIndex = currentMatchIndex


        // Uses == on the lists, which compares their elements one by one.
        if( oldQuery == query && oldMatches == matches){
            // Both null means neither the old nor the new index points at a match, so nothing is
            // redrawn.
            if (oldCurrentPosition  != null || newCurrentPosition!= null) {
                if (oldCurrentPosition == newCurrentPosition) {
                    // Suche und Position unverändert: nur das aktuelle Item neu zeichnen
                    oldCurrentPosition?.let { notifyItemChanged(it) }
                } else {
                    // Position hat sich geändert: altes und neues Item neu zeichnen
                    oldCurrentPosition?.let { notifyItemChanged(it) }
                    newCurrentPosition?.let { notifyItemChanged(it) }
                }
            }
        }else {
            notifyDataSetChanged()
        }

    }

    /**
     * Two rows are the same item when their segment ids are equal. Their contents are the same
     * only when the two entities are equal under ==.
     */
    class SegmentDiffCallback(
        private val oldList: List<RecordingSegmentEntity>,
        private val newList: List<RecordingSegmentEntity>
    ) : DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size
        override fun getNewListSize(): Int = newList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition].id == newList[newItemPosition].id
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldList[oldItemPosition] == newList[newItemPosition]
        }
    }
}
