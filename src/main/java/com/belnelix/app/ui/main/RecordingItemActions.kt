/*
 * Each entry point is an extension on RecordingResultNavigator. Rename, export and delete build a
 * DeferredAction with different argument lists and invoke it at once. Sharing does its own work:
 * it loads the recording, turns its file into a content URI and starts a chooser.
 */
package com.belnelix.app.ui.main

import android.content.Intent
import androidx.core.content.FileProvider
import com.belnelix.app.data.model.RecordingListItem
import com.belnelix.app.ui.common.RecordingResultNavigator
import com.belnelix.app.domain.benefit.FragmentActionListener
import com.belnelix.app.ui.common.DeferredAction
import com.belnelix.app.ui.payment.PricingActivity
import java.io.File
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

/*
 * The recording row's action sheet (MainFragmentActions.showRecordingActions) acts through the
 * injected RecordingResultNavigator.
 */

/**
 * Rename: DeferredAction's title dialog hands (id, new title) to FragmentActionListener, which calls
 * MainViewModel.renameRecording. The tree holds no benefit rule for renaming, so onBenefitRequired is not called here.
 */
fun RecordingResultNavigator.editRecording(fragment: MainFragment, item: RecordingListItem, onBenefitRequired: () -> Unit) =
    DeferredAction(this, fragment, item, FragmentActionListener(fragment, 1), 0)()

/** Sends the recording's audio file to another app through the system share sheet. */
fun RecordingResultNavigator.shareRecording(fragment: MainFragment, item: RecordingListItem) {
    // Runs in the view lifecycle scope, so leaving the screen cancels the lookup. An unknown id
    // returns without any feedback.
    fragment.viewLifecycleOwner.lifecycleScope.launch {
        val recording = repository.getRecordingById(item.id) ?: return@launch
        val context = fragment.requireContext()
        // Same FileProvider authority as ExportDialog's share.
        val uri = FileProvider.getUriForFile(context, "com.belnelix.app.direct.fileprovider", File(recording.filePath))
        val intent = Intent(Intent.ACTION_SEND)
            .setType(context.contentResolver.getType(uri) ?: "audio/*")
            .putExtra(Intent.EXTRA_STREAM, uri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        // Wrapped in a chooser titled with the recording name, so the user picks the target app
        // each time.
        fragment.startActivity(Intent.createChooser(intent, item.title))
    }
}

/** Export: DeferredAction loads the recording and shows ExportDialog for it. */
fun RecordingResultNavigator.exportRecording(fragment: MainFragment, item: RecordingListItem) =
    DeferredAction(this, fragment, item)()

/** Asks before deleting (DeferredAction's ActionDialog); onConfirmed gets the recording id. */
fun RecordingResultNavigator.confirmDelete(fragment: MainFragment, item: RecordingListItem, onConfirmed: (Long) -> Unit) =
    DeferredAction(this, fragment, item, onConfirmed, 2)()

/** A benefit the user lacks is offered on the pricing screen. */
fun MainFragment.showBenefitDialog() {
    startActivity(Intent(requireContext(), PricingActivity::class.java))
}
