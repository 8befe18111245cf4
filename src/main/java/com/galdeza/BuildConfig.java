package com.galdeza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sspschool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "sspschoolProduction";
  public static final int VERSION_CODE = 8;
  public static final String VERSION_NAME = "1.8";
  public static final String FLAVOR_app = "sspschool";
  public static final String FLAVOR_environment = "production";
  public static final String BASE_URL = "http://schoolapp.example/admin/index.php/mobile/mobile_app/";
  public static final String IMAGE_URL = "http://schoolapp.example/admin/upload/";
  public static final String DEFAULT_PREFRENCES = "SSPSCHOOL";
}
