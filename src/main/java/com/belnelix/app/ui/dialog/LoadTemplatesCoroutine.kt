/*
 * Loads every summary template from the database, then on the main thread either hides the footer
 * and caption when there are none, or fills the selection view with one option per template, keyed
 * by id and titled for the app locale, and keeps selectedTemplate in step with the user's choice.
 */
package com.belnelix.app.ui.dialog

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.belnelix.app.data.local.database.AppDatabase
import com.belnelix.app.data.model.toAppLocaleTag
import com.belnelix.app.ui.widget.SelectionTextView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.ui.selection.SelectionOption
import com.belnelix.app.core.AppLocaleManager

suspend fun ImportDialog.loadTemplates() {
    // The query runs on the caller's context; only the UI work below is switched to
    // Dispatchers.Main.
    val db = AppDatabase.create(context)
    templates = db.summaryTemplateDao().getAllTemplatesOnce()
    withContext(Dispatchers.Main) {
        if (templates.isEmpty()) {
            (binding.footerView as ConstraintLayout).visibility = View.GONE
            (binding.captionView as View).visibility = View.GONE
            return@withContext
        }
        val locale = AppLocaleManager.getAppLocale(context)
        val localeTag = locale.toAppLocaleTag()
        val options = templates.map { template ->
            SelectionOption(
                template.id.toString(),
                template.getDisplayTitle(localeTag)
            )
        }
        // Preselects the template whose id equals templateId, else the first; later selections are
        // matched back by comparing the chosen value with each id as a string.
        selectedTemplate = templates.find { it.id == templateId } ?: templates.firstOrNull()
        (binding.actionIcon as SelectionTextView).setOptions(
            selectedTemplate?.id.toString(),
            options
        )
        (binding.actionIcon as SelectionTextView).setOnSelectionChangedListener { value ->
            selectedTemplate = templates.find { it.id.toString() == value }
        }
    }
}
