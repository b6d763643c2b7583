package app.ui.selection

/**
 * An option shown in a selection dialog.
 * Supports icon resources, display text, and enabled/disabled state.
 *
 * @param id Identifier for the option
 * @param displayText The text to display for this option
 * @param iconRes Optional icon resource ID
 * @param isEnabled Whether this option is selectable (default: true)
 */
data class SelectionOption(
    @JvmField val id: String,
    @JvmField val displayText: String,
    val iconRes: Int = 0,
    val isEnabled: Boolean = true
)
