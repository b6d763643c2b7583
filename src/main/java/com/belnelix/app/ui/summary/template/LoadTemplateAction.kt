/*
 * Loads one template by id and publishes its locale-specific title and prompt, with its icon,
 * colors, type and user-changed flag, as the edit state. The same state object is also stored as
 * originalState, so right after a load the current and original states are equal.
 */
package com.belnelix.app.ui.summary.template

import com.belnelix.app.logging.LogCategory
import com.belnelix.app.logging.AppLogger

internal class LoadTemplateAction(
    private val viewModel: SummaryTemplateEditViewModel,
    private val id: Long,
    private val localeTag: String
) {
    suspend operator fun invoke() {
        // An unknown id returns early and leaves both states untouched.
        val template = viewModel.repository.getTemplateById(id) ?: return
        AppLogger.log(LogCategory.UI, "loadTemplate id=$id title=${template.getDisplayTitle(localeTag)} promptLen=${template.getDisplayPromptDesc(localeTag).length} prompt=${viewModel.previewText(template.getDisplayPromptDesc(localeTag))}", "MarkdownTemplateDebug")
        val state = SummaryTemplateEditViewModel.EditState(
            template.getDisplayTitle(localeTag),
            template.getDisplayPromptDesc(localeTag),
            template.icon,
            template.iconColor,
            template.iconBackgroundColor,
            template.type,
            template.userChanged
        )
        viewModel._editState.value = state
        viewModel.originalState = state
    }
}
