/*
 * Two media kinds, which Converters stores as their lowercase names, such as "video".
 */
package com.belnelix.app.data.local.database

enum class MediaType {
    AUDIO,
    VIDEO
}
