/*
 * Deletes the template being edited and then emits on the delete-success flow; with no template id
 * it does nothing.
 */
package com.belnelix.app.ui.summary.template

internal class DeleteTemplateAction(private val viewModel: SummaryTemplateEditViewModel) {
    suspend operator fun invoke() {
        val id = viewModel.templateId ?: return
        viewModel.repository.templateDao.deleteTemplateById(id)
        viewModel._deleteSuccess.emit(Unit)
    }
}
