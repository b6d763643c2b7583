/*
 * Holds a fixed level of 1.0, which every instance reports and nothing can change.
 */
package com.belnelix.app.service;

public final class AudioLevelSettings {

  public final float level = 1.0F;

}
