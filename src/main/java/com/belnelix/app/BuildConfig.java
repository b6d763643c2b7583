/**
 * The build constants the Android Gradle plugin would generate for this app (no Gradle here):
 * version 1.0.71 (10071) as AppVersionMetadata sends it, and BASE_URL, the backend origin that
 * NetworkModule's Retrofit uses and UrlOverrideInterceptor rewrites to the custom server URL.
 */
package com.belnelix.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.belnelix.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "selfHosted";
  public static final int VERSION_CODE = 10071;
  public static final String VERSION_NAME = "1.0.71";
  public static final String BASE_URL = "https://api.app.example";
}
