package com.lorratec;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lorratec";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_0lebao";
  public static final int VERSION_CODE = 2017011301;
  public static final String VERSION_NAME = "1.3_2017011301";
}
