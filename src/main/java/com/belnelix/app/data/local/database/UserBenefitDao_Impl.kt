/*
 * Implements UserBenefitDao on top of a RoomDatabase by mapping UserBenefitEntity to and from the
 * 25 columns of the user_benefit table. Writes go through one EntityInsertAdapter, built once in
 * init, which binds every entity field by position. Reads and the delete prepare a fresh statement
 * per call, bind userId as the only argument and close the statement in a finally block. The
 * public DAO methods run no SQL themselves: they hand a dispatcher object to Room's
 * performSuspending or createFlow. The static companion functions take the same arguments plus an
 * open SQLiteConnection and do the statement work, reaching the instance's insert adapter through
 * an impl argument.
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

/**
 * Silences the warnings raised by the untyped casts in getBenefitByUser and getBenefitByUserOnce
 * and by the field that shares its name with the constructor parameter.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "NAME_SHADOWING")
public class UserBenefitDao_Impl(
  __db: RoomDatabase,
) : UserBenefitDao {
  /**
   * Set once in init and passed to every Room call below, so all reads, writes and change tracking
   * run against this one database.
   */
  private val __db: RoomDatabase

  /**
   * Built once and reused for every insert, so the SQL text and binding logic are not recreated
   * per call; only the companion's insertOrReplaceAction uses it, through the impl argument.
   */
  private val __insertAdapterOfUserBenefitEntity: EntityInsertAdapter<UserBenefitEntity>

  init {
    // The this qualifier is needed because the constructor parameter shadows the field of the same
    // name.
    this.__db = __db
    this.__insertAdapterOfUserBenefitEntity = object : EntityInsertAdapter<UserBenefitEntity>() {
      // INSERT OR REPLACE makes SQLite delete any existing row that conflicts on a unique or
      // primary key constraint and then insert the new one, so a second insert for the same key
      // overwrites rather than fails. The column list order fixes the placeholder positions that
      // bind uses.
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `user_benefit` (`userId`,`vipType`,`vipSubType`,`vipPeriodType`,`userName`,`expirationTime`,`nextResetDate`,`serverTime`,`promotionTrialExtended`,`transcriptionMinutesUsed`,`aiSummaryCountUsed`,`transcriptionMinutesQuota`,`aiSummaryCountQuota`,`cloudTranscriptionMinutesQuota`,`cloudAiSummaryCountQuota`,`cloudTranscriptionMinutesUsed`,`cloudAiSummaryCountUsed`,`localTranscriptionMinutesQuota`,`localAiSummaryCountQuota`,`localTranscriptionMinutesUsed`,`localAiSummaryCountUsed`,`speakerDiarizationAvailable`,`unbindDeviceAvailable`,`userRegisteredAt`,`updatedAt`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholders are 1-based and follow the column list in createQuery exactly: userId is 1
      // and updatedAt is 25. Adding, removing or reordering a column there means renumbering every
      // bind below.
      protected override fun bind(statement: SQLiteStatement, entity: UserBenefitEntity) {
        statement.bindText(1, entity.userId)
        statement.bindLong(2, entity.vipType.toLong())
        statement.bindLong(3, entity.vipSubType.toLong())
        statement.bindLong(4, entity.vipPeriodType.toLong())
        // Nullable text fields bind SQL NULL explicitly when absent, and the read side maps NULL
        // back to Kotlin null; expirationTime and nextResetDate below follow the same pattern.
        val _tmpUserName: String? = entity.userName
        if (_tmpUserName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpUserName)
        }
        val _tmpExpirationTime: String? = entity.expirationTime
        if (_tmpExpirationTime == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpExpirationTime)
        }
        val _tmpNextResetDate: String? = entity.nextResetDate
        if (_tmpNextResetDate == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNextResetDate)
        }
        // Nullable numeric field: a missing serverTime is stored as NULL, not as 0, so the reader
        // can tell "unknown" apart from zero.
        val _tmpServerTime: Long? = entity.serverTime
        if (_tmpServerTime == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpServerTime)
        }
        // SQLite has no boolean type, so the flag is stored as INTEGER: true binds 1 and false
        // binds 0.
        val _tmp: Int = if (entity.promotionTrialExtended) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        // Minute counts are Doubles and are bound as REAL, so fractional values such as 12.5
        // minutes keep their fraction; the count fields in between are Ints widened to Long.
        statement.bindDouble(10, entity.transcriptionMinutesUsed)
        statement.bindLong(11, entity.aiSummaryCountUsed.toLong())
        statement.bindDouble(12, entity.transcriptionMinutesQuota)
        statement.bindLong(13, entity.aiSummaryCountQuota.toLong())
        statement.bindDouble(14, entity.cloudTranscriptionMinutesQuota)
        statement.bindLong(15, entity.cloudAiSummaryCountQuota.toLong())
        statement.bindDouble(16, entity.cloudTranscriptionMinutesUsed)
        statement.bindLong(17, entity.cloudAiSummaryCountUsed.toLong())
        statement.bindDouble(18, entity.localTranscriptionMinutesQuota)
        statement.bindLong(19, entity.localAiSummaryCountQuota.toLong())
        statement.bindDouble(20, entity.localTranscriptionMinutesUsed)
        statement.bindLong(21, entity.localAiSummaryCountUsed.toLong())
        // This field is an Int, not a Boolean, so it is bound unchanged: a value of 2 is stored as
        // 2, unlike the two flag columns, which only ever hold 0 or 1.
        statement.bindLong(22, entity.speakerDiarizationAvailable.toLong())
        val _tmp_1: Int = if (entity.unbindDeviceAvailable) 1 else 0
        statement.bindLong(23, _tmp_1.toLong())
        val _tmpUserRegisteredAt: Long? = entity.userRegisteredAt
        if (_tmpUserRegisteredAt == null) {
          statement.bindNull(24)
        } else {
          statement.bindLong(24, _tmpUserRegisteredAt)
        }
        // updatedAt is non-null and is always bound, so every stored row has a value in this
        // column.
        statement.bindLong(25, entity.updatedAt)
      }
    }
  }

  public override suspend fun insertOrReplace(benefit: UserBenefitEntity) {
    // The arguments mean not read-only and inside a transaction, so the insert runs on a writer
    // connection and is rolled back if the block throws.
    performSuspending(__db, false, true, ActionDispatcher(9, this, benefit))
  }

  /**
   * createFlow runs the query outside a transaction when the flow is collected and runs it again
   * each time Room marks the user_benefit table as changed, for example after insertOrReplace or
   * deleteByUser. It emits null while no row matches.
   */
  public override fun getBenefitByUser(userId: String): Flow<UserBenefitEntity?> =
      createFlow(__db, false, arrayOf("user_benefit"), StringArgDispatcher(userId, 7)) as Flow<UserBenefitEntity?>

  /**
   * A single read on a read-only connection without a transaction, returning the current row or
   * null; unlike getBenefitByUser it does not observe later changes.
   */
  public override suspend fun getBenefitByUserOnce(userId: String): UserBenefitEntity? =
      performSuspending(__db, true, false, StringArgDispatcher(userId, 8)) as UserBenefitEntity?

  public override suspend fun deleteByUser(userId: String) {
    // Runs as a write inside a transaction, like the insert; deleting a userId that has no row
    // affects zero rows and does not throw.
    performSuspending(__db, false, true, StringArgDispatcher(userId, 9))
  }

  public companion object {
    /**
     * Empty because every entity field maps directly to a SQLite integer, real or text column, so
     * no type converter class is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Lives in the companion with an explicit impl parameter because a companion function cannot
     * reach instance fields on its own; JvmStatic also exposes it as a plain static method on the
     * class.
     */
    @JvmStatic
    public fun insertOrReplaceAction(impl: UserBenefitDao_Impl, benefit: UserBenefitEntity, _connection: SQLiteConnection) {
      // Runs the shared adapter's prepared INSERT OR REPLACE on the given connection, binding the
      // entity through the adapter's bind method.
      impl.__insertAdapterOfUserBenefitEntity.insert(_connection, benefit)
    }

    /**
     * Runs the query on the given connection and returns one mapped entity or null. It has no
     * suspension or change tracking of its own; getBenefitByUser wraps it in a flow.
     */
    @JvmStatic
    public fun getBenefitByUserAction(userId: String, _connection: SQLiteConnection): UserBenefitEntity? {
      // Because the query uses SELECT *, columns are looked up by name below rather than by
      // position, so the physical column order of the table does not matter, but every named
      // column must exist.
      val _sql: String = "SELECT * FROM user_benefit WHERE userId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the statement on every path, including the early return and any
      // exception from binding, index lookup or reading.
      try {
        var _argIndex: Int = 1
        // userId fills the query's only placeholder, at index 1.
        _stmt.bindText(_argIndex, userId)
        // getColumnIndexOrThrow throws when the result has no column of that name, so a table
        // missing, for example, updatedAt fails here before any row is read.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfVipType: Int = getColumnIndexOrThrow(_stmt, "vipType")
        val _columnIndexOfVipSubType: Int = getColumnIndexOrThrow(_stmt, "vipSubType")
        val _columnIndexOfVipPeriodType: Int = getColumnIndexOrThrow(_stmt, "vipPeriodType")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfExpirationTime: Int = getColumnIndexOrThrow(_stmt, "expirationTime")
        val _columnIndexOfNextResetDate: Int = getColumnIndexOrThrow(_stmt, "nextResetDate")
        val _columnIndexOfServerTime: Int = getColumnIndexOrThrow(_stmt, "serverTime")
        val _columnIndexOfPromotionTrialExtended: Int = getColumnIndexOrThrow(_stmt, "promotionTrialExtended")
        val _columnIndexOfTranscriptionMinutesUsed: Int = getColumnIndexOrThrow(_stmt, "transcriptionMinutesUsed")
        val _columnIndexOfAiSummaryCountUsed: Int = getColumnIndexOrThrow(_stmt, "aiSummaryCountUsed")
        val _columnIndexOfTranscriptionMinutesQuota: Int = getColumnIndexOrThrow(_stmt, "transcriptionMinutesQuota")
        val _columnIndexOfAiSummaryCountQuota: Int = getColumnIndexOrThrow(_stmt, "aiSummaryCountQuota")
        val _columnIndexOfCloudTranscriptionMinutesQuota: Int = getColumnIndexOrThrow(_stmt, "cloudTranscriptionMinutesQuota")
        val _columnIndexOfCloudAiSummaryCountQuota: Int = getColumnIndexOrThrow(_stmt, "cloudAiSummaryCountQuota")
        val _columnIndexOfCloudTranscriptionMinutesUsed: Int = getColumnIndexOrThrow(_stmt, "cloudTranscriptionMinutesUsed")
        val _columnIndexOfCloudAiSummaryCountUsed: Int = getColumnIndexOrThrow(_stmt, "cloudAiSummaryCountUsed")
        val _columnIndexOfLocalTranscriptionMinutesQuota: Int = getColumnIndexOrThrow(_stmt, "localTranscriptionMinutesQuota")
        val _columnIndexOfLocalAiSummaryCountQuota: Int = getColumnIndexOrThrow(_stmt, "localAiSummaryCountQuota")
        val _columnIndexOfLocalTranscriptionMinutesUsed: Int = getColumnIndexOrThrow(_stmt, "localTranscriptionMinutesUsed")
        val _columnIndexOfLocalAiSummaryCountUsed: Int = getColumnIndexOrThrow(_stmt, "localAiSummaryCountUsed")
        val _columnIndexOfSpeakerDiarizationAvailable: Int = getColumnIndexOrThrow(_stmt, "speakerDiarizationAvailable")
        val _columnIndexOfUnbindDeviceAvailable: Int = getColumnIndexOrThrow(_stmt, "unbindDeviceAvailable")
        val _columnIndexOfUserRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "userRegisteredAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // step() is called once: it returns true and positions on the first matching row, or false
        // when none match. If several rows share the userId, only the first is read.
        val _result: UserBenefitEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          // userId is read without a null check, so the column is expected to be non-null.
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpVipType: Int
          // Integer columns come back as Long and are narrowed with toInt(), which keeps only the
          // low 32 bits: a stored 4294967297 reads back as 1.
          _tmpVipType = _stmt.getLong(_columnIndexOfVipType).toInt()
          val _tmpVipSubType: Int
          _tmpVipSubType = _stmt.getLong(_columnIndexOfVipSubType).toInt()
          val _tmpVipPeriodType: Int
          _tmpVipPeriodType = _stmt.getLong(_columnIndexOfVipPeriodType).toInt()
          // Nullable columns are tested with isNull before reading, so a stored SQL NULL comes
          // back as Kotlin null.
          val _tmpUserName: String?
          if (_stmt.isNull(_columnIndexOfUserName)) {
            _tmpUserName = null
          } else {
            _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          }
          val _tmpExpirationTime: String?
          if (_stmt.isNull(_columnIndexOfExpirationTime)) {
            _tmpExpirationTime = null
          } else {
            _tmpExpirationTime = _stmt.getText(_columnIndexOfExpirationTime)
          }
          val _tmpNextResetDate: String?
          if (_stmt.isNull(_columnIndexOfNextResetDate)) {
            _tmpNextResetDate = null
          } else {
            _tmpNextResetDate = _stmt.getText(_columnIndexOfNextResetDate)
          }
          val _tmpServerTime: Long?
          if (_stmt.isNull(_columnIndexOfServerTime)) {
            _tmpServerTime = null
          } else {
            _tmpServerTime = _stmt.getLong(_columnIndexOfServerTime)
          }
          val _tmpPromotionTrialExtended: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPromotionTrialExtended).toInt()
          // Any nonzero value reads as true, for example 2 becomes true. The value is narrowed
          // before the comparison, so a stored 4294967296 narrows to 0 and reads as false.
          _tmpPromotionTrialExtended = _tmp != 0
          val _tmpTranscriptionMinutesUsed: Double
          // REAL columns come back through getDouble, matching the bindDouble used on insert.
          _tmpTranscriptionMinutesUsed = _stmt.getDouble(_columnIndexOfTranscriptionMinutesUsed)
          val _tmpAiSummaryCountUsed: Int
          _tmpAiSummaryCountUsed = _stmt.getLong(_columnIndexOfAiSummaryCountUsed).toInt()
          val _tmpTranscriptionMinutesQuota: Double
          _tmpTranscriptionMinutesQuota = _stmt.getDouble(_columnIndexOfTranscriptionMinutesQuota)
          val _tmpAiSummaryCountQuota: Int
          _tmpAiSummaryCountQuota = _stmt.getLong(_columnIndexOfAiSummaryCountQuota).toInt()
          val _tmpCloudTranscriptionMinutesQuota: Double
          _tmpCloudTranscriptionMinutesQuota = _stmt.getDouble(_columnIndexOfCloudTranscriptionMinutesQuota)
          val _tmpCloudAiSummaryCountQuota: Int
          _tmpCloudAiSummaryCountQuota = _stmt.getLong(_columnIndexOfCloudAiSummaryCountQuota).toInt()
          val _tmpCloudTranscriptionMinutesUsed: Double
          _tmpCloudTranscriptionMinutesUsed = _stmt.getDouble(_columnIndexOfCloudTranscriptionMinutesUsed)
          val _tmpCloudAiSummaryCountUsed: Int
          _tmpCloudAiSummaryCountUsed = _stmt.getLong(_columnIndexOfCloudAiSummaryCountUsed).toInt()
          val _tmpLocalTranscriptionMinutesQuota: Double
          _tmpLocalTranscriptionMinutesQuota = _stmt.getDouble(_columnIndexOfLocalTranscriptionMinutesQuota)
          val _tmpLocalAiSummaryCountQuota: Int
          _tmpLocalAiSummaryCountQuota = _stmt.getLong(_columnIndexOfLocalAiSummaryCountQuota).toInt()
          val _tmpLocalTranscriptionMinutesUsed: Double
          _tmpLocalTranscriptionMinutesUsed = _stmt.getDouble(_columnIndexOfLocalTranscriptionMinutesUsed)
          val _tmpLocalAiSummaryCountUsed: Int
          _tmpLocalAiSummaryCountUsed = _stmt.getLong(_columnIndexOfLocalAiSummaryCountUsed).toInt()
          val _tmpSpeakerDiarizationAvailable: Int
          // Kept as an Int, so whatever integer was stored is returned as it is, for example 2
          // stays 2, unlike the Boolean flags on either side of it.
          _tmpSpeakerDiarizationAvailable = _stmt.getLong(_columnIndexOfSpeakerDiarizationAvailable).toInt()
          val _tmpUnbindDeviceAvailable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfUnbindDeviceAvailable).toInt()
          _tmpUnbindDeviceAvailable = _tmp_1 != 0
          val _tmpUserRegisteredAt: Long?
          if (_stmt.isNull(_columnIndexOfUserRegisteredAt)) {
            _tmpUserRegisteredAt = null
          } else {
            _tmpUserRegisteredAt = _stmt.getLong(_columnIndexOfUserRegisteredAt)
          }
          val _tmpUpdatedAt: Long
          // updatedAt is read without an isNull check, relying on insert always binding a value
          // for it.
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Named arguments tie each value to its parameter by name, so the constructor's
          // parameter order can change without this call mixing up fields.
          _result = UserBenefitEntity(
            userId = _tmpUserId,
            vipType = _tmpVipType,
            vipSubType = _tmpVipSubType,
            vipPeriodType = _tmpVipPeriodType,
            userName = _tmpUserName,
            expirationTime = _tmpExpirationTime,
            nextResetDate = _tmpNextResetDate,
            serverTime = _tmpServerTime,
            promotionTrialExtended = _tmpPromotionTrialExtended,
            transcriptionMinutesUsed = _tmpTranscriptionMinutesUsed,
            aiSummaryCountUsed = _tmpAiSummaryCountUsed,
            transcriptionMinutesQuota = _tmpTranscriptionMinutesQuota,
            aiSummaryCountQuota = _tmpAiSummaryCountQuota,
            cloudTranscriptionMinutesQuota = _tmpCloudTranscriptionMinutesQuota,
            cloudAiSummaryCountQuota = _tmpCloudAiSummaryCountQuota,
            cloudTranscriptionMinutesUsed = _tmpCloudTranscriptionMinutesUsed,
            cloudAiSummaryCountUsed = _tmpCloudAiSummaryCountUsed,
            localTranscriptionMinutesQuota = _tmpLocalTranscriptionMinutesQuota,
            localAiSummaryCountQuota = _tmpLocalAiSummaryCountQuota,
            localTranscriptionMinutesUsed = _tmpLocalTranscriptionMinutesUsed,
            localAiSummaryCountUsed = _tmpLocalAiSummaryCountUsed,
            speakerDiarizationAvailable = _tmpSpeakerDiarizationAvailable,
            unbindDeviceAvailable = _tmpUnbindDeviceAvailable,
            userRegisteredAt = _tmpUserRegisteredAt,
            updatedAt = _tmpUpdatedAt,
          )
        } else {
          // No row matched the userId, so the caller receives null instead of an exception.
          _result = null
        }
        return _result
      } finally {
        // Releases the prepared statement, so each call prepares and frees its own statement.
        _stmt.close()
      }
    }

    /**
     * Performs the same SQL and column mapping as getBenefitByUserAction; a schema change has to
     * be applied to both functions to keep the two readers in step.
     */
    @JvmStatic
    public fun getBenefitByUserOnceAction(userId: String, _connection: SQLiteConnection): UserBenefitEntity? {
      // The same single-placeholder query, with columns again resolved by name after SELECT *.
      val _sql: String = "SELECT * FROM user_benefit WHERE userId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // Throws before any row is read if a named column is absent from the result.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfVipType: Int = getColumnIndexOrThrow(_stmt, "vipType")
        val _columnIndexOfVipSubType: Int = getColumnIndexOrThrow(_stmt, "vipSubType")
        val _columnIndexOfVipPeriodType: Int = getColumnIndexOrThrow(_stmt, "vipPeriodType")
        val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
        val _columnIndexOfExpirationTime: Int = getColumnIndexOrThrow(_stmt, "expirationTime")
        val _columnIndexOfNextResetDate: Int = getColumnIndexOrThrow(_stmt, "nextResetDate")
        val _columnIndexOfServerTime: Int = getColumnIndexOrThrow(_stmt, "serverTime")
        val _columnIndexOfPromotionTrialExtended: Int = getColumnIndexOrThrow(_stmt, "promotionTrialExtended")
        val _columnIndexOfTranscriptionMinutesUsed: Int = getColumnIndexOrThrow(_stmt, "transcriptionMinutesUsed")
        val _columnIndexOfAiSummaryCountUsed: Int = getColumnIndexOrThrow(_stmt, "aiSummaryCountUsed")
        val _columnIndexOfTranscriptionMinutesQuota: Int = getColumnIndexOrThrow(_stmt, "transcriptionMinutesQuota")
        val _columnIndexOfAiSummaryCountQuota: Int = getColumnIndexOrThrow(_stmt, "aiSummaryCountQuota")
        val _columnIndexOfCloudTranscriptionMinutesQuota: Int = getColumnIndexOrThrow(_stmt, "cloudTranscriptionMinutesQuota")
        val _columnIndexOfCloudAiSummaryCountQuota: Int = getColumnIndexOrThrow(_stmt, "cloudAiSummaryCountQuota")
        val _columnIndexOfCloudTranscriptionMinutesUsed: Int = getColumnIndexOrThrow(_stmt, "cloudTranscriptionMinutesUsed")
        val _columnIndexOfCloudAiSummaryCountUsed: Int = getColumnIndexOrThrow(_stmt, "cloudAiSummaryCountUsed")
        val _columnIndexOfLocalTranscriptionMinutesQuota: Int = getColumnIndexOrThrow(_stmt, "localTranscriptionMinutesQuota")
        val _columnIndexOfLocalAiSummaryCountQuota: Int = getColumnIndexOrThrow(_stmt, "localAiSummaryCountQuota")
        val _columnIndexOfLocalTranscriptionMinutesUsed: Int = getColumnIndexOrThrow(_stmt, "localTranscriptionMinutesUsed")
        val _columnIndexOfLocalAiSummaryCountUsed: Int = getColumnIndexOrThrow(_stmt, "localAiSummaryCountUsed")
        val _columnIndexOfSpeakerDiarizationAvailable: Int = getColumnIndexOrThrow(_stmt, "speakerDiarizationAvailable")
        val _columnIndexOfUnbindDeviceAvailable: Int = getColumnIndexOrThrow(_stmt, "unbindDeviceAvailable")
        val _columnIndexOfUserRegisteredAt: Int = getColumnIndexOrThrow(_stmt, "userRegisteredAt")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updatedAt")
        // Set in both branches below: a mapped entity when the first step finds a row, or null
        // otherwise.
        val _result: UserBenefitEntity?
        if (_stmt.step()) {
          val _tmpUserId: String
          _tmpUserId = _stmt.getText(_columnIndexOfUserId)
          val _tmpVipType: Int
          _tmpVipType = _stmt.getLong(_columnIndexOfVipType).toInt()
          val _tmpVipSubType: Int
          _tmpVipSubType = _stmt.getLong(_columnIndexOfVipSubType).toInt()
          val _tmpVipPeriodType: Int
          _tmpVipPeriodType = _stmt.getLong(_columnIndexOfVipPeriodType).toInt()
          val _tmpUserName: String?
          if (_stmt.isNull(_columnIndexOfUserName)) {
            _tmpUserName = null
          } else {
            _tmpUserName = _stmt.getText(_columnIndexOfUserName)
          }
          val _tmpExpirationTime: String?
          if (_stmt.isNull(_columnIndexOfExpirationTime)) {
            _tmpExpirationTime = null
          } else {
            _tmpExpirationTime = _stmt.getText(_columnIndexOfExpirationTime)
          }
          val _tmpNextResetDate: String?
          if (_stmt.isNull(_columnIndexOfNextResetDate)) {
            _tmpNextResetDate = null
          } else {
            _tmpNextResetDate = _stmt.getText(_columnIndexOfNextResetDate)
          }
          val _tmpServerTime: Long?
          if (_stmt.isNull(_columnIndexOfServerTime)) {
            _tmpServerTime = null
          } else {
            _tmpServerTime = _stmt.getLong(_columnIndexOfServerTime)
          }
          val _tmpPromotionTrialExtended: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfPromotionTrialExtended).toInt()
          // Nonzero reads as true; the toInt() narrowing happens before the comparison, as in the
          // other reader.
          _tmpPromotionTrialExtended = _tmp != 0
          val _tmpTranscriptionMinutesUsed: Double
          _tmpTranscriptionMinutesUsed = _stmt.getDouble(_columnIndexOfTranscriptionMinutesUsed)
          val _tmpAiSummaryCountUsed: Int
          _tmpAiSummaryCountUsed = _stmt.getLong(_columnIndexOfAiSummaryCountUsed).toInt()
          val _tmpTranscriptionMinutesQuota: Double
          _tmpTranscriptionMinutesQuota = _stmt.getDouble(_columnIndexOfTranscriptionMinutesQuota)
          val _tmpAiSummaryCountQuota: Int
          _tmpAiSummaryCountQuota = _stmt.getLong(_columnIndexOfAiSummaryCountQuota).toInt()
          val _tmpCloudTranscriptionMinutesQuota: Double
          _tmpCloudTranscriptionMinutesQuota = _stmt.getDouble(_columnIndexOfCloudTranscriptionMinutesQuota)
          val _tmpCloudAiSummaryCountQuota: Int
          _tmpCloudAiSummaryCountQuota = _stmt.getLong(_columnIndexOfCloudAiSummaryCountQuota).toInt()
          val _tmpCloudTranscriptionMinutesUsed: Double
          _tmpCloudTranscriptionMinutesUsed = _stmt.getDouble(_columnIndexOfCloudTranscriptionMinutesUsed)
          val _tmpCloudAiSummaryCountUsed: Int
          _tmpCloudAiSummaryCountUsed = _stmt.getLong(_columnIndexOfCloudAiSummaryCountUsed).toInt()
          val _tmpLocalTranscriptionMinutesQuota: Double
          _tmpLocalTranscriptionMinutesQuota = _stmt.getDouble(_columnIndexOfLocalTranscriptionMinutesQuota)
          val _tmpLocalAiSummaryCountQuota: Int
          _tmpLocalAiSummaryCountQuota = _stmt.getLong(_columnIndexOfLocalAiSummaryCountQuota).toInt()
          val _tmpLocalTranscriptionMinutesUsed: Double
          _tmpLocalTranscriptionMinutesUsed = _stmt.getDouble(_columnIndexOfLocalTranscriptionMinutesUsed)
          val _tmpLocalAiSummaryCountUsed: Int
          _tmpLocalAiSummaryCountUsed = _stmt.getLong(_columnIndexOfLocalAiSummaryCountUsed).toInt()
          val _tmpSpeakerDiarizationAvailable: Int
          // Stays an Int, so values other than 0 and 1 pass through unchanged.
          _tmpSpeakerDiarizationAvailable = _stmt.getLong(_columnIndexOfSpeakerDiarizationAvailable).toInt()
          val _tmpUnbindDeviceAvailable: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfUnbindDeviceAvailable).toInt()
          _tmpUnbindDeviceAvailable = _tmp_1 != 0
          val _tmpUserRegisteredAt: Long?
          if (_stmt.isNull(_columnIndexOfUserRegisteredAt)) {
            _tmpUserRegisteredAt = null
          } else {
            _tmpUserRegisteredAt = _stmt.getLong(_columnIndexOfUserRegisteredAt)
          }
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Built from the same 25 columns that insert writes, so a row written by insertOrReplace
          // reads back field for field, except for integers wider than 32 bits, which are
          // narrowed.
          _result = UserBenefitEntity(
            userId = _tmpUserId,
            vipType = _tmpVipType,
            vipSubType = _tmpVipSubType,
            vipPeriodType = _tmpVipPeriodType,
            userName = _tmpUserName,
            expirationTime = _tmpExpirationTime,
            nextResetDate = _tmpNextResetDate,
            serverTime = _tmpServerTime,
            promotionTrialExtended = _tmpPromotionTrialExtended,
            transcriptionMinutesUsed = _tmpTranscriptionMinutesUsed,
            aiSummaryCountUsed = _tmpAiSummaryCountUsed,
            transcriptionMinutesQuota = _tmpTranscriptionMinutesQuota,
            aiSummaryCountQuota = _tmpAiSummaryCountQuota,
            cloudTranscriptionMinutesQuota = _tmpCloudTranscriptionMinutesQuota,
            cloudAiSummaryCountQuota = _tmpCloudAiSummaryCountQuota,
            cloudTranscriptionMinutesUsed = _tmpCloudTranscriptionMinutesUsed,
            cloudAiSummaryCountUsed = _tmpCloudAiSummaryCountUsed,
            localTranscriptionMinutesQuota = _tmpLocalTranscriptionMinutesQuota,
            localAiSummaryCountQuota = _tmpLocalAiSummaryCountQuota,
            localTranscriptionMinutesUsed = _tmpLocalTranscriptionMinutesUsed,
            localAiSummaryCountUsed = _tmpLocalAiSummaryCountUsed,
            speakerDiarizationAvailable = _tmpSpeakerDiarizationAvailable,
            unbindDeviceAvailable = _tmpUnbindDeviceAvailable,
            userRegisteredAt = _tmpUserRegisteredAt,
            updatedAt = _tmpUpdatedAt,
          )
        } else {
          // No matching row gives null.
          _result = null
        }
        return _result
      } finally {
        // Closed on every path, including the return from inside the try.
        _stmt.close()
      }
    }

    /**
     * Issues a single DELETE for the userId; the transaction and suspension come from the
     * performSuspending call in deleteByUser.
     */
    @JvmStatic
    public fun deleteByUserAction(userId: String, _connection: SQLiteConnection) {
      // Removes every row whose userId matches, not just the first one, unlike the readers above.
      val _sql: String = "DELETE FROM user_benefit WHERE userId = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, userId)
        // One step executes the DELETE. The statement returns no rows, so the result of step() is
        // not needed.
        _stmt.step()
      } finally {
        // Frees the statement even if the delete throws, so the connection does not keep an open
        // statement.
        _stmt.close()
      }
    }
  }
}
