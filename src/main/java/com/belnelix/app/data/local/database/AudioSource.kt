package com.belnelix.app.data.local.database

/**
 * Distinguishes audio captured by recording from audio supplied by upload.
 */
enum class AudioSource { RECORDING, UPLOAD }
