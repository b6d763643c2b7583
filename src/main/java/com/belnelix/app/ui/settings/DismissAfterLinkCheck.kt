/*
 * Saves the normalized server URL first, then closes the dialog.
 */
package com.belnelix.app.ui.settings

import android.app.Dialog

internal suspend fun AboutFragment.dismissAfterLinkCheck(
  normalizedUrl: String,
  dialog: Dialog,
) {
  saveServerUrl(normalizedUrl)
  dialog.dismiss()
}
