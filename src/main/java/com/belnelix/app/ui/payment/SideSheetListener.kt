package com.belnelix.app.ui.payment

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat

// The pricing screen's insets handling (target is the activity).
class SideSheetListener(val target: Any, val value: Int) : OnApplyWindowInsetsListener {
    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = target as PricingActivity
        // Mask 7 is WindowInsetsCompat.Type.systemBars().
        val insets = windowInsets.getInsets(7)
        // Base padding plus the bottom inset of the system bars.
        val paddingBottom = value + insets.bottom
        val binding = activity.binding
        val container = binding.bottomContainer as LinearLayout
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, paddingBottom)
        // Insets are returned unconsumed, so other views still receive them.
        return windowInsets
    }
}
