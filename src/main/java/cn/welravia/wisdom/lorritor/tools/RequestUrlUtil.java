package cn.welravia.wisdom.lorritor.tools;

/**
 * 网址加用户参数，即 RequestHelper（同一工具，调用处沿用此名）。
 */
public class RequestUrlUtil extends RequestHelper {
}
