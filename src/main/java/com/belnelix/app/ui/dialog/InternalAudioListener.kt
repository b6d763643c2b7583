/*
 * Builds its content in code: a language row that opens a selection list, a switch for device
 * audio and a confirm row. The chosen values live in selectedLanguage and internalAudio rather
 * than in the views, so callers can change them before or after the dialog is created. Confirming
 * reads both values and then dismisses the dialog.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import app.locale.LanguageUtil
import app.ui.selection.SelectionOption
import app.ui.selection.SimpleSelectionDialog
import com.belnelix.app.data.model.Language
import com.belnelix.app.direct.R

/**
 * The recording dialog's settings: recording language and device-audio switch. Confirming hands
 * a [RecordingSettingsResult] to [onConfirm]; the recording dialog reports the device-audio state
 * back through [setInternalAudioEnabled], [onInternalAudioChanged] and [onInternalAudioResult].
 */
class InternalAudioListener(
    context: Context,
    languageCode: String,
    internalAudioEnabled: Boolean,
    private val onConfirm: (RecordingSettingsResult) -> Unit,
) : AppCompatDialog(context) {

    /**
     * An unknown code falls back to the first supported language.
     */
    var selectedLanguage: Language =
        LanguageUtil.findLanguageByCode(languageCode) ?: LanguageUtil.supportedLanguages.first()
    private var internalAudio = internalAudioEnabled
    /**
     * Null until onCreate, so calls made earlier update only internalAudio, and onCreate then sets
     * the switch from that value.
     */
    private var internalAudioSwitch: Switch? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.recording_language)
        // Converts 16 dp to pixels; this is the padding of every row.
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val languageRow = TextView(context).apply {
            text = LanguageUtil.getLocalizedName(context, selectedLanguage)
            setPadding(padding, padding, padding, padding)
        }
        languageRow.setOnClickListener {
            SimpleSelectionDialog(
                context,
                context.getString(R.string.recording_language),
                LanguageUtil.supportedLanguages.map { SelectionOption(it.code, LanguageUtil.getLocalizedName(context, it)) },
                selectedLanguage.code,
            ) { code ->
                selectedLanguage = LanguageUtil.supportedLanguages.find { it.code == code } ?: selectedLanguage
                // An unknown code from the selection keeps the previous language, and the row text
                // is refreshed either way.
                languageRow.text = LanguageUtil.getLocalizedName(context, selectedLanguage)
            }.show()
        }
        internalAudioSwitch = Switch(context).apply {
            setText(R.string.recording_switch_to_internal_audio)
            isChecked = internalAudio
            setPadding(padding, padding, padding, padding)
            // Keeps internalAudio in step with manual toggles, since the result is read from this
            // field and not from the switch.
            setOnCheckedChangeListener { _, checked -> internalAudio = checked }
        }
        val confirm = TextView(context).apply {
            setText(R.string.dialog_confirm_got_it)
            setPadding(padding, padding, padding, padding)
            setOnClickListener {
                onConfirm(RecordingSettingsResult(internalAudio, selectedLanguage))
                dismiss()
            }
        }
        setContentView(LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            addView(languageRow)
            addView(internalAudioSwitch)
            addView(confirm)
        })
    }

    fun setInternalAudioEnabled(enabled: Boolean) {
        internalAudio = enabled
        // Setting isChecked also fires the change listener, which writes the same value to
        // internalAudio again.
        internalAudioSwitch?.isChecked = enabled
    }

    fun onInternalAudioChanged(enabled: Boolean) = setInternalAudioEnabled(enabled)

    /**
     * False turns device audio off and true turns it on, exactly as setInternalAudioEnabled does.
     */
    fun onInternalAudioResult(granted: Boolean) = setInternalAudioEnabled(granted)
}
