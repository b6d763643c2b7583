/*
 * Declares BenefitAction, a stateless singleton case of the sealed BenefitEvent hierarchy.
 */
package com.belnelix.app.domain.benefit

object BenefitAction : BenefitEvent()
