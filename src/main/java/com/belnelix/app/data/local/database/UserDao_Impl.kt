/*
 * Stores and reads user rows in the users table. Writes go through Room's performSuspending as
 * non-read-only and inside a transaction. Single lookups run read-only without one. The two Flow
 * methods use createFlow, which runs the query again whenever the users table changes. The
 * companion's static functions each take an open SQLiteConnection. bindUser and readUser keep the
 * column positions and types in one place. The isActive column marks the active user: the three
 * activate and deactivate methods change it, and getActiveUser watches it.
 */
package com.belnelix.app.data.local.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Room's code for UserDao, written by hand in the style of its siblings. The table `users` is keyed
 * by `id`; UserEntityLambda, StringArgDispatcher kinds 10 and 11 run the writes and lookups.
 */
@Suppress("UNCHECKED_CAST")
public class UserDao_Impl(
  private val __db: RoomDatabase
) : UserDao {
  /**
   * INSERT OR REPLACE means inserting an id that already exists replaces that row instead of
   * failing.
   */
  private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity> = object :
      EntityInsertAdapter<UserEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `users` (`id`,`deviceId`,`provider`,`email`,`userName`,`appleAppAccountToken`,`traceId`,`grantedTrialDays`,`grantedTrialExtensionDays`,`lastLoginAt`,`isActive`) VALUES (?,?,?,?,?,?,?,?,?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
      bindUser(statement, entity)
    }
  }

  /**
   * Matches by id, so an absent id changes no row. A constraint conflict aborts the statement.
   */
  private val __updateAdapterOfUserEntity: EntityDeleteOrUpdateAdapter<UserEntity> = object :
      EntityDeleteOrUpdateAdapter<UserEntity>() {
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `users` SET `id` = ?,`deviceId` = ?,`provider` = ?,`email` = ?,`userName` = ?,`appleAppAccountToken` = ?,`traceId` = ?,`grantedTrialDays` = ?,`grantedTrialExtensionDays` = ?,`lastLoginAt` = ?,`isActive` = ? WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
      bindUser(statement, entity)
      // Position 12 is the WHERE id = ? placeholder. Binding the same id at 1 and 12 leaves the
      // key unchanged.
      statement.bindText(12, entity.id)
    }
  }

  public override suspend fun insertUser(user: UserEntity) {
    // The flags are read-only false and in-transaction true, so the write commits or rolls back as
    // a unit.
    performSuspending(__db, false, true, UserEntityLambda(this, user, 0))
  }

  public override suspend fun updateUser(user: UserEntity) {
    performSuspending(__db, false, true, UserEntityLambda(this, user, 1))
  }

  /**
   * Runs read-only with no transaction. The untyped result is cast back and is null when no row
   * has the id.
   */
  public override suspend fun getUserById(userId: String): UserEntity? =
      performSuspending(__db, true, false, StringArgDispatcher(userId, 11)) as UserEntity?

  public override fun getAllUsers(): Flow<List<UserEntity>> {
    // The most recent lastLoginAt comes first, so a row at 200 lists before one at 100.
    val _sql: String = "SELECT * FROM users ORDER BY lastLoginAt DESC"
    // The flow emits the list when collected and again after each change to users. An empty table
    // emits an empty list.
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<UserEntity> = mutableListOf()
        while (_stmt.step()) {
          _result.add(readUser(_stmt))
        }
        _result
      } finally {
        // Closing in finally releases the statement even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override fun getActiveUser(): Flow<UserEntity?> {
    // LIMIT 1 yields a single row even when several have isActive = 1. No ORDER BY decides which
    // one.
    val _sql: String = "SELECT * FROM users WHERE isActive = 1 LIMIT 1"
    return createFlow(__db, false, arrayOf("users")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step is enough: a row maps to a UserEntity, and no row gives null, which
        // AppVersionReporter treats as no signed-in user.
        if (_stmt.step()) readUser(_stmt) else null
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deactivateAllUsers() {
    // Clears the flag on every row and leaves the rows themselves in place.
    val _sql: String = "UPDATE users SET isActive = 0"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun activateUser(userId: String) {
    // Only the matching row is set active. Other rows keep their value.
    performSuspending(__db, false, true, StringArgDispatcher(userId, 10))
  }

  public override suspend fun deactivateUser(userId: String) {
    // Clears the flag for one id. An unknown id changes nothing.
    val _sql: String = "UPDATE users SET isActive = 0 WHERE id = ?"
    performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Empty because every column binds as text, integer or null without a type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    @JvmStatic
    public fun insertUserAction(impl: UserDao_Impl, entity: UserEntity, _connection: SQLiteConnection) {
      // The adapter binds the entity through bindUser and runs the insert on the given connection.
      impl.__insertAdapterOfUserEntity.insert(_connection, entity)
    }

    @JvmStatic
    public fun updateUserAction(impl: UserDao_Impl, entity: UserEntity, _connection: SQLiteConnection) {
      // handle binds the entity through bindUser plus position 12, then runs the update on the
      // given connection.
      impl.__updateAdapterOfUserEntity.handle(_connection, entity)
    }

    @JvmStatic
    public fun activateUserAction(userId: String, _connection: SQLiteConnection) {
      val _sql: String = "UPDATE users SET isActive = 1 WHERE id = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }

    @JvmStatic
    public fun queryUserById(userId: String, _connection: SQLiteConnection): UserEntity? {
      val _sql: String = "SELECT * FROM users WHERE id = ? LIMIT 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, userId)
        // The first step decides: true maps the row, and false means the id is absent, so null is
        // returned.
        return if (_stmt.step()) readUser(_stmt) else null
      } finally {
        _stmt.close()
      }
    }

    // Positions 1 to 11 follow the column order of both adapters' queries.
    private fun bindUser(statement: SQLiteStatement, entity: UserEntity) {
      // id and deviceId always bind as text. The other text columns go through bindNullableText.
      statement.bindText(1, entity.id)
      statement.bindText(2, entity.deviceId)
      bindNullableText(statement, 3, entity.provider)
      bindNullableText(statement, 4, entity.email)
      bindNullableText(statement, 5, entity.userName)
      bindNullableText(statement, 6, entity.appleAppAccountToken)
      bindNullableText(statement, 7, entity.traceId)
      // A null trial count binds NULL rather than 0, so a missing count stays distinct from zero
      // days.
      val _tmpGrantedTrialDays: Int? = entity.grantedTrialDays
      if (_tmpGrantedTrialDays == null) {
        statement.bindNull(8)
      } else {
        statement.bindLong(8, _tmpGrantedTrialDays.toLong())
      }
      val _tmpGrantedTrialExtensionDays: Int? = entity.grantedTrialExtensionDays
      if (_tmpGrantedTrialExtensionDays == null) {
        statement.bindNull(9)
      } else {
        statement.bindLong(9, _tmpGrantedTrialExtensionDays.toLong())
      }
      statement.bindLong(10, entity.lastLoginAt)
      // SQLite has no boolean type, so isActive is stored as 1 or 0.
      statement.bindLong(11, if (entity.isActive) 1L else 0L)
    }

    /**
     * For null, the column receives SQL NULL rather than any text.
     */
    private fun bindNullableText(statement: SQLiteStatement, index: Int, value: String?) {
      if (value == null) {
        statement.bindNull(index)
      } else {
        statement.bindText(index, value)
      }
    }

    private fun readUser(_stmt: SQLiteStatement): UserEntity {
      // Indices are looked up by name, so the column order of SELECT * does not matter. A missing
      // column throws.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfDeviceId: Int = getColumnIndexOrThrow(_stmt, "deviceId")
      val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
      val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
      val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
      val _columnIndexOfAppleAppAccountToken: Int = getColumnIndexOrThrow(_stmt, "appleAppAccountToken")
      val _columnIndexOfTraceId: Int = getColumnIndexOrThrow(_stmt, "traceId")
      val _columnIndexOfGrantedTrialDays: Int = getColumnIndexOrThrow(_stmt, "grantedTrialDays")
      val _columnIndexOfGrantedTrialExtensionDays: Int = getColumnIndexOrThrow(_stmt, "grantedTrialExtensionDays")
      val _columnIndexOfLastLoginAt: Int = getColumnIndexOrThrow(_stmt, "lastLoginAt")
      val _columnIndexOfIsActive: Int = getColumnIndexOrThrow(_stmt, "isActive")
      // Arguments follow UserEntity's constructor order. Nullable columns check isNull first so
      // NULL becomes null, and any nonzero isActive, such as 2, reads as true.
      return UserEntity(
        _stmt.getText(_columnIndexOfId),
        _stmt.getText(_columnIndexOfDeviceId),
        if (_stmt.isNull(_columnIndexOfProvider)) null else _stmt.getText(_columnIndexOfProvider),
        if (_stmt.isNull(_columnIndexOfEmail)) null else _stmt.getText(_columnIndexOfEmail),
        if (_stmt.isNull(_columnIndexOfUserName)) null else _stmt.getText(_columnIndexOfUserName),
        if (_stmt.isNull(_columnIndexOfAppleAppAccountToken)) null else _stmt.getText(_columnIndexOfAppleAppAccountToken),
        if (_stmt.isNull(_columnIndexOfTraceId)) null else _stmt.getText(_columnIndexOfTraceId),
        if (_stmt.isNull(_columnIndexOfGrantedTrialDays)) null else _stmt.getLong(_columnIndexOfGrantedTrialDays).toInt(),
        if (_stmt.isNull(_columnIndexOfGrantedTrialExtensionDays)) null else _stmt.getLong(_columnIndexOfGrantedTrialExtensionDays).toInt(),
        _stmt.getLong(_columnIndexOfLastLoginAt),
        _stmt.getLong(_columnIndexOfIsActive).toInt() != 0,
      )
    }
  }
}
