/*
 * Adapts a Preferences flow to a Boolean flow by forwarding the AI title flag, emitting false when
 * the key has never been written.
 */
package com.belnelix.app.data.repository

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.FlowCollector

/** AI 标题开关是否开启（默认关闭） */
class AiTitleEnabledMapper(
    private val downstream: FlowCollector<Boolean>,
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) = downstream.emit(value[PreferenceKeys.AI_TITLE_ENABLED] ?: false)
}
