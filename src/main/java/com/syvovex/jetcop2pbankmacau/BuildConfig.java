package com.syvovex.jetcop2pbankmacau;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "mo.com.lusobank.syvovexP2P";
  public static final String FLAVOR = "unsigned";
  public static final String BUILD_TYPE = "PROD";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "1.0.1";
}
