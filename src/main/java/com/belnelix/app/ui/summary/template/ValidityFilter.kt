/*
 * Maps each edit state to true only when both title and prompt have non-whitespace text; a title
 * of only spaces gives false.
 */
package com.belnelix.app.ui.summary.template

import kotlinx.coroutines.flow.FlowCollector

internal class ValidityFilter(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<SummaryTemplateEditViewModel.EditState> {

    override suspend fun emit(value: SummaryTemplateEditViewModel.EditState) {
        val isValid = !value.title.isBlank() && !value.promptDesc.isBlank()
        downstream.emit(isValid)
    }
}
