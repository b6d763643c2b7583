/*
 * Adds NotEligible, a UsageLimit2 case that carries no data, unlike the reset-date cases.
 */
package com.belnelix.app.domain.benefit

object NotEligible : UsageLimit2()
