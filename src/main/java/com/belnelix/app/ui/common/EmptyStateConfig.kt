package com.belnelix.app.ui.common

import androidx.annotation.DrawableRes

/**
 * Configuration for EmptyStateView.
 */
data class EmptyStateConfig(
    @param:DrawableRes val iconRes: Int,
    val title: String,
    val subtitle: CharSequence? = null,
    val primaryButtonText: String? = null
)
