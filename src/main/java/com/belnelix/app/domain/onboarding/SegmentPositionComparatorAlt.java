/*
 * Compares two objects by casting each to RecordingSegmentEntity and delegating to Kotlin's
 * compareValues on their positions, which orders a null position ahead of every non-null one.
 */
package com.belnelix.app.domain.onboarding;

import kotlin.comparisons.ComparisonsKt;
import com.belnelix.app.data.local.database.RecordingSegmentEntity;

import java.util.Comparator;

/**
 * Orders recording segments by ascending position.
 */
public final class SegmentPositionComparatorAlt implements Comparator {

    public SegmentPositionComparatorAlt() {
        super();
    }

    @Override
    public final int compare(java.lang.Object a, java.lang.Object b) {
        // Passing any other type throws ClassCastException, because the comparator is raw.
        return ComparisonsKt.compareValues(((RecordingSegmentEntity) a).getPosition(), ((RecordingSegmentEntity) b).getPosition());
    }
}
