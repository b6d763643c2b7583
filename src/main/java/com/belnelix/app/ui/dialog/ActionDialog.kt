/*
 * Shows the confirmation layout in a bottom-sheet style dialog and wires its two buttons to one
 * listener class.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.DialogActionBinding

/**
 * Confirmation dialog: cancel closes it, confirm runs [callback] and then closes it (both through
 * ConfirmDialogClickListener).
 */
class ActionDialog(
    context: Context,
    @JvmField val callback: () -> Any?,
) : Dialog(context, R.style.BottomDialogStyle) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Index 0 is the cancel path and 1 is the confirm path. ConfirmDialogClickListener chooses
        // its action from this number, so the two must not be swapped.
        binding.btnCancel.setOnClickListener(ConfirmDialogClickListener(this, 0))
        binding.btnConfirm.setOnClickListener(ConfirmDialogClickListener(this, 1))
    }

    companion object {
        const val FLAGS = 0
    }
}
