/*
 * Holds the same three periods as BillingPeriod, plus a fourth constant, UNKNOWN.
 */
package com.belnelix.app.domain.benefit;

public enum BillingInterval {
    MONTHLY,
    YEARLY,
    LIFETIME,
    UNKNOWN
}
