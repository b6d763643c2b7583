/*
 * Room-style implementation of UserIdentitySnapshotDao that keeps one JSON payload per user in
 * user_identity_snapshots. Each public suspend method wraps its arguments in a dispatcher object
 * and hands it to performSuspending, which invokes it with a connection. The dispatcher then calls
 * one of the static companion actions below, which prepare, bind, step and close their statement.
 * The insert adapter is instance state, reached from the companion through the impl parameter.
 */
package com.belnelix.app.data.local.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass

public class UserIdentitySnapshotDao_Impl(
  private val __db: RoomDatabase
) : UserIdentitySnapshotDao {
  /**
   * Because userId is the primary key, INSERT OR REPLACE overwrites an earlier snapshot for the
   * same user instead of failing.
   */
  private val __insertAdapterOfUserIdentitySnapshotEntity: EntityInsertAdapter<UserIdentitySnapshotEntity> = object :
      EntityInsertAdapter<UserIdentitySnapshotEntity>() {
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `user_identity_snapshots` (`userId`,`payloadJson`,`updatedAt`) VALUES (?,?,?)"

    protected override fun bind(statement: SQLiteStatement, entity: UserIdentitySnapshotEntity) {
      statement.bindText(1, entity.userId)
      statement.bindText(2, entity.payloadJson)
      // Indices 1 to 3 follow the column list in createQuery, so reordering either side would put
      // values in the wrong columns.
      statement.bindLong(3, entity.updatedAt)
    }
  }

  public override suspend fun insertOrReplace(snapshot: UserIdentitySnapshotEntity) {
    // Kind 11 makes ActionDispatcher call insertOrReplaceAction with this instance and the
    // snapshot.
    performSuspending(__db, false, true, ActionDispatcher(11, this, snapshot))
  }

  /**
   * Kind 15 routes to getByUserOnceAction. The cast is needed because the dispatcher returns Any?,
   * and null means no row matched.
   */
  public override suspend fun getByUserOnce(userId: String): UserIdentitySnapshotEntity? =
      performSuspending(__db, true, false, StringArgDispatcher(userId, 15)) as UserIdentitySnapshotEntity?

  public override suspend fun deleteByUser(userId: String) {
    performSuspending(__db, false, true, StringArgDispatcher(userId, 16))
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    @JvmStatic
    public fun insertOrReplaceAction(
      impl: UserIdentitySnapshotDao_Impl,
      entity: UserIdentitySnapshotEntity,
      _connection: SQLiteConnection,
    ) {
      impl.__insertAdapterOfUserIdentitySnapshotEntity.insert(_connection, entity)
    }

    @JvmStatic
    public fun getByUserOnceAction(userId: String, _connection: SQLiteConnection): UserIdentitySnapshotEntity? {
      val _sql: String = "SELECT * FROM user_identity_snapshots WHERE userId = ? LIMIT 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfPayloadJson: Int = getColumnIndexOrThrow(_stmt, "payloadJson")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: UserIdentitySnapshotEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpPayloadJson: String
          _tmpPayloadJson = _stmt.getText(_columnIndexOfPayloadJson)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = UserIdentitySnapshotEntity(_tmpUserId,_tmpPayloadJson,_tmpUpdatedAt)
        } else {
          _result = null
        }
        return _result
      } finally {
        // Closing in finally releases the statement even when a column lookup or read throws.
        _stmt.close()
      }
    }

    @JvmStatic
    public fun deleteByUserAction(userId: String, _connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM user_identity_snapshots WHERE userId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }
}
