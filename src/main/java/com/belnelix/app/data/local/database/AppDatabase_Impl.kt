/*
 * Describes the version-5 SQLite schema of the app's Room database and hands out its DAOs.
 * createOpenDelegate returns a delegate whose callbacks Room drives: createAllTables builds an
 * empty file, onPreMigrate runs before migrations, onValidateSchema compares each table on disk
 * with the expected shape, and onOpen turns on foreign keys and starts change tracking on each
 * open. The same twelve table names recur in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so adding or renaming a table means editing all
 * five. DAO objects are built lazily, at most once each, and the accessor methods at the end
 * return those cached instances.
 */
package com.belnelix.app.data.local.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.util.TableInfo
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

/**
 * Concrete database class behind AppDatabase. It owns one lazily built instance per DAO and the
 * delegate that creates, checks and opens the schema. Schema changes need three things to agree:
 * the CREATE statements, the expected TableInfo descriptions, and the version and hash given to
 * the delegate.
 */
public class AppDatabase_Impl : AppDatabase() {
  /**
   * Each DAO field wraps an AppDatabaseProvider, holding this database and a distinct integer,
   * cast to a factory returning the DAO type. Kotlin's lazy runs that factory on the first read of
   * value, with default synchronized mode, and caches the result. Repeated calls to userDao()
   * therefore share one object. The integer passed here must match the DAO type named in the cast,
   * since the cast itself is not checked when it runs.
   */
  private val _userDao: Lazy<UserDao> = lazy(AppDatabaseProvider(this, 0) as () -> UserDao)

  private val _speakerDao: Lazy<SpeakerDao> = lazy(AppDatabaseProvider(this, 1) as () -> SpeakerDao)

  private val _summaryTemplateDao: Lazy<SummaryTemplateDao> = lazy(AppDatabaseProvider(this, 2) as () -> SummaryTemplateDao)

  private val _userIdentityDao: Lazy<UserIdentityDao> = lazy(AppDatabaseProvider(this, 3) as () -> UserIdentityDao)

  private val _userIdentitySnapshotDao: Lazy<UserIdentitySnapshotDao> =
      lazy(AppDatabaseProvider(this, 4) as () -> UserIdentitySnapshotDao)

  private val _userBenefitDao: Lazy<UserBenefitDao> = lazy(AppDatabaseProvider(this, 5) as () -> UserBenefitDao)

  private val _membershipTransitionDao: Lazy<MembershipTransitionDao> =
      lazy(AppDatabaseProvider(this, 6) as () -> MembershipTransitionDao)

  private val _productCatalogItemDao: Lazy<ProductCatalogItemDao> =
      lazy(AppDatabaseProvider(this, 7) as () -> ProductCatalogItemDao)

  private val _benefitConfigDao: Lazy<BenefitConfigDao> = lazy(AppDatabaseProvider(this, 8) as () -> BenefitConfigDao)

  private val _recordingDao: Lazy<RecordingDao> = lazy(AppDatabaseProvider(this, 9) as () -> RecordingDao)

  private val _recordingSegmentDao: Lazy<RecordingSegmentDao> =
      lazy(AppDatabaseProvider(this, 10) as () -> RecordingSegmentDao)

