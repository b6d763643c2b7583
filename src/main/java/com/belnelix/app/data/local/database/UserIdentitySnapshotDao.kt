/*
 * Reads, deletes and REPLACE-inserts a user's identity snapshot rows by userId.
 */
package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface UserIdentitySnapshotDao {
    /**
     * Returns null when the user has no snapshot; LIMIT 1 keeps only the first row if several
     * match.
     */
    @Query("SELECT * FROM user_identity_snapshots WHERE userId = :userId LIMIT 1")
    suspend fun getByUserOnce(userId: String): UserIdentitySnapshotEntity?

    @Query("DELETE FROM user_identity_snapshots WHERE userId = :userId")
    suspend fun deleteByUser(userId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(snapshot: UserIdentitySnapshotEntity)
}
