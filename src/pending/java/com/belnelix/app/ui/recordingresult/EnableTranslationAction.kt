package com.belnelix.app.ui.recordingresult

import android.widget.TextView
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.ui.dialog.TranslationDialog
import kotlin.jvm.internal.Ref

/**
 * Turns translation on for the recording once a translation is available,
 * then updates the open dialog to match.
 */
internal suspend fun enableTranslationAction(
    fragment: RecordingResultFragment,
    recording: RecordingEntity,
    dialog: Ref.ObjectRef<TranslationDialog>
) {
    val vm = fragment.viewModel
    val targetLanguage =
        fragment.uiState.recording?.translationTargetLanguage ?: vm.getDefaultTranslationTargetLanguage()

    // Existing segment or summary translations can be reused without preparing a new one.
    val hasExistingUsableModel =
        fragment.uiState.segments.any { !it.translatedText.isNullOrBlank() } ||
                vm.hasUsableSummaryTranslation(recording.id, targetLanguage)

    // When a usable translation already exists, the or short-circuits and ensureTranslationModel
    // is never called.
    val ready =
        hasExistingUsableModel ||
                fragment.ensureTranslationModel(
                    recordingId = recording.id,
                    targetLanguage = targetLanguage
                )

    // If no model could be made ready, both the stored recording and the dialog stay unchanged.
    if (!ready) return

    // The flag is stored first, then the dialog is updated to match it.
    vm.setRecordingTranslationEnabled(recording.id, true, targetLanguage)
    dialog.element!!.translationEnabled = true
    dialog.element!!.refreshViews()

    // The language name is set on the dialog field and on its visible text view.
    val languageName = fragment.getLanguageDisplayName(targetLanguage)
    dialog.element!!.languageName = languageName
    (dialog.element!!.binding.languageText as TextView).text = languageName
}
