/*
 * Builds and shows a sign-out confirmation dialog whose title and message depend on whether
 * transcriptions are still running. It has a cancel button with no listener and a confirm button
 * wired to a DialogClickListener.
 */
package com.belnelix.app.ui.usercenter

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog

import android.graphics.Color
import android.widget.TextView


import com.belnelix.app.direct.R


/** 展示退出登录确认框；有进行中的转写时使用对应的提示文案。 */
suspend fun UserCenterFragment.signOutDialogContinuation() {
    val hasActiveTranscriptions = transcriptionService.hasActiveTranscriptions()
    val (title, message) =
            if (hasActiveTranscriptions) {
                getString(R.string.user_center_sign_out_transcribing_title) to
                        getString(R.string.user_center_sign_out_transcribing_message)
            } else {
                getString(R.string.user_center_sign_out_title) to
                        getString(R.string.user_center_sign_out_message)
            }

    val builder = AlertDialog.Builder(requireContext())
    builder.setTitle(title)
    builder.setMessage(message)
    builder.setNegativeButton(getString(R.string.user_center_sign_out_cancel), null)
    builder.setPositiveButton(
            getString(R.string.user_center_sign_out_confirm),
            DialogClickListener(this, 4),
    )
    // getButton is read only after show, because the dialog's buttons exist once it is shown; the
    // ?. skips recoloring when no button is returned.
    val positiveButton: TextView? = builder.show().getButton(DialogInterface.BUTTON_POSITIVE)
    positiveButton?.setTextColor(Color.RED)
}