  /**
   * Builds the delegate Room uses to create, migrate, validate and open the database. A new
   * delegate object comes back from each call, but it holds no state of its own: every callback
   * works only through the connection it is handed.
   */
  public override fun createOpenDelegate(): RoomOpenDelegate {
    // Version 5 is the schema version Room compares with the version stored in the file to decide
    // whether migrations must run. The first string is the identity hash and must equal the value
    // written into room_master_table by the last statement of createAllTables. The second is
    // passed as the legacy hash and used as is.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(5, "4c4891b259618b449c9aab5e8a47cc5d",
        "1254554d84897acf53fb3e7f3eb5bd81") {
      // Runs on a file with no schema: creates every table, then its indices, then the master
      // table with the identity hash. Each statement uses IF NOT EXISTS, so a table that already
      // exists is left untouched rather than raising an error. Column lists, types, NOT NULL flags
      // and DEFAULT clauses here must match onValidateSchema exactly, or a freshly created file
      // would fail validation.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Users are keyed by a text id. Only deviceId and lastLoginAt must be supplied on insert;
        // isActive falls back to 0 and the optional profile and trial fields fall back to NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `users` (`id` TEXT NOT NULL, `deviceId` TEXT NOT NULL, `provider` TEXT DEFAULT NULL, `email` TEXT DEFAULT NULL, `userName` TEXT DEFAULT NULL, `appleAppAccountToken` TEXT DEFAULT NULL, `traceId` TEXT DEFAULT NULL, `grantedTrialDays` INTEGER DEFAULT NULL, `grantedTrialExtensionDays` INTEGER DEFAULT NULL, `lastLoginAt` INTEGER NOT NULL, `isActive` INTEGER NOT NULL DEFAULT 0, PRIMARY KEY(`id`))")
        // The composite key (userId, provider) allows one identity row per provider per user; a
        // second insert for the same pair conflicts. ON DELETE CASCADE removes these rows when the
        // owning users row is deleted, which only takes effect once onOpen has enabled foreign
        // keys.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_identities` (`userId` TEXT NOT NULL, `provider` TEXT NOT NULL, `providerUid` TEXT NOT NULL, `providerEmail` TEXT, `providerUserName` TEXT, `isVerified` INTEGER NOT NULL, `isPrimaryEmail` INTEGER NOT NULL, `primaryEmail` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`userId`, `provider`), FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_identities_userId` ON `user_identities` (`userId`)")
        // userId is both the primary key and the foreign key, so each user has at most one
        // snapshot row. Deleting the user cascades to it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_identity_snapshots` (`userId` TEXT NOT NULL, `payloadJson` TEXT NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`userId`), FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_identity_snapshots_userId` ON `user_identity_snapshots` (`userId`)")
        // One benefit row per user, since userId is the primary key. The quota and usage columns
        // come in overall, cloud and local groups. Minutes are stored as REAL and counts as
        // INTEGER, so fractional minutes survive, for example 12.5 used out of a 60.0 quota.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_benefit` (`userId` TEXT NOT NULL, `vipType` INTEGER NOT NULL, `vipSubType` INTEGER NOT NULL, `vipPeriodType` INTEGER NOT NULL, `userName` TEXT, `expirationTime` TEXT, `nextResetDate` TEXT, `serverTime` INTEGER, `promotionTrialExtended` INTEGER NOT NULL, `transcriptionMinutesUsed` REAL NOT NULL, `aiSummaryCountUsed` INTEGER NOT NULL, `transcriptionMinutesQuota` REAL NOT NULL, `aiSummaryCountQuota` INTEGER NOT NULL, `cloudTranscriptionMinutesQuota` REAL NOT NULL, `cloudAiSummaryCountQuota` INTEGER NOT NULL, `cloudTranscriptionMinutesUsed` REAL NOT NULL, `cloudAiSummaryCountUsed` INTEGER NOT NULL, `localTranscriptionMinutesQuota` REAL NOT NULL, `localAiSummaryCountQuota` INTEGER NOT NULL, `localTranscriptionMinutesUsed` REAL NOT NULL, `localAiSummaryCountUsed` INTEGER NOT NULL, `speakerDiarizationAvailable` INTEGER NOT NULL, `unbindDeviceAvailable` INTEGER NOT NULL, `userRegisteredAt` INTEGER, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`userId`), FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_user_benefit_userId` ON `user_benefit` (`userId`)")
        // At most one transition row per user. Deleting the user cascades to it. type and message
        // are required; the timing and product columns may be NULL.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `membership_transition` (`userId` TEXT NOT NULL, `type` TEXT NOT NULL, `message` TEXT NOT NULL, `effectiveAt` INTEGER, `provider` TEXT, `fromProductId` TEXT, `toProductId` TEXT, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`userId`), FOREIGN KEY(`userId`) REFERENCES `users`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_membership_transition_userId` ON `membership_transition` (`userId`)")
        // Keyed by a free-form cacheKey rather than by user. There is no foreign key, so
        // ownerUserId may be NULL or name an id with no users row. The three single-column indices
        // created next cover lookups by owner, channel and internalProductId.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `product_catalog_item` (`cacheKey` TEXT NOT NULL, `ownerUserId` TEXT, `channel` TEXT NOT NULL, `internalProductId` TEXT NOT NULL, `enabled` INTEGER NOT NULL, `provider` TEXT, `providerProductId` TEXT, `basePlanId` TEXT, `name` TEXT, `description` TEXT, `price` INTEGER, `currency` TEXT, `billingType` TEXT, `billingPeriod` TEXT, `subscriptionStatus` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`cacheKey`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_product_catalog_item_ownerUserId` ON `product_catalog_item` (`ownerUserId`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_product_catalog_item_channel` ON `product_catalog_item` (`channel`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_product_catalog_item_internalProductId` ON `product_catalog_item` (`internalProductId`)")
        // Keyed by a text key, with no foreign key. All columns are NOT NULL without defaults, so
        // every insert must supply each one, including the JSON text in pricingBenefitConfigJson.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `benefit_config` (`key` TEXT NOT NULL, `freeUserSingleTranscriptionAudioDurationLimitMinutes` REAL NOT NULL, `freeUserBeginnerTrialDays` INTEGER NOT NULL, `freeUserBeginnerTrialExtensionDays` INTEGER NOT NULL, `pricingBenefitConfigJson` TEXT NOT NULL, `serverTime` INTEGER NOT NULL, `updatedAt` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Recording ids come from AUTOINCREMENT, so SQLite never reuses an id after its row is
        // deleted. Only title, createdAt, modifiedAt, duration, fileSize and filePath lack
        // defaults. An insert naming just those six gets language 'zh-CN', source 'recording',
        // mediaType 'audio', transcriptionMethod 'local', summarizationMethod 'cloud', the three
        // status columns 'pending', completionStatus 'completed', the flags 0 and the optional
        // text fields NULL. userId here has no foreign key to users.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `modifiedAt` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `fileSize` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `userId` TEXT DEFAULT NULL, `isFavorite` INTEGER NOT NULL DEFAULT 0, `isTitleManuallyEdited` INTEGER NOT NULL DEFAULT 0, `summaryText` TEXT DEFAULT NULL, `summaryTemplateId` INTEGER DEFAULT NULL, `speechModelId` TEXT DEFAULT NULL, `languageModelId` TEXT DEFAULT NULL, `language` TEXT NOT NULL DEFAULT 'zh-CN', `source` TEXT NOT NULL DEFAULT 'recording', `mediaType` TEXT NOT NULL DEFAULT 'audio', `audioExtractionStatus` TEXT NOT NULL DEFAULT 'not_required', `sourceVideoPath` TEXT DEFAULT NULL, `audioExtractionError` TEXT DEFAULT NULL, `originalMimeType` TEXT DEFAULT NULL, `originFileUpdateAt` INTEGER NOT NULL DEFAULT 0, `transcriptionMethod` TEXT NOT NULL DEFAULT 'local', `summarizationMethod` TEXT NOT NULL DEFAULT 'cloud', `cloudTranscriptionRequestId` TEXT DEFAULT NULL, `translationEnabled` INTEGER NOT NULL DEFAULT 0, `translationTargetLanguage` TEXT DEFAULT NULL, `summaryTranslationLinesJson` TEXT DEFAULT NULL, `summaryTranslationTargetLanguage` TEXT DEFAULT NULL, `summaryTranslationSourceHash` TEXT DEFAULT NULL, `transcriptionStatus` TEXT NOT NULL DEFAULT 'pending', `summaryStatus` TEXT NOT NULL DEFAULT 'pending', `titleSummaryStatus` TEXT NOT NULL DEFAULT 'pending', `completionStatus` TEXT NOT NULL DEFAULT 'completed')")
        // The createdAt index serves queries that filter or sort recordings by creation time.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recordings_createdAt` ON `recordings` (`createdAt`)")
        // Segments belong to a recording through recordingId with ON DELETE CASCADE. Deleting a
        // recording therefore removes its segments, as long as foreign keys are on. startTime and
        // endTime are REAL, so sub-second offsets such as 3.25 are stored exactly as given.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `recording_segments` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `recordingId` INTEGER NOT NULL, `position` INTEGER NOT NULL, `text` TEXT NOT NULL, `translatedText` TEXT DEFAULT NULL, `startTime` REAL NOT NULL, `endTime` REAL NOT NULL, `speakerId` TEXT DEFAULT NULL, FOREIGN KEY(`recordingId`) REFERENCES `recordings`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // The compound index leads with recordingId, so it serves lookups of one recording's
        // segments and ordering by position within it. It is not unique, so the schema allows two
        // segments of one recording to share a position.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_recording_segments_recordingId_position` ON `recording_segments` (`recordingId`, `position`)")
        // Speakers are keyed by (recordingId, speakerId), so a speaker id is unique only within
        // one recording. The same recordingId cascade as segments removes them when their
        // recording is deleted.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `speakers` (`recordingId` INTEGER NOT NULL, `speakerId` TEXT NOT NULL, `speakerName` TEXT NOT NULL, `speakerNameZhRCN` TEXT NOT NULL, PRIMARY KEY(`recordingId`, `speakerId`), FOREIGN KEY(`recordingId`) REFERENCES `recordings`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Template ids use AUTOINCREMENT. type defaults to 'DEFAULT'; the remaining NOT NULL
        // columns have no default and must be supplied on insert.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `summary_templates` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `key` TEXT, `displayNameLocalized` TEXT NOT NULL, `industryLocalized` TEXT NOT NULL, `systemPrompt` TEXT NOT NULL, `userPrompt` TEXT NOT NULL, `builtInOutputTemplates` TEXT NOT NULL, `customOutputTemplate` TEXT, `icon` TEXT NOT NULL, `sortOrder` INTEGER NOT NULL, `type` TEXT NOT NULL DEFAULT 'DEFAULT', `userChanged` INTEGER NOT NULL, `createdAt` INTEGER NOT NULL, `modifiedAt` INTEGER NOT NULL, `iconColor` TEXT NOT NULL, `iconBackgroundColor` TEXT NOT NULL)")
        // The unique index rejects two templates with the same non-null key. SQLite treats NULLs
        // as distinct in a unique index, so any number of templates may have a NULL key.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_summary_templates_key` ON `summary_templates` (`key`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_summary_templates_sortOrder` ON `summary_templates` (`sortOrder`)")
        // Cache rows are keyed by (templateId, audioLanguage), so one translated template is kept
        // per template per audio language. With no foreign key to summary_templates, deleting a
        // template does not delete its cache rows. sourceFingerprint is stored alongside the
        // translation for comparison by whatever reads it.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `summary_template_translation_cache` (`templateId` INTEGER NOT NULL, `audioLanguage` TEXT NOT NULL, `sourceFingerprint` TEXT NOT NULL, `translatedOutputTemplate` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, PRIMARY KEY(`templateId`, `audioLanguage`))")
        // Room's bookkeeping table. It is created here but is absent from dropAllTables, from
        // validation and from the tracked table lists below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 combined with INSERT OR REPLACE keeps a single row, so a repeat run
        // overwrites the stored hash instead of adding a row. The hash written here must stay
        // identical to the one passed to the delegate constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4c4891b259618b449c9aab5e8a47cc5d')")
      }

