/*
 * Starts the translation pack download when the prompt's confirm button is pressed. The coroutine
 * runs in the fragment's view lifecycle scope, so it is cancelled when that view is destroyed. The
 * Wi-Fi-only box is read at click time, not when the listener was built.
 */
package com.belnelix.app.ui.recordingresult

import android.content.DialogInterface
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.data.model.Language
import com.belnelix.app.ui.settings.TranscriptionSettingsFragment
import com.belnelix.app.ui.settings.showTranslationDownload
import kotlinx.coroutines.launch

/**
 * "Download now" in the translation pack prompt: downloads [language]'s pack, over Wi-Fi only when
 * [wifiOnly] is checked, with the progress dialog of showTranslationDownload.
 */
class TranslationDownloadConfirmListener(
    private val fragment: TranscriptionSettingsFragment,
    private val language: Language,
    private val wifiOnly: AppCompatCheckBox,
    private val kind: Int,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        fragment.viewLifecycleOwner.lifecycleScope.launch {
            fragment.showTranslationDownload(language.code, wifiOnly.isChecked)
        }
    }
}
