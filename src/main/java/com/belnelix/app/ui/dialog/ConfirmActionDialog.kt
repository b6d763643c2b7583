/*
 * Fills the update prompt from an AppVersionInfo and an optional size, then wires both buttons to
 * one listener class by index.
 */
package com.belnelix.app.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.format.Formatter
import android.view.View
import com.belnelix.app.direct.databinding.DialogConfirmActionBinding
import com.belnelix.app.direct.R
import com.belnelix.app.network.model.AppVersionInfo

/**
 * Asks whether to download the new version: its name, the download size and the release notes,
 * with Later (ActionDialogClickListener kind 0, closes) and Update (kind 1, runs [callback], then
 * closes).
 */
class ConfirmActionDialog(
    activity: Activity,
    private val latest: AppVersionInfo,
    private val fileSize: Long?,
    onConfirm: () -> Any?,
) : Dialog(activity) {
    @JvmField
    val callback: () -> Any? = onConfirm

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = DialogConfirmActionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A null version becomes an empty string in the title.
        binding.titleText.text = context.getString(R.string.update_dialog_title, latest.version.orEmpty())
        // An unknown size leaves the line out.
        if (fileSize != null) {
            // formatShortFileSize turns the byte count into a short, localized size, such as a few
            // megabytes.
            binding.sizeText.text = context.getString(R.string.update_dialog_size, Formatter.formatShortFileSize(context, fileSize))
        } else {
            binding.sizeText.visibility = View.GONE
        }
        // Missing release notes leave the message empty instead of showing null.
        binding.messageText.text = latest.releaseNotes.orEmpty()
        // 0 is Later and 1 is Update; ActionDialogClickListener runs callback through the JvmField
        // for Update.
        binding.cancelButton.setOnClickListener(ActionDialogClickListener(this, 0))
        binding.confirmButton.setOnClickListener(ActionDialogClickListener(this, 1))
    }

    companion object {
        const val FLAGS = 0
    }
}
