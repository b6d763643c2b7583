/*
 * A RecoveryState singleton with no data, shared by every use.
 */
package com.belnelix.app.service

object RecoveryDone : RecoveryState()
