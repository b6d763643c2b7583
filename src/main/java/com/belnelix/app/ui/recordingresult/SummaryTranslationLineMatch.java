/*
 * Value object for a search hit inside one summary translation line. It holds the adapter position
 * of the line and a character range. Equality checks position, then charStart, then charEnd, and
 * all three must match.
 */
package com.belnelix.app.ui.recordingresult;

public final class SummaryTranslationLineMatch {

    public final int adapterPosition;

    public final int charStart;

    public final int charEnd;

    public SummaryTranslationLineMatch(int adapterPosition, int charStart, int charEnd) {
        this.adapterPosition = adapterPosition;
        this.charStart = charStart;
        this.charEnd = charEnd;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SummaryTranslationLineMatch)) {
            return false;
        }
        SummaryTranslationLineMatch other = (SummaryTranslationLineMatch) obj;
        if (this.adapterPosition != other.adapterPosition) {
            return false;
        }
        if (this.charStart != other.charStart) {
            return false;
        }
        return this.charEnd == other.charEnd;
    }

    @Override
    public final int hashCode() {
        // Computed as (adapterPosition*31 + charStart)*31 + charEnd. For (1, 2, 5) that is 33*31 +
        // 5 = 1028. Equal objects always share a hash because both methods use all three fields.
        return Integer.hashCode(this.charEnd) + ((Integer.hashCode(this.adapterPosition) * 31) + Integer.hashCode(this.charStart)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("SummaryTranslationLineMatch(adapterPosition=");
        sb.append(this.adapterPosition);
        sb.append(", charStart=");
        sb.append(this.charStart);
        sb.append(", charEnd=");
        return sb.append(this.charEnd).append(")").toString();
    }
}
