package velrolix.tsis.appupdater;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "velrolix.tsis.appupdater";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "TLINK";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.1";
  // Fields from the variant
  @Deprecated
  public static final String APPLICATION_ID = "velrolix.tsis.appupdater";
}
