package io.dorbenor.baseplugin;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "io.dorbenor.baseplugin";
  public static final String BUILD_TYPE = "debug";
}
