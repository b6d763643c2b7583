/*
 * Checks GeodeMarkdownEditorView's round trip between markdown and its styled edit text.
 * renderMarkdown loads markdown and getMarkdown reads it back, the styles bar's adapter applies
 * bold, list and task styles, and keyboard input goes through the edit text's InputConnection and
 * key events. Each test builds a new view inside an AppCompat light theme wrapper.
 */
package com.belnelix.app.ui.widget.markdown

import android.app.Application
import androidx.appcompat.view.ContextThemeWrapper
import com.belnelix.app.direct.R
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The template editor shows markdown as styled text and gives it back as markdown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeodeMarkdownEditorViewTest {

    /**
     * AppCompat widgets need an AppCompat theme, which the plain application context does not
     * give.
     */
    private fun editor() = GeodeMarkdownEditorView(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    )

    @Test
    fun renderedMarkdownComesBackAsTheSameMarkdown() {
        val view = editor()
        val md = "## Key points\n\n- first\n- second\n\n1. one\n2. two\n\n- [ ] open task\n- [x] done task\n\n**Decided** to ship ~~later~~ *now*"
        view.renderMarkdown(md)

        // Runs of three or more line breaks shrink to two before comparing, so only the spacing
        // between blocks may differ.
        assertEquals(md, view.getMarkdown().replace(Regex("\n{3,}"), "\n\n"))
    }

    @Test
    fun boldButtonOnASelectionMakesItBold() {
        val view = editor()
        view.renderMarkdown("plain words")
        // Characters 6 to 11 of "plain words" are "words".
        view.editText.setSelection(6, 11)

        view.stylesBar.adapter.selectStyle(R.id.style_button_bold, true)

        assertEquals("plain **words**", view.getMarkdown())
    }

    @Test
    fun taskButtonMakesTheLineATaskAndBackspaceAtItsStartTakesItOff() {
        val view = editor()
        view.renderMarkdown("buy milk")
        view.editText.setSelection(0)

        view.stylesBar.adapter.selectStyle(R.id.style_button_task_list, true)
        assertEquals("- [ ] buy milk", view.getMarkdown())

        view.editText.setSelection(1)
        // With the cursor at 1, deleting one character before it is a backspace at the line's
        // start, which removes the task marker.
        view.editText.onCreateInputConnection(EditorInfo())!!.deleteSurroundingText(1, 0)
        assertEquals("buy milk", view.getMarkdown())
    }

    @Test
    fun enterContinuesAListAfterALineWasDeleted() {
        // The ordered-list pattern allows any number on the "c" line, so only the list kind is
        // fixed.
        for ((button, expected) in listOf(R.id.style_button_unordered_list to Regex("- item\n- c"), R.id.style_button_ordered_list to Regex("1\\. item\n\\d+\\. c"))) {
            val view = editor()
            // Laid out, as on screen: an edit text without a layout counts no lines.
            view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            view.layout(0, 0, 1000, 2000)
            val input = view.editText.onCreateInputConnection(EditorInfo())!!
            input.commitText("item", 1)
            view.stylesBar.adapter.selectStyle(button, true)
            input.commitText("\n", 1)
            input.commitText("b", 1)
            // Backspace three times on a keyboard: "b", the new item's anchor space and the line break.
            repeat(3) { view.editText.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL)) }
            // After the three deletes the cursor is at the end of "item", so this break has to
            // continue the list.
            input.commitText("\n", 1)
            input.commitText("c", 1)

            val md = view.getMarkdown()
            assertTrue(md, expected.matches(md))
        }
    }
}
