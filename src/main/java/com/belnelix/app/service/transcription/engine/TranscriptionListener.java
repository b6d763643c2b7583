package com.belnelix.app.service.transcription.engine;

/**
 * Declares no methods, so implementing it imposes no required behaviour.
 */
public interface TranscriptionListener {
}
