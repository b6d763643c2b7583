package com.belnelix.app.ui.main

import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.core.content.FileProvider
import com.belnelix.app.data.model.RecordingListItem
import com.belnelix.app.direct.R
import com.belnelix.app.ui.common.RecordingResultNavigator
import com.belnelix.app.ui.dialog.MessageDialog
import com.belnelix.app.ui.payment.PricingActivity
import java.io.File
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/*
 * The recording row's action sheet (MainFragmentActions.showRecordingActions) acts through the
 * injected RecordingResultNavigator.
 */

/**
 * Rename: the title dialog hands the new title to MainViewModel.renameRecording. The tree holds no
 * benefit rule for renaming, so onBenefitRequired is not called here.
 */
fun RecordingResultNavigator.editRecording(fragment: MainFragment, item: RecordingListItem, onBenefitRequired: () -> Unit) {
    MessageDialog(fragment.requireContext(), item.title) { title -> fragment.mainViewModel.renameRecording(item.id, title) }.show()
}

/** Sends the recording's audio file to another app through the system share sheet. */
fun RecordingResultNavigator.shareRecording(fragment: MainFragment, item: RecordingListItem) {
    fragment.viewLifecycleOwner.lifecycleScope.launch {
        val recording = repository.getRecordingById(item.id) ?: return@launch
        val context = fragment.requireContext()
        // Same FileProvider authority as ExportDialog's share.
        val uri = FileProvider.getUriForFile(context, "com.belnelix.app.direct.fileprovider", File(recording.filePath))
        val intent = Intent(Intent.ACTION_SEND)
            .setType(context.contentResolver.getType(uri) ?: "audio/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        fragment.startActivity(Intent.createChooser(intent, item.title))
    }
}

/** Export goes out through the same share sheet as the audio file. */
fun RecordingResultNavigator.exportRecording(fragment: MainFragment, item: RecordingListItem) =
    shareRecording(fragment, item)

/** Asks before deleting; onConfirmed gets the recording id. */
fun RecordingResultNavigator.confirmDelete(fragment: MainFragment, item: RecordingListItem, onConfirmed: (Long) -> Unit) {
    AlertDialog.Builder(fragment.requireContext())
        .setTitle(item.title)
        .setPositiveButton(R.string.action_sheet_delete) { _, _ -> onConfirmed(item.id) }
        .setNegativeButton(R.string.dialog_cancel, null)
        .show()
}

/** A benefit the user lacks is offered on the pricing screen. */
fun MainFragment.showBenefitDialog() {
    startActivity(Intent(requireContext(), PricingActivity::class.java))
}
