/*
 * A RecoveryState singleton holding no fields; equality compares the same instance.
 */
package com.belnelix.app.service

object RecoveryPending : RecoveryState()
