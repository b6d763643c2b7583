/*
 * Lays out two rows through DialogRows. The device-audio row gets an OptionClickListener with
 * index 0 and the add-media row one with index 1, each holding this dialog.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.belnelix.app.direct.R

/**
 * "New recording" choice: record device audio (primary) or add media (secondary). Each row closes
 * the dialog and runs its action through [OptionClickListener].
 */
class OptionDialog(
    context: Context,
    @JvmField val onPrimaryAction: () -> Unit,
    @JvmField val onSecondaryAction: () -> Unit,
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog has no views besides the rows built here.
        setContentView(
            DialogRows.build(
                context,
                R.string.option_dialog_device_audio to OptionClickListener(this, 0),
                R.string.option_dialog_add_media to OptionClickListener(this, 1),
            )
        )
    }
}
