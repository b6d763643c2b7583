package com.belnelix.app.ui.settings

import com.belnelix.app.idleUntil
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.belnelix.app.FreshProcess
import com.belnelix.app.MainActivity
import com.belnelix.app.direct.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The offline language packs dialog, shown over the started app, lists the translation languages with the default marked. */
@RunWith(RobolectricTestRunner::class)
class TranslationLanguagePacksDialogTest {

    @After
    fun endProcess() = FreshProcess.end()

    @Test
    fun listsCommonLanguagesInOrderWithTheTargetAsDefault() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val dialogFragment = TranslationLanguagePacksDialogFragment()
        dialogFragment.show(activity.supportFragmentManager, "TranslationLanguagePacksDialog")
        shadowOf(Looper.getMainLooper()).idle()
        val list = dialogFragment.requireDialog().findViewById<LinearLayout>(R.id.languagePackList)
        idleUntil { list.childCount != 0 }

        // Rows alternate with dividers: en, zh-CN, de, es, ko, fr, ja (the language list's order).
        val rows = (0 until list.childCount step 2).map { list.getChildAt(it) }
        assertEquals(listOf("English", "Chinese", "German", "Spanish", "Korean", "French", "Japanese"),
            rows.map { it.findViewById<TextView>(R.id.textLanguageName).text.toString() })
        assertEquals(rows.size * 2 - 1, list.childCount)
        assertEquals(listOf(View.VISIBLE) + List(rows.size - 1) { View.GONE },
            rows.map { it.findViewById<View>(R.id.textDefaultBadge).visibility })
    }
}
