/*
 * Defines the app's Room database, stored in a SQLCipher-encrypted file and shared as one
 * process-wide instance from create. The first call reads the key, then checks that any existing
 * file opens with it. If not, it tries to re-key the file from the legacy passphrase, and failing
 * that deletes it. Room is then built with migrations from version 1 to 5 and an open-helper
 * factory that holds a copy of the key. Each migration changes the schema in place, and the tables
 * they create must match the entities listed here for Room's schema validation to accept them.
 */
package com.belnelix.app.data.local.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.belnelix.app.data.local.security.ReadDbKeyCoroutine
import java.io.File
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.runBlocking
import net.zetetic.database.sqlcipher.SQLiteDatabase
import net.zetetic.database.sqlcipher.SupportOpenHelperFactory

/**
 * Version 5 is the end version of the last registered migration, and no destructive fallback is
 * configured. Raising the version therefore requires adding a matching Migration to
 * ALL_MIGRATIONS, or opening an older file will fail.
 */
@Database(
    entities = [
        UserEntity::class,
        UserBenefitEntity::class,
        UserIdentityEntity::class,
        UserIdentitySnapshotEntity::class,
        ProductCatalogItemEntity::class,
        RecordingEntity::class,
        RecordingSegmentEntity::class,
        SpeakerEntity::class,
        SummaryTemplateEntity::class,
        SummaryTemplateTranslationCacheEntity::class,
        MembershipTransitionEntity::class,
        BenefitConfigEntity::class
    ],
    version = 5,
    exportSchema = true,
    autoMigrations = []
)
@TypeConverters(Converters::class)
abstract class AppDatabase : RoomDatabase() {
    companion object {
        /**
         * Volatile makes an instance assigned inside the synchronized block visible to threads
         * that read it without taking the lock.
         */
        @Volatile
        private var instance: AppDatabase? = null

        /**
         * Uses double-checked locking, so concurrent first callers build only one database. Later
         * calls return the cached instance without locking. The application context is used so an
         * Activity passed in is not retained.
         */
        fun create(context: Context): AppDatabase {
            return instance ?: synchronized(this) {
                instance ?: buildDatabase(context.applicationContext).also { instance = it }
            }
        }

        /**
         * 版本1到版本2的迁移：新增计费相关字段
         */
        private val MIGRATION_1_2 = object : Migration(1, 2) {
            // Each added column is NOT NULL with a default, so existing user_benefit rows receive
            // 0 quotas and 0 usage.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE user_benefit ADD COLUMN cloudTranscriptionMinutesQuota REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE user_benefit ADD COLUMN cloudAiSummaryCountQuota INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE user_benefit ADD COLUMN cloudTranscriptionMinutesUsed REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE user_benefit ADD COLUMN cloudAiSummaryCountUsed INTEGER NOT NULL DEFAULT 0")

                db.execSQL("ALTER TABLE user_benefit ADD COLUMN localTranscriptionMinutesQuota REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE user_benefit ADD COLUMN localAiSummaryCountQuota INTEGER NOT NULL DEFAULT 0")
                db.execSQL("ALTER TABLE user_benefit ADD COLUMN localTranscriptionMinutesUsed REAL NOT NULL DEFAULT 0.0")
                db.execSQL("ALTER TABLE user_benefit ADD COLUMN localAiSummaryCountUsed INTEGER NOT NULL DEFAULT 0")
            }
        }

