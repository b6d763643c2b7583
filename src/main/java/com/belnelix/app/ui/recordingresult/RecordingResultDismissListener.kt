/*
 * When the dialog is dismissed, drops the fragment's loading dialog reference, clears the
 * transcript adapter's active segment (refreshing the whole list only if one was set) and hides
 * the keyboard for editText.
 */
package com.belnelix.app.ui.recordingresult

import android.content.DialogInterface
import android.widget.EditText

class RecordingResultDismissListener(
    private val fragment: RecordingResultFragment,
    private val editText: EditText,
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface?) {
        fragment.loadingDialog = null
        if (fragment.transcriptAdapter.activeSegmentId != null) {
            fragment.transcriptAdapter.activeSegmentId = null
            fragment.transcriptAdapter.notifyDataSetChanged()
        }
        fragment.hideKeyboard(editText)
    }
}
