/*
 * Forwards a switch change to the view model setter chosen by settingIndex. Indexes 0 to 4 map to
 * import, transcription, title and summary options, and any other index maps to translation.
 */
package com.belnelix.app.ui.settings

import android.widget.CompoundButton
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class TranscriptionToggleListener(
    private val fragment: TranscriptionSettingsFragment,
    private val settingIndex: Int
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // While pendingDownloadConfirm is set, every change is ignored and no setting is written.
        if (fragment.pendingDownloadConfirm) return
        when (settingIndex) {
            0 -> fragment.viewModel.setAskOnImport(isChecked)
            1 -> fragment.viewModel.setAutoTranscribe(isChecked)
            2 -> fragment.viewModel.setAiTitleEnabled(isChecked)
            3 -> fragment.viewModel.setRealtimeTranscriptionEnabled(isChecked)
            4 -> fragment.viewModel.setAutoSummarizeEnabled(isChecked)
            else -> {
                fragment.viewModel.setTranslationEnabled(isChecked)
                // Only turning translation on launches syncTranscriptionLanguages in the
                // fragment's lifecycle scope; turning it off just saves the flag.
                if (isChecked) {
                    fragment.lifecycleScope.launch {
                        syncTranscriptionLanguages(fragment)
                    }
                }
            }
        }
    }
}
