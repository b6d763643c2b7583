package com.belnelix.app.service.transcription

/**
 * The audio of a recording cannot be used (missing, empty or undecodable); the message is shown
 * to the user.
 */
class AudioFileCorruptedException(message: String) : Exception(message)
