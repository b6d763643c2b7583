/*
 * Hands each restore-state emission to a RestoreStateCollector bound to this activity.
 */
package com.belnelix.app.ui.payment

internal suspend fun PricingActivity.collectRestoreState() {
    userCenterViewModel.restoreState.collect(RestoreStateCollector(this@collectRestoreState))
}
