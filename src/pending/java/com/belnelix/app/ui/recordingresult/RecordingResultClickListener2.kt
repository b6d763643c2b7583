package com.belnelix.app.ui.recordingresult

import android.view.View
import android.widget.EditText
import android.widget.PopupWindow
import androidx.lifecycle.lifecycleScope
import app.core.normalizeBaseUrl
import com.belnelix.app.data.model.PlaybackSpeed
import com.belnelix.app.direct.R
import com.belnelix.app.ui.settings.AboutFragment
import kotlinx.coroutines.launch
import styledata.StyleButton
import stylelist.StyleAdapter

/** Кликабельные элементы попапа скорости воспроизведения. */
internal class RecordingResultClickListener2(
    private val fragment: RecordingResultFragment,
    private val speedValue: PlaybackSpeed,
    private val popup: PopupWindow,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Each speed option has its own listener, and the popup closes after any choice.
        fragment.audioPlayer.setSpeed(speedValue)
        popup.dismiss()
    }
}

/** Проверяет введённый адрес сервера и применяет его, если он корректен. */
internal class ServerAddressConfirmClickListener(
    private val input: EditText,
    private val fragment: AboutFragment,
    private val dialog: androidx.appcompat.app.AlertDialog,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val address = normalizeBaseUrl(input.text.toString())
        // A null from normalizeBaseUrl marks the input invalid and leaves the dialog open.
        if (address == null) {
            input.error = fragment.getString(R.string.about_server_address_invalid)
        } else {
            // Runs in the view lifecycle scope, so it is cancelled if the view is destroyed.
            fragment.viewLifecycleOwner.lifecycleScope.launch {
                fragment.applyServerAddress(address, dialog)
            }
        }
    }
}

/** Отмечает стиль выбранным и снимает отметку с кнопки. */
internal class StyleButtonClickListener(
    private val adapter: StyleAdapter,
    private val style: StyleButton,
    private val holder: StyleAdapter.ViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The adapter records the selection, then the button itself is unchecked and restyled as
        // unselected.
        adapter.selectStyle(style.id, true)
        val button = holder.button
        button.isChecked = false
        StyleAdapter.updateButtonState(button, style, false)
    }
}
