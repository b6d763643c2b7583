/*
 * Stores and reads summary templates and their per-language translation cache in SQLite through
 * Room. Writes go through the insert, update and delete adapters built once in init. These
 * adapters turn the localized maps and the template type into text through one Converters
 * instance, and the Boolean flag into 1 or 0. Reads prepare SQL directly and rebuild each row into
 * an entity with the same converters. Observed lists come from createFlow and re-run when
 * summary_templates changes, while one-shot reads and all writes go through performSuspending,
 * with writes inside a transaction. The companion holds static helpers that take the DAO as impl
 * plus an open connection, so they can reach its private adapters and converters.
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
 * NAME_SHADOWING is needed because the constructor parameter __db has the same name as the field
 * it is copied into in init.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST")
public class SummaryTemplateDao_Impl(
  __db: RoomDatabase,
) : SummaryTemplateDao {
  /**
   * Database handed to every performSuspending and createFlow call in this class; assigned once in
   * init and never reassigned.
   */
  private val __db: RoomDatabase

  /**
   * Inserts template rows with INSERT OR REPLACE; insertTemplate uses it for one entity and
   * runInsertTemplates in the companion uses it for a list.
   */
  private val __insertAdapterOfSummaryTemplateEntity: EntityInsertAdapter<SummaryTemplateEntity>

  /**
   * Writes translation cache rows; only runUpsertTranslationCache in the companion uses it.
   */
  private val __insertAdapterOfSummaryTemplateTranslationCacheEntity:
      EntityInsertAdapter<SummaryTemplateTranslationCacheEntity>

  /**
   * Removes a template by its id alone, so the other fields of the entity passed to deleteTemplate
   * do not affect which row goes.
   */
  private val __deleteAdapterOfSummaryTemplateEntity:
      EntityDeleteOrUpdateAdapter<SummaryTemplateEntity>

  /**
   * Rewrites every column of the row whose id equals the entity's id; updateTemplate is its only
   * user.
   */
  private val __updateAdapterOfSummaryTemplateEntity:
      EntityDeleteOrUpdateAdapter<SummaryTemplateEntity>

  /**
   * One Converters instance per DAO, shared by all bind and read code. The companion helpers reach
   * it through impl. It turns the localized maps and the template type into text and back.
   */
  private val __converters: Converters = Converters()

  init {
    // Copies the constructor parameter into the field of the same name. The four adapters below
    // are created once here and reused for every call, so their SQL is built only once per DAO.
    this.__db = __db
    this.__insertAdapterOfSummaryTemplateEntity = object :
        EntityInsertAdapter<SummaryTemplateEntity>() {
      // nullif(?, 0) turns an id of 0 into NULL, so the primary key gets a value chosen by SQLite
      // for a fresh entity. Any other id is written as given, and OR REPLACE first deletes a
      // clashing row. For example, an entity with id 0 becomes a new row with the next free id,
      // while one with id 5 overwrites row 5.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `summary_templates` (`id`,`key`,`displayNameLocalized`,`industryLocalized`,`systemPrompt`,`userPrompt`,`builtInOutputTemplates`,`customOutputTemplate`,`icon`,`sortOrder`,`type`,`userChanged`,`createdAt`,`modifiedAt`,`iconColor`,`iconBackgroundColor`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Binds in the order of the column list, with positions starting at 1. key and
      // customOutputTemplate are the only nullable fields and get bindNull when absent; every
      // other field is bound as given.
      protected override fun bind(statement: SQLiteStatement, entity: SummaryTemplateEntity) {
        statement.bindLong(1, entity.id)
        val _tmpKey: String? = entity.key
        if (_tmpKey == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpKey)
        }
        // The three map fields are stored as the text fromLocalizedTextMap returns. Every read
        // decodes the same columns with toLocalizedTextMap, so the two conversions must stay
        // inverse to each other.
        statement.bindText(3,
            __converters.fromLocalizedTextMap(entity.displayNameLocalized))
        statement.bindText(4, __converters.fromLocalizedTextMap(entity.industryLocalized))
        statement.bindText(5, entity.systemPrompt)
        statement.bindText(6, entity.userPrompt)
        statement.bindText(7, __converters.fromLocalizedTextMap(entity.builtInOutputTemplates))
        val _tmpCustomOutputTemplate: String? = entity.customOutputTemplate
        if (_tmpCustomOutputTemplate == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCustomOutputTemplate)
        }
        statement.bindText(9, entity.icon)
        // sortOrder is an Int widened to Long for binding; reads narrow it back with toInt, so a
        // value written here always fits.
        statement.bindLong(10, entity.sortOrder.toLong())
        // The type is stored as the text fromSummaryTemplateType returns. getDefaultTemplates,
        // getCustomTemplates and deleteAllCustomTemplates filter on the literals 'DEFAULT' and
        // 'CUSTOM', so that text must stay equal to them.
        statement.bindText(11, __converters.fromSummaryTemplateType(entity.type))
        // SQLite has no Boolean type, so the flag is stored as 1 for true and 0 for false; reads
        // treat any nonzero value as true.
        statement.bindLong(12, if (entity.userChanged) 1L else 0L)
        statement.bindLong(13, entity.createdAt)
        statement.bindLong(14, entity.modifiedAt)
        statement.bindText(15, entity.iconColor)
        statement.bindText(16, entity.iconBackgroundColor)
      }
    }
    this.__insertAdapterOfSummaryTemplateTranslationCacheEntity = object :
        EntityInsertAdapter<SummaryTemplateTranslationCacheEntity>() {
      // OR REPLACE makes this an upsert: a row that clashes with an existing one on any unique or
      // primary key constraint of this table replaces it. runUpsertTranslationCache relies on this
      // to overwrite an older entry instead of failing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `summary_template_translation_cache` (`templateId`,`audioLanguage`,`sourceFingerprint`,`translatedOutputTemplate`,`createdAt`) VALUES (?,?,?,?,?)"

      // All five fields are non-null in the entity and are bound without null checks, in the same
      // order as the column list.
      protected override fun bind(statement: SQLiteStatement,
          entity: SummaryTemplateTranslationCacheEntity) {
        statement.bindLong(1, entity.templateId)
        statement.bindText(2, entity.audioLanguage)
        statement.bindText(3, entity.sourceFingerprint)
        statement.bindText(4, entity.translatedOutputTemplate)
        statement.bindLong(5, entity.createdAt)
      }
    }
    this.__deleteAdapterOfSummaryTemplateEntity = object :
        EntityDeleteOrUpdateAdapter<SummaryTemplateEntity>() {
      // Only the primary key is bound, so even a stale entity deletes the row with its id. An id
      // that matches no row deletes nothing and raises no error.
      protected override fun createQuery(): String =
          "DELETE FROM `summary_templates` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: SummaryTemplateEntity) {
        statement.bindLong(1, entity.id)
      }
    }
    this.__updateAdapterOfSummaryTemplateEntity = object :
        EntityDeleteOrUpdateAdapter<SummaryTemplateEntity>() {
      // OR ABORT makes a constraint violation, such as a clash on a unique column, fail the
      // statement and undo its changes. An id that matches no row updates nothing and raises no
      // error.
      protected override fun createQuery(): String =
          "UPDATE OR ABORT `summary_templates` SET `id` = ?,`key` = ?,`displayNameLocalized` = ?,`industryLocalized` = ?,`systemPrompt` = ?,`userPrompt` = ?,`builtInOutputTemplates` = ?,`customOutputTemplate` = ?,`icon` = ?,`sortOrder` = ?,`type` = ?,`userChanged` = ?,`createdAt` = ?,`modifiedAt` = ?,`iconColor` = ?,`iconBackgroundColor` = ? WHERE `id` = ?"

      // Positions 1 to 16 mirror the insert adapter's bind; when a column is added, both bind
      // methods and both column lists must change together.
      protected override fun bind(statement: SQLiteStatement, entity: SummaryTemplateEntity) {
        statement.bindLong(1, entity.id)
        val _tmpKey: String? = entity.key
        if (_tmpKey == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpKey)
        }
        statement.bindText(3,
            __converters.fromLocalizedTextMap(entity.displayNameLocalized))
        statement.bindText(4, __converters.fromLocalizedTextMap(entity.industryLocalized))
        statement.bindText(5, entity.systemPrompt)
        statement.bindText(6, entity.userPrompt)
        statement.bindText(7, __converters.fromLocalizedTextMap(entity.builtInOutputTemplates))
        val _tmpCustomOutputTemplate: String? = entity.customOutputTemplate
        if (_tmpCustomOutputTemplate == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpCustomOutputTemplate)
        }
        statement.bindText(9, entity.icon)
        statement.bindLong(10, entity.sortOrder.toLong())
        statement.bindText(11, __converters.fromSummaryTemplateType(entity.type))
        statement.bindLong(12, if (entity.userChanged) 1L else 0L)
        statement.bindLong(13, entity.createdAt)
        statement.bindLong(14, entity.modifiedAt)
        statement.bindText(15, entity.iconColor)
        statement.bindText(16, entity.iconBackgroundColor)
        // Position 17 fills the WHERE id, so the row is located by the entity's own id. SET id = ?
        // at position 1 writes that same value back.
        statement.bindLong(17, entity.id)
      }
    }
  }

  /**
   * Runs as a write inside a transaction (read-only false, in-transaction true) and returns the
   * rowid SQLite reports for the insert. For an entity with id 0, that rowid is the newly chosen
   * id the caller needs to keep.
   */
  public override suspend fun insertTemplate(template: SummaryTemplateEntity): Long = performSuspending(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfSummaryTemplateEntity.insertAndReturnId(_connection, template)
    _result
  }

  /**
   * Hands the work to performSuspending as an ActionDispatcher holding this DAO and the list
   * instead of a lambda. It runs as a write inside a transaction, and the method returns no ids.
   */
  public override suspend fun insertTemplates(templates: List<SummaryTemplateEntity>) {
    performSuspending(__db, false, true, ActionDispatcher(8, this, templates))
  }

  /**
   * handle returns the number of rows changed, and that count is dropped here, so a caller cannot
   * tell whether the id existed.
   */
  public override suspend fun updateTemplate(template: SummaryTemplateEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __updateAdapterOfSummaryTemplateEntity.handle(_connection, template)
  }

  /**
   * Deletes by the entity's id through the delete adapter, inside a write transaction; as with
   * update, the changed-row count is not returned.
   */
  public override suspend fun deleteTemplate(template: SummaryTemplateEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfSummaryTemplateEntity.handle(_connection, template)
  }

  /**
   * Returns a Flow that runs the query when collected and again whenever Room invalidates
   * summary_templates. Writes to the translation cache table alone do not trigger a new emission.
   */
  public override fun getAllTemplates(): Flow<List<SummaryTemplateEntity>> {
    // Rows with equal sortOrder come back in an order SQLite does not fix, so ties may appear in a
    // different order between emissions.
    val _sql: String = "SELECT * FROM summary_templates ORDER BY sortOrder ASC"
    return createFlow(__db, false, arrayOf("summary_templates")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a column lookup or a converter throws, so
      // a failed run does not leave the prepared statement open.
      try {
        // Column positions are looked up by name once per run rather than assumed from SELECT *.
        // getColumnIndexOrThrow throws if a column is missing, for example after a schema change
        // that renamed it.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfDisplayNameLocalized: Int = getColumnIndexOrThrow(_stmt,
            "displayNameLocalized")
        val _columnIndexOfIndustryLocalized: Int = getColumnIndexOrThrow(_stmt,
            "industryLocalized")
        val _columnIndexOfSystemPrompt: Int = getColumnIndexOrThrow(_stmt, "systemPrompt")
        val _columnIndexOfUserPrompt: Int = getColumnIndexOrThrow(_stmt, "userPrompt")
        val _columnIndexOfBuiltInOutputTemplates: Int = getColumnIndexOrThrow(_stmt,
            "builtInOutputTemplates")
        val _columnIndexOfCustomOutputTemplate: Int = getColumnIndexOrThrow(_stmt,
            "customOutputTemplate")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfUserChanged: Int = getColumnIndexOrThrow(_stmt, "userChanged")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _columnIndexOfIconColor: Int = getColumnIndexOrThrow(_stmt, "iconColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "iconBackgroundColor")
        val _result: MutableList<SummaryTemplateEntity> = mutableListOf()
        // step moves to the next row and returns false after the last one, so an empty table
        // yields an empty list, not null.
        while (_stmt.step()) {
          val _item: SummaryTemplateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey)
          }
          val _tmpDisplayNameLocalized: Map<String, String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDisplayNameLocalized)
          _tmpDisplayNameLocalized = __converters.toLocalizedTextMap(_tmp)
          val _tmpIndustryLocalized: Map<String, String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfIndustryLocalized)
          _tmpIndustryLocalized = __converters.toLocalizedTextMap(_tmp_1)
          val _tmpSystemPrompt: String
          _tmpSystemPrompt = _stmt.getText(_columnIndexOfSystemPrompt)
          val _tmpUserPrompt: String
          _tmpUserPrompt = _stmt.getText(_columnIndexOfUserPrompt)
          val _tmpBuiltInOutputTemplates: Map<String, String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBuiltInOutputTemplates)
          _tmpBuiltInOutputTemplates = __converters.toLocalizedTextMap(_tmp_2)
          val _tmpCustomOutputTemplate: String?
          if (_stmt.isNull(_columnIndexOfCustomOutputTemplate)) {
            _tmpCustomOutputTemplate = null
          } else {
            _tmpCustomOutputTemplate = _stmt.getText(_columnIndexOfCustomOutputTemplate)
          }
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSortOrder: Int
          // The stored 64-bit value is narrowed to Int. Values written by the adapters or
          // updateSortOrder started as an Int, so they come back unchanged.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpType: SummaryTemplateType
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfType)
          _tmpType = __converters.toSummaryTemplateType(_tmp_3)
          val _tmpUserChanged: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserChanged).toInt()
          // Any nonzero value maps to true, so a stored 1 reads as true and a stored 0 as false.
          _tmpUserChanged = _tmp_4 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          val _tmpIconColor: String
          _tmpIconColor = _stmt.getText(_columnIndexOfIconColor)
          val _tmpIconBackgroundColor: String
          _tmpIconBackgroundColor = _stmt.getText(_columnIndexOfIconBackgroundColor)
          // Constructor arguments are positional and follow the entity's declared parameter order;
          // reordering those parameters means changing every such call in this class.
          _item =
              SummaryTemplateEntity(_tmpId,_tmpKey,_tmpDisplayNameLocalized,_tmpIndustryLocalized,_tmpSystemPrompt,_tmpUserPrompt,_tmpBuiltInOutputTemplates,_tmpCustomOutputTemplate,_tmpIcon,_tmpSortOrder,_tmpType,_tmpUserChanged,_tmpCreatedAt,_tmpModifiedAt,_tmpIconColor,_tmpIconBackgroundColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same row mapping as getAllTemplates, narrowed by the WHERE clause to rows whose type
   * text equals 'DEFAULT'.
   */
  public override fun getDefaultTemplates(): Flow<List<SummaryTemplateEntity>> {
    // The literal is compared with the text fromSummaryTemplateType stored. If no stored type text
    // equals 'DEFAULT', this flow emits empty lists.
    val _sql: String =
        "SELECT * FROM summary_templates WHERE type = 'DEFAULT' ORDER BY sortOrder ASC"
    // Observes the whole summary_templates table, so a write to any template, including a custom
    // one, re-runs this query and emits again.
    return createFlow(__db, false, arrayOf("summary_templates")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfDisplayNameLocalized: Int = getColumnIndexOrThrow(_stmt,
            "displayNameLocalized")
        val _columnIndexOfIndustryLocalized: Int = getColumnIndexOrThrow(_stmt,
            "industryLocalized")
        val _columnIndexOfSystemPrompt: Int = getColumnIndexOrThrow(_stmt, "systemPrompt")
        val _columnIndexOfUserPrompt: Int = getColumnIndexOrThrow(_stmt, "userPrompt")
        val _columnIndexOfBuiltInOutputTemplates: Int = getColumnIndexOrThrow(_stmt,
            "builtInOutputTemplates")
        val _columnIndexOfCustomOutputTemplate: Int = getColumnIndexOrThrow(_stmt,
            "customOutputTemplate")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfUserChanged: Int = getColumnIndexOrThrow(_stmt, "userChanged")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _columnIndexOfIconColor: Int = getColumnIndexOrThrow(_stmt, "iconColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "iconBackgroundColor")
        val _result: MutableList<SummaryTemplateEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SummaryTemplateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey)
          }
          val _tmpDisplayNameLocalized: Map<String, String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDisplayNameLocalized)
          _tmpDisplayNameLocalized = __converters.toLocalizedTextMap(_tmp)
          val _tmpIndustryLocalized: Map<String, String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfIndustryLocalized)
          _tmpIndustryLocalized = __converters.toLocalizedTextMap(_tmp_1)
          val _tmpSystemPrompt: String
          _tmpSystemPrompt = _stmt.getText(_columnIndexOfSystemPrompt)
          val _tmpUserPrompt: String
          _tmpUserPrompt = _stmt.getText(_columnIndexOfUserPrompt)
          val _tmpBuiltInOutputTemplates: Map<String, String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBuiltInOutputTemplates)
          _tmpBuiltInOutputTemplates = __converters.toLocalizedTextMap(_tmp_2)
          val _tmpCustomOutputTemplate: String?
          if (_stmt.isNull(_columnIndexOfCustomOutputTemplate)) {
            _tmpCustomOutputTemplate = null
          } else {
            _tmpCustomOutputTemplate = _stmt.getText(_columnIndexOfCustomOutputTemplate)
          }
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpType: SummaryTemplateType
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfType)
          _tmpType = __converters.toSummaryTemplateType(_tmp_3)
          val _tmpUserChanged: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserChanged).toInt()
          _tmpUserChanged = _tmp_4 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          val _tmpIconColor: String
          _tmpIconColor = _stmt.getText(_columnIndexOfIconColor)
          val _tmpIconBackgroundColor: String
          _tmpIconBackgroundColor = _stmt.getText(_columnIndexOfIconBackgroundColor)
          _item =
              SummaryTemplateEntity(_tmpId,_tmpKey,_tmpDisplayNameLocalized,_tmpIndustryLocalized,_tmpSystemPrompt,_tmpUserPrompt,_tmpBuiltInOutputTemplates,_tmpCustomOutputTemplate,_tmpIcon,_tmpSortOrder,_tmpType,_tmpUserChanged,_tmpCreatedAt,_tmpModifiedAt,_tmpIconColor,_tmpIconBackgroundColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun getCustomTemplates(): Flow<List<SummaryTemplateEntity>> {
    // Only rows whose type text equals 'CUSTOM' are returned, in ascending sortOrder.
    val _sql: String = "SELECT * FROM summary_templates WHERE type = 'CUSTOM' ORDER BY sortOrder ASC"
    // A collector gets a fresh list after each write to the table; for example, after
    // deleteAllCustomTemplates it receives an empty list.
    return createFlow(__db, false, arrayOf("summary_templates")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfDisplayNameLocalized: Int = getColumnIndexOrThrow(_stmt,
            "displayNameLocalized")
        val _columnIndexOfIndustryLocalized: Int = getColumnIndexOrThrow(_stmt,
            "industryLocalized")
        val _columnIndexOfSystemPrompt: Int = getColumnIndexOrThrow(_stmt, "systemPrompt")
        val _columnIndexOfUserPrompt: Int = getColumnIndexOrThrow(_stmt, "userPrompt")
        val _columnIndexOfBuiltInOutputTemplates: Int = getColumnIndexOrThrow(_stmt,
            "builtInOutputTemplates")
        val _columnIndexOfCustomOutputTemplate: Int = getColumnIndexOrThrow(_stmt,
            "customOutputTemplate")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfUserChanged: Int = getColumnIndexOrThrow(_stmt, "userChanged")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _columnIndexOfIconColor: Int = getColumnIndexOrThrow(_stmt, "iconColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "iconBackgroundColor")
        val _result: MutableList<SummaryTemplateEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SummaryTemplateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey)
          }
          val _tmpDisplayNameLocalized: Map<String, String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDisplayNameLocalized)
          _tmpDisplayNameLocalized = __converters.toLocalizedTextMap(_tmp)
          val _tmpIndustryLocalized: Map<String, String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfIndustryLocalized)
          _tmpIndustryLocalized = __converters.toLocalizedTextMap(_tmp_1)
          val _tmpSystemPrompt: String
          _tmpSystemPrompt = _stmt.getText(_columnIndexOfSystemPrompt)
          val _tmpUserPrompt: String
          _tmpUserPrompt = _stmt.getText(_columnIndexOfUserPrompt)
          val _tmpBuiltInOutputTemplates: Map<String, String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBuiltInOutputTemplates)
          _tmpBuiltInOutputTemplates = __converters.toLocalizedTextMap(_tmp_2)
          val _tmpCustomOutputTemplate: String?
          if (_stmt.isNull(_columnIndexOfCustomOutputTemplate)) {
            _tmpCustomOutputTemplate = null
          } else {
            _tmpCustomOutputTemplate = _stmt.getText(_columnIndexOfCustomOutputTemplate)
          }
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpType: SummaryTemplateType
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfType)
          _tmpType = __converters.toSummaryTemplateType(_tmp_3)
          val _tmpUserChanged: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserChanged).toInt()
          _tmpUserChanged = _tmp_4 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          val _tmpIconColor: String
          _tmpIconColor = _stmt.getText(_columnIndexOfIconColor)
          val _tmpIconBackgroundColor: String
          _tmpIconBackgroundColor = _stmt.getText(_columnIndexOfIconBackgroundColor)
          _item =
              SummaryTemplateEntity(_tmpId,_tmpKey,_tmpDisplayNameLocalized,_tmpIndustryLocalized,_tmpSystemPrompt,_tmpUserPrompt,_tmpBuiltInOutputTemplates,_tmpCustomOutputTemplate,_tmpIcon,_tmpSortOrder,_tmpType,_tmpUserChanged,_tmpCreatedAt,_tmpModifiedAt,_tmpIconColor,_tmpIconBackgroundColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One-shot version of getAllTemplates: it runs once as a read-only call without a transaction
   * and returns a plain list, which later writes do not update.
   */
  public override suspend fun getAllTemplatesOnce(): List<SummaryTemplateEntity> {
    val _sql: String = "SELECT * FROM summary_templates ORDER BY sortOrder ASC"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfDisplayNameLocalized: Int = getColumnIndexOrThrow(_stmt,
            "displayNameLocalized")
        val _columnIndexOfIndustryLocalized: Int = getColumnIndexOrThrow(_stmt,
            "industryLocalized")
        val _columnIndexOfSystemPrompt: Int = getColumnIndexOrThrow(_stmt, "systemPrompt")
        val _columnIndexOfUserPrompt: Int = getColumnIndexOrThrow(_stmt, "userPrompt")
        val _columnIndexOfBuiltInOutputTemplates: Int = getColumnIndexOrThrow(_stmt,
            "builtInOutputTemplates")
        val _columnIndexOfCustomOutputTemplate: Int = getColumnIndexOrThrow(_stmt,
            "customOutputTemplate")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfUserChanged: Int = getColumnIndexOrThrow(_stmt, "userChanged")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _columnIndexOfIconColor: Int = getColumnIndexOrThrow(_stmt, "iconColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "iconBackgroundColor")
        val _result: MutableList<SummaryTemplateEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: SummaryTemplateEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey)
          }
          val _tmpDisplayNameLocalized: Map<String, String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDisplayNameLocalized)
          _tmpDisplayNameLocalized = __converters.toLocalizedTextMap(_tmp)
          val _tmpIndustryLocalized: Map<String, String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfIndustryLocalized)
          _tmpIndustryLocalized = __converters.toLocalizedTextMap(_tmp_1)
          val _tmpSystemPrompt: String
          _tmpSystemPrompt = _stmt.getText(_columnIndexOfSystemPrompt)
          val _tmpUserPrompt: String
          _tmpUserPrompt = _stmt.getText(_columnIndexOfUserPrompt)
          val _tmpBuiltInOutputTemplates: Map<String, String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBuiltInOutputTemplates)
          _tmpBuiltInOutputTemplates = __converters.toLocalizedTextMap(_tmp_2)
          val _tmpCustomOutputTemplate: String?
          if (_stmt.isNull(_columnIndexOfCustomOutputTemplate)) {
            _tmpCustomOutputTemplate = null
          } else {
            _tmpCustomOutputTemplate = _stmt.getText(_columnIndexOfCustomOutputTemplate)
          }
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpType: SummaryTemplateType
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfType)
          _tmpType = __converters.toSummaryTemplateType(_tmp_3)
          val _tmpUserChanged: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserChanged).toInt()
          _tmpUserChanged = _tmp_4 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          val _tmpIconColor: String
          _tmpIconColor = _stmt.getText(_columnIndexOfIconColor)
          val _tmpIconBackgroundColor: String
          _tmpIconBackgroundColor = _stmt.getText(_columnIndexOfIconBackgroundColor)
          _item =
              SummaryTemplateEntity(_tmpId,_tmpKey,_tmpDisplayNameLocalized,_tmpIndustryLocalized,_tmpSystemPrompt,_tmpUserPrompt,_tmpBuiltInOutputTemplates,_tmpCustomOutputTemplate,_tmpIcon,_tmpSortOrder,_tmpType,_tmpUserChanged,_tmpCreatedAt,_tmpModifiedAt,_tmpIconColor,_tmpIconBackgroundColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The id is the key the update and delete adapters match on, so at most one row is expected. The
   * single step below either builds the entity or leaves the result null.
   */
  public override suspend fun getTemplateById(id: Long): SummaryTemplateEntity? {
    val _sql: String = "SELECT * FROM summary_templates WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound at position 1, the only placeholder in the query.
        _stmt.bindLong(_argIndex, id)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfDisplayNameLocalized: Int = getColumnIndexOrThrow(_stmt,
            "displayNameLocalized")
        val _columnIndexOfIndustryLocalized: Int = getColumnIndexOrThrow(_stmt,
            "industryLocalized")
        val _columnIndexOfSystemPrompt: Int = getColumnIndexOrThrow(_stmt, "systemPrompt")
        val _columnIndexOfUserPrompt: Int = getColumnIndexOrThrow(_stmt, "userPrompt")
        val _columnIndexOfBuiltInOutputTemplates: Int = getColumnIndexOrThrow(_stmt,
            "builtInOutputTemplates")
        val _columnIndexOfCustomOutputTemplate: Int = getColumnIndexOrThrow(_stmt,
            "customOutputTemplate")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfUserChanged: Int = getColumnIndexOrThrow(_stmt, "userChanged")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _columnIndexOfIconColor: Int = getColumnIndexOrThrow(_stmt, "iconColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "iconBackgroundColor")
        val _result: SummaryTemplateEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey)
          }
          val _tmpDisplayNameLocalized: Map<String, String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDisplayNameLocalized)
          _tmpDisplayNameLocalized = __converters.toLocalizedTextMap(_tmp)
          val _tmpIndustryLocalized: Map<String, String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfIndustryLocalized)
          _tmpIndustryLocalized = __converters.toLocalizedTextMap(_tmp_1)
          val _tmpSystemPrompt: String
          _tmpSystemPrompt = _stmt.getText(_columnIndexOfSystemPrompt)
          val _tmpUserPrompt: String
          _tmpUserPrompt = _stmt.getText(_columnIndexOfUserPrompt)
          val _tmpBuiltInOutputTemplates: Map<String, String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBuiltInOutputTemplates)
          _tmpBuiltInOutputTemplates = __converters.toLocalizedTextMap(_tmp_2)
          val _tmpCustomOutputTemplate: String?
          if (_stmt.isNull(_columnIndexOfCustomOutputTemplate)) {
            _tmpCustomOutputTemplate = null
          } else {
            _tmpCustomOutputTemplate = _stmt.getText(_columnIndexOfCustomOutputTemplate)
          }
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpType: SummaryTemplateType
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfType)
          _tmpType = __converters.toSummaryTemplateType(_tmp_3)
          val _tmpUserChanged: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserChanged).toInt()
          _tmpUserChanged = _tmp_4 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          val _tmpIconColor: String
          _tmpIconColor = _stmt.getText(_columnIndexOfIconColor)
          val _tmpIconBackgroundColor: String
          _tmpIconBackgroundColor = _stmt.getText(_columnIndexOfIconBackgroundColor)
          _result =
              SummaryTemplateEntity(_tmpId,_tmpKey,_tmpDisplayNameLocalized,_tmpIndustryLocalized,_tmpSystemPrompt,_tmpUserPrompt,_tmpBuiltInOutputTemplates,_tmpCustomOutputTemplate,_tmpIcon,_tmpSortOrder,_tmpType,_tmpUserChanged,_tmpCreatedAt,_tmpModifiedAt,_tmpIconColor,_tmpIconBackgroundColor)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Passes the key and this DAO to performSuspending inside an ActionDispatcher, as a read-only
   * call without a transaction. The untyped result is cast with as, which throws
   * ClassCastException if it is neither null nor a SummaryTemplateEntity.
   */
  public override suspend fun getTemplateByKey(key: String): SummaryTemplateEntity? =
      performSuspending(__db, true, false, ActionDispatcher(7, key, this)) as SummaryTemplateEntity?

  public override suspend fun deleteAllTemplates(): Unit {
    // Deletes every template row in one write transaction. This statement leaves
    // summary_template_translation_cache alone; deleteAllTranslationCache clears that table
    // separately.
    val _sql: String = "DELETE FROM summary_templates"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // One step runs the DELETE; it produces no rows, so its return value is ignored.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllCustomTemplates(): Unit {
    // Only rows whose stored type text is 'CUSTOM' are removed; every other row, including those
    // typed 'DEFAULT', stays.
    val _sql: String = "DELETE FROM summary_templates WHERE type = 'CUSTOM'"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteTemplateById(id: Long): Unit {
    // Removes a template by id without needing an entity; an unknown id deletes nothing and raises
    // no error.
    val _sql: String = "DELETE FROM summary_templates WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updateSortOrder(id: Long, sortOrder: Int): Unit {
    // Changes only sortOrder, so modifiedAt and every other column keep their old values when
    // templates are reordered.
    val _sql: String = "UPDATE summary_templates SET sortOrder = ? WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Positions follow the placeholders: 1 is the new sortOrder and 2 is the id of the row to
        // change. Swapping them would update the wrong row or none.
        _stmt.bindLong(_argIndex, sortOrder.toLong())
        _argIndex = 2
        _stmt.bindLong(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getMaxSortOrder(): Int? {
    // MAX over an empty table still returns one row holding NULL, so the null check below, not the
    // missing-row branch, is what yields null in practice. With sortOrder values 0, 3 and 7 the
    // result is 7.
    val _sql: String = "SELECT MAX(sortOrder) FROM summary_templates"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int?
        if (_stmt.step()) {
          val _tmp: Int?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getLong(0).toInt()
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTemplateCount(): Int {
    // COUNT(*) returns exactly one row, so the 0 in the else branch is only a fallback; the count
    // is narrowed from Long to Int.
    val _sql: String = "SELECT COUNT(*) FROM summary_templates"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        if (_stmt.step()) {
          val _tmp: Int
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun getTranslationCache(templateId: Long,
      audioLanguage: String): SummaryTemplateTranslationCacheEntity? {
    // Matches on both templateId and audioLanguage, bound at positions 1 and 2. Nothing cached for
    // that pair gives null.
    val _sql: String =
        "SELECT * FROM summary_template_translation_cache WHERE templateId = ? AND audioLanguage = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, templateId)
        _argIndex = 2
        _stmt.bindText(_argIndex, audioLanguage)
        val _columnIndexOfTemplateId: Int = getColumnIndexOrThrow(_stmt, "templateId")
        val _columnIndexOfAudioLanguage: Int = getColumnIndexOrThrow(_stmt, "audioLanguage")
        val _columnIndexOfSourceFingerprint: Int = getColumnIndexOrThrow(_stmt,
            "sourceFingerprint")
        val _columnIndexOfTranslatedOutputTemplate: Int = getColumnIndexOrThrow(_stmt,
            "translatedOutputTemplate")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _result: SummaryTemplateTranslationCacheEntity?
        if (_stmt.step()) {
          val _tmpTemplateId: Long
          _tmpTemplateId = _stmt.getLong(_columnIndexOfTemplateId)
          val _tmpAudioLanguage: String
          _tmpAudioLanguage = _stmt.getText(_columnIndexOfAudioLanguage)
          val _tmpSourceFingerprint: String
          _tmpSourceFingerprint = _stmt.getText(_columnIndexOfSourceFingerprint)
          val _tmpTranslatedOutputTemplate: String
          _tmpTranslatedOutputTemplate = _stmt.getText(_columnIndexOfTranslatedOutputTemplate)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          _result =
              SummaryTemplateTranslationCacheEntity(_tmpTemplateId,_tmpAudioLanguage,_tmpSourceFingerprint,_tmpTranslatedOutputTemplate,_tmpCreatedAt)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun upsertTranslationCache(entity: SummaryTemplateTranslationCacheEntity) {
    // Runs as a write inside a transaction through an ActionDispatcher holding this DAO and the
    // entity, instead of a lambda.
    performSuspending(__db, false, true, ActionDispatcher(6, this, entity))
  }

  public override suspend fun deleteCacheByTemplate(templateId: Long): Unit {
    // Clears the cached translations of one template for every audio language; the template row
    // itself is left in place.
    val _sql: String = "DELETE FROM summary_template_translation_cache WHERE templateId = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, templateId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun deleteAllTranslationCache(): Unit {
    // Empties the whole translation cache table in one write transaction; summary_templates is
    // untouched.
    val _sql: String = "DELETE FROM summary_template_translation_cache"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The static helpers here take the DAO as impl so that code outside an instance method can reach
   * its private adapters and converters on a given connection.
   */
  public companion object {
    /**
     * Returns an empty list because each DAO creates its own Converters instance in the field
     * initializer instead of receiving one from the database.
     */
    public fun getRequiredConverters(): List<KClass<out Any>> =
        emptyList<KClass<out Any>>()

    @JvmStatic
    public fun runInsertTemplates(impl: SummaryTemplateDao_Impl, templates: List<SummaryTemplateEntity>, _connection: SQLiteConnection) {
      impl.__insertAdapterOfSummaryTemplateEntity.insert(_connection, templates)
    }

    @JvmStatic
    public fun runUpsertTranslationCache(impl: SummaryTemplateDao_Impl, entity: SummaryTemplateTranslationCacheEntity, _connection: SQLiteConnection) {
      impl.__insertAdapterOfSummaryTemplateTranslationCacheEntity.insert(_connection, entity)
    }

    @JvmStatic
    public fun queryTemplateByKey(key: String, impl: SummaryTemplateDao_Impl, _connection: SQLiteConnection): SummaryTemplateEntity? {
      // key is quoted with backticks because KEY is a keyword in SQLite.
      val _sql: String = "SELECT * FROM summary_templates WHERE `key` = ?"
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      return try {
        var _argIndex: Int = 1
        // The key is bound as text at position 1. A key that matches no row gives null, and rows
        // whose key is NULL never match, because NULL = ? is not true in SQL.
        _stmt.bindText(_argIndex, key)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfDisplayNameLocalized: Int = getColumnIndexOrThrow(_stmt,
            "displayNameLocalized")
        val _columnIndexOfIndustryLocalized: Int = getColumnIndexOrThrow(_stmt,
            "industryLocalized")
        val _columnIndexOfSystemPrompt: Int = getColumnIndexOrThrow(_stmt, "systemPrompt")
        val _columnIndexOfUserPrompt: Int = getColumnIndexOrThrow(_stmt, "userPrompt")
        val _columnIndexOfBuiltInOutputTemplates: Int = getColumnIndexOrThrow(_stmt,
            "builtInOutputTemplates")
        val _columnIndexOfCustomOutputTemplate: Int = getColumnIndexOrThrow(_stmt,
            "customOutputTemplate")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sortOrder")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfUserChanged: Int = getColumnIndexOrThrow(_stmt, "userChanged")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "createdAt")
        val _columnIndexOfModifiedAt: Int = getColumnIndexOrThrow(_stmt, "modifiedAt")
        val _columnIndexOfIconColor: Int = getColumnIndexOrThrow(_stmt, "iconColor")
        val _columnIndexOfIconBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "iconBackgroundColor")
        val _result: SummaryTemplateEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpKey: String?
          if (_stmt.isNull(_columnIndexOfKey)) {
            _tmpKey = null
          } else {
            _tmpKey = _stmt.getText(_columnIndexOfKey)
          }
          val _tmpDisplayNameLocalized: Map<String, String>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfDisplayNameLocalized)
          _tmpDisplayNameLocalized = impl.__converters.toLocalizedTextMap(_tmp)
          val _tmpIndustryLocalized: Map<String, String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfIndustryLocalized)
          _tmpIndustryLocalized = impl.__converters.toLocalizedTextMap(_tmp_1)
          val _tmpSystemPrompt: String
          _tmpSystemPrompt = _stmt.getText(_columnIndexOfSystemPrompt)
          val _tmpUserPrompt: String
          _tmpUserPrompt = _stmt.getText(_columnIndexOfUserPrompt)
          val _tmpBuiltInOutputTemplates: Map<String, String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfBuiltInOutputTemplates)
          _tmpBuiltInOutputTemplates = impl.__converters.toLocalizedTextMap(_tmp_2)
          val _tmpCustomOutputTemplate: String?
          if (_stmt.isNull(_columnIndexOfCustomOutputTemplate)) {
            _tmpCustomOutputTemplate = null
          } else {
            _tmpCustomOutputTemplate = _stmt.getText(_columnIndexOfCustomOutputTemplate)
          }
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpType: SummaryTemplateType
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfType)
          _tmpType = impl.__converters.toSummaryTemplateType(_tmp_3)
          val _tmpUserChanged: Boolean
          val _tmp_4: Int
          _tmp_4 = _stmt.getLong(_columnIndexOfUserChanged).toInt()
          _tmpUserChanged = _tmp_4 != 0
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpModifiedAt: Long
          _tmpModifiedAt = _stmt.getLong(_columnIndexOfModifiedAt)
          val _tmpIconColor: String
          _tmpIconColor = _stmt.getText(_columnIndexOfIconColor)
          val _tmpIconBackgroundColor: String
          _tmpIconBackgroundColor = _stmt.getText(_columnIndexOfIconBackgroundColor)
          _result =
              SummaryTemplateEntity(_tmpId,_tmpKey,_tmpDisplayNameLocalized,_tmpIndustryLocalized,_tmpSystemPrompt,_tmpUserPrompt,_tmpBuiltInOutputTemplates,_tmpCustomOutputTemplate,_tmpIcon,_tmpSortOrder,_tmpType,_tmpUserChanged,_tmpCreatedAt,_tmpModifiedAt,_tmpIconColor,_tmpIconBackgroundColor)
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