        /**
         * 版本2到版本3的迁移：新增摘要翻译列
         */
        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(db: SupportSQLiteDatabase) {
                // These columns are nullable with a NULL default, so existing recordings start
                // with no stored summary translation.
                db.execSQL("ALTER TABLE recordings ADD COLUMN summaryTranslationLinesJson TEXT DEFAULT NULL")
                db.execSQL("ALTER TABLE recordings ADD COLUMN summaryTranslationTargetLanguage TEXT DEFAULT NULL")
                db.execSQL("ALTER TABLE recordings ADD COLUMN summaryTranslationSourceHash TEXT DEFAULT NULL")
            }
        }

        /**
         * 版本3到版本4的迁移：重构 summary_templates 表
         */
        private val MIGRATION_3_4 = object : Migration(3, 4) {
            // Dropping the table discards every existing template row during the 3→4 step, and the
            // table is recreated empty.
            override fun migrate(db: SupportSQLiteDatabase) {
                // 删除旧表
                db.execSQL("DROP TABLE IF EXISTS summary_templates")

                // 创建新表
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `summary_templates` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `key` TEXT,
                        `localizedTitles` TEXT NOT NULL,
                        `localizedPromptDescs` TEXT NOT NULL,
                        `icon` TEXT NOT NULL,
                        `sortOrder` INTEGER NOT NULL,
                        `type` TEXT NOT NULL DEFAULT 'DEFAULT',
                        `userChanged` INTEGER NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `modifiedAt` INTEGER NOT NULL,
                        `iconColor` TEXT NOT NULL,
                        `iconBackgroundColor` TEXT NOT NULL
                    )
                    """.trimIndent()
                )

                // 创建索引
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_summary_templates_key` ON `summary_templates` (`key`)"
                )
                // Index names follow Room's index_<table>_<column> pattern so the schema matches
                // what the entity expects.
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_summary_templates_sortOrder` ON `summary_templates` (`sortOrder`)"
                )
            }
        }

        /**
         * 版本4到版本5的迁移：对齐“字段改造 + 系统提示词 + 用户提示词”结构
         */
        private val MIGRATION_4_5 = object : Migration(4, 5) {
            // Rebuilds the table by copy and rename, because columns are renamed and new NOT NULL
            // columns are introduced.
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `summary_templates_new` (
                        `id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
                        `key` TEXT,
                        `displayNameLocalized` TEXT NOT NULL,
                        `industryLocalized` TEXT NOT NULL,
                        `systemPrompt` TEXT NOT NULL,
                        `userPrompt` TEXT NOT NULL,
                        `builtInOutputTemplates` TEXT NOT NULL,
                        `customOutputTemplate` TEXT,
                        `icon` TEXT NOT NULL,
                        `sortOrder` INTEGER NOT NULL,
                        `type` TEXT NOT NULL DEFAULT 'DEFAULT',
                        `userChanged` INTEGER NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        `modifiedAt` INTEGER NOT NULL,
                        `iconColor` TEXT NOT NULL,
                        `iconBackgroundColor` TEXT NOT NULL
                    )
                    """.trimIndent()
                )

                // Row ids are preserved. localizedTitles becomes displayNameLocalized and
                // localizedPromptDescs becomes builtInOutputTemplates. industryLocalized is set to
                // '{}', the prompts come from the constants below, and customOutputTemplate is
                // NULL.
                db.execSQL(
                    """
                    INSERT INTO `summary_templates_new` (
                        `id`, `key`, `displayNameLocalized`, `industryLocalized`,
                        `systemPrompt`, `userPrompt`, `builtInOutputTemplates`,
                        `customOutputTemplate`, `icon`, `sortOrder`, `type`,
                        `userChanged`, `createdAt`, `modifiedAt`,
                        `iconColor`, `iconBackgroundColor`
                    )
                    SELECT
                        `id`,
                        `key`,
                        `localizedTitles`,
                        '{}',
                        '$SUMMARY_CUSTOM_SYSTEM_PROMPT',
                        '$SUMMARY_CUSTOM_USER_PROMPT',
                        `localizedPromptDescs`,
                        NULL,
                        `icon`,
                        `sortOrder`,
                        `type`,
                        `userChanged`,
                        `createdAt`,
                        `modifiedAt`,
                        `iconColor`,
                        `iconBackgroundColor`
                    FROM `summary_templates`
                    """.trimIndent()
                )

                // The old table must be dropped before the rename frees its name. Its indexes go
                // with it, which is why they are created again on the renamed table.
                db.execSQL("DROP TABLE IF EXISTS `summary_templates`")
                db.execSQL("ALTER TABLE `summary_templates_new` RENAME TO `summary_templates`")
                db.execSQL(
                    "CREATE UNIQUE INDEX IF NOT EXISTS `index_summary_templates_key` ON `summary_templates` (`key`)"
                )
                db.execSQL(
                    "CREATE INDEX IF NOT EXISTS `index_summary_templates_sortOrder` ON `summary_templates` (`sortOrder`)"
                )

                // The composite primary key allows one cached translation per template and audio
                // language.
                db.execSQL(
                    """
                    CREATE TABLE IF NOT EXISTS `summary_template_translation_cache` (
                        `templateId` INTEGER NOT NULL,
                        `audioLanguage` TEXT NOT NULL,
                        `sourceFingerprint` TEXT NOT NULL,
                        `translatedOutputTemplate` TEXT NOT NULL,
                        `createdAt` INTEGER NOT NULL,
                        PRIMARY KEY(`templateId`, `audioLanguage`)
                    )
                    """.trimIndent()
                )
            }
        }

        /**
         * Room picks a chain by start and end version. For example, a version 2 file runs 2→3, 3→4
         * and 4→5 in that order.
         */
        private val ALL_MIGRATIONS = arrayOf(
            MIGRATION_1_2,
            MIGRATION_2_3,
            MIGRATION_3_4,
            MIGRATION_4_5
        )

        /**
         * Encoded as UTF-8 in migrateLegacyPassphrase and only tried when the managed key fails to
         * open an existing file.
         */
        private val LEGACY_PASSPHRASE = "LEGACY_DB_PASSPHRASE_PLACEHOLDER"
        private const val DATABASE_NAME = "geode_encrypted.db"

        /**
         * These constants are interpolated into single-quoted SQL literals in MIGRATION_4_5, so
         * they must not contain a single quote.
         */
        private const val SUMMARY_CUSTOM_SYSTEM_PROMPT =
            "You are a summary assistant."

        private const val SUMMARY_CUSTOM_USER_PROMPT =
            "{{transcript}}"

        private fun buildDatabase(context: Context): AppDatabase {
            // runBlocking blocks the calling thread while the key is read. When called from
            // create, that thread also holds the lock.
            val dbKey = runBlocking { ReadDbKeyCoroutine(context) }
            ensureDatabaseAccessible(context, dbKey)
            // ensureDatabaseAccessible has finished with dbKey at this point. The copy is handed
            // to the factory for Room's own opens, and the original is zeroed.
            val safeDbKey = dbKey.copyOf()
            dbKey.fill(0)

            return Room.databaseBuilder(
                context,
                AppDatabase::class.java,
                DATABASE_NAME
            )
                .addMigrations(*ALL_MIGRATIONS)
                .openHelperFactory(SupportOpenHelperFactory(safeDbKey))
                .build()
        }

        /**
         * Returns true only if the file opens with the passphrase and the sqlite_master query
         * succeeds. A wrong key surfaces as an exception when the schema is read, and any
         * exception yields false. The method works on a copy, which it zeroes, so the caller's
         * array is left intact.
         */
        private fun canOpenDatabase(databasePath: String, passphrase: ByteArray): Boolean {
            val safePassphrase = passphrase.copyOf()
            var db: SQLiteDatabase? = null
            return try {
                db = SQLiteDatabase.openDatabase(databasePath, safePassphrase, null, SQLiteDatabase.OPEN_READWRITE, null, null)
                db.rawQuery("SELECT count(*) FROM sqlite_master", emptyArray<String>()).use { it.moveToFirst() }
                db.close()
                // Clearing db after closing keeps the finally block from closing it a second time.
                db = null
                true
            } catch (_: Exception) {
                false
            } finally {
                db?.close()
                safePassphrase.fill(0)
            }
        }

        /**
         * Opens the file with the legacy passphrase and confirms it reads. changePassword then
         * re-encrypts it under the target key. After closing, the method reopens with the target
         * key to verify the change, and it returns that result. Any exception along the way yields
         * false.
         */
        private fun migrateLegacyPassphrase(databasePath: String, targetPassphrase: ByteArray): Boolean {
            val legacyPassphrase = LEGACY_PASSPHRASE.toByteArray(StandardCharsets.UTF_8)
            val safeTargetPassphrase = targetPassphrase.copyOf()
            var db: SQLiteDatabase? = null
            return try {
                db = SQLiteDatabase.openDatabase(
                    databasePath,
                    legacyPassphrase,
                    null,
                    SQLiteDatabase.OPEN_READWRITE,
                    null,
                    null
                )
                db.rawQuery("SELECT count(*) FROM sqlite_master", emptyArray<String>()).use { it.moveToFirst() }
                db.changePassword(safeTargetPassphrase)
                db.close()
                db = null
                // Passes the caller's target array rather than safeTargetPassphrase, because
                // canOpenDatabase makes its own copy and this one is zeroed in finally.
                canOpenDatabase(databasePath, targetPassphrase)
            } catch (_: Exception) {
                false
            } finally {
                db?.close()
                legacyPassphrase.fill(0)
                safeTargetPassphrase.fill(0)
            }
        }

        /**
         * deleteDatabase removes the database and its journal. The loop then deletes the main file
         * and each side file by name as well, and File.delete on a missing file just returns
         * false.
         */
        private fun deleteDatabaseFiles(context: Context) {
            context.deleteDatabase(DATABASE_NAME)
            val dbFile = context.getDatabasePath(DATABASE_NAME)
            listOf("", "-wal", "-shm", "-journal").forEach { suffix ->
                dbFile.parentFile?.let { parent ->
                    File(parent, dbFile.name + suffix).delete()
                }
            }
        }

        /**
         * There are four outcomes. With no file, Room creates a new one under the managed key. A
         * file that opens is left alone. A legacy file that re-keys successfully is kept. Anything
         * else is deleted, so Room starts an empty database and the old data is lost.
         */
        private fun ensureDatabaseAccessible(context: Context, managedPassphrase: ByteArray) {
            val dbFile = context.getDatabasePath(DATABASE_NAME)
            if (!dbFile.exists()) return

            if (canOpenDatabase(dbFile.absolutePath, managedPassphrase)) {
                return
            }

            if (!migrateLegacyPassphrase(dbFile.absolutePath, managedPassphrase)) {
                deleteDatabaseFiles(context)
            }
        }
    }

    /**
     * Room generates the implementations of these DAO accessors for the entities declared above.
     */
    abstract fun benefitConfigDao(): BenefitConfigDao
    abstract fun membershipTransitionDao(): MembershipTransitionDao
    abstract fun userDao(): UserDao
    abstract fun userBenefitDao(): UserBenefitDao
    abstract fun userIdentityDao(): UserIdentityDao
    abstract fun userIdentitySnapshotDao(): UserIdentitySnapshotDao
    abstract fun productCatalogItemDao(): ProductCatalogItemDao
    abstract fun recordingDao(): RecordingDao
    abstract fun recordingSegmentDao(): RecordingSegmentDao
    abstract fun speakerDao(): SpeakerDao
    abstract fun summaryTemplateDao(): SummaryTemplateDao
}
