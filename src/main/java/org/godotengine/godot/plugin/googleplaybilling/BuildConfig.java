package org.godotengine.godot.plugin.googleplaybilling;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  public static final String LIBRARY_PACKAGE_NAME = "org.godotengine.godot.plugin.googleplaybilling";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.1.2";
  public static final String BUILD_TYPE = "debug";
}
