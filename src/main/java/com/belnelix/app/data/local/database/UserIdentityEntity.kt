/*
 * Room row tying a user to one sign-in provider; the composite key allows one row per userId and
 * provider, so a REPLACE insert overwrites it.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity

@Entity(tableName = "user_identities", primaryKeys = ["userId", "provider"])
data class UserIdentityEntity(
    val userId: String,
    val provider: String,
    val providerUid: String,
    val providerEmail: String? = null,
    val providerUserName: String? = null,
    val isVerified: Boolean = false,
    val isPrimaryEmail: Boolean = false,
    val primaryEmail: String? = null,
    val updatedAt: Long = System.currentTimeMillis()
)
