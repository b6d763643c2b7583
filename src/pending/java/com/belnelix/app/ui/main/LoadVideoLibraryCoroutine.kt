/*
 * Loads the device's video library for VideoLibraryPickerFragment and shows it. A MediaStore query
 * on the IO dispatcher builds the items newest first. Back on the calling context, the progress
 * bar is hidden and either the list or an empty state is shown. Each item carries a content Uri
 * built from its row id, its display name and its duration.
 */
package com.belnelix.app.ui.main

import android.content.ContentUris
import android.provider.MediaStore
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.direct.R
import com.belnelix.app.ui.main.VideoLibraryPickerFragment.VideoLibraryItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun VideoLibraryPickerFragment.vlp_afterLoad() {
    val items = withContext(Dispatchers.IO) {
        val list = mutableListOf<VideoLibraryItem>()
        val projection = arrayOf(
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
        )
        // A null cursor leaves the list empty, which then takes the empty-state branch.
        val cursor = requireContext().contentResolver.query(
            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
            projection,
            null,
            null,
            MediaStore.Video.Media.DATE_ADDED + " DESC",
        )
        cursor?.use { c ->
            val idCol = c.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
            val nameCol = c.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME)
            val durationCol = c.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)
            while (c.moveToNext()) {
                val id = c.getLong(idCol)
                // Builds the item Uri by appending the row id, so id 42 gives the external video
                // content Uri ending in /42.
                val contentUri = ContentUris.withAppendedId(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    id,
                )
                list.add(
                    VideoLibraryItem(
                        contentUri = contentUri,
                        displayName = c.getString(nameCol) ?: "",
                        durationMs = c.getLong(durationCol),
                    ),
                )
            }
        }
        list
    }

    (binding.b as ProgressBar).visibility = View.GONE
    if (items.isEmpty()) {
        (binding.d as RecyclerView).visibility = View.GONE
        (binding.e as LinearLayout).visibility = View.VISIBLE
        (binding.g as TextView).text = getString(R.string.video_library_empty_title)
        (binding.f as TextView).text = getString(R.string.video_library_empty_subtitle)
        (binding.c as TextView).visibility = View.GONE
    } else {
        // The old items are replaced rather than appended to, so a repeated load does not
        // duplicate entries, and notifyDataSetChanged redraws the whole list.
        adapter.items.clear()
        adapter.items.addAll(items)
        adapter.notifyDataSetChanged()
        (binding.d as RecyclerView).visibility = View.VISIBLE
        (binding.e as LinearLayout).visibility = View.GONE
    }
}
