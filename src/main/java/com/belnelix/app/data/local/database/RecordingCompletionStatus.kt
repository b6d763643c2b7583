/*
 * The completion states a recording can hold; RecordingEntity defaults to COMPLETED.
 */
package com.belnelix.app.data.local.database

enum class RecordingCompletionStatus {
	IN_PROGRESS,
	COMPLETED,
	INTERRUPTED
}
