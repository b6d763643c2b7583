/*
 * Stores at most one membership transition per user, keyed by userId; optional fields default to
 * null, and updatedAt defaults to the construction time in epoch milliseconds.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "membership_transition")
data class MembershipTransitionEntity(
    @PrimaryKey val userId: String,
    val type: String,
    val message: String,
    val effectiveAt: Long? = null,
    val provider: String? = null,
    val fromProductId: String? = null,
    val toProductId: String? = null,
    val updatedAt: Long = System.currentTimeMillis()
)
