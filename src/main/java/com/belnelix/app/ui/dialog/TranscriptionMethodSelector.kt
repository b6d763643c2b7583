/*
 * TranscriptionMethodSelector only carries constructor values. The row drawing is the default
 * setupOption of ModeSwitchOptions, which every implementer inherits, so all popups style their
 * rows alike. setupOption writes each property it touches in both branches. Calling it again on a
 * reused row therefore leaves nothing from the row's previous state.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.direct.R

/**
 * The transcription-method popup's state (RecordingResultClickListener 20): the recording's [method], the cloud
 * [status] with the [remaining] minutes; its CLOUD and LOCAL rows (UserCenterBindClickListener mode 0,
 * ActionClickListener2 kind 1, LocalMethodClickListener) report the chosen method to [onMethodSelected].
 */
class TranscriptionMethodSelector(
    @JvmField val context: Context,
    @JvmField val method: TranscriptionMethod,
    @JvmField val status: ExtendedEntitlementStatus,
    @JvmField val remaining: Int,
    @JvmField val onMethodSelected: (TranscriptionMethod) -> Any?,
) : ModeSwitchOptions

/** A row of the mode-switch popup (ModeSwitchPopupBinding), drawn by the transcription and the summary popup alike. */
interface ModeSwitchOptions {
    /** The chosen row shows its [selectedIcon], primary title and check; a row not offered is dimmed. */
    fun setupOption(option: View, radio: ImageView, title: TextView, subtitle: TextView, check: ImageView,
                    selected: Boolean, enabled: Boolean, selectedIcon: Int, unselectedIcon: Int) {
        option.isSelected = selected
        option.isEnabled = enabled
        // isEnabled and alpha are set together, so a row that is not offered is both disabled and
        // drawn at 0.5 opacity.
        option.alpha = if (enabled) 1f else 0.5f
        radio.setImageResource(if (selected) selectedIcon else unselectedIcon)
        // Selected titles use the primary colour and all others text_primary, whether or not the
        // row is enabled.
        title.setTextColor(title.context.getColor(if (selected) R.color.primary else R.color.text_primary))
        // Uses GONE rather than INVISIBLE, so an unselected row reserves no space for the check.
        check.visibility = if (selected) View.VISIBLE else View.GONE
    }
}
