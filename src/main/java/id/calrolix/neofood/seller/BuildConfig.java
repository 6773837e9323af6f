package id.calrolix.neofood.seller;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "id.calrolix.neofood.seller";
  public static final String BUILD_TYPE = "release";
  public static final String API_BASE = "https://api.example/client/api/neofood_seller/";
  public static final int VERSION_CODE = 36;
  public static final String VERSION_NAME = "1.4.11";
}