      // Drops the twelve app tables. IF EXISTS lets it run on a file where some of them were never
      // created. room_master_table is not dropped. Indices go away with their tables, so they need
      // no separate statements.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `users`")
        connection.execSQL("DROP TABLE IF EXISTS `user_identities`")
        connection.execSQL("DROP TABLE IF EXISTS `user_identity_snapshots`")
        connection.execSQL("DROP TABLE IF EXISTS `user_benefit`")
        connection.execSQL("DROP TABLE IF EXISTS `membership_transition`")
        connection.execSQL("DROP TABLE IF EXISTS `product_catalog_item`")
        connection.execSQL("DROP TABLE IF EXISTS `benefit_config`")
        connection.execSQL("DROP TABLE IF EXISTS `recordings`")
        connection.execSQL("DROP TABLE IF EXISTS `recording_segments`")
        connection.execSQL("DROP TABLE IF EXISTS `speakers`")
        connection.execSQL("DROP TABLE IF EXISTS `summary_templates`")
        connection.execSQL("DROP TABLE IF EXISTS `summary_template_translation_cache`")
      }

      // Intentionally empty; no seed rows are inserted after createAllTables.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Runs on each open of a connection, after any creation or migration, so both statements
      // apply to new and upgraded files alike.
      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Hooks the connection into the invalidation tracker so that writes to the tables listed
        // in createInvalidationTracker notify observers of those tables.
        internalInitInvalidationTracker(connection)
      }

      // Runs before migrations are applied, with the same connection the migrations will use.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Drop leftover FTS content sync triggers before migrating
        val triggerNames = buildList {
          // All trigger names are first read into a list, and use closes the statement, before any
          // DROP runs. The schema is therefore not changed while the query over sqlite_master is
          // still stepping.
          connection.prepare("SELECT name FROM sqlite_master WHERE type = 'trigger'").use { statement ->
            while (statement.step()) {
              add(statement.getText(0))
            }
          }
        }
        // Only triggers whose names carry the room_fts_content_sync_ prefix are dropped. A
        // database with no triggers yields an empty list and the loop does nothing. Triggers with
        // other names are kept.
        for (triggerName in triggerNames) {
          if (triggerName.startsWith("room_fts_content_sync_")) {
            connection.execSQL("DROP TRIGGER IF EXISTS " + triggerName)
          }
        }
      }

      // Intentionally empty; nothing runs after migrations finish.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks the twelve app tables in a fixed order against their expected descriptions and
      // stops at the first mismatch. The false result carries a message with the table name, the
      // entity class, and the expected and found descriptions. Room rejects the database when the
      // result is false. Success is returned only after all twelve tables have matched.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        // Each column entry gives the name, the declared type, the NOT NULL flag, the position
        // within the primary key (0 when the column is not part of it), the default as SQL text,
        // and a source marker. These values must mirror the CREATE TABLE statement for users.
        val _columnsUsers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is the only primary key column, so its key position is 1.
        _columnsUsers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        _columnsUsers.put("deviceId", TableInfo.Column("deviceId", "TEXT", true, 0, null, 1))
        // A column declared with DEFAULT NULL has the default text "NULL" here, while a column
        // with no DEFAULT clause has a Kotlin null. users.provider has DEFAULT NULL, so it expects
        // "NULL"; user_identities.providerEmail has no DEFAULT, so it expects null. Mixing the two
        // up makes validation fail even on a freshly created file.
        _columnsUsers.put("provider", TableInfo.Column("provider", "TEXT", false, 0, "NULL", 1))
        _columnsUsers.put("email", TableInfo.Column("email", "TEXT", false, 0, "NULL", 1))
        _columnsUsers.put("userName", TableInfo.Column("userName", "TEXT", false, 0, "NULL", 1))
        _columnsUsers.put("appleAppAccountToken", TableInfo.Column("appleAppAccountToken", "TEXT", false, 0,
            "NULL", 1))
        _columnsUsers.put("traceId", TableInfo.Column("traceId", "TEXT", false, 0, "NULL", 1))
        _columnsUsers.put("grantedTrialDays", TableInfo.Column("grantedTrialDays", "INTEGER", false, 0, "NULL",
            1))
        _columnsUsers.put("grantedTrialExtensionDays", TableInfo.Column("grantedTrialExtensionDays", "INTEGER",
            false, 0, "NULL", 1))
        _columnsUsers.put("lastLoginAt", TableInfo.Column("lastLoginAt", "INTEGER", true, 0, null, 1))
        // The default text "0" matches DEFAULT 0 in the CREATE statement. Column and default must
        // change together.
        _columnsUsers.put("isActive", TableInfo.Column("isActive", "INTEGER", true, 0, "0", 1))
        // users declares no foreign keys and no indices, so both sets stay empty. A found table
        // that carried either would fail the comparison.
        val _foreignKeysUsers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsers: TableInfo = TableInfo("users", _columnsUsers, _foreignKeysUsers, _indicesUsers)
        // TableInfo.read builds the same kind of description from the schema actually stored in
        // the file. If the table is missing, the result has no columns and cannot equal the
        // expected description.
        val _existingUsers: TableInfo = TableInfo.read(connection, "users")
        // Equality covers the columns, the foreign keys and the indices. For example, a file whose
        // users table lacked isActive would read back ten columns against the eleven expected, and
        // the branch below would return a failure naming UserEntity.
        if (!_infoUsers.equals(_existingUsers)) {
          // The trimMargin blocks strip the leading bars, giving a message with the table and
          // entity on the first line, then the expected description, then the found description.
          return RoomOpenDelegate.ValidationResult(false, """
              |users(com.belnelix.app.data.local.database.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUsers + """
              |
              | Found:
              |""".trimMargin() + _existingUsers)
        }
        val _columnsUserIdentities: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // userId and provider have key positions 1 and 2, matching the order in PRIMARY
        // KEY(`userId`, `provider`). Swapping the order in either place breaks the match.
        _columnsUserIdentities.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, 1))
        _columnsUserIdentities.put("provider", TableInfo.Column("provider", "TEXT", true, 2, null, 1))
        _columnsUserIdentities.put("providerUid", TableInfo.Column("providerUid", "TEXT", true, 0, null, 1))
        // The expected default is null because providerEmail has no DEFAULT clause in its CREATE
        // statement.
        _columnsUserIdentities.put("providerEmail", TableInfo.Column("providerEmail", "TEXT", false, 0, null, 1))
        _columnsUserIdentities.put("providerUserName", TableInfo.Column("providerUserName", "TEXT", false, 0,
            null, 1))
        _columnsUserIdentities.put("isVerified", TableInfo.Column("isVerified", "INTEGER", true, 0, null, 1))
        _columnsUserIdentities.put("isPrimaryEmail", TableInfo.Column("isPrimaryEmail", "INTEGER", true, 0, null,
            1))
        _columnsUserIdentities.put("primaryEmail", TableInfo.Column("primaryEmail", "TEXT", false, 0, null, 1))
        _columnsUserIdentities.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysUserIdentities: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // The arguments are the referenced table, the delete action, the update action, the local
        // columns and the referenced columns. They match ON DELETE CASCADE and ON UPDATE NO ACTION
        // on users(id).
        _foreignKeysUserIdentities.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesUserIdentities: MutableSet<TableInfo.Index> = mutableSetOf()
        // The arguments are the index name, the unique flag, the columns and the sort order of
        // each column. The name must be identical to the one in CREATE INDEX.
        _indicesUserIdentities.add(TableInfo.Index("index_user_identities_userId", false,
            listOf("userId"), listOf("ASC")))
        val _infoUserIdentities: TableInfo = TableInfo("user_identities", _columnsUserIdentities,
            _foreignKeysUserIdentities, _indicesUserIdentities)
        val _existingUserIdentities: TableInfo = TableInfo.read(connection, "user_identities")
        if (!_infoUserIdentities.equals(_existingUserIdentities)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_identities(com.belnelix.app.data.local.database.UserIdentityEntity).
              | Expected:
              |""".trimMargin() + _infoUserIdentities + """
              |
              | Found:
              |""".trimMargin() + _existingUserIdentities)
        }
        val _columnsUserIdentitySnapshots: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The snapshot table is checked the same way: userId is the single primary key column and
        // carries the users foreign key.
        _columnsUserIdentitySnapshots.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, 1))
        _columnsUserIdentitySnapshots.put("payloadJson", TableInfo.Column("payloadJson", "TEXT", true, 0, null,
            1))
        _columnsUserIdentitySnapshots.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null,
            1))
        val _foreignKeysUserIdentitySnapshots: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysUserIdentitySnapshots.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesUserIdentitySnapshots: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserIdentitySnapshots.add(TableInfo.Index("index_user_identity_snapshots_userId", false,
            listOf("userId"), listOf("ASC")))
        val _infoUserIdentitySnapshots: TableInfo = TableInfo("user_identity_snapshots",
            _columnsUserIdentitySnapshots, _foreignKeysUserIdentitySnapshots,
            _indicesUserIdentitySnapshots)
        val _existingUserIdentitySnapshots: TableInfo = TableInfo.read(connection, "user_identity_snapshots")
        if (!_infoUserIdentitySnapshots.equals(_existingUserIdentitySnapshots)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_identity_snapshots(com.belnelix.app.data.local.database.UserIdentitySnapshotEntity).
              | Expected:
              |""".trimMargin() + _infoUserIdentitySnapshots + """
              |
              | Found:
              |""".trimMargin() + _existingUserIdentitySnapshots)
        }
        val _columnsUserBenefit: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // user_benefit lists 25 columns. Every one must have a matching entry here with the same
        // REAL or INTEGER type as in the CREATE statement.
        _columnsUserBenefit.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, 1))
        _columnsUserBenefit.put("vipType", TableInfo.Column("vipType", "INTEGER", true, 0, null, 1))
        _columnsUserBenefit.put("vipSubType", TableInfo.Column("vipSubType", "INTEGER", true, 0, null, 1))
        _columnsUserBenefit.put("vipPeriodType", TableInfo.Column("vipPeriodType", "INTEGER", true, 0, null, 1))
        _columnsUserBenefit.put("userName", TableInfo.Column("userName", "TEXT", false, 0, null, 1))
        _columnsUserBenefit.put("expirationTime", TableInfo.Column("expirationTime", "TEXT", false, 0, null, 1))
        _columnsUserBenefit.put("nextResetDate", TableInfo.Column("nextResetDate", "TEXT", false, 0, null, 1))
        _columnsUserBenefit.put("serverTime", TableInfo.Column("serverTime", "INTEGER", false, 0, null, 1))
        _columnsUserBenefit.put("promotionTrialExtended", TableInfo.Column("promotionTrialExtended", "INTEGER",
            true, 0, null, 1))
        // REAL here matches the REAL declared for the minutes columns; expecting INTEGER would
        // fail against a table that stores fractional minutes.
        _columnsUserBenefit.put("transcriptionMinutesUsed", TableInfo.Column("transcriptionMinutesUsed", "REAL",
            true, 0, null, 1))
        _columnsUserBenefit.put("aiSummaryCountUsed", TableInfo.Column("aiSummaryCountUsed", "INTEGER", true, 0,
            null, 1))
        _columnsUserBenefit.put("transcriptionMinutesQuota", TableInfo.Column("transcriptionMinutesQuota",
            "REAL", true, 0, null, 1))
        _columnsUserBenefit.put("aiSummaryCountQuota", TableInfo.Column("aiSummaryCountQuota", "INTEGER", true,
            0, null, 1))
        _columnsUserBenefit.put("cloudTranscriptionMinutesQuota", TableInfo.Column("cloudTranscriptionMinutesQuota",
            "REAL", true, 0, null, 1))
        _columnsUserBenefit.put("cloudAiSummaryCountQuota", TableInfo.Column("cloudAiSummaryCountQuota",
            "INTEGER", true, 0, null, 1))
        _columnsUserBenefit.put("cloudTranscriptionMinutesUsed", TableInfo.Column("cloudTranscriptionMinutesUsed",
            "REAL", true, 0, null, 1))
        _columnsUserBenefit.put("cloudAiSummaryCountUsed", TableInfo.Column("cloudAiSummaryCountUsed",
            "INTEGER", true, 0, null, 1))
        _columnsUserBenefit.put("localTranscriptionMinutesQuota", TableInfo.Column("localTranscriptionMinutesQuota",
            "REAL", true, 0, null, 1))
        _columnsUserBenefit.put("localAiSummaryCountQuota", TableInfo.Column("localAiSummaryCountQuota",
            "INTEGER", true, 0, null, 1))
        _columnsUserBenefit.put("localTranscriptionMinutesUsed", TableInfo.Column("localTranscriptionMinutesUsed",
            "REAL", true, 0, null, 1))
        _columnsUserBenefit.put("localAiSummaryCountUsed", TableInfo.Column("localAiSummaryCountUsed",
            "INTEGER", true, 0, null, 1))
        _columnsUserBenefit.put("speakerDiarizationAvailable",
            TableInfo.Column("speakerDiarizationAvailable", "INTEGER", true, 0, null, 1))
        _columnsUserBenefit.put("unbindDeviceAvailable", TableInfo.Column("unbindDeviceAvailable", "INTEGER",
            true, 0, null, 1))
        _columnsUserBenefit.put("userRegisteredAt", TableInfo.Column("userRegisteredAt", "INTEGER", false, 0,
            null, 1))
        _columnsUserBenefit.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysUserBenefit: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysUserBenefit.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesUserBenefit: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesUserBenefit.add(TableInfo.Index("index_user_benefit_userId", false,
            listOf("userId"), listOf("ASC")))
        val _infoUserBenefit: TableInfo = TableInfo("user_benefit", _columnsUserBenefit, _foreignKeysUserBenefit,
            _indicesUserBenefit)
        val _existingUserBenefit: TableInfo = TableInfo.read(connection, "user_benefit")
        if (!_infoUserBenefit.equals(_existingUserBenefit)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_benefit(com.belnelix.app.data.local.database.UserBenefitEntity).
              | Expected:
              |""".trimMargin() + _infoUserBenefit + """
              |
              | Found:
              |""".trimMargin() + _existingUserBenefit)
        }
        // membership_transition follows the same pattern as user_benefit: a single userId key plus
        // the users cascade and the userId index.
        val _columnsMembershipTransition: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMembershipTransition.put("userId", TableInfo.Column("userId", "TEXT", true, 1, null, 1))
        _columnsMembershipTransition.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsMembershipTransition.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
        _columnsMembershipTransition.put("effectiveAt", TableInfo.Column("effectiveAt", "INTEGER", false, 0, null,
            1))
        _columnsMembershipTransition.put("provider", TableInfo.Column("provider", "TEXT", false, 0, null, 1))
        _columnsMembershipTransition.put("fromProductId", TableInfo.Column("fromProductId", "TEXT", false, 0,
            null, 1))
        _columnsMembershipTransition.put("toProductId", TableInfo.Column("toProductId", "TEXT", false, 0, null,
            1))
        _columnsMembershipTransition.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysMembershipTransition: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysMembershipTransition.add(TableInfo.ForeignKey("users", "CASCADE", "NO ACTION",
            listOf("userId"), listOf("id")))
        val _indicesMembershipTransition: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesMembershipTransition.add(TableInfo.Index("index_membership_transition_userId", false,
            listOf("userId"), listOf("ASC")))
        val _infoMembershipTransition: TableInfo = TableInfo("membership_transition",
            _columnsMembershipTransition, _foreignKeysMembershipTransition,
            _indicesMembershipTransition)
        val _existingMembershipTransition: TableInfo = TableInfo.read(connection, "membership_transition")
        if (!_infoMembershipTransition.equals(_existingMembershipTransition)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |membership_transition(com.belnelix.app.data.local.database.MembershipTransitionEntity).
              | Expected:
              |""".trimMargin() + _infoMembershipTransition + """
              |
              | Found:
              |""".trimMargin() + _existingMembershipTransition)
        }
        val _columnsProductCatalogItem: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // cacheKey is the sole primary key column; product_catalog_item has no foreign key
        // entries.
        _columnsProductCatalogItem.put("cacheKey", TableInfo.Column("cacheKey", "TEXT", true, 1, null, 1))
        _columnsProductCatalogItem.put("ownerUserId", TableInfo.Column("ownerUserId", "TEXT", false, 0, null, 1))
        _columnsProductCatalogItem.put("channel", TableInfo.Column("channel", "TEXT", true, 0, null, 1))
        _columnsProductCatalogItem.put("internalProductId", TableInfo.Column("internalProductId", "TEXT", true,
            0, null, 1))
        _columnsProductCatalogItem.put("enabled", TableInfo.Column("enabled", "INTEGER", true, 0, null, 1))
        _columnsProductCatalogItem.put("provider", TableInfo.Column("provider", "TEXT", false, 0, null, 1))
        _columnsProductCatalogItem.put("providerProductId", TableInfo.Column("providerProductId", "TEXT", false,
            0, null, 1))
        _columnsProductCatalogItem.put("basePlanId", TableInfo.Column("basePlanId", "TEXT", false, 0, null, 1))
        _columnsProductCatalogItem.put("name", TableInfo.Column("name", "TEXT", false, 0, null, 1))
        _columnsProductCatalogItem.put("description", TableInfo.Column("description", "TEXT", false, 0, null, 1))
        _columnsProductCatalogItem.put("price", TableInfo.Column("price", "INTEGER", false, 0, null, 1))
        _columnsProductCatalogItem.put("currency", TableInfo.Column("currency", "TEXT", false, 0, null, 1))
        _columnsProductCatalogItem.put("billingType", TableInfo.Column("billingType", "TEXT", false, 0, null, 1))
        _columnsProductCatalogItem.put("billingPeriod", TableInfo.Column("billingPeriod", "TEXT", false, 0, null,
            1))
        _columnsProductCatalogItem.put("subscriptionStatus", TableInfo.Column("subscriptionStatus", "INTEGER",
            true, 0, null, 1))
        _columnsProductCatalogItem.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysProductCatalogItem: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProductCatalogItem: MutableSet<TableInfo.Index> = mutableSetOf()
        // Three separate single-column indices are expected, and each must exist in the file under
        // exactly these names.
        _indicesProductCatalogItem.add(TableInfo.Index("index_product_catalog_item_ownerUserId", false,
            listOf("ownerUserId"), listOf("ASC")))
        _indicesProductCatalogItem.add(TableInfo.Index("index_product_catalog_item_channel", false,
            listOf("channel"), listOf("ASC")))
        _indicesProductCatalogItem.add(TableInfo.Index("index_product_catalog_item_internalProductId", false,
            listOf("internalProductId"), listOf("ASC")))
        val _infoProductCatalogItem: TableInfo = TableInfo("product_catalog_item", _columnsProductCatalogItem,
            _foreignKeysProductCatalogItem, _indicesProductCatalogItem)
        val _existingProductCatalogItem: TableInfo = TableInfo.read(connection, "product_catalog_item")
        if (!_infoProductCatalogItem.equals(_existingProductCatalogItem)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |product_catalog_item(com.belnelix.app.data.local.database.ProductCatalogItemEntity).
              | Expected:
              |""".trimMargin() + _infoProductCatalogItem + """
              |
              | Found:
              |""".trimMargin() + _existingProductCatalogItem)
        }
        val _columnsBenefitConfig: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // benefit_config expects a text key column and no foreign keys or indices.
        _columnsBenefitConfig.put("key", TableInfo.Column("key", "TEXT", true, 1, null, 1))
        _columnsBenefitConfig.put("freeUserSingleTranscriptionAudioDurationLimitMinutes",
            TableInfo.Column("freeUserSingleTranscriptionAudioDurationLimitMinutes", "REAL", true, 0, null, 1))
        _columnsBenefitConfig.put("freeUserBeginnerTrialDays", TableInfo.Column("freeUserBeginnerTrialDays",
            "INTEGER", true, 0, null, 1))
        _columnsBenefitConfig.put("freeUserBeginnerTrialExtensionDays",
            TableInfo.Column("freeUserBeginnerTrialExtensionDays", "INTEGER", true, 0, null, 1))
        _columnsBenefitConfig.put("pricingBenefitConfigJson", TableInfo.Column("pricingBenefitConfigJson", "TEXT",
            true, 0, null, 1))
        _columnsBenefitConfig.put("serverTime", TableInfo.Column("serverTime", "INTEGER", true, 0, null, 1))
        _columnsBenefitConfig.put("updatedAt", TableInfo.Column("updatedAt", "INTEGER", true, 0, null, 1))
        val _foreignKeysBenefitConfig: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBenefitConfig: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBenefitConfig: TableInfo = TableInfo("benefit_config", _columnsBenefitConfig,
            _foreignKeysBenefitConfig, _indicesBenefitConfig)
        val _existingBenefitConfig: TableInfo = TableInfo.read(connection, "benefit_config")
        if (!_infoBenefitConfig.equals(_existingBenefitConfig)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |benefit_config(com.belnelix.app.data.local.database.BenefitConfigEntity).
              | Expected:
              |""".trimMargin() + _infoBenefitConfig + """
              |
              | Found:
              |""".trimMargin() + _existingBenefitConfig)
        }
        val _columnsRecordings: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The AUTOINCREMENT id shows up here only as an INTEGER primary key at position 1.
        _columnsRecordings.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsRecordings.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsRecordings.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsRecordings.put("modifiedAt", TableInfo.Column("modifiedAt", "INTEGER", true, 0, null, 1))
        _columnsRecordings.put("duration", TableInfo.Column("duration", "INTEGER", true, 0, null, 1))
        _columnsRecordings.put("fileSize", TableInfo.Column("fileSize", "INTEGER", true, 0, null, 1))
        _columnsRecordings.put("filePath", TableInfo.Column("filePath", "TEXT", true, 0, null, 1))
        // Unlike the child tables, recordings.userId has no foreign key entry, which matches the
        // CREATE statement.
        _columnsRecordings.put("userId", TableInfo.Column("userId", "TEXT", false, 0, "NULL", 1))
        _columnsRecordings.put("isFavorite", TableInfo.Column("isFavorite", "INTEGER", true, 0, "0", 1))
        _columnsRecordings.put("isTitleManuallyEdited", TableInfo.Column("isTitleManuallyEdited", "INTEGER", true,
            0, "0", 1))
        _columnsRecordings.put("summaryText", TableInfo.Column("summaryText", "TEXT", false, 0, "NULL", 1))
        _columnsRecordings.put("summaryTemplateId", TableInfo.Column("summaryTemplateId", "INTEGER", false, 0,
            "NULL", 1))
        _columnsRecordings.put("speechModelId", TableInfo.Column("speechModelId", "TEXT", false, 0, "NULL", 1))
        _columnsRecordings.put("languageModelId", TableInfo.Column("languageModelId", "TEXT", false, 0, "NULL", 1))
        // Text defaults keep their SQL quotes, so the expected value is 'zh-CN' with the quotes,
        // just as the CREATE statement declares it.
        _columnsRecordings.put("language", TableInfo.Column("language", "TEXT", true, 0, "'zh-CN'", 1))
        _columnsRecordings.put("source", TableInfo.Column("source", "TEXT", true, 0, "'recording'", 1))
        _columnsRecordings.put("mediaType", TableInfo.Column("mediaType", "TEXT", true, 0, "'audio'", 1))
        _columnsRecordings.put("audioExtractionStatus", TableInfo.Column("audioExtractionStatus", "TEXT", true, 0,
            "'not_required'", 1))
        _columnsRecordings.put("sourceVideoPath", TableInfo.Column("sourceVideoPath", "TEXT", false, 0, "NULL", 1))
        _columnsRecordings.put("audioExtractionError", TableInfo.Column("audioExtractionError", "TEXT", false, 0,
            "NULL", 1))
        _columnsRecordings.put("originalMimeType", TableInfo.Column("originalMimeType", "TEXT", false, 0, "NULL",
            1))
        _columnsRecordings.put("originFileUpdateAt", TableInfo.Column("originFileUpdateAt", "INTEGER", true, 0,
            "0", 1))
        _columnsRecordings.put("transcriptionMethod", TableInfo.Column("transcriptionMethod", "TEXT", true, 0,
            "'local'", 1))
        _columnsRecordings.put("summarizationMethod", TableInfo.Column("summarizationMethod", "TEXT", true, 0,
            "'cloud'", 1))
        _columnsRecordings.put("cloudTranscriptionRequestId", TableInfo.Column("cloudTranscriptionRequestId",
            "TEXT", false, 0, "NULL", 1))
        _columnsRecordings.put("translationEnabled", TableInfo.Column("translationEnabled", "INTEGER", true, 0,
            "0", 1))
        _columnsRecordings.put("translationTargetLanguage", TableInfo.Column("translationTargetLanguage", "TEXT",
            false, 0, "NULL", 1))
        _columnsRecordings.put("summaryTranslationLinesJson", TableInfo.Column("summaryTranslationLinesJson",
            "TEXT", false, 0, "NULL", 1))
        _columnsRecordings.put("summaryTranslationTargetLanguage",
            TableInfo.Column("summaryTranslationTargetLanguage", "TEXT", false, 0, "NULL", 1))
        _columnsRecordings.put("summaryTranslationSourceHash", TableInfo.Column("summaryTranslationSourceHash",
            "TEXT", false, 0, "NULL", 1))
        _columnsRecordings.put("transcriptionStatus", TableInfo.Column("transcriptionStatus", "TEXT", true, 0,
            "'pending'", 1))
        _columnsRecordings.put("summaryStatus", TableInfo.Column("summaryStatus", "TEXT", true, 0, "'pending'", 1))
        _columnsRecordings.put("titleSummaryStatus", TableInfo.Column("titleSummaryStatus", "TEXT", true, 0,
            "'pending'", 1))
        // completionStatus defaults to 'completed', unlike the three status columns above, which
        // default to 'pending'.
        _columnsRecordings.put("completionStatus", TableInfo.Column("completionStatus", "TEXT", true, 0,
            "'completed'", 1))
        // recordings declares no foreign keys; its only index is on createdAt.
        val _foreignKeysRecordings: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRecordings: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesRecordings.add(TableInfo.Index("index_recordings_createdAt", false,
            listOf("createdAt"), listOf("ASC")))
        val _infoRecordings: TableInfo = TableInfo("recordings", _columnsRecordings, _foreignKeysRecordings,
            _indicesRecordings)
        val _existingRecordings: TableInfo = TableInfo.read(connection, "recordings")
        if (!_infoRecordings.equals(_existingRecordings)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |recordings(com.belnelix.app.data.local.database.RecordingEntity).
              | Expected:
              |""".trimMargin() + _infoRecordings + """
              |
              | Found:
              |""".trimMargin() + _existingRecordings)
        }
        val _columnsRecordingSegments: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Segment ids are INTEGER primary keys; recordingId is not part of the key.
        _columnsRecordingSegments.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsRecordingSegments.put("recordingId", TableInfo.Column("recordingId", "INTEGER", true, 0, null, 1))
        _columnsRecordingSegments.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, 1))
        _columnsRecordingSegments.put("text", TableInfo.Column("text", "TEXT", true, 0, null, 1))
        _columnsRecordingSegments.put("translatedText", TableInfo.Column("translatedText", "TEXT", false, 0,
            "NULL", 1))
        _columnsRecordingSegments.put("startTime", TableInfo.Column("startTime", "REAL", true, 0, null, 1))
        _columnsRecordingSegments.put("endTime", TableInfo.Column("endTime", "REAL", true, 0, null, 1))
        _columnsRecordingSegments.put("speakerId", TableInfo.Column("speakerId", "TEXT", false, 0, "NULL", 1))
        val _foreignKeysRecordingSegments: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysRecordingSegments.add(TableInfo.ForeignKey("recordings", "CASCADE", "NO ACTION",
            listOf("recordingId"), listOf("id")))
        val _indicesRecordingSegments: MutableSet<TableInfo.Index> = mutableSetOf()
        // A compound index lists its columns in order, with one sort order per column.
        // (recordingId, position) must not be reversed.
        _indicesRecordingSegments.add(TableInfo.Index("index_recording_segments_recordingId_position", false,
            listOf("recordingId","position"),
            listOf("ASC","ASC")))
        val _infoRecordingSegments: TableInfo = TableInfo("recording_segments", _columnsRecordingSegments,
            _foreignKeysRecordingSegments, _indicesRecordingSegments)
        val _existingRecordingSegments: TableInfo = TableInfo.read(connection, "recording_segments")
        if (!_infoRecordingSegments.equals(_existingRecordingSegments)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |recording_segments(com.belnelix.app.data.local.database.RecordingSegmentEntity).
              | Expected:
              |""".trimMargin() + _infoRecordingSegments + """
              |
              | Found:
              |""".trimMargin() + _existingRecordingSegments)
        }
        val _columnsSpeakers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key positions 1 and 2 match PRIMARY KEY(`recordingId`, `speakerId`).
        _columnsSpeakers.put("recordingId", TableInfo.Column("recordingId", "INTEGER", true, 1, null, 1))
        _columnsSpeakers.put("speakerId", TableInfo.Column("speakerId", "TEXT", true, 2, null, 1))
        _columnsSpeakers.put("speakerName", TableInfo.Column("speakerName", "TEXT", true, 0, null, 1))
        _columnsSpeakers.put("speakerNameZhRCN", TableInfo.Column("speakerNameZhRCN", "TEXT", true, 0, null, 1))
        val _foreignKeysSpeakers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysSpeakers.add(TableInfo.ForeignKey("recordings", "CASCADE", "NO ACTION",
            listOf("recordingId"), listOf("id")))
        // No index is declared for speakers, so the found table must have no named index either.
        val _indicesSpeakers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSpeakers: TableInfo = TableInfo("speakers", _columnsSpeakers, _foreignKeysSpeakers, _indicesSpeakers)
        val _existingSpeakers: TableInfo = TableInfo.read(connection, "speakers")
        if (!_infoSpeakers.equals(_existingSpeakers)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |speakers(com.belnelix.app.data.local.database.SpeakerEntity).
              | Expected:
              |""".trimMargin() + _infoSpeakers + """
              |
              | Found:
              |""".trimMargin() + _existingSpeakers)
        }
        val _columnsSummaryTemplates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsSummaryTemplates.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        // key is nullable and has no default, matching `key` TEXT in the CREATE statement.
        _columnsSummaryTemplates.put("key", TableInfo.Column("key", "TEXT", false, 0, null, 1))
        _columnsSummaryTemplates.put("displayNameLocalized", TableInfo.Column("displayNameLocalized", "TEXT", true,
            0, null, 1))
        _columnsSummaryTemplates.put("industryLocalized", TableInfo.Column("industryLocalized", "TEXT", true, 0,
            null, 1))
        _columnsSummaryTemplates.put("systemPrompt", TableInfo.Column("systemPrompt", "TEXT", true, 0, null, 1))
        _columnsSummaryTemplates.put("userPrompt", TableInfo.Column("userPrompt", "TEXT", true, 0, null, 1))
        _columnsSummaryTemplates.put("builtInOutputTemplates", TableInfo.Column("builtInOutputTemplates", "TEXT",
            true, 0, null, 1))
        _columnsSummaryTemplates.put("customOutputTemplate", TableInfo.Column("customOutputTemplate", "TEXT", false,
            0, null, 1))
        _columnsSummaryTemplates.put("icon", TableInfo.Column("icon", "TEXT", true, 0, null, 1))
        _columnsSummaryTemplates.put("sortOrder", TableInfo.Column("sortOrder", "INTEGER", true, 0, null, 1))
        _columnsSummaryTemplates.put("type", TableInfo.Column("type", "TEXT", true, 0, "'DEFAULT'", 1))
        _columnsSummaryTemplates.put("userChanged", TableInfo.Column("userChanged", "INTEGER", true, 0, null, 1))
        _columnsSummaryTemplates.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0, null, 1))
        _columnsSummaryTemplates.put("modifiedAt", TableInfo.Column("modifiedAt", "INTEGER", true, 0, null, 1))
        _columnsSummaryTemplates.put("iconColor", TableInfo.Column("iconColor", "TEXT", true, 0, null, 1))
        _columnsSummaryTemplates.put("iconBackgroundColor", TableInfo.Column("iconBackgroundColor", "TEXT", true,
            0, null, 1))
        val _foreignKeysSummaryTemplates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSummaryTemplates: MutableSet<TableInfo.Index> = mutableSetOf()
        // The true flag matches CREATE UNIQUE INDEX. The sortOrder index below is non-unique.
        _indicesSummaryTemplates.add(TableInfo.Index("index_summary_templates_key", true,
            listOf("key"), listOf("ASC")))
        _indicesSummaryTemplates.add(TableInfo.Index("index_summary_templates_sortOrder", false,
            listOf("sortOrder"), listOf("ASC")))
        val _infoSummaryTemplates: TableInfo = TableInfo("summary_templates", _columnsSummaryTemplates,
            _foreignKeysSummaryTemplates, _indicesSummaryTemplates)
        val _existingSummaryTemplates: TableInfo = TableInfo.read(connection, "summary_templates")
        if (!_infoSummaryTemplates.equals(_existingSummaryTemplates)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |summary_templates(com.belnelix.app.data.local.database.SummaryTemplateEntity).
              | Expected:
              |""".trimMargin() + _infoSummaryTemplates + """
              |
              | Found:
              |""".trimMargin() + _existingSummaryTemplates)
        }
        val _columnsSummaryTemplateTranslationCache: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // templateId and audioLanguage are key columns 1 and 2. No foreign key or index entries
        // follow, matching the CREATE statement.
        _columnsSummaryTemplateTranslationCache.put("templateId", TableInfo.Column("templateId", "INTEGER", true,
            1, null, 1))
        _columnsSummaryTemplateTranslationCache.put("audioLanguage", TableInfo.Column("audioLanguage", "TEXT",
            true, 2, null, 1))
        _columnsSummaryTemplateTranslationCache.put("sourceFingerprint",
            TableInfo.Column("sourceFingerprint", "TEXT", true, 0, null, 1))
        _columnsSummaryTemplateTranslationCache.put("translatedOutputTemplate",
            TableInfo.Column("translatedOutputTemplate", "TEXT", true, 0, null, 1))
        _columnsSummaryTemplateTranslationCache.put("createdAt", TableInfo.Column("createdAt", "INTEGER", true, 0,
            null, 1))
        val _foreignKeysSummaryTemplateTranslationCache: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSummaryTemplateTranslationCache: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoSummaryTemplateTranslationCache: TableInfo =
            TableInfo("summary_template_translation_cache", _columnsSummaryTemplateTranslationCache,
            _foreignKeysSummaryTemplateTranslationCache, _indicesSummaryTemplateTranslationCache)
        val _existingSummaryTemplateTranslationCache: TableInfo =
            TableInfo.read(connection, "summary_template_translation_cache")
        if (!_infoSummaryTemplateTranslationCache.equals(_existingSummaryTemplateTranslationCache)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |summary_template_translation_cache(com.belnelix.app.data.local.database.SummaryTemplateTranslationCacheEntity).
              | Expected:
              |""".trimMargin() + _infoSummaryTemplateTranslationCache + """
              |
              | Found:
              |""".trimMargin() + _existingSummaryTemplateTranslationCache)
        }
        // Reached only after all twelve tables have matched their expected descriptions.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The two empty maps mean no shadow tables and no view-to-table mappings are registered. Only
   * the twelve named tables are observed, and their names must match the CREATE statements
   * exactly, or writes to a misnamed table would never notify observers.
   */
  public override fun createInvalidationTracker(): InvalidationTracker = InvalidationTracker(this, mutableMapOf(),
      mutableMapOf(), "users", "user_identities", "user_identity_snapshots", "user_benefit",
      "membership_transition", "product_catalog_item", "benefit_config", "recordings",
      "recording_segments", "speakers", "summary_templates", "summary_template_translation_cache")

  /**
   * Deletes the rows of the twelve tables while keeping the tables themselves. The true flag tells
   * Room that the schema declares foreign keys, which it accounts for while clearing.
   * room_master_table is not in the list, so the stored identity hash survives.
   */
  public override fun clearAllTables() {
    super.performClear(true, "users", "user_identities", "user_identity_snapshots", "user_benefit",
        "membership_transition", "product_catalog_item", "benefit_config", "recordings",
        "recording_segments", "speakers", "summary_templates",
        "summary_template_translation_cache")
  }

  /**
   * Maps each DAO interface to the converter classes its implementation reports needing, so Room
   * can check the builder was given them. The map holds eleven entries, one per DAO accessor
   * below.
   */
  public override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserIdentityDao::class, UserIdentityDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserIdentitySnapshotDao::class,
        UserIdentitySnapshotDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserBenefitDao::class, UserBenefitDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MembershipTransitionDao::class,
        MembershipTransitionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProductCatalogItemDao::class,
        ProductCatalogItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BenefitConfigDao::class, BenefitConfigDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecordingDao::class, RecordingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RecordingSegmentDao::class,
        RecordingSegmentDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SpeakerDao::class, SpeakerDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(SummaryTemplateDao::class, SummaryTemplateDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * No auto-migration spec classes are required, so Room expects no specs from the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The returned list is empty, so Room gets no automatic migrations from this class.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor reads the matching lazy field. The first call builds the DAO and later calls
   * return the same instance.
   */
  public override fun userDao(): UserDao = _userDao.value

  public override fun speakerDao(): SpeakerDao = _speakerDao.value

  public override fun summaryTemplateDao(): SummaryTemplateDao = _summaryTemplateDao.value

  public override fun userIdentityDao(): UserIdentityDao = _userIdentityDao.value

  public override fun userIdentitySnapshotDao(): UserIdentitySnapshotDao =
      _userIdentitySnapshotDao.value

  public override fun userBenefitDao(): UserBenefitDao = _userBenefitDao.value

  public override fun membershipTransitionDao(): MembershipTransitionDao =
      _membershipTransitionDao.value

  public override fun productCatalogItemDao(): ProductCatalogItemDao = _productCatalogItemDao.value

  public override fun benefitConfigDao(): BenefitConfigDao = _benefitConfigDao.value

  public override fun recordingDao(): RecordingDao = _recordingDao.value

  public override fun recordingSegmentDao(): RecordingSegmentDao = _recordingSegmentDao.value
}
