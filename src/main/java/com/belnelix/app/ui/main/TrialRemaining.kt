/*
 * Subtracts the current epoch second from the parsed expiration, with both values in seconds.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.network.model.UsageResponse
import java.time.Instant
import java.time.format.DateTimeFormatter

/**
 * Time left until expiration_time, counted in seconds (the plan badge compares it with 86_400),
 * from the server time or else the device clock. A missing or unparsable expiration gives a
 * value of 0 or below.
 */
fun UsageResponse.remainingMillis(): Long {
    val now = server_time ?: (System.currentTimeMillis() / 1000)
    val expiration = expiration_time?.let {
        try {
            Instant.from(DateTimeFormatter.ISO_OFFSET_DATE_TIME.parse(it)).epochSecond
        } catch (_: Exception) {
            0L
        }
    } ?: 0L
    // With expiration 1000 and server_time 400 the result is 600. With no expiration the same
    // clock gives -400.
    return expiration - now
}
