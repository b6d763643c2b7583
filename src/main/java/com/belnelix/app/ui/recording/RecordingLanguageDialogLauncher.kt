/*
 * Opens the language dialog with the stored language and the current internal-audio state. Each
 * chosen result is saved on the dialog's lifecycle scope, and dismissal goes through
 * RecordingDismissListener kind 1.
 */
package com.belnelix.app.ui.recording

import androidx.lifecycle.lifecycleScope
import com.belnelix.app.ui.dialog.InternalAudioListener
import kotlinx.coroutines.launch

internal suspend fun RecordingDialog.launchRecordingLanguageDialog() {
    val language = viewModel.getRecordingLanguage()
    val currentSourceEnabled = viewModel.isInternalAudioEnabled.value
    toggleListener = InternalAudioListener(
        context!!,
        language,
        currentSourceEnabled
    ) { result ->
        lifecycleScope.launch { updateRecordingLanguage(result) }
    }
    toggleListener?.setOnDismissListener(RecordingDismissListener(this, 1))
    toggleListener?.show()
}
