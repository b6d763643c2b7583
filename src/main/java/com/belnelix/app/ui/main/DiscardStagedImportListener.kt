/*
 * Discards a staged video import through the fragment's view model when its dialog is dismissed
 * unconfirmed.
 */
package com.belnelix.app.ui.main

import android.content.DialogInterface
import kotlin.jvm.internal.Ref

class DiscardStagedImportListener(
    private val confirmedFlag: Ref.BooleanRef,
    private val fragment: MainFragment,
    private val stagedImport: StagedVideoImport,
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        // The shared flag is read at dismissal time, so setting it to true before then keeps the
        // import.
        if (!confirmedFlag.element) {
            fragment.mainViewModel.discardStagedVideoImport(stagedImport)
        }
    }
}
