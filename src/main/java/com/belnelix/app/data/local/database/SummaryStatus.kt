/*
 * Lists the four summary states: PENDING, PROCESSING, COMPLETED, FAILED.
 */
package com.belnelix.app.data.local.database

enum class SummaryStatus {
    PENDING,
    PROCESSING,
    COMPLETED,
    FAILED
}
