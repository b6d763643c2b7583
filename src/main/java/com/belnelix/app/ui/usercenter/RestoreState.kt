package com.belnelix.app.ui.usercenter

/**
 * State of the purchase restore flow.
 */
sealed class RestoreState {
    /**
     * Holds the localized text to show, not the original exception.
     */
    data class Error(@JvmField val message: String) : RestoreState()
    data class OpenPortal(@JvmField val url: String) : RestoreState()
}
