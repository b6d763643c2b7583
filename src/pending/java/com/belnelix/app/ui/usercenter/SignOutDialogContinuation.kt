package com.belnelix.app.ui.usercenter

import android.graphics.Color
import android.widget.TextView

import androidx.room.g0_2

import com.belnelix.app.direct.R

import dialog.DialogParams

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

    val builder = g0_2(requireContext())
    // Title and message are written into the builder's DialogParams, not set through builder
    // calls.
    val params = builder.e as DialogParams
    params.title = title
    params.message = message
    builder.g(getString(R.string.user_center_sign_out_cancel), null)
    builder.i(
            getString(R.string.user_center_sign_out_confirm),
            DialogClickListener(this, 4),
    )
    // The button may be null, so the red colour is applied only when it exists.
    val positiveButton: TextView? = builder.k().k.i
    positiveButton?.setTextColor(Color.RED)
}
