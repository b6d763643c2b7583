/*
 * Delivers one pending usage-reduction report through UserBenefitRepository as a coroutine job
 * that takes a CoroutineScope it does not use.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.logging.AppLogger
import com.belnelix.app.data.local.datastore.PendingUsageReductionReport
import kotlinx.coroutines.CoroutineScope
import com.belnelix.app.logging.LogCategory

class ReportUsageReductionJob(
    private val repository: UserBenefitRepository,
    private val report: PendingUsageReductionReport,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        repository.deliverPendingReport(report)
            .onFailure {
                AppLogger.log(
                    msg = "Async local usage report failed: reportId=${report.reportId}, " +
                            "recordingId=${report.recordingId}, error=${it.message}",
                    category = LogCategory.BILLING,
                    tag = "UserBenefitRepository",
                )
            }
    }

}
