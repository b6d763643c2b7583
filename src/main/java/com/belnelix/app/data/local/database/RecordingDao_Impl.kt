/*
 * Reads and writes RecordingEntity objects in the SQLite table recordings through Room's
 * connection API. Writes go through three adapters, one to insert-or-replace all 34 columns, one
 * to update a row by id and one to delete a row by id, each run in a write transaction by
 * performSuspending. Reads either return once from performSuspending or, through createFlow, run
 * their SELECT again each time the recordings table is invalidated. Each query body that builds
 * entities looks up column indexes by name and decodes every field with the shared converters
 * instance and the enum string helpers. Writers and readers must therefore agree on the same text
 * forms.
 */
package com.belnelix.app.data.local.database

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * RecordingDao_Impl implements RecordingDao over a single RoomDatabase. UNCHECKED_CAST is
 * suppressed for the two `as` casts on dispatcher results, in getRecordingsByStatus and
 * resetUnrecoverableTranscriptionStatus.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class RecordingDao_Impl(
  private val db: RoomDatabase,
) : RecordingDao {
  /**
   * One Converters instance does the text conversion for every bind and decode in this class. The
   * companion functions reach it through impl.converters. The status literals hard-coded in the
   * SQL below are compared against the text these functions write, so changing a converter's
   * output changes which rows those queries match.
   */
  private val converters: Converters = Converters()

  /**
   * Holds the insert SQL and its binder. insertRecording passes the entity to insertAndReturnId.
   * The adapter prepares the statement, runs bind below with all 34 values and steps it on the
   * caller's connection.
   */
  private val insertAdapter: EntityInsertAdapter<RecordingEntity> = object :
      EntityInsertAdapter<RecordingEntity>() {
    // With OR REPLACE, a new row that collides on the primary key or a unique column deletes the
    // old row and takes its place, so inserting an entity whose id already exists overwrites the
    // whole row instead of failing. nullif(?, 0) sends an id of 0 as NULL, which leaves the key
    // for SQLite to fill in. Any nonzero id is written as given.
    protected override fun createQuery(): String =
        "INSERT OR REPLACE INTO `recordings` (`id`,`title`,`createdAt`,`modifiedAt`,`duration`,`fileSize`,`filePath`,`userId`,`isFavorite`,`isTitleManuallyEdited`,`summaryText`,`summaryTemplateId`,`speechModelId`,`languageModelId`,`language`,`source`,`mediaType`,`audioExtractionStatus`,`sourceVideoPath`,`audioExtractionError`,`originalMimeType`,`originFileUpdateAt`,`transcriptionMethod`,`summarizationMethod`,`cloudTranscriptionRequestId`,`translationEnabled`,`translationTargetLanguage`,`summaryTranslationLinesJson`,`summaryTranslationTargetLanguage`,`summaryTranslationSourceHash`,`transcriptionStatus`,`summaryStatus`,`titleSummaryStatus`,`completionStatus`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

    // Parameter positions 1 to 34 follow the column list of createQuery one for one. Adding,
    // removing or reordering a column means changing the list and every index below together, or
    // values are stored in the wrong columns without any error.
    protected override fun bind(statement: SQLiteStatement, entity: RecordingEntity) {
      // The raw id is bound here. Only the nullif in the SQL decides whether a 0 becomes NULL;
      // this binder does no such check.
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindLong(3, entity.createdAt)
      statement.bindLong(4, entity.modifiedAt)
      statement.bindLong(5, entity.duration)
      statement.bindLong(6, entity.fileSize)
      statement.bindText(7, entity.filePath)
      // Nullable fields are bound with bindNull when absent, so the column stores SQL NULL rather
      // than an empty string. getRecoverableCloudTranscriptions and
      // markUnrecoverableTranscriptionsFailed depend on that NULL through their `userId IS NULL`
      // branch.
      val _tmpUserId: String? = entity.userId
      if (_tmpUserId == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpUserId)
      }
      // Booleans are stored as the integers 1 and 0. getFavoriteRecordings filters with
      // `isFavorite = 1`, which matches exactly the value written here for true.
      val _tmp: Int = if (entity.isFavorite) 1 else 0
      statement.bindLong(9, _tmp.toLong())
      val _tmp_1: Int = if (entity.isTitleManuallyEdited) 1 else 0
      statement.bindLong(10, _tmp_1.toLong())
      // The summary text is stored verbatim. searchBySummary later matches it with LIKE, and a
      // NULL here keeps the row out of every summary search.
      val _tmpSummaryText: String? = entity.summaryText
      if (_tmpSummaryText == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpSummaryText)
      }
      // A null template id is bound as NULL, not as 0. Readers check isNull before getLong, so a
      // missing template stays null and does not read back as template 0.
      val _tmpSummaryTemplateId: Long? = entity.summaryTemplateId
      if (_tmpSummaryTemplateId == null) {
        statement.bindNull(12)
      } else {
        statement.bindLong(12, _tmpSummaryTemplateId)
      }
      val _tmpSpeechModelId: String? = entity.speechModelId
      if (_tmpSpeechModelId == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpSpeechModelId)
      }
      val _tmpLanguageModelId: String? = entity.languageModelId
      if (_tmpLanguageModelId == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _tmpLanguageModelId)
      }
      // language is non-null in the entity and is always bound as text. The readers therefore
      // fetch it without an isNull check.
      statement.bindText(15, entity.language)
      // Enum-like fields are stored as the text the converters produce. Every reader passes that
      // text back through the matching to* function, so a value written here must be one those
      // functions accept for later reads of this row to decode.
      statement.bindText(16, converters.fromAudioSource(entity.source))
      statement.bindText(17, converters.fromMediaType(entity.mediaType))
      statement.bindText(18, converters.fromAudioExtractionStatus(entity.audioExtractionStatus))
      val _tmpSourceVideoPath: String? = entity.sourceVideoPath
      if (_tmpSourceVideoPath == null) {
        statement.bindNull(19)
      } else {
        statement.bindText(19, _tmpSourceVideoPath)
      }
      val _tmpAudioExtractionError: String? = entity.audioExtractionError
      if (_tmpAudioExtractionError == null) {
        statement.bindNull(20)
      } else {
        statement.bindText(20, _tmpAudioExtractionError)
      }
      val _tmpOriginalMimeType: String? = entity.originalMimeType
      if (_tmpOriginalMimeType == null) {
        statement.bindNull(21)
      } else {
        statement.bindText(21, _tmpOriginalMimeType)
      }
      // originFileUpdateAt is a plain non-null Long. Unlike summaryTemplateId, it has no null
      // path, so a missing value must be represented by the caller as some number.
      statement.bindLong(22, entity.originFileUpdateAt)
      // Transcription method goes through the private helper below rather than the converters. The
      // helper writes exactly LOCAL or CLOUD, and the literal 'CLOUD' in the recovery SQL depends
      // on that spelling.
      statement.bindText(23, transcriptionMethodToString(entity.transcriptionMethod))
      statement.bindText(24, converters.fromSummarizationMethod(entity.summarizationMethod))
      // A NULL request id keeps a row out of getRecoverableCloudTranscriptions. It also lets
      // markUnrecoverableTranscriptionsFailed set the row to failed while it is queued or
      // processing, even when its method is CLOUD.
      val _tmpCloudTranscriptionRequestId: String? = entity.cloudTranscriptionRequestId
      if (_tmpCloudTranscriptionRequestId == null) {
        statement.bindNull(25)
      } else {
        statement.bindText(25, _tmpCloudTranscriptionRequestId)
      }
      // translationEnabled follows the same 1 or 0 encoding as the other two booleans.
      val _tmp_2: Int = if (entity.translationEnabled) 1 else 0
      statement.bindLong(26, _tmp_2.toLong())
      val _tmpTranslationTargetLanguage: String? = entity.translationTargetLanguage
      if (_tmpTranslationTargetLanguage == null) {
        statement.bindNull(27)
      } else {
        statement.bindText(27, _tmpTranslationTargetLanguage)
      }
      // The JSON is stored as opaque text. Nothing in this class parses it or checks that it is
      // well formed; that is left to whoever reads the field.
      val _tmpSummaryTranslationLinesJson: String? = entity.summaryTranslationLinesJson
      if (_tmpSummaryTranslationLinesJson == null) {
        statement.bindNull(28)
      } else {
        statement.bindText(28, _tmpSummaryTranslationLinesJson)
      }
      val _tmpSummaryTranslationTargetLanguage: String? = entity.summaryTranslationTargetLanguage
      if (_tmpSummaryTranslationTargetLanguage == null) {
        statement.bindNull(29)
      } else {
        statement.bindText(29, _tmpSummaryTranslationTargetLanguage)
      }
      val _tmpSummaryTranslationSourceHash: String? = entity.summaryTranslationSourceHash
      if (_tmpSummaryTranslationSourceHash == null) {
        statement.bindNull(30)
      } else {
        statement.bindText(30, _tmpSummaryTranslationSourceHash)
      }
      // Status columns are written through fromTranscriptionStatus and fromSummaryStatus. The SQL
      // literals 'queued', 'processing', 'completed' and 'failed' in this class select rows only
      // if these converters emit exactly those texts.
      statement.bindText(31, converters.fromTranscriptionStatus(entity.transcriptionStatus))
      statement.bindText(32, converters.fromSummaryStatus(entity.summaryStatus))
      // titleSummaryStatus shares the SummaryStatus converter with summaryStatus, so both columns
      // use one set of texts. resetSummaryStatus relies on that when it tests both columns against
      // the same 'processing' literal.
      statement.bindText(33, converters.fromSummaryStatus(entity.titleSummaryStatus))
      // Completion status is stored as the enum constant's name through the private helper.
      // recordingCompletionStatusFromString reverses it, and any other text makes that decode
      // throw.
      statement.bindText(34, recordingCompletionStatusToString(entity.completionStatus))
    }
  }

  /**
   * Deletes by primary key only. Every other field of the passed entity is ignored, so an outdated
   * copy still removes the current row with that id.
   */
  private val deleteAdapter: EntityDeleteOrUpdateAdapter<RecordingEntity> = object :
      EntityDeleteOrUpdateAdapter<RecordingEntity>() {
    protected override fun createQuery(): String =
        "DELETE FROM `recordings` WHERE `id` = ?"

    protected override fun bind(statement: SQLiteStatement, entity: RecordingEntity) {
      // An id with no matching row turns the delete into a no-op rather than an error.
      // deleteRecording does not report whether anything was removed.
      statement.bindLong(1, entity.id)
    }
  }

  /**
   * Rewrites every column of the row whose id matches. Fields are not merged, so a caller holding
   * an outdated or partly filled copy overwrites newer stored values with whatever that copy
   * holds.
   */
  private val updateAdapter: EntityDeleteOrUpdateAdapter<RecordingEntity> = object :
      EntityDeleteOrUpdateAdapter<RecordingEntity>() {
    // OR ABORT stops this statement and undoes its change when a constraint is violated, and the
    // error reaches the caller. If no row has the id, nothing changes and no error is raised.
    protected override fun createQuery(): String =
        "UPDATE OR ABORT `recordings` SET `id` = ?,`title` = ?,`createdAt` = ?,`modifiedAt` = ?,`duration` = ?,`fileSize` = ?,`filePath` = ?,`userId` = ?,`isFavorite` = ?,`isTitleManuallyEdited` = ?,`summaryText` = ?,`summaryTemplateId` = ?,`speechModelId` = ?,`languageModelId` = ?,`language` = ?,`source` = ?,`mediaType` = ?,`audioExtractionStatus` = ?,`sourceVideoPath` = ?,`audioExtractionError` = ?,`originalMimeType` = ?,`originFileUpdateAt` = ?,`transcriptionMethod` = ?,`summarizationMethod` = ?,`cloudTranscriptionRequestId` = ?,`translationEnabled` = ?,`translationTargetLanguage` = ?,`summaryTranslationLinesJson` = ?,`summaryTranslationTargetLanguage` = ?,`summaryTranslationSourceHash` = ?,`transcriptionStatus` = ?,`summaryStatus` = ?,`titleSummaryStatus` = ?,`completionStatus` = ? WHERE `id` = ?"

    // Positions 1 to 34 mirror the insert binder field for field. Position 35 is the extra
    // placeholder in the WHERE clause.
    protected override fun bind(statement: SQLiteStatement, entity: RecordingEntity) {
      // SET id = ? receives the same value as the WHERE key bound at 35, so an update can never
      // move a row to a different id.
      statement.bindLong(1, entity.id)
      statement.bindText(2, entity.title)
      statement.bindLong(3, entity.createdAt)
      statement.bindLong(4, entity.modifiedAt)
      statement.bindLong(5, entity.duration)
      statement.bindLong(6, entity.fileSize)
      statement.bindText(7, entity.filePath)
      // userId is rewritten on every update. The recovery queries select rows by this column, so
      // changing it moves a pending cloud row between users' recoverable sets.
      val _tmpUserId: String? = entity.userId
      if (_tmpUserId == null) {
        statement.bindNull(8)
      } else {
        statement.bindText(8, _tmpUserId)
      }
      // Toggling a favorite goes through this full-row update. After the write commits, the
      // favorites flows observing recordings run their query again and pick up the change.
      val _tmp: Int = if (entity.isFavorite) 1 else 0
      statement.bindLong(9, _tmp.toLong())
      val _tmp_1: Int = if (entity.isTitleManuallyEdited) 1 else 0
      statement.bindLong(10, _tmp_1.toLong())
      val _tmpSummaryText: String? = entity.summaryText
      if (_tmpSummaryText == null) {
        statement.bindNull(11)
      } else {
        statement.bindText(11, _tmpSummaryText)
      }
      val _tmpSummaryTemplateId: Long? = entity.summaryTemplateId
      if (_tmpSummaryTemplateId == null) {
        statement.bindNull(12)
      } else {
        statement.bindLong(12, _tmpSummaryTemplateId)
      }
      val _tmpSpeechModelId: String? = entity.speechModelId
      if (_tmpSpeechModelId == null) {
        statement.bindNull(13)
      } else {
        statement.bindText(13, _tmpSpeechModelId)
      }
      val _tmpLanguageModelId: String? = entity.languageModelId
      if (_tmpLanguageModelId == null) {
        statement.bindNull(14)
      } else {
        statement.bindText(14, _tmpLanguageModelId)
      }
      // language stays a required text column on update as well. An entity built with an empty
      // string stores an empty string, not NULL.
      statement.bindText(15, entity.language)
      statement.bindText(16, converters.fromAudioSource(entity.source))
      statement.bindText(17, converters.fromMediaType(entity.mediaType))
      statement.bindText(18, converters.fromAudioExtractionStatus(entity.audioExtractionStatus))
      val _tmpSourceVideoPath: String? = entity.sourceVideoPath
      if (_tmpSourceVideoPath == null) {
        statement.bindNull(19)
      } else {
        statement.bindText(19, _tmpSourceVideoPath)
      }
      val _tmpAudioExtractionError: String? = entity.audioExtractionError
      if (_tmpAudioExtractionError == null) {
        statement.bindNull(20)
      } else {
        statement.bindText(20, _tmpAudioExtractionError)
      }
      val _tmpOriginalMimeType: String? = entity.originalMimeType
      if (_tmpOriginalMimeType == null) {
        statement.bindNull(21)
      } else {
        statement.bindText(21, _tmpOriginalMimeType)
      }
      // Written unconditionally, so an update built from an older copy also rolls back this
      // timestamp.
      statement.bindLong(22, entity.originFileUpdateAt)
      // Uses the same LOCAL or CLOUD texts as the insert path, so a method set by update is still
      // seen by the 'CLOUD' filters.
      statement.bindText(23, transcriptionMethodToString(entity.transcriptionMethod))
      statement.bindText(24, converters.fromSummarizationMethod(entity.summarizationMethod))
      // Clearing the request id here takes a queued or processing cloud row out of
      // getRecoverableCloudTranscriptions' results.
      val _tmpCloudTranscriptionRequestId: String? = entity.cloudTranscriptionRequestId
      if (_tmpCloudTranscriptionRequestId == null) {
        statement.bindNull(25)
      } else {
        statement.bindText(25, _tmpCloudTranscriptionRequestId)
      }
      // The translation flag is stored as 1 or 0 on update, the same encoding the insert path
      // uses.
      val _tmp_2: Int = if (entity.translationEnabled) 1 else 0
      statement.bindLong(26, _tmp_2.toLong())
      val _tmpTranslationTargetLanguage: String? = entity.translationTargetLanguage
      if (_tmpTranslationTargetLanguage == null) {
        statement.bindNull(27)
      } else {
        statement.bindText(27, _tmpTranslationTargetLanguage)
      }
      val _tmpSummaryTranslationLinesJson: String? = entity.summaryTranslationLinesJson
      if (_tmpSummaryTranslationLinesJson == null) {
        statement.bindNull(28)
      } else {
        statement.bindText(28, _tmpSummaryTranslationLinesJson)
      }
      val _tmpSummaryTranslationTargetLanguage: String? = entity.summaryTranslationTargetLanguage
      if (_tmpSummaryTranslationTargetLanguage == null) {
        statement.bindNull(29)
      } else {
        statement.bindText(29, _tmpSummaryTranslationTargetLanguage)
      }
      val _tmpSummaryTranslationSourceHash: String? = entity.summaryTranslationSourceHash
      if (_tmpSummaryTranslationSourceHash == null) {
        statement.bindNull(30)
      } else {
        statement.bindText(30, _tmpSummaryTranslationSourceHash)
      }
      // Writing a status whose text is neither 'queued' nor 'processing' removes the row from
      // getActiveTranscriptions and from the rows touched by the reset queries.
      statement.bindText(31, converters.fromTranscriptionStatus(entity.transcriptionStatus))
      statement.bindText(32, converters.fromSummaryStatus(entity.summaryStatus))
      statement.bindText(33, converters.fromSummaryStatus(entity.titleSummaryStatus))
      // The completion status is stored through the same name mapping as insert, so rows updated
      // here decode the same way as rows that were inserted.
      statement.bindText(34, recordingCompletionStatusToString(entity.completionStatus))
      // The id is bound a second time to pick the target row. An entity whose id matches no stored
      // row updates nothing and raises no error.
      statement.bindLong(35, entity.id)
    }
  }

  /**
   * Maps each RecordingCompletionStatus constant to its own name. The `when` has no else branch,
   * so adding a constant to the enum stops this from compiling until a text form is chosen for it.
   */
  private fun recordingCompletionStatusToString(`value`: RecordingCompletionStatus): String = when
      (`value`) {
    RecordingCompletionStatus.IN_PROGRESS -> "IN_PROGRESS"
    RecordingCompletionStatus.COMPLETED -> "COMPLETED"
    RecordingCompletionStatus.INTERRUPTED -> "INTERRUPTED"
  }

  /**
   * Matches exactly and is case-sensitive: 'COMPLETED' decodes, 'completed' throws
   * IllegalArgumentException. The exception leaves the reading query, so one bad row makes the
   * whole list or flow emission fail, not only that entity.
   */
  private fun recordingCompletionStatusFromString(`value`: String): RecordingCompletionStatus =
      when (`value`) {
    "IN_PROGRESS" -> RecordingCompletionStatus.IN_PROGRESS
    "COMPLETED" -> RecordingCompletionStatus.COMPLETED
    "INTERRUPTED" -> RecordingCompletionStatus.INTERRUPTED
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + `value`)
  }

  /**
   * Like the completion helper, this is exhaustive over the enum, so a new TranscriptionMethod
   * constant must be given a text before the code compiles.
   */
  private fun transcriptionMethodToString(`value`: TranscriptionMethod): String = when (`value`) {
    TranscriptionMethod.LOCAL -> "LOCAL"
    TranscriptionMethod.CLOUD -> "CLOUD"
  }

  /**
   * This is the inverse of transcriptionMethodToString. Text other than LOCAL or CLOUD throws and
   * aborts the query that is decoding the row.
   */
  private fun transcriptionMethodFromString(`value`: String): TranscriptionMethod = when (`value`) {
    "LOCAL" -> TranscriptionMethod.LOCAL
    "CLOUD" -> TranscriptionMethod.CLOUD
    else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + `value`)
  }

  /**
   * Emits every recording, newest createdAt first. createFlow runs the block again whenever
   * recordings is invalidated, so each emission is a complete new list rather than a change set.
   */
  public override fun getAllRecordings(): Flow<List<RecordingEntity>> {
    // There is no secondary sort key, so rows with equal createdAt may come back in a different
    // relative order from one emission to the next.
    val _sql: String = "SELECT * FROM recordings ORDER BY createdAt DESC"
    // The false argument runs the query outside a transaction. The table array lists what triggers
    // a new run, so writes to other tables never cause a new emission here.
    return createFlow(db, false, arrayOf("recordings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // try/finally closes the statement even when a decoder throws partway through the rows, so a
      // failed run does not leave the prepared statement open.
      try {
        // Indexes are looked up by column name once per run because SELECT * fixes no positions. A
        // column missing from the table throws here, before any row is read.
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // A new list is built on each run. Earlier emissions keep their own lists and are not
        // changed later.
        val _result: MutableList<RecordingEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one. An empty table
        // therefore emits an empty list, never null.
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          // title, filePath and language are read without an isNull check, matching their non-null
          // entity types and the non-null binds on the write side.
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          // Nullable columns are tested with isNull first. SQLite returns 0 or empty data for a
          // NULL cell, so without the test an absent value would be indistinguishable from a real
          // one.
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          // The stored integer is narrowed to Int and any nonzero value counts as true: 1 gives
          // true, 0 gives false, and a 2 written by other SQL would also read as true.
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          // summaryTemplateId is the only nullable Long. The isNull test keeps an unset template
          // as null instead of letting getLong report 0.
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          // Enum-like columns come back through the converters' to* functions. How a stored text
          // unknown to those functions is handled depends on them, not on this loop.
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          // Uses the private exhaustive helper. A stored method other than LOCAL or CLOUD throws
          // here and fails this emission of the flow.
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          // The two summary columns are decoded with the same converter function, mirroring the
          // write side.
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          // An unknown completion text throws here. Example: a row holding 'PAUSED' makes this run
          // fail instead of emitting a list without that row.
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          // Arguments are positional and must follow the RecordingEntity constructor's parameter
          // order. Swapping two values of the same type, such as duration and fileSize, would
          // still compile and silently mix up the fields.
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // return@createFlow hands the finished list to the flow as this run's emission. The
        // finally block below still closes the statement first.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the same rows as getAllRecordings, but ordered by a key the caller chooses. field and
   * order arrive as plain strings and are only compared against literals inside the SQL; they are
   * never spliced into it as column names.
   */
  public override fun getAllRecordingsSorted(field: String, order: String):
      Flow<List<RecordingEntity>> {
    // Each CASE line yields a value only for one field and direction pair and NULL for every row
    // otherwise, so only the matching line affects the order. Example: field 'fileSize', order
    // 'ASC' makes lines one to three NULL for all rows and line four sorts by fileSize ascending.
    // Comparisons use exact text, so 'desc' or 'title' match no line and rows come back in an
    // unspecified order.
    val _sql: String = """
        |
        |        SELECT * FROM recordings
        |        ORDER BY
        |        CASE WHEN ? = 'createdAt' AND ? = 'DESC' THEN createdAt END DESC,
        |        CASE WHEN ? = 'createdAt' AND ? = 'ASC' THEN createdAt END ASC,
        |        CASE WHEN ? = 'fileSize' AND ? = 'DESC' THEN fileSize END DESC,
        |        CASE WHEN ? = 'fileSize' AND ? = 'ASC' THEN fileSize END ASC
        |    
        """.trimMargin()
    // The bound strings stay fixed for the life of this flow. Changing the sort means calling
    // again and collecting a new flow.
    return createFlow(db, false, arrayOf("recordings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Eight placeholders alternate field, order, field, order, matching the pair of ? in each
        // CASE line. Binding them out of step would compare field against 'DESC' and switch that
        // line off for good.
        var _argIndex: Int = 1
        // The value is bound as text, so a field name that is not one of the two listed keys
        // simply matches no CASE line and causes no error.
        _stmt.bindText(_argIndex, field)
        _argIndex = 2
        _stmt.bindText(_argIndex, order)
        _argIndex = 3
        _stmt.bindText(_argIndex, field)
        _argIndex = 4
        _stmt.bindText(_argIndex, order)
        _argIndex = 5
        _stmt.bindText(_argIndex, field)
        _argIndex = 6
        _stmt.bindText(_argIndex, order)
        _argIndex = 7
        _stmt.bindText(_argIndex, field)
        _argIndex = 8
        _stmt.bindText(_argIndex, order)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // The entity list is filled in the order SQLite produced under the CASE ordering, and
        // nothing here sorts it again.
        val _result: MutableList<RecordingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          // fileSize is one of the two keys the ORDER BY accepts; createdAt is the other. No other
          // column can drive this method's sort.
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            // As in the unsorted list, a NULL template id stays null. It can never be confused
            // with a real template whose id is 0.
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          // Each row becomes a new entity instance, so a caller can keep one from an earlier
          // emission without it changing under it.
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // An empty table or an unmatched sort key still ends here. The first case emits an empty
        // list; the second emits rows in an unspecified order.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches only favorite recordings, newest first. Because invalidation covers the whole table,
   * any write to recordings makes this query run again, even when no favorite changed.
   */
  public override fun getFavoriteRecordings(): Flow<List<RecordingEntity>> {
    // `isFavorite = 1` matches the value the binders write for true. A row holding another nonzero
    // value would read back as favorite elsewhere but not appear here.
    val _sql: String = "SELECT * FROM recordings WHERE isFavorite = 1 ORDER BY createdAt DESC"
    // The same table array as the other flows, so favorite toggles made through updateRecording
    // trigger a new run and emission here.
    return createFlow(db, false, arrayOf("recordings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // The favorites list starts empty on each run. No favorites means an empty emission, not a
        // skipped one.
        val _result: MutableList<RecordingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          // For rows from this query the test always yields true, since the WHERE clause already
          // required the stored value to be 1.
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          // Arguments are in the same positional order as every other decoder in this class. A
          // change to the entity's constructor has to be made in all of them.
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // Emits the filtered list in createdAt descending order, with no tie-break among rows that
        // share a timestamp.
        return@createFlow _result
      } finally {
        // Closes this run's statement. The next invalidation prepares a fresh one instead of
        // reusing it.
        _stmt.close()
      }
    }
  }

  /**
   * Favorite-only variant of getAllRecordingsSorted. The CASE ordering and its eight bindings
   * behave as there, and the isFavorite = 1 filter is applied before rows are sorted.
   */
  public override fun getFavoriteRecordingsSorted(field: String, order: String):
      Flow<List<RecordingEntity>> {
    // The WHERE clause comes before the CASE lines, so an unmatched field or order still returns
    // only favorites, just in an unspecified order.
    val _sql: String = """
        |
        |        SELECT * FROM recordings WHERE isFavorite = 1
        |        ORDER BY
        |        CASE WHEN ? = 'createdAt' AND ? = 'DESC' THEN createdAt END DESC,
        |        CASE WHEN ? = 'createdAt' AND ? = 'ASC' THEN createdAt END ASC,
        |        CASE WHEN ? = 'fileSize' AND ? = 'DESC' THEN fileSize END DESC,
        |        CASE WHEN ? = 'fileSize' AND ? = 'ASC' THEN fileSize END ASC
        |    
        """.trimMargin()
    // Runs outside a transaction and observes recordings, like its unsorted counterpart.
    return createFlow(db, false, arrayOf("recordings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The placeholders are numbered from 1 across the whole statement. The WHERE clause here
        // has no placeholder of its own, so the CASE lines use positions 1 to 8 as in the unsorted
        // version.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, field)
        _argIndex = 2
        _stmt.bindText(_argIndex, order)
        _argIndex = 3
        _stmt.bindText(_argIndex, field)
        _argIndex = 4
        _stmt.bindText(_argIndex, order)
        _argIndex = 5
        _stmt.bindText(_argIndex, field)
        _argIndex = 6
        _stmt.bindText(_argIndex, order)
        _argIndex = 7
        _stmt.bindText(_argIndex, field)
        _argIndex = 8
        _stmt.bindText(_argIndex, order)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // The result list collects rows in the order the chosen CASE line produced.
        val _result: MutableList<RecordingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          // isFavorite is still decoded for every row even though the filter fixes it to true, so
          // the entity reflects the stored value.
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          // Builds a full entity per favorite row with the same 34-argument order as elsewhere.
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // Emits this run's favorites. A later write to recordings triggers another run with the
        // same field and order strings.
        return@createFlow _result
      } finally {
        // The statement is closed on every exit path, including an exception from a decoder.
        _stmt.close()
      }
    }
  }

  /**
   * Suspends once and returns a single recording or null. Unlike getRecordingFlowById, it does not
   * keep watching the table after returning.
   */
  public override suspend fun getRecordingById(id: Long): RecordingEntity? {
    // Looks up by id with `=`. If id is the primary key, at most one row can match.
    val _sql: String = "SELECT * FROM recordings WHERE id = ?"
    // The arguments mean read-only and no transaction, so this read does not wait to open a write
    // transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound as a Long. Passing 0 for an entity never stored normally finds nothing,
        // because the insert replaced a 0 id with NULL.
        _stmt.bindLong(_argIndex, id)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // step() is called only once. Any further matching row would be left unread, which makes
        // no difference when id is unique.
        val _result: RecordingEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          // The row's fields are assembled in the same order as the list readers use.
          _result = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
        } else {
          // A missing id gives null rather than an exception, so callers must handle the absent
          // case.
          _result = null
        }
        // The value leaves through performSuspending after finally has closed the statement.
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Finds the recording tied to a cloud transcription request id, or returns null. This is a
   * one-shot read with no transaction.
   */
  public override suspend fun getRecordingByCloudRequestId(requestId: String): RecordingEntity? {
    // LIMIT 1 with no ORDER BY: if several rows share a request id, which one comes back is not
    // fixed by this query.
    val _sql: String = "SELECT * FROM recordings WHERE cloudTranscriptionRequestId = ? LIMIT 1"
    // Read-only and outside a transaction, like getRecordingById.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // requestId is a non-null String, so rows whose request id is NULL never match; in SQL,
        // NULL = ? is never true.
        _stmt.bindText(_argIndex, requestId)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // With LIMIT 1, a single step() is all the loop needs.
        val _result: RecordingEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            // The stored request id is read back as found. For rows returned here it equals the
            // requestId argument.
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          // Builds the one matched entity with the same constructor order.
          _result = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
        } else {
          // No row carries this request id, so the result is null.
          _result = null
        }
        // Returns the single result. The statement is closed in finally before the call resumes.
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Watches one row by id. Invalidation works per table, so any write to recordings, even to
   * another row, runs the query again and emits, possibly a value equal to the last one.
   */
  public override fun getRecordingFlowById(id: Long): Flow<RecordingEntity?> {
    // Same SQL as getRecordingById, but run again on every invalidation instead of once.
    val _sql: String = "SELECT * FROM recordings WHERE id = ?"
    // The block is a new lambda per call, and the bound id is captured from this call.
    return createFlow(db, false, arrayOf("recordings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The captured id is rebound on every run. A flow collected for one id never switches to
        // another.
        _stmt.bindLong(_argIndex, id)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // A deleted row makes step() return false, which drives the null branch below.
        val _result: RecordingEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          // Each emission carries a new entity instance, so callers can compare successive values
          // with equals to skip repeats.
          _result = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
        } else {
          // Emitted when the row does not exist or has been deleted. Collectors see null after
          // deleteRecording or deleteAllRecordings; the flow does not end.
          _result = null
        }
        // return@createFlow passes the single entity, or null, as this run's emission.
        return@createFlow _result
      } finally {
        // Closes the statement after each run so the next invalidation starts clean.
        _stmt.close()
      }
    }
  }

  /**
   * Observes recordings like the other flows. Here createFlow receives an ActionDispatcher built
   * from this DAO and the status in the place where the other flows pass their query lambda. The
   * result is cast with `as`, which the class-level suppression covers.
   */
  public override fun getRecordingsByStatus(status: TranscriptionStatus):
      Flow<List<RecordingEntity>> =
      createFlow(db, false, arrayOf("recordings"), ActionDispatcher(3, this, status)) as Flow<List<RecordingEntity>>

  /**
   * Returns a flow of the recordings whose ids appear in the given list, newest first. The SQL
   * text is built once per call, and each run of the flow binds the same ids again.
   */
  public override fun getRecordingsByIds(ids: List<Long>): Flow<List<RecordingEntity>> {
    // The query text has to be built here because the number of placeholders depends on how many
    // ids are passed.
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM recordings WHERE id IN (")
    // The id count is read once, so the placeholders written here and the ids bound later come
    // from the same list.
    val _inputSize: Int = ids.size
    // One comma-separated placeholder per id
    for (i in 0 until _inputSize) {
      // Example: ids [4, 9, 2] produce `IN (?,?,?)`. The commas go only between marks, so the list
      // never ends with a stray comma.
      _stringBuilder.append("?")
      // The condition leaves the comma off after the last mark. For one id the text is `IN (?)`.
      if (i < _inputSize - 1) {
        _stringBuilder.append(",")
      }
    }
    // Rows come back by createdAt descending, not in the order of the ids list. Duplicate ids
    // still match each row only once.
    _stringBuilder.append(") ORDER BY createdAt DESC")
    // With an empty list the text is `IN ()`, which SQLite accepts and which matches no rows, so
    // the flow emits empty lists. A very long list can go over SQLite's limit on bound parameters,
    // and the prepare call then fails.
    val _sql: String = _stringBuilder.toString()
    // Passes the prepared text and the same ids to queryRecordingsByIds on each run. The
    // placeholder count and the number of bound ids therefore stay equal.
    return createFlow(db, false, arrayOf("recordings")) { _connection -> queryRecordingsByIds(_sql, ids, this, _connection) }
  }


  /**
   * Takes a one-shot snapshot of rows whose transcription is queued or processing, read outside a
   * transaction. There is no ORDER BY, so callers should not rely on the order of the rows.
   */
  public override suspend fun getActiveTranscriptions(): List<RecordingEntity> {
    // The literals are compared with the text fromTranscriptionStatus stores. A status written in
    // any other spelling does not count as active here.
    val _sql: String = "SELECT * FROM recordings WHERE transcriptionStatus IN ('queued', 'processing')"
    // Read-only and without a transaction, so this snapshot can race with a concurrent write that
    // changes a status.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // The list grows by one entity per queued or processing row. No matches gives an empty
        // list.
        val _result: MutableList<RecordingEntity> = mutableListOf()
        // Each step() yields one active row until none remain.
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          // The transcription status is decoded from the same column the WHERE tested, so every
          // entity here holds a queued or processing status.
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // Returns the finished list straight to the suspended caller; nothing keeps observing the
        // table.
        return@performSuspending _result
      } finally {
        // The statement is closed even if converting a row throws.
        _stmt.close()
      }
    }
  }

  /**
   * Selects rows for userId, or rows with no user, that are still queued or processing on the
   * cloud path and carry a request id. markUnrecoverableTranscriptionsFailed uses the negation of
   * the same condition, so for one userId each queued or processing row falls into exactly one of
   * the two.
   */
  public override suspend fun getRecoverableCloudTranscriptions(userId: String):
      List<RecordingEntity> {
    // `userId = ? OR userId IS NULL` is needed because comparing a NULL column with `=` is never
    // true. Without the IS NULL branch, rows with no user would be dropped. Example: for user u1,
    // rows with user u1 or NULL pass, while user u2 does not.
    val _sql: String = """
        |
        |        SELECT * FROM recordings
        |        WHERE transcriptionMethod = 'CLOUD'
        |          AND cloudTranscriptionRequestId IS NOT NULL
        |          AND transcriptionStatus IN ('queued', 'processing')
        |          AND (userId = ? OR userId IS NULL)
        |    
        """.trimMargin()
    // Read-only and without a transaction, matching the other one-shot reads.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // userId is non-null, so the `=` branch never compares against a NULL parameter.
        _stmt.bindText(_argIndex, userId)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // The result collects every recoverable row without ordering.
        val _result: MutableList<RecordingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          // transcriptionMethod decodes to CLOUD for every row here, because the WHERE clause
          // tested for exactly that text.
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            // This null branch is never taken for rows from this query, because the WHERE clause
            // excluded NULL request ids.
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // Returns the list to the caller. If it is empty, no cloud request is recoverable for that
        // user.
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Searches titles by substring, newest first, and runs again on every change to recordings.
   */
  public override fun searchByTitle(keyword: String): Flow<List<RecordingEntity>> {
    // LIKE with % on both sides matches the keyword anywhere in the title. SQLite's LIKE ignores
    // case only for ASCII letters by default, so 'meet' finds 'Team Meeting'. With no ESCAPE
    // clause, % or _ inside the keyword act as wildcards. An empty keyword matches every title.
    val _sql: String = "SELECT * FROM recordings WHERE title LIKE '%' || ? || '%' ORDER BY createdAt DESC"
    // Observes recordings so that a new or renamed title reruns the search.
    return createFlow(db, false, arrayOf("recordings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The keyword is bound as a value and joined to the % signs inside SQL, so its quotes
        // cannot change the statement.
        _stmt.bindText(_argIndex, keyword)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // The list holds matches in createdAt order.
        val _result: MutableList<RecordingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          // title is non-null, so every row can be tested; nothing is lost to NULL.
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // Emits this run's matches. An empty keyword emits every recording.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Searches summary text by substring, limited to rows whose summary status is 'completed'.
   */
  public override fun searchBySummary(keyword: String): Flow<List<RecordingEntity>> {
    // A NULL summaryText never satisfies LIKE, so recordings with no summary never match. The
    // summaryStatus filter also leaves out text present on rows still processing or failed.
    val _sql: String = """
        |
        |        SELECT * FROM recordings
        |        WHERE summaryText LIKE '%' || ? || '%'
        |          AND summaryStatus = 'completed'
        |        ORDER BY createdAt DESC
        |        
        """.trimMargin()
    // Runs again on any write to recordings, including a summary status moving to 'completed'.
    return createFlow(db, false, arrayOf("recordings")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The keyword gets the same substring and wildcard treatment as in searchByTitle.
        _stmt.bindText(_argIndex, keyword)
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        // Matches are collected newest first.
        val _result: MutableList<RecordingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          // For rows returned here summaryText is non-null, because LIKE against NULL excluded the
          // others. The null branch still applies to the decode in general.
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          // Every entity from this query decodes the summary status the WHERE matched as
          // 'completed'.
          _tmpSummaryStatus = converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // Emits the matches. Rows whose summary exists but whose status differs never appear.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Inserts or replaces one recording and returns the row id SQLite assigned or kept.
   */
  public override suspend fun insertRecording(recording: RecordingEntity): Long {
    // The arguments mean writable and inside a transaction, so a failure rolls back the insert and
    // observing flows run again only after commit.
    val _result: Long = performSuspending(db, false, true) { _connection ->
      val _result_1: Long = insertAdapter.insertAndReturnId(_connection, recording)
      // insertAndReturnId yields the rowid of the inserted row. When id is an integer primary key
      // that is the new id, including the id SQLite picks when 0 was sent as NULL.
      _result_1
    }
    // Returns the id so callers can reload the row or store it for later updates and deletes.
    return _result
  }

  /**
   * Runs the full-row update in a writable transaction. The adapter's affected-row count is not
   * returned, so callers cannot tell whether an id matched.
   */
  public override suspend fun updateRecording(recording: RecordingEntity): Unit = performSuspending(db, false, true) { _connection ->
    updateAdapter.handle(_connection, recording)
  }

  /**
   * Deletes by the entity's id in a writable transaction. Open flows for that row then emit null
   * or a shorter list.
   */
  public override suspend fun deleteRecording(recording: RecordingEntity): Unit = performSuspending(db, false, true) { _connection ->
    deleteAdapter.handle(_connection, recording)
  }

  /**
   * Empties the table inside a writable transaction. Every flow in this class then runs again and
   * emits empty lists or null.
   */
  public override suspend fun deleteAllRecordings() {
    // There is no WHERE clause, so every row is removed regardless of user or status.
    val _sql: String = "DELETE FROM recordings"
    // The arguments mean writable and inside a transaction; the delete becomes visible to readers
    // only when the transaction commits.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step() executes the delete. No row count is read, so the method returns Unit.
        _stmt.step()
      } finally {
        // Closes the statement even when the delete throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the count from a write run inside a transaction.
   */
  public override suspend fun resetUnrecoverableTranscriptionStatus(userId: String): Int {
    // The arguments mean writable and inside a transaction. The work is supplied by a
    // StringArgDispatcher built from userId, and its result is cast to Int.
    return performSuspending(db, false, true, StringArgDispatcher(userId, 5)) as Int
  }


  /**
   * Moves summary work stuck in 'processing' to 'failed' in both summary columns, and returns how
   * many rows changed.
   */
  public override suspend fun resetSummaryStatus(): Int {
    // Each CASE handles its own column independently. Example: summary 'processing' with title
    // 'completed' gives summary 'failed' and the title unchanged. The WHERE clause keeps other
    // rows out; without it every row would be rewritten with its own values and counted.
    val _sql: String = """
        |
        |        UPDATE recordings
        |        SET
        |            summaryStatus = CASE
        |                WHEN summaryStatus = 'processing' THEN 'failed'
        |                ELSE summaryStatus
        |            END,
        |            titleSummaryStatus = CASE
        |                WHEN titleSummaryStatus = 'processing' THEN 'failed'
        |                ELSE titleSummaryStatus
        |            END
        |        WHERE summaryStatus = 'processing'
        |           OR titleSummaryStatus = 'processing'
        |        
        """.trimMargin()
    // Writable and inside a transaction, so both columns of a row change together or not at all.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // A single step() runs the whole UPDATE.
        _stmt.step()
        // Reads how many rows the UPDATE just changed, so it has to follow step() on the same
        // connection before any other write. A row counts once even when both of its columns
        // changed: three rows with one or both columns processing return 3.
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fails every queued or processing transcription, whatever its method or user. Unlike
   * markUnrecoverableTranscriptionsFailed, this also fails cloud rows that
   * getRecoverableCloudTranscriptions would still return.
   */
  public override suspend fun resetTranscriptionStatus(): Int {
    // 'failed' is written as a literal, so it must be text that converters.toTranscriptionStatus
    // accepts, or later reads of these rows will not decode as intended.
    val _sql: String = "UPDATE recordings SET transcriptionStatus = 'failed' WHERE transcriptionStatus IN ('queued', 'processing')"
    // Writable and inside a transaction, so the status change is all or nothing.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step() runs the UPDATE over all matching rows.
        _stmt.step()
        // Returns the changed-row count. 0 means no transcription was queued or processing.
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts rows whose `transcriptionStatus` text is exactly 'completed' and whose duration is at
   * least `minDurationMs`. The bound is inclusive, so with 60000 a recording of exactly 60000
   * counts and one of 59999 does not. The text comparison is case-sensitive.
   */
  public override suspend fun countCompletedRecordingsWithDuration(minDurationMs: Long): Int {
    // The literal 'completed' must match the text fromTranscriptionStatus stores for a completed
    // transcription.
    val _sql: String = "SELECT COUNT(*) FROM recordings WHERE transcriptionStatus = 'completed' AND duration >= ?"
    // Read-only and without a transaction, like the other one-shot reads.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The bound threshold is a Long, so it is compared numerically with the stored duration.
        _stmt.bindLong(_argIndex, minDurationMs)
        val _result: Int
        // COUNT(*) always produces exactly one row, so step() returns true here. The 0 branch is a
        // fallback only.
        if (_stmt.step()) {
          val _tmp: Int
          // Column 0 is the only column of this SELECT. toInt keeps the low 32 bits of the Long
          // count.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Reached only if no row is produced, which leaves the result at zero.
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Holds the helpers that take a DAO instance and a connection explicitly. From inside the
   * companion they can still call the instance's private converters and string helpers through
   * impl.
   */
  public companion object {
    /**
     * Reports an empty list because the Converters instance is created in the field above, so
     * nothing has to be supplied from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Lists the rows with one transcription status, newest first, on a caller-provided connection.
     * The caller owns the connection and any transaction. This function only prepares, reads and
     * closes its own statement.
     */
    @JvmStatic
    public fun queryRecordingsByStatus(impl: RecordingDao_Impl, status: TranscriptionStatus, _connection: SQLiteConnection): List<RecordingEntity> {
      // Comparing with a bound parameter rather than a literal lets any TranscriptionStatus be
      // queried, as long as its stored text matches.
      val _sql: String = "SELECT * FROM recordings WHERE transcriptionStatus = ? ORDER BY createdAt DESC"
      // Prepared on the given connection and closed in finally, so each call leaves no open
      // statement behind.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The status is encoded with the same converter the writers use, so the comparison matches
        // stored rows exactly.
        _stmt.bindText(_argIndex, impl.converters.fromTranscriptionStatus(status))
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        val _result: MutableList<RecordingEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          // Companion code reaches the converters through impl, because the field belongs to an
          // instance and not to the companion.
          _tmpSource = impl.converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = impl.converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              impl.converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          // Private helpers of the containing class are reachable from its companion, which is why
          // impl can call them here.
          _tmpTranscriptionMethod =
              impl.transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              impl.converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              impl.converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = impl.converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              impl.converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          // An unknown completion text throws from here and leaves through finally, so the
          // statement is closed before the error reaches the caller.
          _tmpCompletionStatus =
              impl.recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          _item = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item)
        }
        // `return` inside try still runs finally before the list leaves this function.
        return _result
      } finally {
        // Closes the statement on success and on failure.
        _stmt.close()
      }
    }

    /**
     * Binds each id into the SQL built by getRecordingsByIds and decodes the matches. The text
     * must contain exactly as many placeholders as ids has elements.
     */
    @JvmStatic
    public fun queryRecordingsByIds(_sql: String, ids: List<Long>, impl: RecordingDao_Impl, _connection: SQLiteConnection): List<RecordingEntity> {
      // Prepares on the caller's connection. A malformed or oversized placeholder list fails here,
      // before any binding.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try expression's value is the result, and finally closes the statement after it is
      // computed.
      return try {
        var _argIndex: Int = 1
        // Ids are bound in list order starting at 1, the same order in which getRecordingsByIds
        // wrote its marks.
        for (_item: Long in ids) {
          // Each id is bound as a Long. A duplicate id takes its own position but still matches
          // its row only once.
          _stmt.bindLong(_argIndex, _item)
          _argIndex++
        }
        val _cursorIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _cursorIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _cursorIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _cursorIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _cursorIndexOfDuration: Int = getColumnIndexOrThrow(_stmt, "duration")
        val _cursorIndexOfFileSize: Int = getColumnIndexOrThrow(_stmt, "fileSize")
        val _cursorIndexOfFilePath: Int = getColumnIndexOrThrow(_stmt, "filePath")
        val _cursorIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _cursorIndexOfIsFavorite: Int = getColumnIndexOrThrow(_stmt, "isFavorite")
        val _cursorIndexOfIsTitleManuallyEdited: Int = getColumnIndexOrThrow(_stmt,
            "isTitleManuallyEdited")
        val _cursorIndexOfSummaryText: Int = getColumnIndexOrThrow(_stmt, "summaryText")
        val _cursorIndexOfSummaryTemplateId: Int = getColumnIndexOrThrow(_stmt,
            "summaryTemplateId")
        val _cursorIndexOfSpeechModelId: Int = getColumnIndexOrThrow(_stmt, "speechModelId")
        val _cursorIndexOfLanguageModelId: Int = getColumnIndexOrThrow(_stmt, "languageModelId")
        val _cursorIndexOfLanguage: Int = getColumnIndexOrThrow(_stmt, "language")
        val _cursorIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _cursorIndexOfMediaType: Int = getColumnIndexOrThrow(_stmt, "mediaType")
        val _cursorIndexOfAudioExtractionStatus: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionStatus")
        val _cursorIndexOfSourceVideoPath: Int = getColumnIndexOrThrow(_stmt, "sourceVideoPath")
        val _cursorIndexOfAudioExtractionError: Int = getColumnIndexOrThrow(_stmt,
            "audioExtractionError")
        val _cursorIndexOfOriginalMimeType: Int = getColumnIndexOrThrow(_stmt, "originalMimeType")
        val _cursorIndexOfOriginFileUpdateAt: Int = getColumnIndexOrThrow(_stmt,
            "originFileUpdateAt")
        val _cursorIndexOfTranscriptionMethod: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionMethod")
        val _cursorIndexOfSummarizationMethod: Int = getColumnIndexOrThrow(_stmt,
            "summarizationMethod")
        val _cursorIndexOfCloudTranscriptionRequestId: Int = getColumnIndexOrThrow(_stmt,
            "cloudTranscriptionRequestId")
        val _cursorIndexOfTranslationEnabled: Int = getColumnIndexOrThrow(_stmt, "translationEnabled")
        val _cursorIndexOfTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "translationTargetLanguage")
        val _cursorIndexOfSummaryTranslationLinesJson: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationLinesJson")
        val _cursorIndexOfSummaryTranslationTargetLanguage: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationTargetLanguage")
        val _cursorIndexOfSummaryTranslationSourceHash: Int = getColumnIndexOrThrow(_stmt,
            "summaryTranslationSourceHash")
        val _cursorIndexOfTranscriptionStatus: Int = getColumnIndexOrThrow(_stmt,
            "transcriptionStatus")
        val _cursorIndexOfSummaryStatus: Int = getColumnIndexOrThrow(_stmt, "summaryStatus")
        val _cursorIndexOfTitleSummaryStatus: Int = getColumnIndexOrThrow(_stmt,
            "titleSummaryStatus")
        val _cursorIndexOfCompletionStatus: Int = getColumnIndexOrThrow(_stmt, "completionStatus")
        val _result: MutableList<RecordingEntity> = mutableListOf()
        // Rows arrive in createdAt descending order, as set by the ORDER BY the caller appended.
        while (_stmt.step()) {
          // _item_1 is named apart from the loop variable _item above, which already holds an id
          // inside this function.
          val _item_1: RecordingEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_cursorIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_cursorIndexOfTitle)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_cursorIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_cursorIndexOfModifiedAt)
          val _tmpDuration: Long
          _tmpDuration = _stmt.getLong(_cursorIndexOfDuration)
          val _tmpFileSize: Long
          _tmpFileSize = _stmt.getLong(_cursorIndexOfFileSize)
          val _tmpFilePath: String
          _tmpFilePath = _stmt.getText(_cursorIndexOfFilePath)
          val _tmpUserId: String?
          if (_stmt.isNull(_cursorIndexOfUserId)) {
            _tmpUserId = null
          } else {
            _tmpUserId = _stmt.getText(_cursorIndexOfUserId)
          }
          val _tmpIsFavorite: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_cursorIndexOfIsFavorite).toInt()
          _tmpIsFavorite = _tmp != 0
          val _tmpIsTitleManuallyEdited: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_cursorIndexOfIsTitleManuallyEdited).toInt()
          _tmpIsTitleManuallyEdited = _tmp_1 != 0
          val _tmpSummaryText: String?
          if (_stmt.isNull(_cursorIndexOfSummaryText)) {
            _tmpSummaryText = null
          } else {
            _tmpSummaryText = _stmt.getText(_cursorIndexOfSummaryText)
          }
          val _tmpSummaryTemplateId: Long?
          if (_stmt.isNull(_cursorIndexOfSummaryTemplateId)) {
            _tmpSummaryTemplateId = null
          } else {
            _tmpSummaryTemplateId = _stmt.getLong(_cursorIndexOfSummaryTemplateId)
          }
          val _tmpSpeechModelId: String?
          if (_stmt.isNull(_cursorIndexOfSpeechModelId)) {
            _tmpSpeechModelId = null
          } else {
            _tmpSpeechModelId = _stmt.getText(_cursorIndexOfSpeechModelId)
          }
          val _tmpLanguageModelId: String?
          if (_stmt.isNull(_cursorIndexOfLanguageModelId)) {
            _tmpLanguageModelId = null
          } else {
            _tmpLanguageModelId = _stmt.getText(_cursorIndexOfLanguageModelId)
          }
          val _tmpLanguage: String
          _tmpLanguage = _stmt.getText(_cursorIndexOfLanguage)
          val _tmpSource: AudioSource
          _tmpSource = impl.converters.toAudioSource(_stmt.getText(_cursorIndexOfSource))
          val _tmpMediaType: MediaType
          _tmpMediaType = impl.converters.toMediaType(_stmt.getText(_cursorIndexOfMediaType))
          val _tmpAudioExtractionStatus: AudioExtractionStatus
          _tmpAudioExtractionStatus =
              impl.converters.toAudioExtractionStatus(_stmt.getText(_cursorIndexOfAudioExtractionStatus))
          val _tmpSourceVideoPath: String?
          if (_stmt.isNull(_cursorIndexOfSourceVideoPath)) {
            _tmpSourceVideoPath = null
          } else {
            _tmpSourceVideoPath = _stmt.getText(_cursorIndexOfSourceVideoPath)
          }
          val _tmpAudioExtractionError: String?
          if (_stmt.isNull(_cursorIndexOfAudioExtractionError)) {
            _tmpAudioExtractionError = null
          } else {
            _tmpAudioExtractionError = _stmt.getText(_cursorIndexOfAudioExtractionError)
          }
          val _tmpOriginalMimeType: String?
          if (_stmt.isNull(_cursorIndexOfOriginalMimeType)) {
            _tmpOriginalMimeType = null
          } else {
            _tmpOriginalMimeType = _stmt.getText(_cursorIndexOfOriginalMimeType)
          }
          val _tmpOriginFileUpdateAt: Long
          _tmpOriginFileUpdateAt = _stmt.getLong(_cursorIndexOfOriginFileUpdateAt)
          val _tmpTranscriptionMethod: TranscriptionMethod
          _tmpTranscriptionMethod =
              impl.transcriptionMethodFromString(_stmt.getText(_cursorIndexOfTranscriptionMethod))
          val _tmpSummarizationMethod: SummarizationMethod
          _tmpSummarizationMethod =
              impl.converters.toSummarizationMethod(_stmt.getText(_cursorIndexOfSummarizationMethod))
          val _tmpCloudTranscriptionRequestId: String?
          if (_stmt.isNull(_cursorIndexOfCloudTranscriptionRequestId)) {
            _tmpCloudTranscriptionRequestId = null
          } else {
            _tmpCloudTranscriptionRequestId = _stmt.getText(_cursorIndexOfCloudTranscriptionRequestId)
          }
          val _tmpTranslationEnabled: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_cursorIndexOfTranslationEnabled).toInt()
          _tmpTranslationEnabled = _tmp_2 != 0
          val _tmpTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfTranslationTargetLanguage)) {
            _tmpTranslationTargetLanguage = null
          } else {
            _tmpTranslationTargetLanguage = _stmt.getText(_cursorIndexOfTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationLinesJson: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationLinesJson)) {
            _tmpSummaryTranslationLinesJson = null
          } else {
            _tmpSummaryTranslationLinesJson = _stmt.getText(_cursorIndexOfSummaryTranslationLinesJson)
          }
          val _tmpSummaryTranslationTargetLanguage: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationTargetLanguage)) {
            _tmpSummaryTranslationTargetLanguage = null
          } else {
            _tmpSummaryTranslationTargetLanguage = _stmt.getText(_cursorIndexOfSummaryTranslationTargetLanguage)
          }
          val _tmpSummaryTranslationSourceHash: String?
          if (_stmt.isNull(_cursorIndexOfSummaryTranslationSourceHash)) {
            _tmpSummaryTranslationSourceHash = null
          } else {
            _tmpSummaryTranslationSourceHash = _stmt.getText(_cursorIndexOfSummaryTranslationSourceHash)
          }
          val _tmpTranscriptionStatus: TranscriptionStatus
          _tmpTranscriptionStatus =
              impl.converters.toTranscriptionStatus(_stmt.getText(_cursorIndexOfTranscriptionStatus))
          val _tmpSummaryStatus: SummaryStatus
          _tmpSummaryStatus = impl.converters.toSummaryStatus(_stmt.getText(_cursorIndexOfSummaryStatus))
          val _tmpTitleSummaryStatus: SummaryStatus
          _tmpTitleSummaryStatus =
              impl.converters.toSummaryStatus(_stmt.getText(_cursorIndexOfTitleSummaryStatus))
          val _tmpCompletionStatus: RecordingCompletionStatus
          _tmpCompletionStatus =
              impl.recordingCompletionStatusFromString(_stmt.getText(_cursorIndexOfCompletionStatus))
          // Builds the entity with the same 34-argument order as the instance readers.
          _item_1 = RecordingEntity(_tmpId,_tmpTitle,_tmpCreatedAt,_tmpModifiedAt,_tmpDuration,_tmpFileSize,_tmpFilePath,_tmpUserId,_tmpIsFavorite,_tmpIsTitleManuallyEdited,_tmpSummaryText,_tmpSummaryTemplateId,_tmpSpeechModelId,_tmpLanguageModelId,_tmpLanguage,_tmpSource,_tmpMediaType,_tmpAudioExtractionStatus,_tmpSourceVideoPath,_tmpAudioExtractionError,_tmpOriginalMimeType,_tmpOriginFileUpdateAt,_tmpTranscriptionMethod,_tmpSummarizationMethod,_tmpCloudTranscriptionRequestId,_tmpTranslationEnabled,_tmpTranslationTargetLanguage,_tmpSummaryTranslationLinesJson,_tmpSummaryTranslationTargetLanguage,_tmpSummaryTranslationSourceHash,_tmpTranscriptionStatus,_tmpSummaryStatus,_tmpTitleSummaryStatus,_tmpCompletionStatus)
          _result.add(_item_1)
        }
        // The list is the try expression's value, so it is what the function returns.
        _result
      } finally {
        // Runs on every exit path, so a decode failure still releases the statement.
        _stmt.close()
      }
    }

    /**
     * Sets queued or processing rows to failed unless getRecoverableCloudTranscriptions would
     * return them for this userId. For rows written by this class, the condition inside NOT is
     * never NULL, because transcriptionMethod is always stored and the user test has an IS NULL
     * branch. So each queued or processing row is either kept or failed.
     */
    @JvmStatic
    public fun markUnrecoverableTranscriptionsFailed(userId: String, _connection: SQLiteConnection): Int {
      // Trace for user u1: a CLOUD row with a request id and user u1 stays; a LOCAL row becomes
      // failed; a CLOUD row with a NULL request id becomes failed; a CLOUD row with a request id
      // and user u2 becomes failed.
      val _sql: String = """
          |
          |        UPDATE recordings
          |        SET transcriptionStatus = 'failed'
          |        WHERE transcriptionStatus IN ('queued', 'processing')
          |          AND NOT (
          |              transcriptionMethod = 'CLOUD'
          |              AND cloudTranscriptionRequestId IS NOT NULL
          |              AND (userId = ? OR userId IS NULL)
          |          )
          |        
          """.trimMargin()
      // Runs on the caller's connection, so it takes part in whatever transaction the caller has
      // open.
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      return try {
        var _argIndex: Int = 1
        // userId is non-null, so the `=` inside NOT never compares against a NULL parameter.
        _stmt.bindText(_argIndex, userId)
        // A single step() applies the UPDATE to every matching row.
        _stmt.step()
        // Reads how many rows this UPDATE changed. It must follow step() on the same connection
        // before any other write, or it reports that other statement's count.
        val _result: Int = getTotalChangedRows(_connection)
        _result
      } finally {
        // Closes the statement even when the update throws, so the caller's connection is left
        // clean for its next statement.
        _stmt.close()
      }
    }
  }
}
