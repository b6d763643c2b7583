/*
 * Implements SpeakerDao against a Room database by preparing SQLite statements on the connection
 * handed to each lambda. Reads map rows to SpeakerEntity by column name, and the list query is
 * wrapped in a Flow that runs again whenever the speakers table changes. Writes run through
 * performSuspending as non-read-only transactions, using either inline SQL or one of two adapters
 * built once in init: an INSERT OR REPLACE and a DELETE keyed on the composite key. Every prepared
 * statement is closed in a finally block or a use block.
 */
package com.belnelix.app.data.local.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
class SpeakerDao_Impl(
  __db: RoomDatabase,
) : SpeakerDao {
  private val __db: RoomDatabase

  /**
   * Binds all four columns in declaration order. When a row with the same (recordingId, speakerId)
   * already exists, SQLite deletes it and inserts the new row, so the row also gets a new rowid.
   */
  private val __insertAdapterOfSpeakerEntity: EntityInsertAdapter<SpeakerEntity>

  /**
   * Matches only on the composite primary key, so the name fields of the entity passed in play no
   * part in the delete.
   */
  private val __deleteAdapterOfSpeakerEntity: EntityDeleteOrUpdateAdapter<SpeakerEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfSpeakerEntity = object : EntityInsertAdapter<SpeakerEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `speakers` (`recordingId`,`speakerId`,`speakerName`,`speakerNameZhRCN`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: SpeakerEntity) {
        statement.bindLong(1, entity.recordingId)
        statement.bindText(2, entity.speakerId)
        statement.bindText(3, entity.speakerName)
        statement.bindText(4, entity.speakerNameZhRCN)
      }
    }
    this.__deleteAdapterOfSpeakerEntity = object : EntityDeleteOrUpdateAdapter<SpeakerEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `speakers` WHERE `recordingId` = ? AND `speakerId` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SpeakerEntity) {
        statement.bindLong(1, entity.recordingId)
        statement.bindText(2, entity.speakerId)
      }
    }
  }

  public override fun getSpeakersByRecording(recordingId: Long): Flow<List<SpeakerEntity>> {
    val _sql: String = "SELECT * FROM speakers WHERE recordingId = ? ORDER BY rowid ASC"
    // The false flag runs the query outside a transaction, and the table list makes Room emit a
    // fresh list each time the speakers table changes.
    return androidx.room.coroutines.createFlow(__db, false, arrayOf<String>("speakers"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, recordingId)
        // Columns are looked up by name because SELECT * gives no fixed order, and a missing
        // column throws rather than reading the wrong one.
        val _columnIndexOfRecordingId: Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "recordingId")
        val _columnIndexOfSpeakerId: Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "speakerId")
        val _columnIndexOfSpeakerName: Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "speakerName")
        val _columnIndexOfSpeakerNameZhRCN: Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "speakerNameZhRCN")
        val _result: MutableList<SpeakerEntity> = mutableListOf()
        // Each step advances one row, so no matching rows yields an empty list, not null.
        while (_stmt.step()) {
          val _item: SpeakerEntity
          val _tmpRecordingId: Long
          _tmpRecordingId = _stmt.getLong(_columnIndexOfRecordingId)
          val _tmpSpeakerId: String
          _tmpSpeakerId = _stmt.getText(_columnIndexOfSpeakerId)
          val _tmpSpeakerName: String
          _tmpSpeakerName = _stmt.getText(_columnIndexOfSpeakerName)
          val _tmpSpeakerNameZhRCN: String
          _tmpSpeakerNameZhRCN = _stmt.getText(_columnIndexOfSpeakerNameZhRCN)
          _item = SpeakerEntity(_tmpRecordingId,_tmpSpeakerId,_tmpSpeakerName,_tmpSpeakerNameZhRCN)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun getSpeaker(recordingId: Long, speakerId: String): SpeakerEntity? {
    val _sql: String = "SELECT * FROM speakers WHERE recordingId = ? AND speakerId = ?"
    // Runs read-only and without a transaction (true, false).
    return androidx.room.util.performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, recordingId)
        _argIndex = 2
        _stmt.bindText(_argIndex, speakerId)
        val _columnIndexOfRecordingId: Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "recordingId")
        val _columnIndexOfSpeakerId: Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "speakerId")
        val _columnIndexOfSpeakerName: Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "speakerName")
        val _columnIndexOfSpeakerNameZhRCN: Int = androidx.room.util.getColumnIndexOrThrow(_stmt, "speakerNameZhRCN")
        val _result: SpeakerEntity?
        if (_stmt.step()) {
          val _tmpRecordingId: Long
          _tmpRecordingId = _stmt.getLong(_columnIndexOfRecordingId)
          val _tmpSpeakerId: String
          _tmpSpeakerId = _stmt.getText(_columnIndexOfSpeakerId)
          val _tmpSpeakerName: String
          _tmpSpeakerName = _stmt.getText(_columnIndexOfSpeakerName)
          val _tmpSpeakerNameZhRCN: String
          _tmpSpeakerNameZhRCN = _stmt.getText(_columnIndexOfSpeakerNameZhRCN)
          _result = SpeakerEntity(_tmpRecordingId,_tmpSpeakerId,_tmpSpeakerName,_tmpSpeakerNameZhRCN)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun insertSpeakers(speakers: List<SpeakerEntity>) {
    // Runs as a write inside a transaction, handing the work to an ActionDispatcher built from
    // this DAO and the list.
    androidx.room.util.performSuspending(__db, false, true, ActionDispatcher(5, this, speakers))
  }

  /**
   * An existing row with the same key pair is replaced rather than causing a failure.
   */
  public override suspend fun insertSpeaker(speaker: SpeakerEntity): Unit = androidx.room.util.performSuspending(__db, false, true, { _connection ->
    __insertAdapterOfSpeakerEntity.insert(_connection, speaker)
  })

  public override suspend fun deleteSpeaker(speaker: SpeakerEntity): Unit = androidx.room.util.performSuspending(__db, false, true, { _connection ->
    __deleteAdapterOfSpeakerEntity.handle(_connection, speaker)
  })

  public override suspend fun deleteSpeakersByRecording(recordingId: Long): Unit = androidx.room.util.performSuspending(__db, false, true, { _connection ->
    val _sql: String = "DELETE FROM speakers WHERE recordingId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, recordingId)
      // A single step executes the DELETE, and when no rows match, nothing changes.
      _stmt.step()
    }
  })

  /**
   * Binds the two names first, then the WHERE keys, matching the order of the placeholders. If no
   * row matches, nothing is inserted and the call returns normally.
   */
  public override suspend fun updateSpeakerName(
    recordingId: Long,
    speakerId: String,
    speakerName: String,
    speakerNameZhRCN: String,
  ): Unit = androidx.room.util.performSuspending(__db, false, true, { _connection ->
    val _sql: String = "UPDATE speakers SET speakerName = ?, speakerNameZhRCN = ? WHERE recordingId = ? AND speakerId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, speakerName)
      _argIndex = 2
      _stmt.bindText(_argIndex, speakerNameZhRCN)
      _argIndex = 3
      _stmt.bindLong(_argIndex, recordingId)
      _argIndex = 4
      _stmt.bindText(_argIndex, speakerId)
      _stmt.step()
    }
  })

  public companion object {
    // No type converters are needed, since every column maps to a Long or a String.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    @JvmStatic
    public fun runInsertSpeakers(impl: SpeakerDao_Impl, speakers: List<SpeakerEntity>, _connection: SQLiteConnection) {
      impl.__insertAdapterOfSpeakerEntity.insert(_connection, speakers)
    }
  }
}
