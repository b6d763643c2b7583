package com.belnelix.app.ui.widget.markdown

import android.app.Application
import androidx.appcompat.view.ContextThemeWrapper
import com.belnelix.app.direct.R
import android.view.inputmethod.EditorInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** The template editor shows markdown as styled text and gives it back as markdown. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class GeodeMarkdownEditorViewTest {

    private fun editor() = GeodeMarkdownEditorView(
        ContextThemeWrapper(RuntimeEnvironment.getApplication(), androidx.appcompat.R.style.Theme_AppCompat_Light)
    )

    @Test
    fun renderedMarkdownComesBackAsTheSameMarkdown() {
        val view = editor()
        val md = "## Key points\n\n- first\n- second\n\n1. one\n2. two\n\n- [ ] open task\n- [x] done task\n\n**Decided** to ship ~~later~~ *now*"
        view.renderMarkdown(md)

        assertEquals(md, view.getMarkdown().replace(Regex("\n{3,}"), "\n\n"))
    }

    @Test
    fun boldButtonOnASelectionMakesItBold() {
        val view = editor()
        view.renderMarkdown("plain words")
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
        view.editText.onCreateInputConnection(EditorInfo())!!.deleteSurroundingText(1, 0)
        assertEquals("buy milk", view.getMarkdown())
    }
}
