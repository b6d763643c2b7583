/*
 * Unchecked exception reporting that a translation prompt could not be loaded.
 */
package com.belnelix.app.service.summary

class TranslationPromptLoadException(message: String) : RuntimeException(message)
