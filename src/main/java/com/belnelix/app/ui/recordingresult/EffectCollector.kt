/*
 * Turns each one-shot effect from the recording result ViewModel into visible UI on the fragment.
 * An error message becomes a short, centred toast built from a custom layout, and a
 * corrupted-audio effect becomes an alert dialog with one confirm button. Every handled branch
 * reads the fragment's context through requireContext(), so emit must run only while the fragment
 * is attached.
 */
package com.belnelix.app.ui.recordingresult

import androidx.appcompat.app.AlertDialog
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.direct.R
import com.belnelix.app.ui.identity.DismissDialogClickListener
import kotlinx.coroutines.flow.FlowCollector

/**
 * Observes one-shot UI effects emitted by the ViewModel.
 */
class EffectCollector(val fragment: RecordingResultFragment) : FlowCollector<RecordingResultEffect> {

    override suspend fun emit(value: RecordingResultEffect) {
        when (value) {
            is RecordingResultEffect.ErrorMessageEffect -> {
                val context = fragment.requireContext()
                // Inflated with a null parent, so the view has no parent until the toast below
                // displays it.
                val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                view.findViewById<TextView>(R.id.toastText).text = value.message
                // The application context is used for the toast itself, while the layout above is
                // inflated from the fragment's context.
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                // Shows the toast with the custom view, centred (gravity 17).
                toast.view = view
                toast.setGravity(17, 0, 0)
                toast.show()
            }
            RecordingResultEffect.ShowAudioCorruptedDialog -> {
                val builder = AlertDialog.Builder(fragment.requireContext())
                builder.setMessage(fragment.getString(R.string.audio_file_corrupted_message))
                builder.setPositiveButton(fragment.getString(R.string.dialog_confirm_got_it), DismissDialogClickListener(2))
                builder.show()
            }
            is ShowReviewPrompt -> {
                fragment.commentCoordinator
                fragment.requireActivity()
            }
            else -> Unit
        }
    }
}
