package net.cylatix.metalgunsfurybeuorange;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.cylatix.metalgunsfurybeuorange";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 400009;
  public static final String VERSION_NAME = "4";
}
