package uni.UNIC185107;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "uni.UNIC185107";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.2.6";
  public static final int VERSION_CODE = 126;
}
