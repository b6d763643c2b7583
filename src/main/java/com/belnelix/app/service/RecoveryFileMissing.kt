package com.belnelix.app.service

/**
 * The interrupted recording's file is gone; its row and saved state were removed.
 */
object RecoveryFileMissing : RecoveryState()
