package com.belnelix.app.ui.search;

import java.util.Comparator;

/**
 * Both arguments must be SearchGroupedCard, or the casts throw ClassCastException; ordering is on
 * createdAt.
 */
public final class ScoreDescendingComparator implements Comparator {
    @Override
    public int compare(Object value1, Object value2) {
        // Arguments swapped so that larger values sort first
        return kotlin.comparisons.ComparisonsKt.compareValues(((SearchGroupedCard) value2).createdAt, ((SearchGroupedCard) value1).createdAt);
    }
}
