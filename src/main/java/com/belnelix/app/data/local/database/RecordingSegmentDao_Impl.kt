/*
 * Stores and reads transcript segments in the `recording_segments` table of a Room database,
 * turning `RecordingSegmentEntity` objects into rows and back. Every write goes through
 * `performSuspending` as a writable transaction. Single reads go through it in read-only mode. The
 * two list queries are returned as Flows from `createFlow`, which re-run whenever the table
 * changes. The `init` block builds the insert, delete and update adapters once, and the companion
 * object holds one body per query. Each body prepares a statement on the connection it is given,
 * binds arguments in placeholder order, steps it and closes it.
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
 * The class implements `RecordingSegmentDao`, and every method either hands an entity to one of
 * the adapters or runs one fixed SQL string against a connection supplied by `performSuspending`
 * or `createFlow`.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class RecordingSegmentDao_Impl(
    __db: RoomDatabase,
) : RecordingSegmentDao {
    /**
     * The database that every method passes to `performSuspending` and `createFlow`; the
     * connection and any transaction come from it.
     */
    private val __db: RoomDatabase

    /**
     * Writes whole entities with `INSERT OR REPLACE`, so a row that clashes on a unique key such
     * as `id` is deleted and replaced rather than raising an error.
     */
    private val __insertAdapterOfRecordingSegmentEntity: EntityInsertAdapter<RecordingSegmentEntity>

    /**
     * Deletes by primary key only: only `id` is read from the entity passed in, and its other
     * fields are ignored.
     */
    private val __deleteAdapterOfRecordingSegmentEntity: EntityDeleteOrUpdateAdapter<RecordingSegmentEntity>

    /**
     * Rewrites every column of the row whose `id` matches the entity. Because of `OR ABORT`, a
     * constraint clash throws instead of replacing another row.
     */
    private val __updateAdapterOfRecordingSegmentEntity: EntityDeleteOrUpdateAdapter<RecordingSegmentEntity>
    /**
     * The three adapters are built once here and then reused by every call on this instance,
     * including the companion bodies that reach them through the instance they receive.
     */
    init {
        this.__db = __db
        // nullif(?, 0) lets SQLite assign a new row id when the entity's id is 0
        this.__insertAdapterOfRecordingSegmentEntity = object : EntityInsertAdapter<RecordingSegmentEntity>() {
            public override fun createQuery(): String = "INSERT OR REPLACE INTO `recording_segments` (`id`,`recordingId`,`position`,`text`,`translatedText`,`startTime`,`endTime`,`speakerId`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

            public override fun bind(statement: SQLiteStatement, entity: RecordingSegmentEntity) {
                // The entity's `id` is bound as-is, and the SQL's `nullif` turns 0 into NULL. An
                // entity with id 5 therefore inserts or replaces row 5, while id 0 asks SQLite to
                // pick a new key.
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.recordingId)
                // `position` is an `Int` on the entity but is bound as a 64-bit integer. The read
                // paths narrow it back with `toInt()`.
                statement.bindLong(3, entity.position.toLong())
                statement.bindText(4, entity.text)
                // Nullable columns need an explicit `bindNull`, because `bindText` only takes a
                // non-null string; a null `translatedText` is stored as SQL NULL, not as an empty
                // string.
                val _tmpTranslatedText: String? = entity.translatedText
                if (_tmpTranslatedText == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpTranslatedText)
                }
                // Start and end times are bound as doubles; no check is made here that `startTime`
                // is below `endTime`.
                statement.bindDouble(6, entity.startTime)
                statement.bindDouble(7, entity.endTime)
                val _tmpSpeakerId: String? = entity.speakerId
                if (_tmpSpeakerId == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpSpeakerId)
                }
            }
        }
        this.__deleteAdapterOfRecordingSegmentEntity = object : EntityDeleteOrUpdateAdapter<RecordingSegmentEntity>() {
            // A segment whose `id` matches no row deletes nothing and does not throw.
            public override fun createQuery(): String = "DELETE FROM `recording_segments` WHERE `id` = ?"

            public override fun bind(statement: SQLiteStatement, entity: RecordingSegmentEntity) {
                statement.bindLong(1, entity.id)
            }
        }
        this.__updateAdapterOfRecordingSegmentEntity = object : EntityDeleteOrUpdateAdapter<RecordingSegmentEntity>() {
            // `id` appears both in SET and in WHERE, so the row is found by the entity's own id
            // and keeps that id; an entity whose id has no row changes nothing.
            public override fun createQuery(): String = "UPDATE OR ABORT `recording_segments` SET `id` = ?,`recordingId` = ?,`position` = ?,`text` = ?,`translatedText` = ?,`startTime` = ?,`endTime` = ?,`speakerId` = ? WHERE `id` = ?"

            public override fun bind(statement: SQLiteStatement, entity: RecordingSegmentEntity) {
                statement.bindLong(1, entity.id)
                statement.bindLong(2, entity.recordingId)
                statement.bindLong(3, entity.position.toLong())
                statement.bindText(4, entity.text)
                val _tmpTranslatedText: String? = entity.translatedText
                if (_tmpTranslatedText == null) {
                    statement.bindNull(5)
                } else {
                    statement.bindText(5, _tmpTranslatedText)
                }
                statement.bindDouble(6, entity.startTime)
                statement.bindDouble(7, entity.endTime)
                val _tmpSpeakerId: String? = entity.speakerId
                if (_tmpSpeakerId == null) {
                    statement.bindNull(8)
                } else {
                    statement.bindText(8, _tmpSpeakerId)
                }
                // The ninth placeholder is the WHERE key and must match the id bound at index 1;
                // reordering the columns in the SQL would need the indexes shifted here too.
                statement.bindLong(9, entity.id)
            }
        }
    }

    /**
     * The insert runs in a write transaction. The returned `Long` is the row id SQLite reports for
     * the insert, which is how a caller that passed id 0 learns the new key.
     */
    public override suspend fun insertSegment(segment: RecordingSegmentEntity): Long = performSuspending(__db, false, true, { _connection ->     insertSegmentBody(this@RecordingSegmentDao_Impl, segment, _connection) })

    public override suspend fun insertSegments(segments: List<RecordingSegmentEntity>) {
        // All segments in the list are written inside one `performSuspending` call with the
        // transaction flag set. The work is handed over as an `ActionDispatcher` built from this
        // instance and the list, not as an inline lambda.
        performSuspending(__db, false, true, ActionDispatcher(4, this, segments))
    }

    /**
     * The update count from the adapter is dropped, so callers cannot tell from this method
     * whether any row matched.
     */
    public override suspend fun updateSegment(segment: RecordingSegmentEntity): Unit = performSuspending(__db, false, true, { _connection ->     updateSegmentBody(this@RecordingSegmentDao_Impl, segment, _connection) })

    /**
     * Sets a single segment's speaker by id. `speakerId` is a non-null `String`, so this method
     * cannot clear the speaker back to NULL.
     */
    public override suspend fun updateSegmentSpeaker(segmentId: Long, speakerId: String): Unit = performSuspending(__db, false, true, { _connection ->     updateSegmentSpeakerBody("UPDATE recording_segments SET speakerId = ? WHERE id = ?", speakerId, segmentId, _connection) })

    /**
     * Runs read-only with no transaction. A row whose `speakerId` is NULL never equals the bound
     * value, so unassigned segments are never counted here.
     */
    public override suspend fun countSegmentsBySpeaker(recordingId: Long, speakerId: String): Int = performSuspending(__db, true, false, { _connection ->     countSegmentsBySpeakerBody("SELECT COUNT(*) FROM recording_segments WHERE recordingId = ? AND speakerId = ?", recordingId, speakerId, _connection) })

    /**
     * The Flow runs the query on collection and again whenever `recording_segments` is written,
     * emitting the segments of one recording sorted by `position`. A recording with no segments
     * emits an empty list.
     */
    public override fun getSegmentsByRecording(recordingId: Long): Flow<List<RecordingSegmentEntity>> = createFlow(__db, false, arrayOf("recording_segments"), { _connection ->     getSegmentsByRecordingBody("SELECT * FROM recording_segments WHERE recordingId = ? ORDER BY position ASC", recordingId, _connection) })

    /**
     * Uses the same SQL and row mapping as the Flow variant, but returns one snapshot instead of
     * watching the table.
     */
    public override suspend fun getSegmentsByRecordingSync(recordingId: Long): List<RecordingSegmentEntity> = performSuspending(__db, true, false, { _connection ->     getSegmentsByRecordingSyncBody("SELECT * FROM recording_segments WHERE recordingId = ? ORDER BY position ASC", recordingId, _connection) })

    /**
     * Returns null when no row has this id.
     */
    public override suspend fun getSegmentById(id: Long): RecordingSegmentEntity? = performSuspending(__db, true, false, { _connection ->     getSegmentByIdBody("SELECT * FROM recording_segments WHERE id = ?", id, _connection) })

    /**
     * Watches the table like `getSegmentsByRecording`, but only for one speaker; segments with a
     * NULL speaker never appear in it.
     */
    public override fun getSegmentsBySpeaker(recordingId: Long, speakerId: String): Flow<List<RecordingSegmentEntity>> = createFlow(__db, false, arrayOf("recording_segments"), { _connection ->     getSegmentsBySpeakerBody("SELECT * FROM recording_segments WHERE recordingId = ? AND speakerId = ? ORDER BY position ASC", recordingId, speakerId, _connection) })

    /**
     * Moves every segment of one recording from one speaker to another in a single UPDATE inside a
     * transaction. Segments in other recordings, and those with a NULL speaker, are left
     * untouched.
     */
    public override suspend fun reassignSpeaker(
        recordingId: Long,
        sourceSpeakerId: String,
        targetSpeakerId: String,
    ): Unit = performSuspending(__db, false, true, { _connection ->     reassignSpeakerBody("UPDATE recording_segments SET speakerId = ? WHERE recordingId = ? AND speakerId = ?", targetSpeakerId, recordingId, sourceSpeakerId, _connection) })

    /**
     * The search runs read-only through a `StringArgDispatcher` built from the keyword. The
     * untyped result is cast to `List<Long>`, which is the type `runSearchRecordingIdsByContent`
     * returns.
     */
    public override suspend fun searchRecordingIdsByContent(keyword: String): List<Long> = performSuspending(__db, true, false, StringArgDispatcher(keyword, 6)) as List<Long>

    /**
     * The `IS NOT NULL` filter limits the write to rows that actually hold a translation, so a
     * recording with none changes no rows.
     */
    public override suspend fun clearTranslationsByRecording(recordingId: Long): Unit = performSuspending(__db, false, true, { _connection ->     clearTranslationsByRecordingBody("UPDATE recording_segments SET translatedText = NULL WHERE recordingId = ? AND translatedText IS NOT NULL", recordingId, _connection) })

    /**
     * Removes every segment of the recording in one statement; an id with no segments is a no-op.
     */
    public override suspend fun deleteSegmentsByRecording(recordingId: Long): Unit = performSuspending(__db, false, true, { _connection ->     deleteSegmentsByRecordingBody("DELETE FROM recording_segments WHERE recordingId = ?", recordingId, _connection) })

    /**
     * Deletes by the segment's id through the delete adapter, inside a write transaction.
     */
    public override suspend fun deleteSegment(segment: RecordingSegmentEntity): Unit = performSuspending(__db, false, true, { _connection ->     deleteSegmentBody(this@RecordingSegmentDao_Impl, segment, _connection) })

    public companion object {
        // Returns an empty list because every entity field maps straight to an SQLite integer,
        // real or text binding here, so no type converters are involved.
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
        // Takes the DAO instance as a parameter, because the companion object has no access of its
        // own to the adapters built in `init`.
        private fun insertSegmentBody(__db: RecordingSegmentDao_Impl, segment: RecordingSegmentEntity, _connection: SQLiteConnection): Long {
            val _result: Long = __db.__insertAdapterOfRecordingSegmentEntity.insertAndReturnId(_connection, segment)
            return _result
        }

        // Public and `@JvmStatic`, unlike most other bodies, so it can be called from outside the
        // companion with a DAO instance and a connection. The adapter inserts each entity in the
        // list in turn on that connection.
        @JvmStatic
        public fun runInsertSegments(__db: RecordingSegmentDao_Impl, segments: List<RecordingSegmentEntity>, _connection: SQLiteConnection) {
            __db.__insertAdapterOfRecordingSegmentEntity.insert(_connection, segments)
        }

        private fun updateSegmentSpeakerBody(
            _sql: String,
            speakerId: String,
            segmentId: Long,
            _connection: SQLiteConnection,
        ) {
            // Placeholders are numbered from 1 in SQL order: the new speaker is bound to 1 and the
            // segment id to 2.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, speakerId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, segmentId)
                // A single `step()` runs the UPDATE; its Boolean result and the number of changed
                // rows are both ignored.
                _stmt.step()
            } finally {
                // Closing in `finally` releases the prepared statement even when binding or
                // stepping throws.
                _stmt.close()
            }
        }

        private fun countSegmentsBySpeakerBody(
            _sql: String,
            recordingId: Long,
            speakerId: String,
            _connection: SQLiteConnection,
        ): Int {
            // Binding order follows the SQL: recording id to placeholder 1, speaker id to
            // placeholder 2.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, recordingId)
                _argIndex = 2
                _stmt.bindText(_argIndex, speakerId)
                val _result: Int
                // `COUNT(*)` always yields one row, so the 0 in the else branch is only a fallback
                // for a statement that produces none.
                if (_stmt.step()) {
                    val _tmp: Long
                    _tmp = _stmt.getLong(0)
                    // SQLite returns the count as a 64-bit value, and it is narrowed to `Int` to
                    // match the method's return type.
                    _result = _tmp.toInt()
                } else {
                    _result = 0
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun getSegmentsByRecordingBody(
            _sql: String,
            recordingId: Long,
            _connection: SQLiteConnection,
        ): List<RecordingSegmentEntity> {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, recordingId)
                // Columns are looked up by name after `SELECT *`, so their order in the table does
                // not matter. A missing column makes `getColumnIndexOrThrow` throw before any row
                // is read.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfRecordingId: Int = getColumnIndexOrThrow(_stmt, "recordingId")
                val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
                val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
                val _columnIndexOfTranslatedText: Int = getColumnIndexOrThrow(_stmt, "translatedText")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                val _columnIndexOfSpeakerId: Int = getColumnIndexOrThrow(_stmt, "speakerId")
                // Rows are collected in the order SQLite returns them, which the SQL fixes as
                // ascending `position`.
                val _result: MutableList<RecordingSegmentEntity> = mutableListOf<RecordingSegmentEntity>()
                while (_stmt.step()) {
                    val _item: RecordingSegmentEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpRecordingId: Long
                    _tmpRecordingId = _stmt.getLong(_columnIndexOfRecordingId)
                    val _tmpPosition: Int
                    val _tmp: Long
                    _tmp = _stmt.getLong(_columnIndexOfPosition)
                    // `position` is read as a `Long` and narrowed to `Int`, mirroring how it was
                    // widened when bound.
                    _tmpPosition = _tmp.toInt()
                    val _tmpText: String
                    _tmpText = _stmt.getText(_columnIndexOfText)
                    // Only `translatedText` and `speakerId` are checked with `isNull`. `text`,
                    // `startTime` and `endTime` are read directly as non-null values.
                    val _tmpTranslatedText: String?
                    if (_stmt.isNull(_columnIndexOfTranslatedText)) {
                        _tmpTranslatedText = null
                    } else {
                        _tmpTranslatedText = _stmt.getText(_columnIndexOfTranslatedText)
                    }
                    val _tmpStartTime: Double
                    _tmpStartTime = _stmt.getDouble(_columnIndexOfStartTime)
                    val _tmpEndTime: Double
                    _tmpEndTime = _stmt.getDouble(_columnIndexOfEndTime)
                    val _tmpSpeakerId: String?
                    if (_stmt.isNull(_columnIndexOfSpeakerId)) {
                        _tmpSpeakerId = null
                    } else {
                        _tmpSpeakerId = _stmt.getText(_columnIndexOfSpeakerId)
                    }
                    _item = RecordingSegmentEntity(
                        id = _tmpId,
                        recordingId = _tmpRecordingId,
                        position = _tmpPosition,
                        text = _tmpText,
                        translatedText = _tmpTranslatedText,
                        startTime = _tmpStartTime,
                        endTime = _tmpEndTime,
                        speakerId = _tmpSpeakerId,
                    )
                    // Each loop pass builds one entity from the current row; `step()` returning
                    // false ends the loop, giving an empty list when nothing matched.
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun getSegmentsByRecordingSyncBody(
            _sql: String,
            recordingId: Long,
            _connection: SQLiteConnection,
        ): List<RecordingSegmentEntity> {
            // Reads rows in the same way as `getSegmentsByRecordingBody`, so a change to the
            // column mapping has to be made in both.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, recordingId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfRecordingId: Int = getColumnIndexOrThrow(_stmt, "recordingId")
                val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
                val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
                val _columnIndexOfTranslatedText: Int = getColumnIndexOrThrow(_stmt, "translatedText")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                val _columnIndexOfSpeakerId: Int = getColumnIndexOrThrow(_stmt, "speakerId")
                val _result: MutableList<RecordingSegmentEntity> = mutableListOf<RecordingSegmentEntity>()
                while (_stmt.step()) {
                    val _item: RecordingSegmentEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpRecordingId: Long
                    _tmpRecordingId = _stmt.getLong(_columnIndexOfRecordingId)
                    val _tmpPosition: Int
                    val _tmp: Long
                    _tmp = _stmt.getLong(_columnIndexOfPosition)
                    _tmpPosition = _tmp.toInt()
                    val _tmpText: String
                    _tmpText = _stmt.getText(_columnIndexOfText)
                    val _tmpTranslatedText: String?
                    if (_stmt.isNull(_columnIndexOfTranslatedText)) {
                        _tmpTranslatedText = null
                    } else {
                        _tmpTranslatedText = _stmt.getText(_columnIndexOfTranslatedText)
                    }
                    val _tmpStartTime: Double
                    _tmpStartTime = _stmt.getDouble(_columnIndexOfStartTime)
                    val _tmpEndTime: Double
                    _tmpEndTime = _stmt.getDouble(_columnIndexOfEndTime)
                    val _tmpSpeakerId: String?
                    if (_stmt.isNull(_columnIndexOfSpeakerId)) {
                        _tmpSpeakerId = null
                    } else {
                        _tmpSpeakerId = _stmt.getText(_columnIndexOfSpeakerId)
                    }
                    _item = RecordingSegmentEntity(
                        id = _tmpId,
                        recordingId = _tmpRecordingId,
                        position = _tmpPosition,
                        text = _tmpText,
                        translatedText = _tmpTranslatedText,
                        startTime = _tmpStartTime,
                        endTime = _tmpEndTime,
                        speakerId = _tmpSpeakerId,
                    )
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun getSegmentByIdBody(
            _sql: String,
            id: Long,
            _connection: SQLiteConnection,
        ): RecordingSegmentEntity? {
            // The WHERE clause filters on `id` alone, and only the first row from `step()` is
            // turned into an entity.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, id)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfRecordingId: Int = getColumnIndexOrThrow(_stmt, "recordingId")
                val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
                val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
                val _columnIndexOfTranslatedText: Int = getColumnIndexOrThrow(_stmt, "translatedText")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                val _columnIndexOfSpeakerId: Int = getColumnIndexOrThrow(_stmt, "speakerId")
                val _result: RecordingSegmentEntity?
                if (_stmt.step()) {
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpRecordingId: Long
                    _tmpRecordingId = _stmt.getLong(_columnIndexOfRecordingId)
                    val _tmpPosition: Int
                    val _tmp: Long
                    _tmp = _stmt.getLong(_columnIndexOfPosition)
                    _tmpPosition = _tmp.toInt()
                    val _tmpText: String
                    _tmpText = _stmt.getText(_columnIndexOfText)
                    val _tmpTranslatedText: String?
                    if (_stmt.isNull(_columnIndexOfTranslatedText)) {
                        _tmpTranslatedText = null
                    } else {
                        _tmpTranslatedText = _stmt.getText(_columnIndexOfTranslatedText)
                    }
                    val _tmpStartTime: Double
                    _tmpStartTime = _stmt.getDouble(_columnIndexOfStartTime)
                    val _tmpEndTime: Double
                    _tmpEndTime = _stmt.getDouble(_columnIndexOfEndTime)
                    val _tmpSpeakerId: String?
                    if (_stmt.isNull(_columnIndexOfSpeakerId)) {
                        _tmpSpeakerId = null
                    } else {
                        _tmpSpeakerId = _stmt.getText(_columnIndexOfSpeakerId)
                    }
                    _result = RecordingSegmentEntity(
                        id = _tmpId,
                        recordingId = _tmpRecordingId,
                        position = _tmpPosition,
                        text = _tmpText,
                        translatedText = _tmpTranslatedText,
                        startTime = _tmpStartTime,
                        endTime = _tmpEndTime,
                        speakerId = _tmpSpeakerId,
                    )
                } else {
                    // An id with no matching row gives null rather than an exception.
                    _result = null
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun getSegmentsBySpeakerBody(
            _sql: String,
            recordingId: Long,
            speakerId: String,
            _connection: SQLiteConnection,
        ): List<RecordingSegmentEntity> {
            // The recording id goes to placeholder 1 and the speaker id to placeholder 2, matching
            // the order of the WHERE clause.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, recordingId)
                _argIndex = 2
                _stmt.bindText(_argIndex, speakerId)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfRecordingId: Int = getColumnIndexOrThrow(_stmt, "recordingId")
                val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
                val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
                val _columnIndexOfTranslatedText: Int = getColumnIndexOrThrow(_stmt, "translatedText")
                val _columnIndexOfStartTime: Int = getColumnIndexOrThrow(_stmt, "startTime")
                val _columnIndexOfEndTime: Int = getColumnIndexOrThrow(_stmt, "endTime")
                val _columnIndexOfSpeakerId: Int = getColumnIndexOrThrow(_stmt, "speakerId")
                val _result: MutableList<RecordingSegmentEntity> = mutableListOf<RecordingSegmentEntity>()
                while (_stmt.step()) {
                    val _item: RecordingSegmentEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpRecordingId: Long
                    _tmpRecordingId = _stmt.getLong(_columnIndexOfRecordingId)
                    val _tmpPosition: Int
                    val _tmp: Long
                    _tmp = _stmt.getLong(_columnIndexOfPosition)
                    _tmpPosition = _tmp.toInt()
                    val _tmpText: String
                    _tmpText = _stmt.getText(_columnIndexOfText)
                    val _tmpTranslatedText: String?
                    if (_stmt.isNull(_columnIndexOfTranslatedText)) {
                        _tmpTranslatedText = null
                    } else {
                        _tmpTranslatedText = _stmt.getText(_columnIndexOfTranslatedText)
                    }
                    val _tmpStartTime: Double
                    _tmpStartTime = _stmt.getDouble(_columnIndexOfStartTime)
                    val _tmpEndTime: Double
                    _tmpEndTime = _stmt.getDouble(_columnIndexOfEndTime)
                    val _tmpSpeakerId: String?
                    if (_stmt.isNull(_columnIndexOfSpeakerId)) {
                        _tmpSpeakerId = null
                    } else {
                        _tmpSpeakerId = _stmt.getText(_columnIndexOfSpeakerId)
                    }
                    _item = RecordingSegmentEntity(
                        id = _tmpId,
                        recordingId = _tmpRecordingId,
                        position = _tmpPosition,
                        text = _tmpText,
                        translatedText = _tmpTranslatedText,
                        startTime = _tmpStartTime,
                        endTime = _tmpEndTime,
                        speakerId = _tmpSpeakerId,
                    )
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        private fun reassignSpeakerBody(
            _sql: String,
            targetSpeakerId: String,
            recordingId: Long,
            sourceSpeakerId: String,
            _connection: SQLiteConnection,
        ) {
            // Argument order differs from the method's parameter order: the target speaker fills
            // the SET placeholder (1), then the recording id (2) and the source speaker (3) fill
            // the WHERE.
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, targetSpeakerId)
                _argIndex = 2
                _stmt.bindLong(_argIndex, recordingId)
                _argIndex = 3
                _stmt.bindText(_argIndex, sourceSpeakerId)
                // If source and target are equal, the UPDATE still matches those rows but leaves
                // their values unchanged.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        // Uses the update adapter's `handle`, which binds all nine placeholders from the entity
        // and runs the UPDATE once.
        private fun updateSegmentBody(__db: RecordingSegmentDao_Impl, segment: RecordingSegmentEntity, _connection: SQLiteConnection) {
            __db.__updateAdapterOfRecordingSegmentEntity.handle(_connection, segment)
        }

        // The keyword is bound to `LIKE` unchanged, so it only finds substrings if the caller
        // supplies the wildcards. For example "%hello%" matches "say hello there", while plain
        // "hello" matches only text equal to it, ignoring ASCII case under SQLite's default
        // `LIKE`.
        @JvmStatic
        public fun runSearchRecordingIdsByContent(
            keyword: String,
            _connection: SQLiteConnection,
        ): List<Long> {
            // `DISTINCT` makes each recording appear once in the list, however many of its
            // segments match.
            val _sql: String = "SELECT DISTINCT recordingId FROM recording_segments WHERE text LIKE ?"
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, keyword)
                val _result: MutableList<Long> = mutableListOf<Long>()
                while (_stmt.step()) {
                    val _item: Long
                    // The query selects one column, so each row's id is read from column index 0.
                    _item = _stmt.getLong(0)
                    _result.add(_item)
                }
                return _result
            } finally {
                _stmt.close()
            }
        }

        // Binds only the recording id; the SET value is the literal NULL in the SQL.
        private fun clearTranslationsByRecordingBody(
            _sql: String,
            recordingId: Long,
            _connection: SQLiteConnection,
        ) {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, recordingId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        // Deletes are not checked against other tables here; whatever rows match `recordingId` are
        // removed in one step.
        private fun deleteSegmentsByRecordingBody(
            _sql: String,
            recordingId: Long,
            _connection: SQLiteConnection,
        ) {
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, recordingId)
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }

        // Goes through the delete adapter, so only `segment.id` decides which row is removed.
        private fun deleteSegmentBody(__db: RecordingSegmentDao_Impl, segment: RecordingSegmentEntity, _connection: SQLiteConnection) {
            __db.__deleteAdapterOfRecordingSegmentEntity.handle(_connection, segment)
        }
    }
}
