/*
 * Immutable value for one search result card: an item's id, its title with highlight ranges, its
 * source, its display strings, the matched snippets and flags telling which sections matched.
 * equals and hashCode cover all eleven fields, so two cards built from the same data compare
 * equal.
 */
package com.belnelix.app.ui.search;


import com.belnelix.app.data.local.database.AudioSource;
import com.belnelix.app.data.local.database.TranscriptionStatus;

import java.util.List;

import kotlin.ranges.IntRange;

public final class SearchGroupedCard {
    public final long createdAt;
    public final String dateTime;
    public final String duration;
    /**
     * The adapter takes the first TRANSCRIPT entry and the first SUMMARY entry from this list;
     * further entries of either kind are not shown.
     */
    public final List<SearchHitSnippet> hits;
    public final boolean hasSummaryHit;
    public final boolean hasTranscriptHit;
    public final long id;
    public final AudioSource source;
    public final String title;
    /**
     * Raw list holding IntRange values of inclusive indexes into title; the adapter turns range
     * 2..4 into a highlight over characters 2 to 4, ending at index 5.
     */
    public final List titleMatchRanges;
    public final TranscriptionStatus transcriptionStatus;

    public SearchGroupedCard(long id, String title, List<IntRange> titleMatchRanges, AudioSource source, String duration, String dateTime, long createdAt, List<SearchHitSnippet> hits, TranscriptionStatus transcriptionStatus, boolean hasTranscriptHit, boolean hasSummaryHit) {
        this.id = id;
        this.title = title;
        this.titleMatchRanges = titleMatchRanges;
        this.source = source;
        this.duration = duration;
        this.dateTime = dateTime;
        this.createdAt = createdAt;
        this.hits = hits;
        this.transcriptionStatus = transcriptionStatus;
        this.hasTranscriptHit = hasTranscriptHit;
        this.hasSummaryHit = hasSummaryHit;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof SearchGroupedCard)) {
            return false;
        }
        SearchGroupedCard that = (SearchGroupedCard) other;
        // Enums are compared by identity, but a null title, titleMatchRanges, duration, dateTime
        // or hits on this card throws NullPointerException.
        return this.id == that.id && this.title.equals(that.title) && this.titleMatchRanges.equals(that.titleMatchRanges) && this.source == that.source && this.duration.equals(that.duration) && this.dateTime.equals(that.dateTime) && this.createdAt == that.createdAt && this.hits.equals(that.hits) && this.transcriptionStatus == that.transcriptionStatus && this.hasTranscriptHit == that.hasTranscriptHit && this.hasSummaryHit == that.hasSummaryHit;
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the multiplier 31, so equal cards hash equally;
        // a null reference field, the enums included, throws here.
        return Boolean.hashCode(this.hasSummaryHit) + (((this.transcriptionStatus.hashCode() + (((((((((this.source.hashCode() + ((((Long.hashCode(this.id) * 31) + this.title.hashCode()) * 31) + this.titleMatchRanges.hashCode()) * 31) * 31) + this.duration.hashCode()) * 31) + this.dateTime.hashCode()) * 31) + Long.hashCode(this.createdAt)) * 31) + this.hits.hashCode()) * 31) * 31) + Boolean.hashCode(this.hasTranscriptHit)) * 31;
    }

    @Override
    public String toString() {
        return "SearchGroupedCard(id=" + this.id + ", title=" + this.title + ", titleMatchRanges=" + this.titleMatchRanges + ", source=" + this.source + ", duration=" + this.duration + ", dateTime=" + this.dateTime + ", createdAt=" + this.createdAt + ", hits=" + this.hits + ", transcriptionStatus=" + this.transcriptionStatus + ", hasTranscriptHit=" + this.hasTranscriptHit + ", hasSummaryHit=" + this.hasSummaryHit + ")";
    }
}
