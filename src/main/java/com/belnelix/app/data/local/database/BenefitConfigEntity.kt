/*
 * Room entity for the benefit_config table. Because key defaults to KEY, entities built with that
 * default share one primary key, and saving one replaces the single row.
 */
package com.belnelix.app.data.local.database

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "benefit_config")
data class BenefitConfigEntity(
    @PrimaryKey
    val key: String = KEY,
    val freeUserSingleTranscriptionAudioDurationLimitMinutes: Double,
    val freeUserBeginnerTrialDays: Int,
    val freeUserBeginnerTrialExtensionDays: Int,
    val pricingBenefitConfigJson: String,
    val serverTime: Long,
    val updatedAt: Long = System.currentTimeMillis()
) {
    companion object {
        const val KEY = "benefit_config"
    }
}
