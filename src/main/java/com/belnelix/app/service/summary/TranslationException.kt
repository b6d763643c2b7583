package com.belnelix.app.service.summary

/**
 * Thrown by translate on a non-zero code or a missing task id.
 */
class TranslationException(message: String) : RuntimeException(message)
