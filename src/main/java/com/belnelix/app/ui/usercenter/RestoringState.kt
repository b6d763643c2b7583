/*
 * Restore-flow state set while a purchase restore runs; it blocks repeat taps.
 */
package com.belnelix.app.ui.usercenter

object RestoringState : RestoreState()
