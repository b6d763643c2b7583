/*
 * Extension functions that turn MainFragment list-row interactions into view-model calls and
 * navigation. Taps, favorite toggles, deletion and sorting go to mainViewModel. The action sheet
 * routes edit, share, export and delete through recordingResultNavigator.
 */
package com.belnelix.app.ui.main

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.data.model.RecordingListItem
import com.belnelix.app.data.model.SortState
import com.belnelix.app.direct.R
import com.belnelix.app.ui.common.RecordingResultNavigator
import com.belnelix.app.ui.dialog.ActionSheet
import kotlinx.coroutines.launch

fun MainFragment.openRecording(item: RecordingListItem) {
    mainViewModel.onRecordingItemClicked(item)
    RecordingResultNavigator.openResult(this, item.id, null)
}

fun MainFragment.toggleFavorite(item: RecordingListItem) {
    mainViewModel.toggleFavorite(item.id)
}

/**
 * The sheet has four buttons. Edit may call showBenefitDialog when the navigator asks for it, and
 * delete runs the navigator's confirmation before deleteRecording is called.
 */
fun MainFragment.showRecordingActions(item: RecordingListItem) {
    val controller = recordingResultNavigator
    val onBenefitRequired: () -> Unit = { showBenefitDialog() }
    ActionSheet(
        requireContext(),
        { controller.editRecording(this, item, onBenefitRequired) },
        { controller.shareRecording(this, item) },
        { controller.exportRecording(this, item) },
        { controller.confirmDelete(this, item) { recordingId -> deleteRecording(recordingId) } }
    ).show()
}

/**
 * The toast appears only after the suspending restore returns, inside the fragment's lifecycle
 * scope.
 */
fun MainFragment.restoreRecording(recordingId: Long) {
    lifecycleScope.launch {
        mainViewModel.restoreRecording(recordingId)
        Toast.makeText(requireContext(), R.string.recording_restore_success, Toast.LENGTH_SHORT).show()
    }
}

fun MainFragment.deleteRecording(recordingId: Long) {
    mainViewModel.deleteRecording(recordingId)
}

/**
 * Scrolls back to the top so the newly sorted list is seen from its first item.
 */
fun MainFragment.updateSort(sortState: SortState) {
    mainViewModel.sortState = sortState
    binding.recyclerView.scrollToPosition(0)
}
