package com.belnelix.app.data.local.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import javax.`annotation`.processing.Generated
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Generated(value = ["androidx.room.RoomProcessor"])
@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class MembershipTransitionDao_Impl(
  __db: RoomDatabase,
) : MembershipTransitionDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfMembershipTransitionEntity:
      EntityInsertAdapter<MembershipTransitionEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfMembershipTransitionEntity = object :
        EntityInsertAdapter<MembershipTransitionEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `membership_transition` (`userId`,`type`,`message`,`effectiveAt`,`provider`,`fromProductId`,`toProductId`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MembershipTransitionEntity) {
        statement.bindText(1, entity.userId)
        statement.bindText(2, entity.type)
        statement.bindText(3, entity.message)
        if (entity.effectiveAt == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, entity.effectiveAt)
        }
        if (entity.provider == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, entity.provider)
        }
        if (entity.fromProductId == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, entity.fromProductId)
        }
        if (entity.toProductId == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, entity.toProductId)
        }
        statement.bindLong(8, entity.updatedAt)
      }
    }
  }

  public override suspend fun insertOrReplace(entity: MembershipTransitionEntity) {
    performSuspending(__db, false, true, ActionDispatcher(1, this, entity))
  }

  public override suspend fun deleteByUser(userId: String) {
    performSuspending(__db, false, true, StringArgDispatcher(userId, 4))
  }

  public override suspend fun getByUserOnce(userId: String): MembershipTransitionEntity? =
      performSuspending(__db, true, false, StringArgDispatcher(userId, 3)) as MembershipTransitionEntity?

  public override fun getByUser(userId: String): Flow<MembershipTransitionEntity?> =
      createFlow(__db, false, arrayOf("membership_transition"), StringArgDispatcher(userId, 2)) as Flow<MembershipTransitionEntity?>

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    @JvmStatic
    public fun insertEntity(impl: MembershipTransitionDao_Impl, entity: MembershipTransitionEntity, _connection: SQLiteConnection) {
      impl.__insertAdapterOfMembershipTransitionEntity.insert(_connection, entity)
    }

    @JvmStatic
    public fun deleteByUserRows(userId: String, _connection: SQLiteConnection) {
      val _sql: String = "DELETE FROM membership_transition WHERE userId = ?"
      _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        _stmt.step()
      }
    }

    @JvmStatic
    public fun queryByUserOnce(userId: String, _connection: SQLiteConnection): MembershipTransitionEntity? {
      val _sql: String = "SELECT * FROM membership_transition WHERE userId = ?"
      return _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfEffectiveAt: Int = getColumnIndexOrThrow(_stmt, "effectiveAt")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfFromProductId: Int = getColumnIndexOrThrow(_stmt, "fromProductId")
        val _columnIndexOfToProductId: Int = getColumnIndexOrThrow(_stmt, "toProductId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MembershipTransitionEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpEffectiveAt: Long?
          if (_stmt.isNull(_columnIndexOfEffectiveAt)) {
            _tmpEffectiveAt = null
          } else {
            _tmpEffectiveAt = _stmt.getLong(_columnIndexOfEffectiveAt)
          }
          val _tmpProvider: String?
          if (_stmt.isNull(_columnIndexOfProvider)) {
            _tmpProvider = null
          } else {
            _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          }
          val _tmpFromProductId: String?
          if (_stmt.isNull(_columnIndexOfFromProductId)) {
            _tmpFromProductId = null
          } else {
            _tmpFromProductId = _stmt.getText(_columnIndexOfFromProductId)
          }
          val _tmpToProductId: String?
          if (_stmt.isNull(_columnIndexOfToProductId)) {
            _tmpToProductId = null
          } else {
            _tmpToProductId = _stmt.getText(_columnIndexOfToProductId)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              MembershipTransitionEntity(_tmpUserId,_tmpType,_tmpMessage,_tmpEffectiveAt,_tmpProvider,_tmpFromProductId,_tmpToProductId,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      }
    }

    @JvmStatic
    public fun queryByUser(userId: String, _connection: SQLiteConnection): MembershipTransitionEntity? {
      val _sql: String = "SELECT * FROM membership_transition WHERE userId = ?"
      return _connection.prepare(_sql).use { _stmt ->
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfEffectiveAt: Int = getColumnIndexOrThrow(_stmt, "effectiveAt")
        val _columnIndexOfProvider: Int = getColumnIndexOrThrow(_stmt, "provider")
        val _columnIndexOfFromProductId: Int = getColumnIndexOrThrow(_stmt, "fromProductId")
        val _columnIndexOfToProductId: Int = getColumnIndexOrThrow(_stmt, "toProductId")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: MembershipTransitionEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpMessage: String
          _tmpMessage = _stmt.getText(_columnIndexOfMessage)
          val _tmpEffectiveAt: Long?
          if (_stmt.isNull(_columnIndexOfEffectiveAt)) {
            _tmpEffectiveAt = null
          } else {
            _tmpEffectiveAt = _stmt.getLong(_columnIndexOfEffectiveAt)
          }
          val _tmpProvider: String?
          if (_stmt.isNull(_columnIndexOfProvider)) {
            _tmpProvider = null
          } else {
            _tmpProvider = _stmt.getText(_columnIndexOfProvider)
          }
          val _tmpFromProductId: String?
          if (_stmt.isNull(_columnIndexOfFromProductId)) {
            _tmpFromProductId = null
          } else {
            _tmpFromProductId = _stmt.getText(_columnIndexOfFromProductId)
          }
          val _tmpToProductId: String?
          if (_stmt.isNull(_columnIndexOfToProductId)) {
            _tmpToProductId = null
          } else {
            _tmpToProductId = _stmt.getText(_columnIndexOfToProductId)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result =
              MembershipTransitionEntity(_tmpUserId,_tmpType,_tmpMessage,_tmpEffectiveAt,_tmpProvider,_tmpFromProductId,_tmpToProductId,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      }
    }
  }
}
