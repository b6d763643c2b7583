/*
 * Drives the summary-template list and editor through MainActivity under Robolectric by finding
 * views by their visible text and clicking them, then checks what was saved through the template
 * DAO. Each test starts from openList, which builds a new activity, waits for the four built-in
 * templates in the DAO and then goes through Settings. The helpers root, texts and tap always
 * search the showing dialog when there is one, and the activity window otherwise, so the same
 * calls work for sheets and confirm dialogs. The screens and the test share one repository from
 * the app's generated component, so assertions see what the screens wrote.
 */
package com.belnelix.app.ui.summary.template

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.AppComponentImpl
import com.belnelix.app.FreshProcess
import com.belnelix.app.GeodeApp
import com.belnelix.app.MainActivity
import com.belnelix.app.core.AppLocaleManager
import com.belnelix.app.data.local.database.SummaryTemplateType
import com.belnelix.app.data.model.toAppLocaleTag
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Settings → Summary templates: the list and the editor as the app opens them (fragment transactions). */
@RunWith(RobolectricTestRunner::class)
class SummaryTemplateScreensTest {
    private val app get() = RuntimeEnvironment.getApplication() as GeodeApp
    /**
     * A getter, so every read asks the application's current component; the tests use the
     * repository's templateDao to read stored templates directly, not through the list.
     */
    private val dao get() = (app.generatedComponent() as AppComponentImpl).bindSummaryTemplateRepositoryProvider.get().templateDao
    /**
     * Set only by openList; root and screen throw UninitializedPropertyAccessException if a test
     * calls them first.
     */
    private lateinit var activity: FragmentActivity

    @After
    fun end() = FreshProcess.end()

    /**
     * A depth-first walk in pre-order: the view itself, then each child's subtree in index order;
     * a leaf gives a one-element list.
     */
    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    /**
     * A dialog that was dismissed is skipped, so once a confirm closes, lookups fall back to the
     * activity's decor view.
     */
    private fun root() = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: activity.window.decorView
    /**
     * isShown also needs every ancestor to be visible, so text in hidden parts of the layout never
     * matches.
     */
    private fun texts() = views(root()).filter { it is TextView && it.isShown }.map { (it as TextView).text.toString() }

