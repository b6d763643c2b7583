/*
 * Holds one built-in summary template as Gson reads it from JSON. It includes a key, maps of
 * localized display names and industry labels, system and user prompts, named output templates,
 * icon styling, a sort position and a type.
 */
package com.belnelix.app.service.summary

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
internal data class BuiltInTemplatePayload(
    @SerializedName("key")
    val key: String,
    @SerializedName("displayNameLocalized")
    val displayNameLocalized: Map<String, String>,
    @SerializedName("industryLocalized")
    val industryLocalized: Map<String, String> = emptyMap(),
    @SerializedName("systemPrompt")
    val systemPrompt: String,
    @SerializedName("userPrompt")
    val userPrompt: String,
    @SerializedName("builtInOutputTemplates")
    val builtInOutputTemplates: Map<String, String>,
    @SerializedName("icon")
    val icon: String,
    @SerializedName("iconColor")
    val iconColor: String,
    @SerializedName("iconBackgroundColor")
    val iconBackgroundColor: String,
    @SerializedName("sortOrder")
    val sortOrder: Int,
    @SerializedName("type")
    val type: String
)
