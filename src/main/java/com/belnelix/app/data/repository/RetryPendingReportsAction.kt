/*
 * Resends stored usage reports, but only when an active user exists. It holds the repository's
 * reportMutex so these retries do not overlap other work that takes that lock. Reports are ordered
 * with PendingReportCreatedAtComparator and sent one at a time through deliverUsageReport.
 */
package com.belnelix.app.data.repository

import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.sync.withLock
import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

class RetryPendingReportsAction(private val repository: UserBenefitRepository) {
    suspend operator fun invoke() {
        // firstOrNull takes the first value the active-user flow emits, so this check returns at
        // once instead of waiting for a login.
        val activeUser = repository.userRepository.userDao.getActiveUser().firstOrNull()
        if (activeUser == null) {
            AppLogger.info(LogCategory.BILLING, "Skip retryPendingUsageReports: user not logged in", "UserBenefitRepository")
            return
        }
        repository.reportMutex.withLock {
            val pendingReports = repository.pendingUsageStore.getPendingReports()
                .sortedWith(PendingReportCreatedAtComparator())
            if (pendingReports.isEmpty()) {
                AppLogger.info(LogCategory.BILLING, "No pending usage reports to retry", "UserBenefitRepository")
                return@withLock
            }

            AppLogger.info(LogCategory.BILLING, "Retrying ${pendingReports.size} pending usage reports", "UserBenefitRepository")

            // A failed delivery is only logged and not rethrown, so later reports still get their
            // turn; whether a delivered report leaves the store is up to deliverUsageReport.
            for (report in pendingReports) {
                repository.deliverUsageReport(report)
                    .exceptionOrNull()
                    ?.let { error ->
                        AppLogger.error(
                            "Retry pending usage report failed: reportId=${report.reportId}, error=${error.message}",
                            LogCategory.BILLING,
                            "UserBenefitRepository",
                            null
                        )
                    }
            }
        }
    }
}