    private fun tap(text: String) {
        idleUntil { text in texts() }
        // The first match in pre-order wins, so when the same text appears twice, the view nearer
        // the top of the tree is used.
        val view = views(root()).firstOrNull { it is TextView && it.isShown && it.text.toString() == text }
            ?: throw AssertionError("no \"$text\" in ${texts()}")
        // Walks up from the text to the first clickable view, which can be the text itself,
        // because rows usually take the click on a parent; first throws if nothing up to the root
        // is clickable.
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
        // Runs the main-looper work the click posted before tap returns.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.fragmentContainer)
    private val locale get() = AppLocaleManager.getAppLocale(app).toAppLocaleTag()
    /**
     * Titles come in the DAO's returned order, which the reorder and reset checks treat as the
     * saved order.
     */
    private fun names() = runBlocking { dao.getAllTemplatesOnce().map { it.getDisplayTitle(locale) } }
    /**
     * Throws ClassCastException if the latest dialog is not an AlertDialog.
     */
    private fun dialogButton(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    private fun openList(): SummaryTemplateListFragment {
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Waits for the four built-in templates to be stored before opening Settings, so the list
        // never loads empty.
        idleUntil { runBlocking { dao.getAllTemplatesOnce().size } == 4 }
        activity.findViewById<View>(R.id.settingsButton).performClick()
        tap("Summary templates")
        idleUntil { "Class notes" in texts() }
        return screen() as SummaryTemplateListFragment
    }

    private fun editor(): SummaryTemplateEditFragment {
        // The fragment swap and the creation of its views happen after the click, so the wait
        // needs both the fragment and its etName field.
        idleUntil { screen() is SummaryTemplateEditFragment && activity.findViewById<View>(R.id.etName) != null }
        return screen() as SummaryTemplateEditFragment
    }

    @Test
    fun createEditReorderDeleteAndReset() {
        openList()

        // Add: the editor in create mode; name, body, an icon and a colour from the picker.
        tap("Add")
        // Kept so its view model's edit state can be read after the picker closes.
        val create = editor()
        activity.findViewById<EditText>(R.id.etName).setText("Standup")
        activity.findViewById<EditText>(R.id.markdown_edit_text).setText("## Done\n\n## Next")
        activity.findViewById<View>(R.id.iconPreview).performClick()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The icon picker's window; the third icon and the first colour are chosen by clicking the
        // parent of each item view.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        (views(sheet).filter { it.id == R.id.iconItemBg }[2].parent as View).performClick()
        (views(sheet).filter { it.id == R.id.colorCircle }[0].parent as View).performClick()
        tap("Done")
        // The choice is checked in the edit state before Save, apart from what gets stored.
        assertEquals("binoculars_fill", create.viewModel.editState.value.icon)
        tap("Save")
        idleUntil { screen() is SummaryTemplateListFragment && "Standup" in texts() }
        // The new template comes after the four built-ins, so it is the last row.
        val made = runBlocking { dao.getAllTemplatesOnce() }.last()
        assertEquals(listOf("Standup", "## Done\n\n## Next", "binoculars_fill", "#FF5A53", SummaryTemplateType.CUSTOM),
            listOf(made.getDisplayTitle(locale), made.customOutputTemplate, made.icon, made.iconColor, made.type))

        // A row opens the editor in edit mode on that template.
        tap("Standup")
        editor()
        idleUntil { activity.findViewById<EditText>(R.id.etName).text.toString() == "Standup" }
        // The header text is what tells edit mode apart from create mode.
        assertEquals("Edit template", activity.findViewById<TextView>(R.id.titleText).text)
        activity.findViewById<EditText>(R.id.etName).setText("Daily")
        tap("Save")
        idleUntil { screen() is SummaryTemplateListFragment && "Daily" in texts() }
        // The same id now has the new title, so an edit updates the row in place and does not add
        // one.
        assertEquals("Daily", runBlocking { dao.getTemplateById(made.id)!! }.getDisplayTitle(locale))

        // Dragged to the top (ItemTouchHelper's calls to the list's callback): the order is saved.
        val list = screen() as SummaryTemplateListFragment
        val rows = activity.findViewById<RecyclerView>(R.id.rvTemplates)
        val callback = SummaryTemplateTouchCallback(list)
        // Before this, the order is Meeting summary, Lecture, Podcast show notes, Class notes,
        // Daily; the moves 4→3, 3→2, 2→1 and 1→0 each lift Daily one place, as a drag would.
        for (at in 4 downTo 1) callback.onMove(rows, rows.findViewHolderForAdapterPosition(at)!!, rows.findViewHolderForAdapterPosition(at - 1)!!)
        // clearView ends the drag, and the wait that follows checks that the new order reaches the
        // DAO.
        callback.clearView(rows, rows.findViewHolderForAdapterPosition(0)!!)
        idleUntil { names().first() == "Daily" }
        assertEquals(listOf("Daily", "Meeting summary", "Lecture", "Podcast show notes", "Class notes"), names())

        // Delete asks first.
        tap("Daily")
        editor()
        tap("Delete")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        idleUntil { screen() is SummaryTemplateListFragment && "Daily" !in texts() }
        // A confirmed delete removes the row, so a lookup by id gives null.
        assertNull(runBlocking { dao.getTemplateById(made.id) })

        // Reset to the built-ins, after a confirm.
        tap("Lecture")
        editor()
        tap("Delete")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        idleUntil { screen() is SummaryTemplateListFragment && "Lecture" !in texts() }
        tap("Reset")
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        idleUntil { names().size == 4 }
        // Deleting the built-in Lecture and then confirming Reset gives back exactly the four
        // built-ins in their first order; the custom template was deleted earlier, so it does not
        // return.
        assertEquals(listOf("Meeting summary", "Lecture", "Podcast show notes", "Class notes"), names())
    }

    @Test
    fun backAsksOnlyAfterAChangeAndAnEmptyNameCannotBeSaved() {
        val list = openList()
        tap("Lecture")
        editor()
        idleUntil { activity.findViewById<EditText>(R.id.etName).text.toString() == "Lecture" }

        // Unchanged: back returns to the list at once.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { screen() === list }
        // assertSame shows that back returned to the existing list instance and did not build a
        // new one.
        assertSame(list, screen())

        tap("Lecture")
        editor()
        idleUntil { activity.findViewById<EditText>(R.id.etName).text.toString() == "Lecture" }
        // Clearing the name both counts as a change and disables Save.
        activity.findViewById<EditText>(R.id.etName).setText("")
        // An empty name can't be saved.
        assertFalse(activity.findViewById<TextView>(R.id.btnSave).isEnabled)
        // Changed: back asks; keep editing stays, discard leaves without saving.
        activity.onBackPressedDispatcher.onBackPressed()
        idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The negative button is "keep editing", so the editor stays on screen.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(screen() is SummaryTemplateEditFragment)
        activity.onBackPressedDispatcher.onBackPressed()
        // The positive button discards the edit and leaves the editor.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        idleUntil { screen() === list }
        // Lecture is still second and keeps its name, so the cleared name was never saved.
        assertEquals("Lecture", names()[1])
    }
}
