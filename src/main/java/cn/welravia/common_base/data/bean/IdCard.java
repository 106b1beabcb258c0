/*
 * Plain holder for identity card fields, all public strings, unvalidated.
 */
package cn.welravia.common_base.data.bean;

/**
 * 身份证信息
 */

public class IdCard {
  public String Name;
  public String Sex;
  public String Folk;
  public String Birt;
  public String Addr;
  public String Num;
}
