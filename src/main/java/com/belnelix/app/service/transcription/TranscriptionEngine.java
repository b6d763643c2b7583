/*
 * Empty interface that declares no methods for implementers.
 */
package com.belnelix.app.service.transcription;

public interface TranscriptionEngine {}
