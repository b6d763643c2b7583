/*
 * Loads a video's thumbnail off the main thread through VideoThumbnailLoader and sets it on the
 * holder's image view. When none is returned, the gallery icon is shown.
 */
package com.belnelix.app.ui.main

import com.belnelix.app.direct.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun vlp_onBindViewHolder(holder: VideoLibraryPickerFragment.VideoLibraryAdapter.VideoViewHolder, item: VideoLibraryPickerFragment.VideoLibraryItem) {
    val thumb = withContext(Dispatchers.IO) {
        VideoThumbnailLoader(holder, item)
    }
    if (thumb != null) {
        holder.binding.b.setImageBitmap(thumb)
    } else {
        holder.binding.b.setImageResource(R.mipmap.import_gallery_icon)
    }
}
