/*
 * A full-width dialog at the bottom of the screen whose three buttons share one listener class
 * that tells them apart by index.
 */
package com.belnelix.app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import com.belnelix.app.direct.R
import com.belnelix.app.direct.databinding.DialogChoiceBinding

/**
 * Sign-in choice sheet: cancel, the left choice ([onConfirm], the dialog stays open) and the right
 * choice ([onSelectAction], then the dialog closes). The buttons go through ActionClickListener.
 */
class ChoiceDialog(
    context: Context,
    leftAction: () -> Unit,
    rightAction: () -> Unit,
) : Dialog(context, R.style.BottomDialogStyle) {

    /**
     * JvmField exposes both callbacks as public fields without getters.
     */
    @JvmField val onConfirm: () -> Unit = leftAction
    @JvmField val onSelectAction: () -> Unit = rightAction

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogChoiceBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The window's width and gravity are set after setContentView, so the sheet spans the
        // screen and sits at the bottom.
        window?.apply {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            setGravity(Gravity.BOTTOM)
        }
        // 0 is cancel, 1 is the left choice and 2 is the right choice; ActionClickListener acts on
        // these numbers.
        binding.btnCancel.setOnClickListener(ActionClickListener(this, 0))
        binding.btnConfirm.setOnClickListener(ActionClickListener(this, 1))
        binding.btnSelect.setOnClickListener(ActionClickListener(this, 2))
    }

    companion object {
        const val FLAGS = 0
    }
}
