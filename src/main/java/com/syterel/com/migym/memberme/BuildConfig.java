package com.syterel.com.migym.memberme;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.syterel.com.migym.my37degrees";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "My37Degrees";
  public static final int VERSION_CODE = 9;
  public static final String VERSION_NAME = "107.10.1";
}
