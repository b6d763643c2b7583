package com.belnelix.app.service.summary

import com.google.gson.reflect.TypeToken

/**
 * TypeToken for deserializing List<BuiltInTemplates.BuiltInTemplatePayload> from JSON.
 */
class BuiltInTemplatePayloadListType : TypeToken<List<BuiltInTemplates.BuiltInTemplatePayload>>()
