package com.belnelix.app.ui.widget.markdown

/**
 * One cell of the markdown toolbar: a style button with its normal and selected icons, or a spacer
 * between button groups (id -1).
 */
data class StyleButton(
    val id: Int,
    val normalIcon: Int = 0,
    val selectedIcon: Int = 0,
    val isSpacer: Boolean = false,
)
