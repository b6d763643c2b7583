/*
 * Orders PendingUsageReductionReport items by their creation time using Kotlin's compareValues, so
 * sorting with it puts the oldest report first.
 */
package com.belnelix.app.data.repository;

import com.belnelix.app.data.local.datastore.PendingUsageReductionReport;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

/**
 * 按创建时间升序比较缓存项。
 */
public final class PendingReportCreatedAtComparator implements Comparator<PendingUsageReductionReport> {
    @Override
    public final int compare(PendingUsageReductionReport pendingUsageReductionReport, PendingUsageReductionReport pendingUsageReductionReport2) {
        // compareValues treats null as smaller than any value, so a report without a creation time
        // sorts first; for times 5 and 9 the result is negative.
        return ComparisonsKt.compareValues(pendingUsageReductionReport.getCreatedAt(), pendingUsageReductionReport2.getCreatedAt());
    }
}
