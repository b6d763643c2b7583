/*
 * Routes a picked selection option to the view model by the index of its list. 0 sets the
 * transcription method and 1 the audio language; any other index passes the option to
 * translationOptionSelect.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.lifecycleScope
import com.belnelix.app.data.repository.TranscriptionMethod2
import kotlinx.coroutines.launch
import app.ui.selection.SelectionOption

class TranscriptionSettingsCallback(
    private val fragment: TranscriptionSettingsFragment,
    private val index: Int
) : (SelectionOption) -> Unit {
    override fun invoke(option: SelectionOption) {
        when (index) {
            // valueOf throws IllegalArgumentException unless the option id names a
            // TranscriptionMethod2 constant exactly.
            0 -> fragment.viewModel.setTranscriptionMethod(TranscriptionMethod2.valueOf(option.id))
            1 -> {
                fragment.viewModel.setAudioLanguage(option.id)
            }
            else -> {
                // The target is read before launching, so the coroutine uses the value current at
                // selection time.
                val targetLanguage = (fragment.viewModel.uiState.value as SettingsUiState).translationTargetLanguage
                fragment.lifecycleScope.launch {
                    translationOptionSelect(option, targetLanguage, fragment)
                }
            }
        }
    }
}
