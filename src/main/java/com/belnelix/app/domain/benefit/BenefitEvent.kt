package com.belnelix.app.domain.benefit

/** Sealed hierarchy of benefit events. */
sealed class BenefitEvent
