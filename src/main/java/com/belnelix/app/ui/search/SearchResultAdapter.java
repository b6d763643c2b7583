/*
 * Shows search results as RecyclerView cards. Each SearchGroupedCard gets a source icon, a title
 * with highlighted match ranges, its date and duration, and up to two snippet sections, transcript
 * and summary, which SearchResultViewHolder.bindSection fills. Colors live in adapter fields that
 * onCreateViewHolder refreshes from resources and every bind reads. A tap on a whole card goes to
 * ActionClickListener2 and a tap on a section goes to SearchResultClickListener with that
 * section's tab. SearchResultDiffCallback compares old and new card lists, first by id and then by
 * content.
 */
package com.belnelix.app.ui.search;

import androidx.core.content.ContextCompat;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnelix.app.data.local.database.TranscriptionStatus;
import com.belnelix.app.direct.R;
import com.belnelix.app.ui.dialog.ActionClickListener2;




import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;

import java.util.Iterator;
import java.util.List;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;




public final class SearchResultAdapter extends RecyclerView.Adapter {
    public final Function1 itemListener;
    public int noTranscriptColor;
    public int primaryColor;
    public int secondaryColor;
    public final Function2 tabListener;
    /**
     * Starts empty, so getItemCount is 0 before any results are set.
     */
    public List<SearchGroupedCard> items = kotlin.collections.CollectionsKt.emptyList();
    /**
     * Match color, replaced by the theme's search_highlight once onCreateViewHolder runs.
     */
    public int highlightColor = -256;

    /**
     * Lets DiffUtil compute the changes between two result lists: cards match by id and count as
     * unchanged when every other field is equal.
     */
    public static final class SearchResultDiffCallback extends DiffUtil.Callback {
        public final List<SearchGroupedCard> newList;
        public final List<SearchGroupedCard> oldList;

        public SearchResultDiffCallback(List<SearchGroupedCard> oldList, List<SearchGroupedCard> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            return this.oldList.size();
        }

        @Override
        public int getNewListSize() {
            return this.newList.size();
        }

        @Override
        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            SearchGroupedCard oldGroup = this.oldList.get(oldPosition);
            SearchGroupedCard newGroup = this.newList.get(newPosition);
            // Identity is the id alone, so a card whose title or snippets changed is updated in
            // place rather than removed and inserted.
            return oldGroup.id == newGroup.id;
        }

