/*
 * Describes a known plan: its ids, display name, tier and level, grouping, current-version support
 * and sort order.
 */
package com.belnelix.app.domain.benefit

data class KnownPlanDefinition(
    val internalProductId: String,
    val planType: String,
    val displayName: String,
    val family: BenefitTier,
    val level: Int? = null,
    val displayGroup: BillingPeriod? = null,
    val supportedForCurrentVersion: Boolean = false,
    val displayOrder: Int = Int.MAX_VALUE,
)
