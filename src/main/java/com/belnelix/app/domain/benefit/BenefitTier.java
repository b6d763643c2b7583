/*
 * Product tiers; each plan in ProductCatalog is built with one.
 */
package com.belnelix.app.domain.benefit;

public enum BenefitTier {
    PRO, PRO_PLUS, LIFETIME
}
