/*
 * Reads a user's identity rows newest first, either as a live Flow or as a single list, and
 * rewrites them as one set.
 */
package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import kotlinx.coroutines.flow.Flow

@Dao
interface UserIdentityDao {
    @Query("SELECT * FROM user_identities WHERE userId = :userId ORDER BY updatedAt DESC")
    fun getIdentitiesByUser(userId: String): Flow<List<UserIdentityEntity>>

    @Query("SELECT * FROM user_identities WHERE userId = :userId ORDER BY updatedAt DESC")
    suspend fun getIdentitiesByUserOnce(userId: String): List<UserIdentityEntity>

    @Query("DELETE FROM user_identities WHERE userId = :userId")
    suspend fun deleteByUser(userId: String)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(identities: List<UserIdentityEntity>)

    /**
     * The delete and the insert run in one transaction, so identities missing from the new list
     * are removed; an empty list leaves the user with none.
     */
    @Transaction
    suspend fun replaceAll(userId: String, identities: List<UserIdentityEntity>) {
        deleteByUser(userId)
        insertAll(identities)
    }
}
