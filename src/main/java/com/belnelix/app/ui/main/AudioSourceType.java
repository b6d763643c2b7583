/*
 * Enumerates two audio source kinds: NORMAL at ordinal 0 and INTERNAL_AUDIO at ordinal 1.
 */
package com.belnelix.app.ui.main;

public enum AudioSourceType {

    NORMAL,

    INTERNAL_AUDIO
}
