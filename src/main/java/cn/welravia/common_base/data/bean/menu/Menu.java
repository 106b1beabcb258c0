/*
 * Menu entry holding a label, icon, type, links and app launch details, made parcelable so it can
 * be put into Intents or Bundles. Nine string fields go through the Parcel in one fixed order;
 * isV4 does not.
 */
package cn.welravia.common_base.data.bean.menu;

import android.os.Parcel;
import android.os.Parcelable;

public class Menu implements Parcelable {
  public String menuName;//文案
  public String icon;//图标地址
  public String menuType;
  public String url;//对应url
  public String packages;
  public String packageName;
  public String main;
  public String appUrl;
  public String horizontalScreen;
  /**
   * Neither written to nor read from the Parcel, so a Menu rebuilt by CREATOR always has isV4
   * false.
   */
  public boolean isV4 = false;
  public Menu() {
  }

  /**
   * Reads in the same order writeToParcel writes; a new field has to be added at the same position
   * in both.
   */
  protected Menu(Parcel in) {
    menuName = in.readString();
    icon = in.readString();
    menuType = in.readString();
    url = in.readString();
    packages = in.readString();
    packageName = in.readString();
    main = in.readString();
    appUrl = in.readString();
    horizontalScreen = in.readString();
  }

  /**
   * packages is not a parameter and stays null; packageName comes fifth, right after url.
   */
  public Menu(String menuName, String icon, String menuType, String url, String packageName, String main, String appUrl ,String horizontalScreen) {
    this.menuName = menuName;
    this.icon = icon;
    this.menuType = menuType;
    this.url = url;
    this.packageName = packageName;
    this.main = main;
    this.appUrl = appUrl;
    this.horizontalScreen = horizontalScreen;
  }

  public String getMenuName() {
    return menuName;
  }

  public boolean getIsV4() {
    return isV4;
  }

  public void setIsV4(boolean v4) {
    isV4 = v4;
  }

  public String getIcon() {
    return icon;
  }

  /**
   * Stored and parceled as a String, not a boolean.
   */
  public String getHorizontalScreen() {
    return horizontalScreen;
  }

  public void setHorizontalScreen(String horizontalScreen) {
    this.horizontalScreen = horizontalScreen;
  }

  public String getAppUrl() {
    return appUrl;
  }

  public void setAppUrl(String appUrl) {
    this.appUrl = appUrl;
  }

  public String getMain() {
    return main;
  }

  public void setMain(String main) {
    this.main = main;
  }

  public String getPackageName() {
    return packageName;
  }

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  public String getPackages() {
    return packages;
  }

  public void setPackages(String packages) {
    this.packages = packages;
  }

  public String getUrl() {
    return url;
  }

  public String getMenuType() {
    return menuType;
  }

  public void setIcon(String icon) {
    this.icon = icon;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public void setMenuType(String menuType) {
    this.menuType = menuType;
  }

  public void setMenuName(String menuName) {
    this.menuName = menuName;
  }

  /**
   * flags is ignored; any of the nine strings may be null, since writeString accepts null and
   * readString returns it.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(menuName);
    dest.writeString(icon);
    dest.writeString(menuType);
    dest.writeString(url);
    dest.writeString(packages);
    dest.writeString(packageName);
    dest.writeString(main);
    dest.writeString(appUrl);
    dest.writeString(horizontalScreen);
  }

  /**
   * Returns 0 because no file descriptors are written.
   */
  @Override public int describeContents() {
    return 0;
  }

  /**
   * Static CREATOR that the Android Parcelable mechanism uses to rebuild Menu objects and typed
   * arrays.
   */
  public static final Creator<Menu> CREATOR = new Creator<Menu>() {
    @Override
    public Menu createFromParcel(Parcel in) {
      return new Menu(in);
    }

    @Override
    public Menu[] newArray(int size) {
      return new Menu[size];
    }
  };
}
