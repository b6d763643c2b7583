/*
 * Carries a membership-change notice with a required type and message, while effective time,
 * provider and both product IDs are optional and null by default.
 */
package com.belnelix.app.domain.benefit

data class MembershipTransitionNotice(
    val type: String,
    val message: String,
    val effectiveAt: Long? = null,
    val provider: String? = null,
    val fromProductId: String? = null,
    val toProductId: String? = null,
) {
    companion object
}
