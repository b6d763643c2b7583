package com.belnelix.app.ui.recordingresult

import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.privacysandbox.ads.adservices.java.internal.a_2
import androidx.room.g0_2
import com.belnelix.app.direct.R
import com.belnelix.app.ui.identity.DismissDialogClickListener
import g.d_2
import kotlinx.coroutines.flow.FlowCollector

/**
 * Observes one-shot UI effects emitted by the ViewModel.
 */
class EffectCollector(val fragment: RecordingResultFragment) : FlowCollector<RecordingResultEffect2> {

    override suspend fun emit(value: RecordingResultEffect2) {
        when (value) {
            is RecordingResultEffect2.ErrorMessageEffect -> {
                val context = fragment.requireContext()
                // The view is inflated with no parent because the toast holds it.
                val view = LayoutInflater.from(context).inflate(R.layout.view_centered_toast, null)
                view.findViewById<TextView>(R.id.toastText).text = value.message
                // The toast uses the application context, not the fragment's.
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                // Shows the toast with the custom view, centred (gravity 17).
                a_2.x(toast, view, 17, 0, 0)
            }
            // Corrupted audio shows a message dialog whose only button dismisses it.
            RecordingResultEffect -> {
                val builder = g0_2(fragment.requireContext())
                (builder.e as d_2).f = fragment.getString(R.string.audio_file_corrupted_message)
                builder.i(fragment.getString(R.string.dialog_confirm_got_it), DismissDialogClickListener(2))
                builder.k()
            }
            is ShowReviewPrompt -> {
                fragment.getInAppReviewManager()
                fragment.requireActivity()
            }
        }
    }
}
