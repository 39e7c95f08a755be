package com.ralvirex.premiumapp3;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sampletaxis.town";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "customer_environment";
  public static final int VERSION_CODE = 4702;
  public static final String VERSION_NAME = "31.13.13.156";
  public static final boolean CAB_X_SIMULATED_MAP_MARKERS = false;
  public static final String AGENT_ID = "36095";
  public static final String APPLICATION_VERSION = "4702";
  public static final String CLIENT_API_APPLICATION_ID = "CLIENT_API_APPLICATION_ID_PLACEHOLDER";
  public static final String FLEET_ID = "76095";
  public static final String HTTP_SCHEME = "https";
  public static final String TARGET_HOST = "api.example";
  public static final String TARGET_PATH1 = "";
  public static final String TARGET_PATH2 = "TaxiProApi.svc";
}
