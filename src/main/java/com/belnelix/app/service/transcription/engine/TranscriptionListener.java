package com.belnelix.app.service.transcription.engine;

/**
 * The on-device engine: transcribes a WAV file and returns the result JSON
 * (transcription_status, segments, error_message).
 */
public interface TranscriptionListener {
    String transcribeAudio(String audioPath, String language);
}
