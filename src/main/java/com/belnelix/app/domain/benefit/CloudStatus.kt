/*
 * Closed set of cloud states; two carry an optional reset date.
 */
package com.belnelix.app.domain.benefit

sealed class CloudStatus {
    /**
     * The reset date is text and may be null when none is known.
     */
    data class CloudQuotaExhausted(val resetDate: String?) : CloudStatus()

    data class CloudUnavailable(val resetDate: String?) : CloudStatus()
}
