/*
 * A data-free RecoveryState object; all references point to one instance.
 */
package com.belnelix.app.service

object RecoveryIdle : RecoveryState()
