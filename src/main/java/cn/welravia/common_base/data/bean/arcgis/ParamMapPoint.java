package cn.welravia.common_base.data.bean.arcgis;

/**
 * 需要增加的点
 */
public class ParamMapPoint  {


  /**
   * 点的 icon
   */
  public String iconUrl;
  /**
   * 点的内容详情
   */
  public String pointDetailUrl;

  /**
   * 经度
   */
  public Double lon;

  /**
   * 纬度
   */
  public Double lat;

  /**
   * 清除之前添加的点
   */
  public boolean isClear;
}
