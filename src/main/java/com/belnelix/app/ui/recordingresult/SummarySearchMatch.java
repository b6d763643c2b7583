/*
 * Value object for one search hit in the summary text, stored as a character range from charStart
 * to charEnd. Two hits are equal only when both ends match.
 */
package com.belnelix.app.ui.recordingresult;

public final class SummarySearchMatch {

    public final int charStart;

    public final int charEnd;

    public SummarySearchMatch(int charStart, int charEnd) {
        this.charStart = charStart;
        this.charEnd = charEnd;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SummarySearchMatch)) {
            return false;
        }
        SummarySearchMatch other = (SummarySearchMatch) obj;
        if (this.charStart != other.charStart) {
            return false;
        }
        return this.charEnd == other.charEnd;
    }

    @Override
    public final int hashCode() {
        // Computed as 31*charStart + charEnd, so (2, 5) gives 67. The int arithmetic wraps
        // silently on overflow.
        return Integer.hashCode(this.charEnd) + Integer.hashCode(this.charStart) * 31;
    }

    @Override
    public final String toString() {
        return "SummarySearchMatch(charStart=" + this.charStart + ", charEnd=" + this.charEnd + ")";
    }
}
