package com.belnelix.app.ui.payment

import android.view.View
import android.widget.LinearLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.sidesheet.SideSheetBehavior
import x0.p_2

// Serves both a side sheet action (target is the behavior) and the pricing screen's insets handling (target is the activity).
class SideSheetListener(val target: Any, val value: Int) : OnApplyWindowInsetsListener, p_2 {
    /**
     * Valid only when target is a SideSheetBehavior. With an activity target, the cast throws
     * ClassCastException.
     */
    override fun a(view: View): Boolean {
        (target as SideSheetBehavior<*>).v(value)
        return true
    }

    override fun onApplyWindowInsets(view: View, windowInsets: WindowInsetsCompat): WindowInsetsCompat {
        val activity = target as PricingActivity
        // Mask 7 is WindowInsetsCompat.Type.systemBars().
        val insets = windowInsets.getInsets(7)
        // Base padding plus the bottom inset of the system bars.
        val paddingBottom = value + insets.bottom
        val binding = activity.binding
        val container = binding.bottomBar as LinearLayout
        container.setPadding(container.paddingLeft, container.paddingTop, container.paddingRight, paddingBottom)
        // Insets are returned unconsumed, so other views still receive them.
        return windowInsets
    }
}