        @Override
        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            SearchGroupedCard oldGroup = this.oldList.get(oldPosition);
            SearchGroupedCard newGroup = this.newList.get(newPosition);
            // Checks every field except id, which areItemsTheSame has already matched; hits relies
            // on the snippets' own equals.
            return oldGroup.title.equals(newGroup.title) && oldGroup.titleMatchRanges.equals(newGroup.titleMatchRanges) && oldGroup.source == newGroup.source && oldGroup.duration.equals(newGroup.duration) && oldGroup.dateTime.equals(newGroup.dateTime) && oldGroup.createdAt == newGroup.createdAt && oldGroup.hits.equals(newGroup.hits) && oldGroup.transcriptionStatus == newGroup.transcriptionStatus && oldGroup.hasTranscriptHit == newGroup.hasTranscriptHit && oldGroup.hasSummaryHit == newGroup.hasSummaryHit;
        }
    }

    /**
     * An inner class, so bindSection reads the adapter's current colors and builds click listeners
     * that refer to the adapter.
     */
    public final class SearchResultViewHolder extends RecyclerView.ViewHolder {
        public static final int DEFAULT_TAB_INDEX = 0;
        public final ImageView iconView;
        public final TextView titleText;
        public final LinearLayout transcriptGroupLayout;
        public final LinearLayout transcriptStatusLayout;
        public final TextView transcriptStatusChipText;
        public final TextView transcriptStatusText;
        public final TextView transcriptSnippetText;
        public final LinearLayout summaryGroupLayout;
        public final TextView summarySnippetText;
        public final TextView dateTimeText;
        public final TextView dotText;
        public final TextView durationText;

        /**
         * Looks up each child once by id, so binding does not search the item layout again.
         */
        public SearchResultViewHolder(View view) {
            super(view);
            View viewById = view.findViewById(R.id.iconView);
            this.iconView = (ImageView) viewById;
            View viewById2 = view.findViewById(R.id.titleText);
            this.titleText = (TextView) viewById2;
            View viewById3 = view.findViewById(R.id.transcriptGroupLayout);
            this.transcriptGroupLayout = (LinearLayout) viewById3;
            View viewById4 = view.findViewById(R.id.transcriptStatusLayout);
            this.transcriptStatusLayout = (LinearLayout) viewById4;
            View viewById5 = view.findViewById(R.id.transcriptStatusChipText);
            this.transcriptStatusChipText = (TextView) viewById5;
            View viewById6 = view.findViewById(R.id.transcriptStatusText);
            this.transcriptStatusText = (TextView) viewById6;
            View viewById7 = view.findViewById(R.id.transcriptSnippetText);
            this.transcriptSnippetText = (TextView) viewById7;
            View viewById8 = view.findViewById(R.id.summaryGroupLayout);
            this.summaryGroupLayout = (LinearLayout) viewById8;
            View viewById9 = view.findViewById(R.id.summarySnippetText);
            this.summarySnippetText = (TextView) viewById9;
            View viewById10 = view.findViewById(R.id.dateTimeText);
            this.dateTimeText = (TextView) viewById10;
            View viewById11 = view.findViewById(R.id.dotText);
            this.dotText = (TextView) viewById11;
            View viewById12 = view.findViewById(R.id.durationText);
            this.durationText = (TextView) viewById12;
        }

        /**
         * Binds one snippet section: layout is the section container, view holds its text, and tab
         * says which section it is. A null snippet hides the section and drops its click listener.
         * A transcript snippet flagged fallbackNullContent, on a card whose status is not
         * COMPLETED, shows a status chip instead of text. Any other snippet is shown as a colored
         * "[label] " prefix followed by its text, with the match ranges highlighted.
         */
        public final void bindSection(LinearLayout layout, TextView view, SearchHitSnippet snippet, SearchGroupedCard card, SearchResultTab tab) {
            layout.setVisibility(snippet != null ? 0 : 8);
            SearchResultTab transcriptTab = SearchResultTab.TRANSCRIPT;
            TextView statusText = this.transcriptStatusText;
            View statusLayout = this.transcriptStatusLayout;
            if (snippet == null) {
                layout.setOnClickListener(null);
                view.setText(null);
                view.setVisibility(8);
                // The status row and its text exist only in the transcript section, so they are
                // reset only for that tab; otherwise a recycled holder would keep an old status.
                if (tab == transcriptTab) {
                    statusLayout.setVisibility(8);
                    statusText.setText(null);
                }
                return;
            }
            SearchResultAdapter adapter = SearchResultAdapter.this;
            TranscriptionStatus status;
            // A status-only transcript hit shows the transcription state instead of a snippet
            if (tab == transcriptTab && snippet.fallbackNullContent && (status = card.transcriptionStatus) != TranscriptionStatus.COMPLETED) {
                int ordinal = status.ordinal();
                View root = this.itemView;
                TextView chipText = this.transcriptStatusChipText;
                // Switches on the raw ordinal of TranscriptionStatus. Ordinals 1 and 2 get the
                // in-progress chip in primaryColor and a visible processing line; 0 and 4 get the
                // no-transcript chip with the line hidden; 3 leaves chip and line as they were;
                // any higher ordinal throws NoWhenBranchMatchedException.
                switch (ordinal) {
                    case 1:
                    case 2:
                        chipText.setBackgroundResource(R.drawable.recording_item_transcript_ing_bg);
                        chipText.setTextColor(adapter.primaryColor);
                        chipText.setText(root.getContext().getString(R.string.recording_transcripting_tag));
                        statusText.setVisibility(0);
                        statusText.setText(root.getContext().getString(R.string.recording_content_processing));
                        break;
                    case 0:
                    case 4:
                        chipText.setBackgroundResource(R.drawable.recording_item_no_transcript_bg);
                        chipText.setTextColor(adapter.noTranscriptColor);
                        chipText.setText(root.getContext().getString(R.string.recording_no_transcript));
                        statusText.setVisibility(8);
                        statusText.setText(null);
                        break;
                    case 3:
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
                // The snippet text is hidden, so only the status row shows for this section.
                view.setText(null);
                view.setVisibility(8);
                statusLayout.setVisibility(0);
            } else {
                // A real snippet replaces any status row left from an earlier bind of this holder.
                if (tab == transcriptTab) {
                    statusLayout.setVisibility(8);
                    statusText.setText(null);
                }
                view.setVisibility(0);
                String label;
                // Maps the tab through the ordinal table, TRANSCRIPT to case 1 and SUMMARY to case
                // 2, to pick the label.
                switch (SearchResultAdapterWhenMappings.$EnumSwitchMapping$2[tab.ordinal()]) {
                    case 1:
                        label = view.getContext().getString(R.string.recording_result_tab_transcription);
                        break;
                    case 2:
                        label = view.getContext().getString(R.string.recording_result_tab_summary);
                        break;
                    default:
                        throw new kotlin.NoWhenBranchMatchedException();
                }
                String prefix = "[" + label + "] ";
                CharSequence text = snippet.displayText;
                List ranges = snippet.matchRanges;
                String snippetText = text.toString();
                SpannableStringBuilder builder = new SpannableStringBuilder(prefix).append(snippetText);
                // Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so the prefix color does not spread
                // to text inserted at either end.
                builder.setSpan(new ForegroundColorSpan(adapter.secondaryColor), 0, prefix.length(), 33);
                if (!ranges.isEmpty()) {
                    Iterator iterator = ranges.iterator();
                    while (iterator.hasNext()) {
                        IntProgression range = (IntRange) iterator.next();
                        // Ranges are inclusive and are shifted past the prefix: with a
                        // 10-character prefix, range 3..5 becomes span 13 to 16. Bounds are
                        // clamped to the snippet part, so a range running past the end is cut at
                        // builder.length(), and one lying wholly past it collapses to start equal
                        // to end and is skipped.
                        int start = RangesKt.coerceIn(prefix.length() + range.getFirst(), prefix.length(), builder.length());
                        int end = RangesKt.coerceIn(prefix.length() + range.getLast() + 1, prefix.length(), builder.length());
                        if (start < end) {
                            builder.setSpan(new ForegroundColorSpan(adapter.highlightColor), start, end, 33);
                        }
                    }
                }
                view.setText(builder);
            }
            // Set on every non-null bind, so a recycled holder's listener carries the card and tab
            // of the current binding.
            layout.setOnClickListener(new SearchResultClickListener(adapter, card, tab));
        }
    }

    /** A snippet section was tapped: the card and the section's tab go to tabListener. */
    public final void onItemClick(SearchGroupedCard card, SearchResultTab tab) {
        this.tabListener.invoke(card, tab);
    }

    public SearchResultAdapter(Function1 itemListener, Function2 tabListener) {
        this.itemListener = itemListener;
        this.tabListener = tabListener;
        // Fallback colors until the themed ones are resolved in onCreateViewHolder
        this.secondaryColor = -7829368;
        this.primaryColor = -16776961;
        this.noTranscriptColor = -7829368;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) holder;
        // position must be below items.size(), the count RecyclerView was given; items.get throws
        // otherwise.
        SearchGroupedCard card = this.items.get(position);
        int iconRes;
        // Only RECORDING and UPLOAD have icons; any other source throws
        // NoWhenBranchMatchedException.
        switch (card.source) {
            case RECORDING:
                iconRes = R.mipmap.main_record_item_recording_icon;
                break;
            case UPLOAD:
                iconRes = R.mipmap.main_record_item_media_file_icon;
                break;
            default:
                throw new kotlin.NoWhenBranchMatchedException();
        }
        searchResultViewHolder.iconView.setImageResource(iconRes);
        CharSequence title = card.title;
        // Without ranges the plain title is set, and no SpannableString copy is made.
        if (!card.titleMatchRanges.isEmpty()) {
            SpannableString spannableString = new SpannableString(title);
            Iterator it = card.titleMatchRanges.iterator();
            while (it.hasNext()) {
                IntProgression range = (IntRange) it.next();
                // On a 10-character title, inclusive range 2..4 spans 2 to 5 and range 8..12 is
                // cut to 8 to 10; a range starting at or past the end gives start equal to end and
                // is skipped.
                int start = RangesKt.coerceIn(range.getFirst(), 0, title.length());
                int end = RangesKt.coerceIn(range.getLast() + 1, 0, title.length());
                if (start < end) {
                    spannableString.setSpan(new ForegroundColorSpan(this.highlightColor), start, end, 33);
                }
            }
            title = spannableString;
        }
        searchResultViewHolder.titleText.setText(title);
        searchResultViewHolder.dateTimeText.setText(card.dateTime);
        searchResultViewHolder.durationText.setText(card.duration);
        // Takes the first TRANSCRIPT hit and ignores later ones; if there is none, null is passed
        // and bindSection hides the section.
        Object transcriptHit = null;
        Iterator it2 = card.hits.iterator();
        while (it2.hasNext()) {
            Object candidate = it2.next();
            if (((SearchHitSnippet) candidate).source == SearchResultTab.TRANSCRIPT) {
                transcriptHit = candidate;
                break;
            }
        }
        // The same search, run as a second pass over hits, for the first SUMMARY hit.
        Object summaryHit = null;
        Iterator it3 = card.hits.iterator();
        while (it3.hasNext()) {
            Object candidate = it3.next();
            if (((SearchHitSnippet) candidate).source == SearchResultTab.SUMMARY) {
                summaryHit = candidate;
                break;
            }
        }
        // Both sections are bound on every call, so each section's visibility is reset for the new
        // card.
        searchResultViewHolder.bindSection(searchResultViewHolder.transcriptGroupLayout, searchResultViewHolder.transcriptSnippetText, (SearchHitSnippet) transcriptHit, card, SearchResultTab.TRANSCRIPT);
        searchResultViewHolder.bindSection(searchResultViewHolder.summaryGroupLayout, searchResultViewHolder.summarySnippetText, (SearchHitSnippet) summaryHit, card, SearchResultTab.SUMMARY);
        // The separator dot between date and duration is hidden when either one is blank, such as
        // an empty or whitespace-only duration.
        searchResultViewHolder.dotText.setVisibility((kotlin.text.StringsKt.isBlank(card.dateTime) || kotlin.text.StringsKt.isBlank(card.duration)) ? 8 : 0);
        // Whole-card taps go to ActionClickListener2 with this adapter and the card; section
        // containers get their own listeners in bindSection.
        searchResultViewHolder.itemView.setOnClickListener(new ActionClickListener2(7, this, card));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself.
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_result, parent, false);
        // Colors are read from the parent's context for each new holder, before any bind of that
        // holder, and stored for the whole adapter; text already drawn keeps its colors until it
        // is rebound.
        this.highlightColor = ContextCompat.getColor(parent.getContext(), R.color.search_highlight);
        this.secondaryColor = ContextCompat.getColor(parent.getContext(), R.color.text_secondary);
        this.primaryColor = ContextCompat.getColor(parent.getContext(), R.color.primary);
        // This color is parsed from a fixed string rather than taken from resources.
        this.noTranscriptColor = Color.parseColor("#990A0A17");
        return new SearchResultViewHolder(root);
    }
}
