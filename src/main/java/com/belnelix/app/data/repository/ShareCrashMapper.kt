/*
 * Maps each Preferences snapshot to the crash-upload flag, emitting true when the key has never
 * been written.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** 异常崩溃是否允许上传（默认开启） */
class ShareCrashMapper(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = downstream.emit(value[PreferenceKeys.SHARE_CRASH] ?: true)
}
