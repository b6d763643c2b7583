/*
 * Room DAO for membership_transition_status, keyed by userId. It offers an observable Flow and a
 * one-time read of a user's row, an insert that replaces any existing row, and a delete for one
 * user.
 */
package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface MembershipTransitionDao {

    @Query("SELECT * FROM membership_transition_status WHERE userId = :userId LIMIT 1")
    fun getByUser(userId: String): Flow<MembershipTransitionEntity?>

    @Query("SELECT * FROM membership_transition_status WHERE userId = :userId LIMIT 1")
    suspend fun getByUserOnce(userId: String): MembershipTransitionEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(entity: MembershipTransitionEntity)

    /**
     * Deleting a user who has no row changes nothing. After a deletion, a getByUser Flow for that
     * user emits null.
     */
    @Query("DELETE FROM membership_transition_status WHERE userId = :userId")
    suspend fun deleteByUser(userId: String)
}
