/*
 * Holds the method and language picked in a picker dialog that has no views or click handling of
 * its own. Callers read and write the public fields directly. Setting selectedLanguage also calls
 * refreshState, which is empty here, so any redraw has to come from whoever owns the rows.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import androidx.appcompat.app.AppCompatDialog
import com.belnelix.app.data.local.database.TranscriptionMethod
import com.belnelix.app.data.model.Language

/**
 * Transcription method and language picker. Its rows are wired through
 * TranscriptionMethodClickListener (cancel, cloud, local, confirm); the language pick arrives
 * through UiActionDispatcher kind 15. Confirming cloud checks [entitlement] first.
 */
class LanguageDialogStateB(
    context: Context,
    @JvmField var language: Language,
    @JvmField var selectedMethod: TranscriptionMethod,
    @JvmField val localAvailable: Boolean,
    @JvmField val entitlement: ExtendedEntitlementStatus,
    @JvmField val onSelect: (TranscriptionMethod, Language) -> Unit,
    @JvmField val onCancel: (() -> Unit)? = null,
) : AppCompatDialog(context) {

    /**
     * This is an alias of language. Assigning it also runs refreshState, while writing language
     * directly does not.
     */
    var selectedLanguage: Language
        get() = language
        set(value) { language = value; refreshState() }

    /** Called after the method or language changes; the dialog has no views of its own to redraw. */
    fun refreshState() {}

    companion object {
        @JvmField val FLAGS = 0
    }
}
