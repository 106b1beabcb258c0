/*
 * Window height given both as a ratio and in pixels.
 */
package cn.welravia.common_base.data.bean.arcgis;

public class WindowSize  {
  /**
   * 窗口大小比例
   */
  public float  ratioHeight;

  public int pxHeight;
}
