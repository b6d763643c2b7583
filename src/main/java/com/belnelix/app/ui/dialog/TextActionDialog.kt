/*
 * In onCreate, sets the warning string as the window title and builds two DialogRows rows. Each
 * row has a CancelActionClickListener holding this dialog.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.belnelix.app.direct.R

/**
 * Warning shown while device audio is recorded but nothing audible is captured: "got it" runs
 * [callback], "cancel" only closes ([CancelActionClickListener]).
 */
class TextActionDialog(
    context: Context,
    @JvmField val callback: () -> Unit,
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.recording_internal_audio_silent_warning)
        // The confirm row carries index 1 and cancel index 0, so the listed order of rows does not
        // match their indexes.
        setContentView(
            DialogRows.build(
                context,
                R.string.dialog_confirm_got_it to CancelActionClickListener(this, 1),
                R.string.dialog_cancel to CancelActionClickListener(this, 0),
            )
        )
    }

    companion object {
        const val FLAGS = 0
    }
}
