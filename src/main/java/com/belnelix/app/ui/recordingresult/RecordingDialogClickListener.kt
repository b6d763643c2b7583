/*
 * Routes a dialog button click to one of two targets chosen when the listener is built: a download
 * callback held in a Ref.ObjectRef, or a suspended coroutine waiting for a Boolean answer.
 */
package com.belnelix.app.ui.recordingresult

import android.content.DialogInterface
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref

// Kind 0 starts the pending download; any other kind answers a waiting continuation with false.
class RecordingDialogClickListener(
    val target: Any,
    val kind: Int
) : DialogInterface.OnClickListener {
    /**
     * The clicked button index is ignored, so each button needs its own listener built with the
     * right kind.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            0 -> downloadAndContinue()
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val continuation = target as CancellableContinuation<Boolean>
                // The isActive check skips a continuation that was already resumed or cancelled,
                // so a repeated click cannot resume it a second time.
                if (continuation.isActive) continuation.resume(false)
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val continuation = target as CancellableContinuation<Boolean>
                if (continuation.isActive) continuation.resume(false)
            }
        }
    }

    private fun downloadAndContinue() {
        // The target must be a Ref.ObjectRef, or the cast throws; a null element means the
        // callback was never assigned, and this is reported as an uninitialised startDownload.
        val ref = target as Ref.ObjectRef<*>
        @Suppress("UNCHECKED_CAST")
        val listener = ref.element as (() -> Unit)?
            ?: throw UninitializedPropertyAccessException("startDownload")
        listener.invoke()
    }
}
