/*
 * Handles the cancel button of the translation download dialog by cancelling the stored download
 * job, if any, and resuming the waiting coroutine with false.
 */
package com.belnelix.app.ui.recordingresult

import android.content.DialogInterface
import kotlin.coroutines.resume
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.Job

internal class DownloadCancelListener(
    private val jobRef: Ref.ObjectRef<Job?>,
    private val continuation: CancellableContinuation<Boolean>
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        jobRef.element?.cancel()
        // A continuation that was already resumed elsewhere would throw if resumed again, so the
        // check avoids that.
        if (continuation.isActive) {
            continuation.resume(false)
        }
    }
}
