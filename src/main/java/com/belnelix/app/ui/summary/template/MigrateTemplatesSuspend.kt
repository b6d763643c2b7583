/*
 * Calls resetAllTemplates on the view model's templateMigrationManager inside
 * withContext(Dispatchers.IO), suspending the caller until it returns.
 */
package com.belnelix.app.ui.summary.template

import com.belnelix.app.util.resetAllTemplates
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun migrateTemplates(viewModel: SummaryTemplateListViewModel) {
    val migrationManager = viewModel.templateMigrationManager
    withContext(Dispatchers.IO) {
        migrationManager.resetAllTemplates()
    }
}
