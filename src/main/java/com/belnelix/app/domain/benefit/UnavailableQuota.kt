package com.belnelix.app.domain.benefit

/** A negative local quota (-1), which the server sends for plans without a local limit. */
object UnavailableQuota : BenefitQuota
