/*
 * Reports whether an id is positive and contained in the set, so zero or negative ids always yield
 * false.
 */
package com.belnelix.app.ui.recordingresult

class RecordingIdInSetPredicate : suspend (Long, Set<Long>) -> Boolean {
    override suspend fun invoke(id: Long, set: Set<Long>): Boolean = id > 0L && set.contains(id)
}
