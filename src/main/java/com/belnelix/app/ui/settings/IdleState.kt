/*
 * Field-less singleton case of the SettingsUiState2 hierarchy.
 */
package com.belnelix.app.ui.settings

object IdleState : SettingsUiState2()
