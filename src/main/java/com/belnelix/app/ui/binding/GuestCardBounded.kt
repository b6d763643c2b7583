package com.belnelix.app.ui.binding

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton

/**
 * Views of the settings screen's signed-out card (the `userCardGuest` include): its root, the
 * sign-in button and the error text. [kind] is the layout tag the caller passes.
 */
class GuestCardBounded(
    val root: LinearLayout,
    val btnSignIn: AppCompatButton,
    val textError: TextView,
    val kind: Int,
)
