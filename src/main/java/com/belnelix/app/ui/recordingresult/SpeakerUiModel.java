/*
 * Immutable speaker display value holding an id, a display name and a colour index, with equality
 * over all three fields.
 */
package com.belnelix.app.ui.recordingresult;

/**
 * UI model for a speaker.
 */
public final class SpeakerUiModel {
  public final String speakerId;
  public SpeakerUiModel(String speakerId, String displayName, int colorIndex) {
    super();
    this.speakerId = speakerId;
    this.displayName = displayName;
    this.colorIndex = colorIndex;
  }
  public final String displayName;
  public final int colorIndex;
  @Override
  public final String toString() {
    return (new StringBuilder("SpeakerUiModel(speakerId=").append(speakerId).append(", displayName=").append(displayName).append(", colorIndex=")).append(colorIndex).append(")").toString();
  }
  @Override
  public final int hashCode() {
    // Folds the fields left to right with multiplier 31, giving (id*31 + name)*31 + colorIndex.
    // Both strings must be non-null.
    int result = ((speakerId.hashCode() * 31) + displayName.hashCode()) * 31;
    return Integer.hashCode(colorIndex) + result;
  }
  @Override
  public final boolean equals(final Object other) {
    if (this == other) return true;
    if (!(other instanceof SpeakerUiModel)) return false;
    SpeakerUiModel it = (SpeakerUiModel) other;
    // All three fields must match; strings are compared by content.
    return speakerId.equals(it.speakerId) && displayName.equals(it.displayName) && colorIndex == it.colorIndex;
  }
}
