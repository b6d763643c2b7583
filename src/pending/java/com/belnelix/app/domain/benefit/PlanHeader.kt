/*
 * Defines PlanHeader as a stateless singleton subtype of BenefitCheckResult, compared by identity.
 */
package com.belnelix.app.domain.benefit

object PlanHeader : BenefitCheckResult()
