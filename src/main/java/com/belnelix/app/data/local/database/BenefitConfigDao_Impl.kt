/*
 * Implements BenefitConfigDao on a RoomDatabase. Writes go through an insert adapter, built once,
 * that binds the entity's fields to an INSERT OR REPLACE statement. Reads prepare a SELECT by key,
 * map the row (there is at most one) into a BenefitConfigEntity or null, and always close the
 * statement. The suspend methods run through performSuspending, while getByKey uses createFlow so
 * that it follows the benefit_config table. The companion's static functions hold the
 * statement-level work, and each takes an explicit SQLiteConnection.
 */
package com.belnelix.app.data.local.database

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("UNCHECKED_CAST", "LocalVariableName")
class BenefitConfigDao_Impl(
  __db: RoomDatabase,
) : BenefitConfigDao {
  /**
   * The database handed to performSuspending and createFlow in every operation.
   */
  private val __db: RoomDatabase

  /**
   * Assigned once in init and reused by every insert. It prepares the statement from createQuery
   * and fills it through bind.
   */
  private val __insertAdapterOfBenefitConfigEntity: EntityInsertAdapter<BenefitConfigEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfBenefitConfigEntity = object : EntityInsertAdapter<BenefitConfigEntity>() {
      // Because of OR REPLACE, a row that already has the same primary key (key) is removed and
      // the new row is written, so repeated saves keep one row per key.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `benefit_config` (`key`,`freeUserSingleTranscriptionAudioDurationLimitMinutes`,`freeUserBeginnerTrialDays`,`freeUserBeginnerTrialExtensionDays`,`pricingBenefitConfigJson`,`serverTime`,`updatedAt`) VALUES (?,?,?,?,?,?,?)"

      // Placeholder indexes start at 1 and must follow the column order in createQuery. The Int
      // day counts are widened to Long because SQLite stores integers as 64-bit values.
      protected override fun bind(statement: SQLiteStatement, entity: BenefitConfigEntity) {
        statement.bindText(1, entity.key)
        statement.bindDouble(2, entity.freeUserSingleTranscriptionAudioDurationLimitMinutes)
        statement.bindLong(3, entity.freeUserBeginnerTrialDays.toLong())
        statement.bindLong(4, entity.freeUserBeginnerTrialExtensionDays.toLong())
        statement.bindText(5, entity.pricingBenefitConfigJson)
        statement.bindLong(6, entity.serverTime)
        statement.bindLong(7, entity.updatedAt)
      }
    }
  }

  public override suspend fun insertOrReplace(entity: BenefitConfigEntity) {
    // Runs read-write (isReadOnly is false) and inside a transaction.
    performSuspending(__db, false, true, ActionDispatcher(0, this, entity))
  }

  /**
   * createFlow runs the query again and emits a new value whenever the benefit_config table is
   * invalidated, so collectors see later inserts. No transaction is used.
   */
  public override fun getByKey(key: String): Flow<BenefitConfigEntity?> =
      createFlow(__db, false, arrayOf("benefit_config"), StringArgDispatcher(key, 1)) as Flow<BenefitConfigEntity?>

  /**
   * Runs read-only and outside a transaction. It executes once and returns the row or null.
   */
  public override suspend fun getByKeyOnce(key: String): BenefitConfigEntity? =
      performSuspending(__db, true, false, StringArgDispatcher(key, 0)) as BenefitConfigEntity?

  public companion object {
    // Empty because every column maps to a String, Double or integer without a TypeConverter.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    @JvmStatic
    public fun insertEntity(impl: BenefitConfigDao_Impl, entity: BenefitConfigEntity, _connection: SQLiteConnection) {
      impl.__insertAdapterOfBenefitConfigEntity.insert(_connection, entity)
    }

    @JvmStatic
    public fun queryByKey(key: String, _connection: SQLiteConnection): BenefitConfigEntity? {
      val _sql: String = "SELECT * FROM benefit_config WHERE `key` = ? LIMIT 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfFreeUserSingleTranscriptionAudioDurationLimitMinutes: Int = getColumnIndexOrThrow(_stmt, "freeUserSingleTranscriptionAudioDurationLimitMinutes")
        val _columnIndexOfFreeUserBeginnerTrialDays: Int = getColumnIndexOrThrow(_stmt, "freeUserBeginnerTrialDays")
        val _columnIndexOfFreeUserBeginnerTrialExtensionDays: Int = getColumnIndexOrThrow(_stmt, "freeUserBeginnerTrialExtensionDays")
        val _columnIndexOfPricingBenefitConfigJson: Int = getColumnIndexOrThrow(_stmt, "pricingBenefitConfigJson")
        val _columnIndexOfServerTime: Int = getColumnIndexOrThrow(_stmt, "serverTime")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: BenefitConfigEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpFreeUserSingleTranscriptionAudioDurationLimitMinutes: Double
          _tmpFreeUserSingleTranscriptionAudioDurationLimitMinutes = _stmt.getDouble(_columnIndexOfFreeUserSingleTranscriptionAudioDurationLimitMinutes)
          val _tmpFreeUserBeginnerTrialDays: Int
          // The value is stored as a 64-bit integer, so it is narrowed back to the entity's Int.
          _tmpFreeUserBeginnerTrialDays = _stmt.getLong(_columnIndexOfFreeUserBeginnerTrialDays).toInt()
          val _tmpFreeUserBeginnerTrialExtensionDays: Int
          _tmpFreeUserBeginnerTrialExtensionDays = _stmt.getLong(_columnIndexOfFreeUserBeginnerTrialExtensionDays).toInt()
          val _tmpPricingBenefitConfigJson: String
          _tmpPricingBenefitConfigJson = _stmt.getText(_columnIndexOfPricingBenefitConfigJson)
          val _tmpServerTime: Long
          _tmpServerTime = _stmt.getLong(_columnIndexOfServerTime)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = BenefitConfigEntity(_tmpKey,_tmpFreeUserSingleTranscriptionAudioDurationLimitMinutes,_tmpFreeUserBeginnerTrialDays,_tmpFreeUserBeginnerTrialExtensionDays,_tmpPricingBenefitConfigJson,_tmpServerTime,_tmpUpdatedAt)
        } else {
          _result = null
        }
        return _result
      } finally {
        // Closed in finally so the statement is released even if binding, the column lookup or
        // reading throws.
        _stmt.close()
      }
    }

    @JvmStatic
    public fun queryByKeyOnce(key: String, _connection: SQLiteConnection): BenefitConfigEntity? {
      val _sql: String = "SELECT * FROM benefit_config WHERE `key` = ? LIMIT 1"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      return try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfFreeUserSingleTranscriptionAudioDurationLimitMinutes: Int = getColumnIndexOrThrow(_stmt, "freeUserSingleTranscriptionAudioDurationLimitMinutes")
        val _columnIndexOfFreeUserBeginnerTrialDays: Int = getColumnIndexOrThrow(_stmt, "freeUserBeginnerTrialDays")
        val _columnIndexOfFreeUserBeginnerTrialExtensionDays: Int = getColumnIndexOrThrow(_stmt, "freeUserBeginnerTrialExtensionDays")
        val _columnIndexOfPricingBenefitConfigJson: Int = getColumnIndexOrThrow(_stmt, "pricingBenefitConfigJson")
        val _columnIndexOfServerTime: Int = getColumnIndexOrThrow(_stmt, "serverTime")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        val _result: BenefitConfigEntity?
        if (_stmt.step()) {
          val _tmpKey: String
          _tmpKey = _stmt.getText(_columnIndexOfKey)
          val _tmpFreeUserSingleTranscriptionAudioDurationLimitMinutes: Double
          _tmpFreeUserSingleTranscriptionAudioDurationLimitMinutes = _stmt.getDouble(_columnIndexOfFreeUserSingleTranscriptionAudioDurationLimitMinutes)
          val _tmpFreeUserBeginnerTrialDays: Int
          _tmpFreeUserBeginnerTrialDays = _stmt.getLong(_columnIndexOfFreeUserBeginnerTrialDays).toInt()
          val _tmpFreeUserBeginnerTrialExtensionDays: Int
          _tmpFreeUserBeginnerTrialExtensionDays = _stmt.getLong(_columnIndexOfFreeUserBeginnerTrialExtensionDays).toInt()
          val _tmpPricingBenefitConfigJson: String
          _tmpPricingBenefitConfigJson = _stmt.getText(_columnIndexOfPricingBenefitConfigJson)
          val _tmpServerTime: Long
          _tmpServerTime = _stmt.getLong(_columnIndexOfServerTime)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _result = BenefitConfigEntity(_tmpKey,_tmpFreeUserSingleTranscriptionAudioDurationLimitMinutes,_tmpFreeUserBeginnerTrialDays,_tmpFreeUserBeginnerTrialExtensionDays,_tmpPricingBenefitConfigJson,_tmpServerTime,_tmpUpdatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }
}
