/*
 * Immutable pair of a summary text and a status string, compared by value on both; the constructor
 * takes summary first and then status.
 */
package com.belnelix.app.service.summary;

public final class SummaryResult {
    public final String status;
    public final String summary;

    public SummaryResult(String summary, String status) {
        this.summary = summary;
        this.status = status;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SummaryResult)) {
            return false;
        }
        SummaryResult other = (SummaryResult) obj;
        return this.summary.equals(other.summary) && this.status.equals(other.status);
    }

    @Override
    public final int hashCode() {
        // Hash is summary.hashCode() * 31 + status.hashCode(); both fields must be non-null.
        return this.status.hashCode() + (this.summary.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "SummaryResult(summary=" + this.summary + ", status=" + this.status + ")";
    }
}
