/*
 * Binds a list of SettingsItem rows into one shared row layout. An unlimited item shows only its
 * label. A quota item shows a "used/total unit" string, an optional tag and a 0–100 progress bar.
 * Callers replace items directly, and nothing here notifies the RecyclerView of the change.
 */
package com.belnelix.app.ui.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belnelix.app.direct.R

internal class UserBenefitsAdapter(
    var items: List<SettingsItem> = emptyList(),
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.setting_user_benefit_item_layout, parent, false)
        return BenefitViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Only one view type exists and onCreateViewHolder always builds a BenefitViewHolder, so
        // this cast holds for every position.
        val vh = holder as BenefitViewHolder
        val item = items[position]
        when (item) {
            is SettingsItem.Unlimited -> {
                vh.titleText.text = item.title
                // Recycled holders keep the visibility from their last bind, so each branch sets
                // every toggled view explicitly.
                vh.noLimitText.visibility = View.VISIBLE
                vh.noLimitText.text = item.label
                vh.quotaLayout.visibility = View.GONE
            }
            is SettingsItem.Quota -> {
                vh.titleText.text = item.title
                vh.noLimitText.visibility = View.GONE
                vh.quotaLayout.visibility = View.VISIBLE

                var used = item.used
                val total = item.total
                // Clamps overuse so that the display never exceeds the total. For example, used 12
                // with total 10 shows 10/10 and a full bar.
                if (used > total) used = total.toDouble()

                // Whole values print without decimals, and others print with one decimal: 3.0
                // becomes "3" and 2.54 becomes "2.5". String.format here uses the default locale,
                // so the decimal separator can be a comma.
                val usedFormatted =
                    if (used == kotlin.math.floor(used)) used.toInt().toString() else String.format("%.1f", used)
                val totalFormatted =
                    if (total == kotlin.math.floor(total)) total.toInt().toString() else String.format("%.1f", total)

                val unit = vh.itemView.context.getString(item.unitResId)
                val quotaString =
                    vh.itemView.context.getString(R.string.settings_benefit_quota_with_unit, "$usedFormatted/$totalFormatted", unit)
                vh.quotaText.text = quotaString

                // The supplement line appears only when a tag is present. A null tag hides it, so
                // a recycled row cannot keep an old tag.
                if (item.tag != null) {
                    vh.supplementText.visibility = View.VISIBLE
                    vh.supplementText.text = item.tag
                } else {
                    vh.supplementText.visibility = View.GONE
                }

                // Gives a truncated percentage: 2.5 of 10 gives 25. A total of zero or less shows
                // a full bar. coerceIn pins a negative used amount to 0.
                val percent = if (total > 0) ((used / total) * 100).toInt() else 100
                vh.progressBar.max = 100
                vh.progressBar.progress = percent.coerceIn(0, 100)
            }
        }
    }

    /**
     * Looks up the child views once, when the holder is created, so binding does no findViewById
     * calls.
     */
    internal inner class BenefitViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleText: TextView = itemView.findViewById(R.id.modeTitle)
        val noLimitText: TextView = itemView.findViewById(R.id.benefitNoLimitText)
        val quotaLayout: View = itemView.findViewById(R.id.benefitQuotaLayout)
        val quotaText: TextView = itemView.findViewById(R.id.benefitQuota)
        val supplementText: TextView = itemView.findViewById(R.id.benefitQuotaSupplement)
        val progressBar: ProgressBar = itemView.findViewById(R.id.benefitProgress)
    }
}
