package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

/**
 * UserBenefitDao — 用户权益数据访问接口
 *
 * 负责 user_benefits 表的增删改查。
 */
@Dao
interface UserBenefitDao {

    /**
     * 覆盖写入用户权益数据
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrReplace(benefit: UserBenefitEntity)

    /**
     * 获取指定用户的权益（Flow，可观察变化）
     */
    @Query("SELECT * FROM user_benefits WHERE userId = :userId LIMIT 1")
    fun getBenefitByUser(userId: String): Flow<UserBenefitEntity?>

    /**
     * 获取指定用户的权益（一次性查询）
     */
    @Query("SELECT * FROM user_benefits WHERE userId = :userId LIMIT 1")
    suspend fun getBenefitByUserOnce(userId: String): UserBenefitEntity?

    /**
     * 删除指定用户的权益记录
     */
    @Query("DELETE FROM user_benefits WHERE userId = :userId")
    suspend fun deleteByUser(userId: String)
}
