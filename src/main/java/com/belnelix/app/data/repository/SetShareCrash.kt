/*
 * Sets the crash-sharing flag in a MutablePreferences transform, replacing any previously stored
 * value.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.MutablePreferences

/** 设置崩溃信息分享开关 */
class SetShareCrash(private val enabled: Boolean) : suspend (MutablePreferences) -> Unit {
    override suspend fun invoke(prefs: MutablePreferences) {
        prefs[PreferenceKeys.SHARE_CRASH] = enabled
    }
}
