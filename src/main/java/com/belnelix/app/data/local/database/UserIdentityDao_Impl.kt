/*
 * Keeps the provider identities linked to each user in the user_identities table. Reads list the
 * newest updatedAt first and can be watched as a Flow or taken once. Both paths share queryByUser,
 * so they return the same rows. Writes run inside a transaction through performSuspending.
 * replaceAll wraps the interface's own replaceAll body in a single transaction. The companion's
 * static functions each work on a connection passed in.
 */
package com.belnelix.app.data.local.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room's code for UserIdentityDao, written by hand in the style of its siblings.
 * StringArgDispatcher kinds 12 to 14 and ActionDispatcher kind 10 run the queries.
 */
@Suppress("UNCHECKED_CAST")
public class UserIdentityDao_Impl(
  private val __db: RoomDatabase
) : UserIdentityDao {
  /**
   * A row whose key matches an existing one replaces it instead of failing the insert.
   */
  private val __insertAdapterOfUserIdentityEntity: EntityInsertAdapter<UserIdentityEntity> = object :
      EntityInsertAdapter<UserIdentityEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `user_identities` (`userId`,`provider`,`providerUid`,`providerEmail`,`providerUserName`,`isVerified`,`isPrimaryEmail`,`primaryEmail`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: UserIdentityEntity) {
      // userId, provider and providerUid are non-null and always bind as text.
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.provider)
      statement.bindText(3, entity.providerUid)
      val _tmpProviderEmail: String? = entity.providerEmail
      if (_tmpProviderEmail == null) {
        statement.bindNull(4)
      } else {
        statement.bindText(4, _tmpProviderEmail)
      }
      val _tmpProviderUserName: String? = entity.providerUserName
      if (_tmpProviderUserName == null) {
        statement.bindNull(5)
      } else {
        statement.bindText(5, _tmpProviderUserName)
      }
      // Both flags are stored as 1 or 0.
      statement.bindLong(6, if (entity.isVerified) 1L else 0L)
      statement.bindLong(7, if (entity.isPrimaryEmail) 1L else 0L)
      val _tmpPrimaryEmail: String? = entity.primaryEmail
      if (_tmpPrimaryEmail == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpPrimaryEmail)
      }
      // updatedAt is the column the reads sort on.
      statement.bindLong(9, entity.updatedAt)
    }
  }

  /**
   * createFlow watches user_identities, so each insert or delete emits the list again. The untyped
   * result is cast to the list flow.
   */
  public override fun getIdentitiesByUser(userId: String): Flow<List<UserIdentityEntity>> =
      createFlow(__db, false, arrayOf("user_identities"), StringArgDispatcher(userId, 12)) as Flow<List<UserIdentityEntity>>

  /**
   * Runs read-only and outside a transaction. It returns an empty list when the user has no
   * identities.
   */
  public override suspend fun getIdentitiesByUserOnce(userId: String): List<UserIdentityEntity> =
      performSuspending(__db, true, false, StringArgDispatcher(userId, 13)) as List<UserIdentityEntity>

  public override suspend fun deleteByUser(userId: String) {
    // Removes every identity of the user inside a transaction. Zero matching rows is not an error.
    performSuspending(__db, false, true, StringArgDispatcher(userId, 14))
  }

  public override suspend fun insertAll(identities: List<UserIdentityEntity>) {
    // All identities go in under one transaction, so a failure partway leaves none of them
    // inserted.
    performSuspending(__db, false, true, ActionDispatcher(10, this, identities))
  }

  /**
   * Every DAO call made by the interface's default body shares this one transaction, so those
   * calls commit together or roll back together.
   */
  public override suspend fun replaceAll(userId: String, identities: List<UserIdentityEntity>): Unit =
      performInTransactionSuspending(__db) {
    super.replaceAll(userId, identities)
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    @JvmStatic
    public fun insertAllAction(
      impl: UserIdentityDao_Impl,
      identities: List<UserIdentityEntity>,
      _connection: SQLiteConnection,
    ) {
      // The list overload inserts each entity in order on the one connection.
      impl.__insertAdapterOfUserIdentityEntity.insert(_connection, identities)
    }

    /**
     * Delegates to queryByUser, as queryByUserOnceAction does, so the flow and the one-shot read
     * agree.
     */
    @JvmStatic
    public fun queryByUserAction(userId: String, _connection: SQLiteConnection): List<UserIdentityEntity> =
        queryByUser(userId, _connection)

    @JvmStatic
    public fun queryByUserOnceAction(userId: String, _connection: SQLiteConnection): List<UserIdentityEntity> =
        queryByUser(userId, _connection)

    @JvmStatic
    public fun deleteByUserAction(userId: String, _connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM user_identities WHERE userId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    private fun queryByUser(userId: String, _connection: SQLiteConnection): List<UserIdentityEntity> {
      // Newest first, so an identity updated at 50 lists before one updated at 20.
      val _sql: String = "SELECT * FROM user_identities WHERE userId = ? ORDER BY updatedAt DESC"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        // Indices are resolved by name once, before the loop, and reused for every row.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfProviderUid: Int = getColumnIndexOrThrow(_stmt, "providerUid")
        val _columnIndexOfProviderEmail: Int = getColumnIndexOrThrow(_stmt, "providerEmail")
        val _columnIndexOfProviderUserName: Int = getColumnIndexOrThrow(_stmt, "providerUserName")
        val _columnIndexOfIsVerified: Int = getColumnIndexOrThrow(_stmt, "isVerified")
        val _columnIndexOfIsPrimaryEmail: Int = getColumnIndexOrThrow(_stmt, "isPrimaryEmail")
        val _columnIndexOfPrimaryEmail: Int = getColumnIndexOrThrow(_stmt, "primaryEmail")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MutableList<UserIdentityEntity> = mutableListOf()
        // Each step yields one row. Nullable text is checked with isNull first, and any nonzero
        // flag reads as true.
        while (_stmt.step()) {
          _result.add(
            UserIdentityEntity(
              _stmt.getText(_columnIndexOfUserId),
              _stmt.getText(_columnIndexOfProvider),
              _stmt.getText(_columnIndexOfProviderUid),
              if (_stmt.isNull(_columnIndexOfProviderEmail)) null else _stmt.getText(_columnIndexOfProviderEmail),
              if (_stmt.isNull(_columnIndexOfProviderUserName)) null else _stmt.getText(_columnIndexOfProviderUserName),
              _stmt.getLong(_columnIndexOfIsVerified).toInt() != 0,
              _stmt.getLong(_columnIndexOfIsPrimaryEmail).toInt() != 0,
              if (_stmt.isNull(_columnIndexOfPrimaryEmail)) null else _stmt.getText(_columnIndexOfPrimaryEmail),
              _stmt.getLong(_columnIndexOfUpdatedAt),
            )
          )
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
