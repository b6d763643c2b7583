/*
 * Acts as the Boolean callback for a TranslationDialog switch, and the public constructor used
 * fixes the kind. Fragment first gives kind 1, the translation switch; dialogRef first gives kind
 * 0, the favorite switch. The dialog is read through a shared Ref.ObjectRef, so the callback can
 * be created before the dialog exists. The synchronous paths throw
 * UninitializedPropertyAccessException if the dialog is still null when they run.
 */
package com.belnelix.app.ui.recordingresult

import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.direct.R
import com.belnelix.app.ui.dialog.TranslationDialog
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch

// Handles the favorite switch (kind 0) and the translation switch (kind 1) of the dialog.
class ToggleCollector private constructor(
    private val kind: Int,
    private val fragment: RecordingResultFragment,
    private val recording: RecordingEntity,
    private val dialogRef: Ref.ObjectRef<TranslationDialog?>
) : (Boolean) -> Unit {

    /**
     * The two public constructors differ only in parameter order.
     */
    constructor(
        fragment: RecordingResultFragment,
        recording: RecordingEntity,
        dialogRef: Ref.ObjectRef<TranslationDialog?>
    ) : this(1, fragment, recording, dialogRef)

    constructor(
        dialogRef: Ref.ObjectRef<TranslationDialog?>,
        fragment: RecordingResultFragment,
        recording: RecordingEntity
    ) : this(0, fragment, recording, dialogRef)

    override fun invoke(isOn: Boolean) {
        when (kind) {
            0 -> {
                val dialog = dialogRef.element
                    ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
                // The dialog's own state and view change before the view model is told to persist
                // the new value.
                dialog.isFavorite = isOn
                dialog.updateFavorite(isOn)
                fragment.viewModel.toggleFavorite(recording.id, isOn)
                if (isOn) {
                    fragment.commentCoordinator; fragment.requireActivity()
                }
            }
            else -> {
                if (!isOn) {
                    fragment.viewModel.setRecordingTranslationEnabled(recording.id, false)
                    val dialog = dialogRef.element
                        ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
                    dialog.isEnabled = false
                    dialog.refresh()
                } else {
                    val dialog = dialogRef.element
                        ?: throw UninitializedPropertyAccessException("lateinit property dialog has not been initialized")
                    // The switch is disabled during the model check so it can't be toggled again.
                    // It is re-enabled once the check ends, with or without the model.
                    dialog.isEnabled = false
                    dialog.refresh()
                    // The check runs in the fragment's lifecycle scope, so it is cancelled if the
                    // fragment is destroyed. Afterwards the dialog is re-read with ?.let, so a
                    // null there is skipped rather than thrown.
                    fragment.lifecycleScope.launch {
                        // The recording's own target language is used, falling back to the view
                        // model's default when the recording has none.
                        if (!fragment.viewModel.areRequiredTranslationModelsDownloaded(recording.id, recording.translationTargetLanguage ?: fragment.viewModel.getDefaultTranslationTargetLanguage())) {
                            Toast.makeText(fragment.requireContext(), R.string.error_translation_model_not_downloaded, Toast.LENGTH_LONG).show()
                            dialogRef.element?.let {
                                it.isEnabled = true
                                it.refresh()
                            }
                            return@launch
                        }
                        // Translation is persisted as enabled only after the required models are
                        // confirmed present.
                        fragment.viewModel.setRecordingTranslationEnabled(recording.id, true)
                        dialogRef.element?.let {
                            it.isEnabled = true
                            it.refresh()
                        }
                    }
                }
            }
        }
    }
}
