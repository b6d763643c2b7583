/*
 * Describes one shared media item, whose id defaults to its creation time in milliseconds.
 */
package com.belnelix.app.ui.main

import android.net.Uri

data class IncomingSharedMedia(
    val id: Long = System.currentTimeMillis(),
    val uri: Uri,
    val mimeType: String?
)
