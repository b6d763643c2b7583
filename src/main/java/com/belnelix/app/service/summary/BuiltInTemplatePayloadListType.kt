package com.belnelix.app.service.summary

import com.google.gson.reflect.TypeToken

/**
 * TypeToken for deserializing List<BuiltInTemplatePayload> from JSON.
 */
internal class BuiltInTemplatePayloadListType : TypeToken<List<BuiltInTemplatePayload>>()
