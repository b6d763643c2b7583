/*
 * Once the dialog is shown, this swaps the positive button's click handler for a
 * DialogConfirmClickListener that holds the check box, dialog, scope and Ref. AlertDialog creates
 * its buttons only when shown, so getButton would return null before that.
 */
package com.belnelix.app.ui.recordingresult

import android.content.DialogInterface
import androidx.appcompat.widget.AppCompatCheckBox
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.s_2

/**
 * 对话框显示后为对话框中的按钮绑定点击监听
 *
 * @param checkBox 对话框中的 CheckBox
 * @param checkBoxViewBinding 已显示的对话框
 */
class DialogCheckBoxListener(
    private val checkBox: AppCompatCheckBox,
    private val checkBoxViewBinding: androidx.appcompat.app.AlertDialog,
    private val scope: s_2,
    private val activeCheckBoxScope: Ref.ObjectRef<*>
) : DialogInterface.OnShowListener {

    override fun onShow(dialogInterface: DialogInterface) {
        checkBoxViewBinding.getButton(android.content.DialogInterface.BUTTON_POSITIVE).setOnClickListener(
            DialogConfirmClickListener(checkBox, checkBoxViewBinding, scope, activeCheckBoxScope)
        )
    }
}
