package com.belnelix.app.ui.recordingresult

import android.view.View
import android.widget.PopupWindow
import com.belnelix.app.data.model.PlaybackSpeed
import com.belnelix.app.ui.widget.markdown.StyleAdapter
import com.belnelix.app.ui.widget.markdown.StyleButton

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

/** Отмечает стиль выбранным и показывает на кнопке, включён ли он. */
internal class StyleButtonClickListener(
    private val adapter: StyleAdapter,
    private val style: StyleButton,
    private val holder: StyleAdapter.ViewHolder,
) : View.OnClickListener {
    override fun onClick(view: View) {
        // The adapter applies the style (a toggle), then the button shows whether it is now on.
        adapter.selectStyle(style.id, true)
        val selected = style.id in adapter.selectedStyles
        val button = holder.button
        button.isChecked = selected
        StyleAdapter.updateButtonState(button, style, selected)
    }
}
