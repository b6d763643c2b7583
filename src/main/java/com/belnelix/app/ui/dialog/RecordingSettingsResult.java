/*
 * Holds the result of the recording settings: an internal-audio flag and a Language. Equality,
 * hashing and the text form are all derived from those two fields.
 */
package com.belnelix.app.ui.dialog;

import com.belnelix.app.data.model.Language;

public final class RecordingSettingsResult {
    public final boolean useInternalAudio;
    public final Language language;
    public RecordingSettingsResult(boolean z, Language language) {
        this.useInternalAudio = z;
        this.language = language;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof RecordingSettingsResult)) {
            return false;
        }
        RecordingSettingsResult recordingSettingsResult = (RecordingSettingsResult) obj;
        // Both fields must match. language must be non-null, because equals and hashCode call its
        // methods directly.
        return this.useInternalAudio == recordingSettingsResult.useInternalAudio && this.language.equals(recordingSettingsResult.language);
    }

    @Override
    public final int hashCode() {
        // The flag's hash times 31, plus the language's hash. With useInternalAudio true,
        // Boolean.hashCode gives 1231, so the result is 38161 plus language.hashCode().
        return this.language.hashCode() + (Boolean.hashCode(this.useInternalAudio) * 31);
    }

    @Override
    public final String toString() {
        return "RecordingSettingsResult(useInternalAudio=" + this.useInternalAudio + ", language=" + this.language + ")";
    }
}
