package cn.welravia.wisdom.lorritor.tools;

/**
 * 请求加公共参数，即 RequestHelper（同一工具，调用处沿用此名）。
 */
public class RequestParamsUtil extends RequestHelper {
}
