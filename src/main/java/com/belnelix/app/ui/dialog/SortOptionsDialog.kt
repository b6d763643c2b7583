/*
 * Shows two DialogRows rows: creation time with index 0 and file size with index 1. Each is
 * handled by a SortFieldClickListener holding this dialog. onCreate never reads currentState or
 * calls onSelect itself.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.belnelix.app.data.model.SortState
import com.belnelix.app.direct.R

/**
 * Sort by creation time or file size; picking the current field again flips the order
 * ([SortFieldClickListener]).
 */
class SortOptionsDialog(
    context: Context,
    @JvmField val currentState: SortState,
    @JvmField val onSelect: (SortState) -> Unit,
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(
            DialogRows.build(
                context,
                R.string.sort_by_created_at to SortFieldClickListener(this, 0),
                R.string.sort_by_file_size to SortFieldClickListener(this, 1),
            )
        )
    }
}
