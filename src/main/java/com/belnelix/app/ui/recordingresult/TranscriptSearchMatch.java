/*
 * Value object for a search hit in the transcript. It holds the adapter position of the row and
 * the character range of the hit. Equality compares position, then start, then end.
 */
package com.belnelix.app.ui.recordingresult;

public final class TranscriptSearchMatch {

    public final int adapterPosition;

    public final int charStart;

    public final int charEnd;

    public TranscriptSearchMatch(int adapterPosition, int charStart, int charEnd) {
        this.adapterPosition = adapterPosition;
        this.charStart = charStart;
        this.charEnd = charEnd;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof TranscriptSearchMatch)) {
            return false;
        }
        TranscriptSearchMatch other = (TranscriptSearchMatch) obj;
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
        // Uses the same formula as SummaryTranslationLineMatch. For (0, 4, 9) it gives (0*31 +
        // 4)*31 + 9 = 133, and large values wrap silently on int overflow.
        return Integer.hashCode(this.charEnd) + ((Integer.hashCode(this.adapterPosition) * 31) + Integer.hashCode(this.charStart)) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("TranscriptSearchMatch(adapterPosition=");
        sb.append(this.adapterPosition);
        sb.append(", charStart=");
        sb.append(this.charStart);
        sb.append(", charEnd=");
        return sb.append(this.charEnd).append(")").toString();
    }
}
