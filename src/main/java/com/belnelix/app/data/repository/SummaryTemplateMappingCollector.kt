/*
 * Adapts a template collector to accept entity lists, converting each list element by element with
 * SummaryTemplate.fromEntity and keeping its order.
 */
package com.belnelix.app.data.repository

import com.belnelix.app.data.local.database.SummaryTemplateEntity
import com.belnelix.app.data.model.SummaryTemplate

private class SummaryTemplateMappingCollector(
    private val downstream: kotlinx.coroutines.flow.FlowCollector<List<SummaryTemplate>>
) : kotlinx.coroutines.flow.FlowCollector<List<SummaryTemplateEntity>> {
    override suspend fun emit(value: List<SummaryTemplateEntity>) {
        downstream.emit(value.map(SummaryTemplate::fromEntity))
    }
}
