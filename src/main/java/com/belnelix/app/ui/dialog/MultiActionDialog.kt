/*
 * Builds its whole content through DialogRows in onCreate. Each label is paired with a
 * MultiActionClickListener that holds this dialog and a row index. The listener, not this class,
 * decides which callback an index runs.
 */
package com.belnelix.app.ui.dialog

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import com.belnelix.app.direct.R

/**
 * Where new media comes from: the video library, a file picker, or another app (help page). The
 * last row only closes the dialog ([MultiActionClickListener]).
 */
class MultiActionDialog(
    context: Context,
    @JvmField val onFirstAction: () -> Unit,
    @JvmField val onSecondAction: () -> Unit,
    @JvmField val onThirdAction: () -> Unit,
) : AppCompatDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Indexes follow the row order from 0 to 3, so the cancel row carries 3.
        setContentView(
            DialogRows.build(
                context,
                R.string.multi_action_video_library to MultiActionClickListener(this, 0),
                R.string.multi_action_pick_file to MultiActionClickListener(this, 1),
                R.string.multi_action_other_apps to MultiActionClickListener(this, 2),
                R.string.dialog_cancel to MultiActionClickListener(this, 3),
            )
        )
    }
}
