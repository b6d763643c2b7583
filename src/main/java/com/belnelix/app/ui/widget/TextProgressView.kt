/*
 * Shows a fraction as a whole percentage, and every assignment to progress rewrites the text:
 * 0.456 shows 46%. Values are not clamped, so 1.2 shows 120%.
 */
package com.belnelix.app.ui.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import kotlin.math.roundToInt

/** A progress label for the file transfer: [progress] runs from 0 to 1 and shows as a percentage. */
class TextProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatTextView(context, attrs) {

    var progress: Float = 0f
        set(value) {
            field = value
            text = "${(value * 100).roundToInt()}%"
        }
}
