/*
 * Compile-time constants describing a release build: debug off, package name, build type, empty
 * flavor, and the version code and name.
 */
package cn.welravia.wisdom.lorritor.buildinfo;

public final class AppConstants {
  public static final boolean DEBUG = false;
  public static final String PACKAGE_NAME = "cn.welravia.wisdom.lorritor.jx";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 579;
  public static final String VERSION_NAME = "lorritor-rh-v5_5.7.9";
}
