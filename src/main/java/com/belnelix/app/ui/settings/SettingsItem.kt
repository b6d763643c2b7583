/*
 * Defines the two kinds of row in the benefits list: a metered quota with used and total amounts,
 * a unit string resource and an optional tag, or an unlimited row with just a label.
 */
package com.belnelix.app.ui.settings

internal sealed class SettingsItem {
  data class Quota(
      val title: String,
      val used: Double,
      val total: Double,
      val unitResId: Int,
      val tag: String? = null,
  ) : SettingsItem()

  data class Unlimited(val title: String, val label: String) : SettingsItem()
}
