/*
 * Loading the about screen only calls saveServerUrl with null.
 */
package com.belnelix.app.ui.settings

internal suspend fun AboutFragment.loadAbout() {
    saveServerUrl(null)
}
