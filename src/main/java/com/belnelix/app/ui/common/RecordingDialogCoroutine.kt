/*
 * Looks up a recording by id through the navigator's DAO and shows an export dialog for it, or
 * nothing if none is found.
 */
package com.belnelix.app.ui.common

import androidx.fragment.app.Fragment
import com.belnelix.app.ui.dialog.ExportDialog

suspend fun recordingDialogCoroutine(
    nav: RecordingResultNavigator,
    id: Long,
    fragment: Fragment,
) {
    nav.repository.recordingDao.getRecordingById(id)?.let {
        ExportDialog(fragment.requireContext(), it).show()
    }
}
