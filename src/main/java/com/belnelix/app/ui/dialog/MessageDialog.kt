/*
 * Inflates its layout in onCreate, prefills the edit field with text and wires both buttons. The
 * secondary constructor ignores its three resource ids and delegates to the primary one. The
 * confirm callback runs before dismiss, so it sees the dialog still showing.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.DialogMessageBinding

/**
 * Text dialog for an item: the field starts with [text]; confirm passes the edited text to
 * [onConfirm] and closes, cancel only closes.
 */
class MessageDialog(
    context: Context,
    private val text: String,
    private val onConfirm: (String) -> Any?,
) : Dialog(context, R.style.BottomDialogStyle) {

    /** Form with title, hint and empty-entry error string resources (not shown by this layout). */
    constructor(
        context: Context,
        text: String,
        titleRes: Int,
        hintRes: Int,
        emptyErrorRes: Int,
        onConfirm: (String) -> Any?,
    ) : this(context, text, onConfirm)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogMessageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.etMessage.setText(text)
        binding.btnCancel.setOnClickListener { dismiss() }
        binding.btnConfirm.setOnClickListener {
            // The entry is trimmed, so "  a  " arrives as "a" and an all-space entry arrives
            // empty. Whatever onConfirm returns is ignored.
            onConfirm(binding.etMessage.text.toString().trim())
            dismiss()
        }
    }
}
