/*
 * Exposes fixed version and build constants through static getters; no value is computed or
 * changed, so each call returns the same compiled-in constant.
 */
package com.syrerio.twg.libs;

public final class TWGVersion {
  private static final int    VERSION           = 602200519;
  /**
   * Kept apart from VERSION; no code here derives either value from the other or from the major,
   * minor and level fields.
   */
  private static final int    DISPLAY_VERSION   = 602000000;
  private static final int    VERSION_MAJOR     = 6;
  private static final int    VERSION_MINOR     = 2;
  private static final int    VERSION_LEVEL     = 0;
  private static final long   BUILD_TIME        = 1274319206593L;
  private static final String BUILD_ID          = "${BUILDID}";

  /**
   * Instances hold no state, since every member is static.
   */
  public TWGVersion()
  {
  }

  public static int getVersion()
  {
    return VERSION;
  }

  public static int getDisplayVersion()
  {
    return DISPLAY_VERSION;
  }

  public static int getVersionMajor()
  {
    return VERSION_MAJOR;
  }

  public static int getVersionMinor()
  {
    return VERSION_MINOR;
  }

  public static int getVersionLevel()
  {
    return VERSION_LEVEL;
  }

  public static long getBuildTime()
  {
    return BUILD_TIME;
  }

  public static String getBuildId()
  {
    return BUILD_ID;
  }
}
