/*
 * Room entity holding one JSON payload per user id, stamped with wall-clock milliseconds at
 * creation by default.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user_identity_snapshots")
public data class UserIdentitySnapshotEntity(
  @PrimaryKey public val userId: String,
  public val payloadJson: String,
  public val updatedAt: Long = System.currentTimeMillis()
)
