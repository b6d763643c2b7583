/*
 * Turns values from several recording flows into changes on a RecordingDialog. One collector class
 * picks its handler from an integer kind fixed at construction, and each observer extension passes
 * its own kind. The handlers show centered toasts and dismiss the dialog on completion or error,
 * forward projection requests, open a silent-audio warning, and refresh the pause button and
 * duration text. The warning handler and the enabled handler share the dialog's
 * pendingAudioStateChange and audioSourceState fields, so an enabled value of false clears the
 * flag that the warning sets.
 */
package com.belnelix.app.ui.recording

import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.belnelix.app.logging.AppLogger
import com.belnelix.app.service.PlaybackEvent
import com.belnelix.app.service.PlaybackEventIdle
import com.belnelix.app.ui.dialog.TextActionDialog
import kotlinx.coroutines.flow.FlowCollector
import com.belnelix.app.logging.LogCategory

/**
 * The kind must match the flow's element type: each branch uses an as-cast, so a mismatched value
 * throws ClassCastException on the first emission.
 */
class RecordingEventCollector(
    private val fragment: RecordingDialog,
    private val kind: Int
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        // Kinds 0 to 3 map to the playback event, internal audio event, silent warning and enabled
        // flows; every other kind, including 4, is cast to RecordingUiState.
        when (kind) {
            0 -> emitRecordingEvent(value as PlaybackEvent)
            1 -> emitInternalAudioEvent(value as InternalAudioEvent)
            2 -> emitInternalAudioSilentWarning(value as Boolean)
            3 -> emitInternalAudioEnabled(value as Boolean)
            else -> emitUiState(value as RecordingUiState)
        }
    }

    private suspend fun emitRecordingEvent(event: PlaybackEvent) {
        when (event) {
            is PlaybackEvent.Started -> {}
            is PlaybackEvent.Completed -> {
                // A warning, when present, is shown before navigation and dismissal; context!!
                // requires the dialog to still be attached.
                event.warningMessage?.let { message ->
                    val context = fragment.context!!
                    // The layout is inflated with a null parent, and the toast is built on the
                    // application context rather than the dialog's.
                    val toastLayout = LayoutInflater.from(context).inflate(com.belnelix.app.direct.R.layout.view_centered_toast, null)
                    val textView = toastLayout.findViewById<TextView>(com.belnelix.app.direct.R.id.toastText)
                    textView.text = message
                    val toast = Toast(context.applicationContext)
                    toast.duration = Toast.LENGTH_SHORT
                    toast.view = toastLayout
                    toast.setGravity(Gravity.CENTER, 0, 0)
                    toast.show()
                }
                // The callback gets the recording id only when the event asks for navigation, and
                // nothing happens if no callback is set.
                if (event.shouldNavigate) {
                    fragment.activityCallback?.invoke(event.recordingId)
                }
                // Every Completed event dismisses the dialog, with or without a warning or
                // navigation.
                fragment.dismiss()
            }
            is PlaybackEvent.Error -> {
                val context = fragment.context!!
                val toastLayout = LayoutInflater.from(context).inflate(com.belnelix.app.direct.R.layout.view_centered_toast, null)
                val textView = toastLayout.findViewById<TextView>(com.belnelix.app.direct.R.id.toastText)
                textView.text = event.message
                val toast = Toast(context.applicationContext)
                toast.duration = Toast.LENGTH_SHORT
                toast.view = toastLayout
                toast.setGravity(Gravity.CENTER, 0, 0)
                toast.show()
                // Errors close the dialog after the message toast.
                fragment.dismiss()
            }
            is PlaybackEventIdle -> {}
        }
    }

    private suspend fun emitInternalAudioEvent(event: InternalAudioEvent) {
        when (event) {
            is InternalAudioEventRequestPermission -> {
                // Below Android 10 (Q) a permission request is dropped and the projection callback
                // is not invoked.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    AppLogger.info(
                        LogCategory.UI,
                        "[INT_AUDIO_TRACE] requestMediaProjection invoked from RecordingDialogFragment",
                        null
                    )
                    fragment.onRequestProjection?.invoke()
                }
            }
            is InternalAudioEventDisable -> fragment.recordingService?.disableInternalAudio()
        }
    }

    private suspend fun emitInternalAudioSilentWarning(shouldWarn: Boolean) {
        // Logs every input of the guard below, so a skipped warning can be traced.
        AppLogger.info(
            LogCategory.UI,
            LogCategory.format(
                "[INT_AUDIO_TRACE] observeInternalAudioSilentWarning shouldWarn=%s isDeviceAudioPlaying=%s isInternalAudioEnabled=%s hasShown=%s",
                shouldWarn,
                fragment.deviceAudioPlaying,
                fragment.viewModel.isInternalAudioEnabled.value,
                fragment.pendingAudioStateChange
            ),
            null
        )
        // All four conditions must hold and no child dialog may be showing; for example,
        // shouldWarn true with deviceAudioPlaying false shows nothing.
        if (
            shouldWarn &&
            fragment.deviceAudioPlaying &&
            fragment.viewModel.isInternalAudioEnabled.value &&
            !fragment.pendingAudioStateChange &&
            (fragment.childDialog == null || fragment.childDialog?.isShowing != true)
        ) {
            // The flag is set before showing, so later emissions are blocked until the dialog
            // action or a disabled value clears it.
            fragment.pendingAudioStateChange = true
            val context = fragment.context!!
            // The dialog action resets the source state to NONE and clears the flag, so the
            // warning can show again.
            fragment.childDialog = TextActionDialog(context) {
                fragment.audioSourceState = AudioPlaybackState.NONE
                fragment.pendingAudioStateChange = false
            }.apply {
                setOnDismissListener(RecordingDismissListener(fragment, 0))
            }
            fragment.childDialog?.show()
        }
    }

    private suspend fun emitInternalAudioEnabled(isEnabled: Boolean) {
        LogCategory.UI.logFormat("[INT_AUDIO_TRACE] observeInternalAudioState isEnabled=%s", isEnabled)
        // Disabling clears the warning guard, so a later re-enable can warn again.
        if (!isEnabled) {
            fragment.audioSourceState = AudioPlaybackState.NONE
            fragment.pendingAudioStateChange = false
        }
        // The source UI is refreshed for both true and false.
        fragment.updateRecordingSourceUi(isEnabled)
    }

    private fun emitUiState(state: RecordingUiState) {
        // showDuration is already formatted text, defaulting to 00:00:00.
        fragment.binding.durationText.text = state.showDuration
        // Paused shows the resume icon, its description and the tip; running shows the platform
        // pause icon and hides the tip with GONE, so it takes no space.
        if (state.isPaused) {
            fragment.binding.pauseButton.setImageResource(com.belnelix.app.direct.R.mipmap.recording_continue_icon)
            fragment.binding.pauseButton.contentDescription =
                fragment.context!!.getString(com.belnelix.app.direct.R.string.recording_resume)
            fragment.binding.pauseTip.visibility = View.VISIBLE
        } else {
            fragment.binding.pauseButton.setImageResource(android.R.drawable.ic_media_pause)
            fragment.binding.pauseButton.contentDescription =
                fragment.context!!.getString(com.belnelix.app.direct.R.string.recording_pause)
            fragment.binding.pauseTip.visibility = View.GONE
        }
    }
}
