/*
 * Runs an action chosen from the translation dialog. The callback is used as a plain function: it
 * closes the dialog held in the shared Ref, then branches on the integer action type to a fragment
 * method or a new confirmation dialog. A separate extension opens the share-to-PC screen for the
 * loaded recording.
 */
package com.belnelix.app.ui.recordingresult

import androidx.core.os.bundleOf
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.data.local.database.UiActionDispatcher
import com.belnelix.app.direct.R
import com.belnelix.app.ui.transfer.ShareToPcFragment
import com.belnelix.app.ui.dialog.MessageDialog
import com.belnelix.app.ui.dialog.ActionDialog
import com.belnelix.app.ui.dialog.TranslationDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

/**
 * 对话框操作回调（合并版本）
 * 先关闭对话框，再按操作类型执行相应操作
 * @param actionType 操作类型：0–3 各对应一项操作，其余走默认分支
 */
class DialogActionCallback(
    private val dialogHolder: Ref.ObjectRef<TranslationDialog?>,
    private val fragment: RecordingResultFragment,
    private val actionType: Int
) : () -> Unit {
    /**
     * The Ref must hold a dialog before this runs; a null element throws here, before any action
     * starts.
     */
    override fun invoke() {
        // 1. 关闭对话框
        dialogHolder.element!!.dismiss()

        // 2. 根据操作类型执行相应操作
        when (actionType) {
            0 -> {
                // Does nothing when no recording is loaded. Confirming the title dialog is handed
                // to UiActionDispatcher with code 17.
                fragment.uiState.recording?.let { recording ->
                    com.belnelix.app.ui.dialog.MessageDialog(
                        fragment.requireContext(),
                        recording.title,
                        onConfirm = UiActionDispatcher(17, fragment, recording)
                    ).show()
                }
            }
            1 -> { // 转写
                fragment.showTranscriptionDialog(null)
            }
            2 -> {
                // Runs in the fragment's lifecycleScope, so the coroutine is cancelled once the
                // fragment's lifecycle is destroyed.
                fragment.lifecycleScope.launch {
                    fragment.showTranslationLanguageDialog()
                }
            }
            3 -> {
                fragment.openShareToPc()
            }
            else -> {
                // Any value outside 0–3 lands here and offers to delete the loaded recording by
                // its ID through the view model.
                fragment.uiState.recording?.let { recording ->
                    com.belnelix.app.ui.dialog.ActionDialog(
                        fragment.requireContext(),
                        { fragment.viewModel.deleteRecording(recording.id) }
                    ).show()
                }
            }
        }
    }
}

/** Opens ShareToPcFragment for the loaded recording, back returning here. */
internal fun RecordingResultFragment.openShareToPc() {
    // With no recording loaded, no transaction is committed.
    val recordingId = uiState.recording?.id ?: return
    parentFragmentManager.commit {
        replace(R.id.fragmentContainer, ShareToPcFragment().apply { arguments = bundleOf(ShareToPcFragment.ARG_RECORDING_ID to recordingId) })
        addToBackStack(null)
    }
}
