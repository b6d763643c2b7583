package com.belnelix.app.ui.common

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.data.local.database.UiActionDispatcher
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.data.model.RecordingListItem
import com.belnelix.app.ui.dialog.ActionDialog
import com.belnelix.app.ui.dialog.ExportDialog
import com.belnelix.app.ui.dialog.MessageDialog
import com.belnelix.app.ui.dialog.TranslationDialog
import com.belnelix.app.ui.recordingresult.RecordingResultActionDispatcher
import com.belnelix.app.ui.recordingresult.RecordingResultFragment
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * The mode decides how arg1 to arg3 are cast in invoke, so each constructor must pass its
 * arguments in the order its branch expects.
 */
class DeferredAction private constructor(
    private val mode: Int,
    private val arg1: Any?,
    private val arg2: Any?,
    private val arg3: Any?,
) : () -> Unit {

    /** Loads the recording and shows the export dialog for it. */
    constructor(nav: RecordingResultNavigator, fragment: Fragment, item: RecordingListItem) : this(1, nav, fragment, item)

    /** Mode 0 shows a message dialog for the item, mode 2 an action dialog. */
    constructor(
        nav: RecordingResultNavigator,
        fragment: Fragment,
        item: RecordingListItem,
        options: Function<*>,
        mode: Int
    ) : this(mode, options, fragment, item)

    /** Dismisses the dialog, then shows the export dialog for the recording. */
    constructor(dialog: Ref.ObjectRef<*>, fragment: RecordingResultFragment, recording: RecordingEntity) : this(3, recording, dialog, fragment)

    override fun invoke() {
        // Modes 0 and 2 cast the options argument to a (id, title) callback and an (id) delete callback
        // respectively. Every mode other than 0 to 2 takes the last branch.
        when (mode) {
            0 -> {
                val dispatcher = arg1 as (Long, String) -> Unit
                val fragment = arg2 as Fragment
                // The item must actually be a RecordingListItem, or the cast throws
                // ClassCastException.
                val item = arg3 as RecordingListItem
                MessageDialog(
                    fragment.requireContext(), item.title,
                    onConfirm = UiActionDispatcher(12, dispatcher, item)
                ).show()
            }

            1 -> {
                val nav = arg1 as RecordingResultNavigator
                val fragment = arg2 as Fragment
                val id = (arg3 as RecordingListItem).id
                // This scope is cancelled when the fragment's view is destroyed, and
                // viewLifecycleOwner throws if no view exists yet.
                fragment.viewLifecycleOwner.lifecycleScope.launch {
                    recordingDialogCoroutine(nav, id, fragment)
                }
            }

            2 -> {
                val onDelete = arg1 as (Long) -> Unit
                val fragment = arg2 as Fragment
                val item = arg3 as RecordingListItem
                ActionDialog(fragment.requireContext()) { onDelete(item.id) }.show()
            }

            else -> {
                val recording = arg1 as RecordingEntity
                // The dialog element must be assigned before invoke. If it is null, this throws
                // before the export dialog is shown.
                val dialog = arg2 as Ref.ObjectRef<*>
                val fragment = arg3 as RecordingResultFragment
                ((dialog.element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")) as TranslationDialog).dismiss()
                ExportDialog(
                    fragment.requireContext(), recording,
                    { RecordingResultActionDispatcher(fragment, 21)() },
                    { RecordingResultActionDispatcher(fragment, 22)() }
                ).apply { segments = fragment.uiState.segments }.show()
            }
        }
    }
}
