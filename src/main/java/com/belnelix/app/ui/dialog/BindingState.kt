/*
 * Plain holder passed to the summary-mode popup: the context, entitlement status and remaining
 * count, together with the two callbacks.
 */
package com.belnelix.app.ui.dialog

import android.content.Context

/**
 * The summary-mode popup's state: [bound] is true while the recording is summarised in the cloud.
 * PopupActionClickListener mode 0 (local row) runs [onBound] only then; mode 1 (cloud row) runs
 * [onUnbound] only otherwise.
 */
class BindingState(
    @JvmField val context: Context,
    @JvmField val bound: Boolean,
    @JvmField val status: EntitlementStatus,
    @JvmField val remainingCount: Int,
    @JvmField val onBound: () -> Any,
    @JvmField val onUnbound: () -> Any,
) : ModeSwitchOptions {
    /**
     * Reads bound; there is no separate cloud flag.
     */
    val isCloud: Boolean get() = bound
}
