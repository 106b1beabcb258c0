/*
 * Map point with coordinates, icon and detail link that can be passed through an Android Parcel.
 */
package cn.welravia.common_base.data.bean.arcgis;

import android.os.Parcel;
import android.os.Parcelable;

public class ArcgisPosition implements Parcelable{

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Write order lon, lat, iconUrl, pointDetailUrl must match the read order in the Parcel
   * constructor; lon and lat are unboxed here, so a null coordinate throws NullPointerException.
   */
  @Override public void writeToParcel(Parcel dest, int flags) {
    dest.writeDouble(lon);
    dest.writeDouble(lat);
    dest.writeString(iconUrl);
    dest.writeString(pointDetailUrl);

  }

  public static final Parcelable.Creator<ArcgisPosition> CREATOR =new Creator<ArcgisPosition>() {
    @Override public ArcgisPosition createFromParcel(Parcel source) {
      return new ArcgisPosition(source);
    }

    @Override public ArcgisPosition[] newArray(int size) {
      return new ArcgisPosition[size];
    }
  };
  /**
   * Only constructor, so instances come from CREATOR or from subclasses.
   */
  protected ArcgisPosition(Parcel source) {
    lon = source.readDouble();
    lat = source.readDouble();
    iconUrl = source.readString();
    pointDetailUrl = source.readString();

  }
  /**
   * 经度
   */
  public Double lon;

  /**
   * 纬度
   */
  public Double lat;
  /**
   * 点的 icon
   */
  public String iconUrl;
  /**
   * 点的内容详情
   */
  public String pointDetailUrl;
}
