package com.belnelix.app.ui.usercenter

/**
 * State of the purchase restore flow.
 */
sealed class RestoreState {
    /**
     * Holds the localized text to show, not the original exception.
     */
    data class Error(val message: String) : RestoreState()
    data class OpenPortal(val url: String) : RestoreState()
}
