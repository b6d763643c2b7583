/*
 * Room DAO for the single benefit_config row. Both reads default to BenefitConfigEntity.KEY:
 * getByKey returns a Flow that emits again when the table changes, and getByKeyOnce reads once.
 * insertOrReplace overwrites the row by key.
 */
package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface BenefitConfigDao {

    @Query("SELECT * FROM benefit_config WHERE `key` = :key LIMIT 1")
    fun getByKey(key: String = BenefitConfigEntity.KEY): Flow<BenefitConfigEntity?>

    @Query("SELECT * FROM benefit_config WHERE `key` = :key LIMIT 1")
    suspend fun getByKeyOnce(key: String = BenefitConfigEntity.KEY): BenefitConfigEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(entity: BenefitConfigEntity)
}
