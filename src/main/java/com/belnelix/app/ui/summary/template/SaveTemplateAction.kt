/*
 * Persists an edit state. In CREATE mode it creates a custom template for the locale; in any other
 * mode it updates the template at templateId and clears the repository cache. It then signals save
 * success.
 */
package com.belnelix.app.ui.summary.template

internal class SaveTemplateAction(
    private val viewModel: SummaryTemplateEditViewModel,
    private val localeTag: String,
    private val state: SummaryTemplateEditViewModel.EditState
) {
    suspend operator fun invoke() {
        if (viewModel.mode == "CREATE") {
            viewModel.repository.createCustomTemplate(
                localeTag,
                state.title,
                state.promptDesc,
                state.icon,
                state.iconColor,
                state.iconBackgroundColor
            )
        } else {
            // Outside CREATE mode templateId must be set; a null id throws here before anything is
            // written or emitted.
            viewModel.repository.updateTemplateAndClearCache(
                viewModel.templateId!!,
                localeTag,
                state.title,
                state.promptDesc,
                state.icon,
                state.iconColor,
                state.iconBackgroundColor
            )
        }
        viewModel._saveSuccess.emit(Unit)
    }
}
