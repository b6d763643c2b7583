package com.belnelix.app.service.summary

/**
 * Thrown when translating a summary output template fails.
 */
class TranslationException(message: String) : RuntimeException(message)
