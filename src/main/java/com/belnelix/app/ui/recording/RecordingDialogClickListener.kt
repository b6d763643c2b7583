/*
 * Handles clicks on the recording dialog's controls, choosing the action by the integer mode fixed
 * at construction. The actions are pause toggling, cancelling, completing, internal audio
 * toggling, hint dismissal and closing. Any other mode opens the language picker.
 */
package com.belnelix.app.ui.recording

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.ui.dialog.InternalAudioListener
import kotlinx.coroutines.launch

class RecordingDialogClickListener(
    private val dialog: RecordingDialog,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> dialog.viewModel.togglePause()
            1 -> {
                // Cancelling also closes the dialog; completing leaves it open.
                dialog.viewModel.cancelRecording()
                dialog.dismiss()
            }
            2 -> dialog.viewModel.completeRecording()
            3 -> {
                // When internal audio is on, the optional listener is told it turned off before
                // the dialog handles the change. Turning it on skips the listener.
                if (dialog.viewModel.isInternalAudioEnabled.value) {
                    val listener: InternalAudioListener? = dialog.toggleListener
                    if (listener != null) {
                        listener.onInternalAudioChanged(false)
                    }
                    dialog.onInternalAudioToggle(false)
                } else {
                    dialog.onInternalAudioToggle(true)
                }
            }
            4 -> {
                // The flag is set first, then the source UI is redrawn with the current internal
                // audio state.
                dialog.hintDismissed = true
                dialog.updateRecordingSourceUi(dialog.viewModel.isInternalAudioEnabled.value)
            }
            5 -> {
                dialog.dismiss()
            }
            else -> {
                // The language dialog call is suspending, so it runs in the dialog's
                // lifecycleScope and is cancelled when that lifecycle ends.
                dialog.lifecycleScope.launch {
                    dialog.launchRecordingLanguageDialog()
                }
            }
        }
    }
}
