package com.pelsaza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mobikin.pelsaza";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 4825;
  public static final String VERSION_NAME = "4.8.25";
}
