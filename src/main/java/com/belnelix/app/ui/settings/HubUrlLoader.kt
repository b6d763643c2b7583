/*
 * Shows the saved custom base URL in the input, or else a default.
 */
package com.belnelix.app.ui.settings

import android.widget.EditText

internal suspend fun AboutFragment.loadHubUrl(urlInput: EditText) {
    val url = appPreferences.getCustomBaseUrl() ?: "https://hub.example"
    urlInput.setText(url)
}
