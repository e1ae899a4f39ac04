package com.meta.delegate.component.plugin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  /**
   * @deprecated APPLICATION_ID is misleading in libraries. For the library package name use LIBRARY_PACKAGE_NAME
   */
  @Deprecated
  public static final String APPLICATION_ID = "com.meta.delegate.component.plugin";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "china";
  public static final int VERSION_CODE = 2596039;
  public static final String VERSION_NAME = "2.59.60.39";
  public static final boolean IS_GLOBAL = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.meta.delegate.component.plugin";
}
