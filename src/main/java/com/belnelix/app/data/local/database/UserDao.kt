package com.belnelix.app.data.local.database

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import kotlinx.coroutines.flow.Flow

/**
 * 用户 DAO — 用户数据库访问对象
 */
@Dao
interface UserDao {

    /**
     * 插入或替换用户信息
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertUser(user: UserEntity)

    /**
     * 更新用户信息
     */
    @Update
    suspend fun updateUser(user: UserEntity)

    /**
     * 根据 userId 查询用户
     */
    @Query("SELECT * FROM users WHERE id = :userId LIMIT 1")
    suspend fun getUserById(userId: String): UserEntity?

    /**
     * 获取所有用户
     */
    @Query("SELECT * FROM users ORDER BY lastLoginAt DESC")
    fun getAllUsers(): Flow<List<UserEntity>>

    /**
     * 获取当前活跃用户
     */
    @Query("SELECT * FROM users WHERE isActive = 1 LIMIT 1")
    fun getActiveUser(): Flow<UserEntity?>

    /**
     * 重置所有用户的活跃状态
     */
    @Query("UPDATE users SET isActive = 0")
    suspend fun deactivateAllUsers()

    /**
     * 设置指定用户为活跃状态
     */
    @Query("UPDATE users SET isActive = 1 WHERE id = :userId")
    suspend fun activateUser(userId: String)

    @Query("UPDATE users SET isActive = 0 WHERE id = :userId")
    suspend fun deactivateUser(userId: String)
}
