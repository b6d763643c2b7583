/*
 * Builds and shows the More dialog of the recording result screen for one recording, seeded with
 * its favourite, timestamp, translation and login state. The dialog is held in a Ref.ObjectRef
 * that is created before the dialog itself. This lets every callback passed to the constructor
 * share the same ref and reach the dialog once it is filled. show() is called only after the
 * assignment, so the ref is set before the dialog appears.
 */
package com.belnelix.app.ui.recordingresult

import com.belnelix.app.data.local.database.UiActionDispatcher
import com.belnelix.app.data.local.database.RecordingEntity
import com.belnelix.app.ui.common.DeferredAction
import com.belnelix.app.ui.dialog.TranslationDialog
import com.belnelix.app.ui.settings.SettingsUiState2
import app.locale.LanguageUtil
import kotlin.jvm.internal.Ref

/** The More dialog under the name RecordingResultClickListener 10 (the header's more button) calls it by. */
internal suspend fun TranscribeSegmentsJob(fragment: RecordingResultFragment, recording: RecordingEntity) = showTranslationDialog(fragment, recording)

internal suspend fun showTranslationDialog(fragment: RecordingResultFragment, recording: RecordingEntity) {
    val dialog = Ref.ObjectRef<TranslationDialog?>()
    val uiState = fragment.uiState
    val translationEnabled: Boolean = recording.translationEnabled
    val targetLanguage =
        recording.translationTargetLanguage ?: fragment.viewModel.getDefaultTranslationTargetLanguage()
    val language = fragment.getLanguageDisplayName(targetLanguage)

    // The five DialogActionCallback instances share the ref and fragment and differ only by their
    // index argument, 0 to 4.
    dialog.element = TranslationDialog(
        fragment.requireContext(),
        recording.isFavorite,
        fragment.showTimestamps,
        uiState.showTranslationEntry,
        translationEnabled,
        language,
        (fragment.loginViewModel.loginState.value is SettingsUiState2.LoggedIn),
        DialogActionCallback(dialog, fragment, 0),
        ToggleCollector(dialog, fragment, recording),
        UiActionDispatcher(18, fragment, dialog),
        DialogActionCallback(dialog, fragment, 1),
        RecordingResultActionDispatcher(fragment, 23),
        ToggleCollector(fragment, recording, dialog),
        DialogActionCallback(dialog, fragment, 2),
        DialogActionCallback(dialog, fragment, 3),
        DeferredAction(dialog, fragment, recording),
        DialogActionCallback(dialog, fragment, 4),
    )
    dialog.element!!.show()
}

/** Name of a translation language code for the menu; an unknown code is shown as the code itself. */
internal fun RecordingResultFragment.getLanguageDisplayName(code: String): String =
    LanguageUtil.findLanguageByCode(code)?.let { LanguageUtil.getLocalizedName(requireContext(), it) } ?: code
