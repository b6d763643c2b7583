/*
 * With Ready as its only subclass, a when over this state needs no else branch;
 * defaultLanguageCode may be null, and equal items and code give equal values.
 */
package com.belnelix.app.ui.settings

import com.belnelix.app.translation.TranslationLanguageItem

/**
 * What the language packs dialog shows once the statuses are checked (null while checking):
 * the items and the code of the default (translation target) language.
 */
sealed class TranslationLanguagePacksState {
    data class Ready(
        val items: List<TranslationLanguageItem>,
        val defaultLanguageCode: String?
    ) : TranslationLanguagePacksState()
}
