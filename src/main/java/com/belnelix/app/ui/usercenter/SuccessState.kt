/*
 * Restore-flow state set when a purchase restore finishes without throwing.
 */
package com.belnelix.app.ui.usercenter

object SuccessState : RestoreState()
