/*
 * Loads a thumbnail Bitmap for a picker item's Uri through the holder's view context and returns
 * null instead of throwing when loading fails.
 */
package com.belnelix.app.ui.main

import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Build
import android.util.Size

/**
 * 動画のサムネイルを読み込む
 */
class VideoThumbnailLoader(
    private val holder: VideoLibraryPickerFragment.VideoLibraryAdapter.VideoViewHolder,
    private val item: VideoLibraryPickerFragment.VideoLibraryItem
) {
    suspend operator fun invoke(): Bitmap? {
        val fragmentContext = holder.binding.root.context
        val uri = item.uri

        // On Android 10 and later the content resolver builds a square thumbnail one third of the
        // screen width wide, for example 360 by 360 pixels on a 1080-pixel-wide display.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            runCatching {
                fragmentContext.contentResolver.loadThumbnail(
                    uri,
                    Size(fragmentContext.resources.displayMetrics.widthPixels / 3, fragmentContext.resources.displayMetrics.widthPixels / 3),
                    null
                )
            }.getOrNull()
        } else {
            // Older versions decode a frame with MediaMetadataRetriever, and any error yields
            // null; release runs in finally, so the retriever is freed even when reading throws.
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(fragmentContext, uri)
                retriever.frameAtTime
            } catch (e: Exception) {
                null
            } finally {
                // 解放時のエラーは無視する
                runCatching { retriever.release() }
            }
        }
    }
}
