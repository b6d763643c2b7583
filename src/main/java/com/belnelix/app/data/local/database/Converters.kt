/*
 * Room type converters that store enums as text and a string map as JSON. Most enums are written
 * as their lowercase constant names and read back by uppercasing. Text that names no constant
 * falls back to a fixed default instead of throwing, so rows with unknown values still load.
 * Kotlin's lowercase and uppercase do not depend on locale, so the stored text is the same on
 * every device.
 */
package com.belnelix.app.data.local.database

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

class Converters {
    private val gson = Gson()
    /**
     * The TypeToken keeps the generic Map<String, String> type that Gson needs in both directions;
     * a plain class literal would lose it to erasure.
     */
    private val stringMapType = object : TypeToken<Map<String, String>>() {}.type

    @TypeConverter
    fun fromMediaType(type: MediaType): String = type.name.lowercase()

    @TypeConverter
    fun toMediaType(value: String): MediaType = try {
        MediaType.valueOf(value.uppercase())
    } catch (_: IllegalArgumentException) {
        MediaType.AUDIO
    }

    @TypeConverter
    fun fromAudioSource(source: AudioSource): String = source.name.lowercase()

    @TypeConverter
    fun toAudioSource(value: String): AudioSource = try {
        AudioSource.valueOf(value.uppercase())
    } catch (_: IllegalArgumentException) {
        AudioSource.RECORDING
    }

    @TypeConverter
    fun fromTranscriptionStatus(status: TranscriptionStatus): String = status.name.lowercase()

    @TypeConverter
    fun toTranscriptionStatus(value: String): TranscriptionStatus = try {
        TranscriptionStatus.valueOf(value.uppercase())
    } catch (_: IllegalArgumentException) {
        TranscriptionStatus.PENDING
    }

    @TypeConverter
    fun fromSummaryStatus(status: SummaryStatus): String = status.name.lowercase()

    @TypeConverter
    fun toSummaryStatus(value: String): SummaryStatus = try {
        SummaryStatus.valueOf(value.uppercase())
    } catch (_: IllegalArgumentException) {
        SummaryStatus.PENDING
    }

    @TypeConverter
    fun fromUserLevel(level: UserLevel): String = level.name.lowercase()

    @TypeConverter
    fun toUserLevel(value: String): UserLevel = try {
        UserLevel.valueOf(value.uppercase())
    } catch (_: IllegalArgumentException) {
        UserLevel.GUEST
    }

    @TypeConverter
    fun fromAudioExtractionStatus(status: AudioExtractionStatus): String = status.name.lowercase()

    @TypeConverter
    fun toAudioExtractionStatus(value: String): AudioExtractionStatus = try {
        AudioExtractionStatus.valueOf(value.uppercase())
    } catch (_: IllegalArgumentException) {
        AudioExtractionStatus.NOT_REQUIRED
    }

    @TypeConverter
    fun fromSummaryTemplateType(type: SummaryTemplateType): String = type.name

    @TypeConverter
    fun toSummaryTemplateType(value: String): SummaryTemplateType = try {
        SummaryTemplateType.valueOf(value)
    } catch (_: IllegalArgumentException) {
        SummaryTemplateType.DEFAULT
    }

    @TypeConverter
    fun fromSummarizationMethod(method: SummarizationMethod): String = method.name.lowercase()

    @TypeConverter
    fun toSummarizationMethod(value: String): SummarizationMethod = try {
        SummarizationMethod.valueOf(value.uppercase())
    } catch (_: IllegalArgumentException) {
        SummarizationMethod.CLOUD
    }

    @TypeConverter
    fun fromLocalizedTextMap(value: Map<String, String>): String =
        gson.toJson(value, stringMapType)

    @TypeConverter
    fun toLocalizedTextMap(value: String): Map<String, String> {
        return try {
            // Gson returns null for empty input, which the elvis turns into an empty map.
            // Malformed JSON throws and also ends up as an empty map.
            gson.fromJson<Map<String, String>>(value, stringMapType) ?: emptyMap()
        } catch (_: Exception) {
            emptyMap()
        }
    }
}
