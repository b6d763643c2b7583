/*
 * Restore-flow state before any restore has run, or after a reset.
 */
package com.belnelix.app.ui.usercenter

object IdleState : RestoreState()
