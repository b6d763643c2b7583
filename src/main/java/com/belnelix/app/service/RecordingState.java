/*
 * Lists the three recording states: idle, recording and paused.
 */
package com.belnelix.app.service;

public enum RecordingState {
    IDLE,
    RECORDING,
    PAUSED
}
