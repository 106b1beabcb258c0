/*
 * Status string plus three integer counts nested in an inner Data object.
 */
package cn.welravia.common_base.data.bean;

public class WaitHandle {
  public class Data{
    public int event;
    public int task;
    public int notice;
  }
  public String status;
  public Data data;
}
