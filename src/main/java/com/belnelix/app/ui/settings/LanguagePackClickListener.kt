/*
 * Dialog click handler that ignores which button index was pressed and always runs a
 * DeleteTranslationModelAction for the fragment and the language item given at construction.
 */
package com.belnelix.app.ui.settings

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

class LanguagePackClickListener(
    private val fragment: TranslationLanguagePacksDialogFragment,
    private val translator: com.belnelix.app.translation.TranslationLanguageItem
) : android.content.DialogInterface.OnClickListener {

    override fun onClick(
        di: android.content.DialogInterface,
        i: Int
    ) {
        DeleteTranslationModelAction(fragment, translator).run()
    }
}
