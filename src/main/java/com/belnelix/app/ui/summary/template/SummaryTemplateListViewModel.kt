/*
 * Exposes the stored summary templates as a StateFlow of models and forwards delete, reorder and
 * reset requests to functions that receive this ViewModel. Each request is launched in
 * viewModelScope, so callers do not wait and the work stops when the ViewModel is cleared.
 */
package com.belnelix.app.ui.summary.template

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belnelix.app.data.model.SummaryTemplate
import com.belnelix.app.data.repository.SummaryTemplateRepository
import com.belnelix.app.util.SummaryTemplateMigrator
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

@HiltViewModel
class SummaryTemplateListViewModel @Inject constructor(
    internal val summaryTemplateRepository: SummaryTemplateRepository,
    internal val templateMigrationManager: SummaryTemplateMigrator
) : ViewModel() {

    /**
     * Starts as an empty list until the DAO first emits, so an empty value may mean not yet
     * loaded; the query stays active five seconds after the last collector leaves.
     */
    val templates: StateFlow<List<SummaryTemplate>> =
        summaryTemplateRepository.templateDao.getAllTemplates()
            .map { entities -> entities.map { SummaryTemplate.fromEntity(it) } }
            .stateIn(
                scope = viewModelScope,
                started = SharingStarted.WhileSubscribed(5000L),
                initialValue = emptyList()
            )

    fun deleteTemplate(id: Long) {
        viewModelScope.launch {
            // Two arguments select a different function from this one-parameter method, so this is
            // not a recursive call.
            deleteTemplate(this@SummaryTemplateListViewModel, id)
        }
    }

    fun updateSortOrders(updates: List<Pair<Long, Int>>) {
        viewModelScope.launch {
            updateSortOrders(this@SummaryTemplateListViewModel, updates)
        }
    }

    fun resetAllTemplates() {
        viewModelScope.launch {
            migrateTemplates(this@SummaryTemplateListViewModel)
        }
    }
}
