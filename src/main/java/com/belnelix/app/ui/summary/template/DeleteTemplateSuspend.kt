package com.belnelix.app.ui.summary.template

/**
 * Deletes a template by ID.
 */
internal suspend fun deleteTemplate(viewModel: SummaryTemplateListViewModel, id: Long) {
    // Runs on the caller's context and never switches to Dispatchers.IO.
    viewModel.summaryTemplateRepository.templateDao.deleteTemplateById(id)
}
