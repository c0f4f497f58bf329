package com.drarenix.android.verse;

import com.drarenix.android.verse.type.BuildType;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.drarenix.android.verse";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 43;
  public static final String VERSION_NAME = "1.1.12";
  public static final String SERVER_HOST_NAME = "http://api.service.example";
  public static final BuildType buildType = BuildType.RELEASE;
}
