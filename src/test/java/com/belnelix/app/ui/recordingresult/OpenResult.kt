/*
 * Opens the result screen of a main-list recording by title: it waits for the row, taps it, and
 * returns the fragment once it fills the container.
 */
package com.belnelix.app.ui.recordingresult

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.MainActivity
import com.belnelix.app.direct.R
import com.belnelix.app.idleUntil

/** Taps the main list's row titled [title] (once it shows) and returns the result screen that opens. */
fun MainActivity.openResult(title: String): RecordingResultFragment {
    val list = findViewById<RecyclerView>(R.id.recyclerView)
    // Only rows currently laid out as children are searched; a title scrolled off screen is not
    // found.
    fun row() = (0 until list.childCount).map { list.getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.titleText)?.text?.toString() == title }
    idleUntil { row() != null }
    row()!!.performClick()
    idleUntil { supportFragmentManager.findFragmentById(R.id.fragmentContainer) is RecordingResultFragment }
    return supportFragmentManager.findFragmentById(R.id.fragmentContainer) as RecordingResultFragment
}
