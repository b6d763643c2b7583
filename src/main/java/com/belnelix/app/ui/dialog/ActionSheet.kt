/*
 * Builds its four rows at creation with DialogRows, each tied to the same listener class with its
 * own index.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.belnelix.app.direct.R

/**
 * A recording row's actions: edit, share, export, delete ([ActionSheetClickListener]).
 */
class ActionSheet(
    context: Context,
    @JvmField val onFirstAction: (() -> Unit)?,
    @JvmField val onSecondAction: (() -> Unit)?,
    @JvmField val onThirdAction: (() -> Unit)?,
    @JvmField val onFourthAction: (() -> Unit)?,
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Row order and index go together: 0 edit, 1 share, 2 export, 3 delete, and
        // ActionSheetClickListener chooses the action from the index. All four callbacks are
        // nullable.
        setContentView(
            DialogRows.build(
                context,
                R.string.action_sheet_edit to ActionSheetClickListener(this, 0),
                R.string.action_sheet_share to ActionSheetClickListener(this, 1),
                R.string.action_sheet_export to ActionSheetClickListener(this, 2),
                R.string.action_sheet_delete to ActionSheetClickListener(this, 3),
            )
        )
    }
}
