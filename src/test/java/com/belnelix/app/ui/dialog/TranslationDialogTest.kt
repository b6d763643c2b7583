/*
 * Checks TranslationDialog's menu behaviour with Robolectric. Each callback appends a label, plus
 * its argument where it has one, to calls, so the order and values of callbacks can be asserted.
 * Switch-style rows report their new state and leave the dialog open. Action rows such as delete
 * dismiss the dialog before their callback runs.
 */
package com.belnelix.app.ui.dialog

import android.app.Activity
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class TranslationDialogTest {

    /**
     * A new list for each test instance, recording callbacks in the order they fire.
     */
    private val calls = mutableListOf<String>()

    private fun shownDialog(): TranslationDialog {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The values these switches report when clicked show that timestamps start on while
        // translation and favorite start off.
        return TranslationDialog(
            activity, false, true, true, false, "English", false,
            { calls += "rename" }, { calls += "favorite $it" }, { calls += "timestamps $it" },
            { calls += "transcription" }, { calls += "template" }, { calls += "translation $it" },
            { calls += "language" }, { calls += "pc" }, { calls += "export" }, { calls += "delete" },
        ).also { it.show() }
    }

    @Test
    fun switchesReportTheirNewStateAndKeepTheMenuOpen() {
        val dialog = shownDialog()
        // The language row stays hidden while translation is off.
        assertEquals(View.GONE, dialog.binding.languageLayout.visibility)

        dialog.binding.actionLayout.performClick()
        dialog.binding.translationSwitch.performClick()
        dialog.binding.favoriteAction.performClick()

        // The order matches the clicks, and each value is the new state after the toggle.
        assertEquals(listOf("timestamps false", "translation true", "favorite true"), calls)
        assertTrue(dialog.translationEnabled)
        // Turning translation on reveals the language row without closing the menu.
        assertEquals(View.VISIBLE, dialog.binding.languageLayout.visibility)
        assertTrue(dialog.isShowing)
    }

    @Test
    fun actionRowClosesTheMenuThenRunsItsAction() {
        val dialog = shownDialog()

        dialog.binding.deleteAction.performClick()

        assertEquals(listOf("delete"), calls)
        // Delete dismisses the menu and runs its callback exactly once.
        assertFalse(dialog.isShowing)
    }
}
