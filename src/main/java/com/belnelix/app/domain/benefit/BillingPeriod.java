/*
 * Three billing periods; every ProductCatalog plan is built with one.
 */
package com.belnelix.app.domain.benefit;

public enum BillingPeriod {
    MONTHLY,
    YEARLY,
    LIFETIME
}
