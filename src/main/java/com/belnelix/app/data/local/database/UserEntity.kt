/*
 * Room row for the "users" table, keyed by a string id; lastLoginAt defaults to the current epoch
 * milliseconds when the object is built, and isActive defaults to false.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "users")
data class UserEntity(
    @PrimaryKey
    val id: String,
    val deviceId: String,
    val provider: String? = null,
    val email: String? = null,
    val userName: String? = null,
    val appleAppAccountToken: String? = null,
    val traceId: String? = null,
    val grantedTrialDays: Int? = null,
    val grantedTrialExtensionDays: Int? = null,
    val lastLoginAt: Long = System.currentTimeMillis(),
    val isActive: Boolean = false
)
