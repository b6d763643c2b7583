package com.belnelix.app.update

/**
 * How an update is fetched: the whole APK, or an hdiffpatch patch against the installed one.
 * Stored by name in UpdateStateStore.selectedPlanType.
 */
enum class UpdateType {
    FULL,
    DELTA
}
