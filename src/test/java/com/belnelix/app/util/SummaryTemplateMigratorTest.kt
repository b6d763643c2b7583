package com.belnelix.app.util

import android.app.Application
import com.belnelix.app.data.local.database.SummaryTemplateDao
import com.belnelix.app.data.local.database.SummaryTemplateEntity
import com.belnelix.app.data.local.database.SummaryTemplateType
import com.belnelix.app.data.local.preferences.AppPreferences
import com.belnelix.app.di.DatabaseModule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.keystore.AndroidKeyStoreStandIn

/** Start-up template check: built-ins are seeded on a first start and old rows migrate to v3. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SummaryTemplateMigratorTest {
    @org.junit.After
    fun endProcess() = com.belnelix.app.FreshProcess.end()

    private val context = RuntimeEnvironment.getApplication()
    private lateinit var dao: SummaryTemplateDao
    private val preferences = AppPreferences(context)
    private lateinit var migrator: SummaryTemplateMigrator

    /** The DAO as Hilt builds it; the database and the preferences store outlive a test, so both are emptied. */
    @Before
    fun open() = runBlocking {
        AndroidKeyStoreStandIn.install()
        dao = DatabaseModule.provideSummaryTemplateDao(DatabaseModule.provideAppDatabase(context))
        migrator = SummaryTemplateMigrator(dao, preferences, context)
        dao.deleteAllTemplates()
        preferences.setTemplateVersion(0.0)
    }

    @Test
    fun firstStartSeedsBuiltInsOnce() = runBlocking {
        migrator.checkTemplateVersion()
        migrator.checkTemplateVersion()

        assertEquals(
            listOf("meeting_summary", "lecture", "podcast_show_notes", "class_note"),
            dao.getAllTemplatesOnce().map { it.key }
        )
        assertEquals(3.0, preferences.getTemplateVersion(), 0.0)
    }

    @Test
    fun oldVersionMigratesByKeyAndUserChanges() = runBlocking {
        preferences.setTemplateVersion(2.0)
        dao.insertTemplate(old("meeting_minutes", userChanged = false))
        val podcastId = dao.insertTemplate(old("podcast", userChanged = true, output = "## My notes"))
        dao.insertTemplate(old("retired", userChanged = false))
        dao.insertTemplate(old(null, userChanged = true, output = "## Mine", type = SummaryTemplateType.CUSTOM))

        migrator.checkTemplateVersion()

        val byKey = dao.getAllTemplatesOnce().associateBy { it.key }
        assertEquals(setOf(null, "meeting_summary", "lecture", "podcast_show_notes", "class_note"), byKey.keys)
        // The edited built-in keeps its row and its output template under the new key.
        val podcast = byKey.getValue("podcast_show_notes")
        assertEquals(podcastId, podcast.id)
        assertEquals("## My notes", podcast.customOutputTemplate)
        assertEquals("## Mine", byKey.getValue(null).customOutputTemplate)
        assertEquals(3.0, preferences.getTemplateVersion(), 0.0)
    }

    private fun old(
        key: String?,
        userChanged: Boolean,
        output: String? = null,
        type: SummaryTemplateType = SummaryTemplateType.DEFAULT,
    ) = SummaryTemplateEntity(
        key = key,
        displayNameLocalized = mapOf("en" to "Old ${key ?: "custom"}"),
        industryLocalized = emptyMap(),
        systemPrompt = "old system",
        userPrompt = "old user",
        builtInOutputTemplates = mapOf("en" to "## Old"),
        customOutputTemplate = output,
        icon = "tag_fill",
        type = type,
        userChanged = userChanged,
    )
}
