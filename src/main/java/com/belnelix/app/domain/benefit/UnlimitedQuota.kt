package com.belnelix.app.domain.benefit

/** No positive quota is set for the user (non-VIP, vip_type 1, or a quota of 0 or less). */
object UnlimitedQuota : BenefitQuota
