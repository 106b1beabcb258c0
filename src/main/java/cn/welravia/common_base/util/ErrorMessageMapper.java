/*
 * Turns raw exception text into short Chinese messages by checking whether the text contains
 * certain exception class names or server error markers. The checks run in a fixed order and the
 * first match wins. Empty or unmatched text gets the generic failure message.
 */
package cn.welravia.common_base.util;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * @ClassName: ErrorMessageMapper
 * @Description: 将非友好的异常消息转化为友好的异常消息，未找到的异常映射显示为"请求失败！"
 */
public class ErrorMessageMapper {
    /**
     * @Description: 将非友好的异常转化为友好的异常，可根据需要增加其他的异常类型
     * @param ex 非友好性的异常
     * @return ex对应的友好的异常
     */
    public static String toFriendlyMessage(String ex) {
        if (null == ex || "".equals(ex)) {
            return "请求失败！";
        }
        // 服务器异常
        if (ex.contains(IOException.class.getName())) {
            // Matching is by substring of the fully qualified class name. So when the text names
            // several exceptions, the order of these checks decides the result.
            return "服务器读取异常";
        }
        // 参数异常
        else if (ex.contains(IllegalArgumentException.class.getName())) {
            return "非法参数异常";
        }
        // 网络请求超时
        else if (ex.contains(ConnectTimeoutException.class.getName())) {
            return "网络连接超时";
        } else if (ex.contains(SocketTimeoutException.class.getName())) {
            return "连接超时";
        }
        // 不支持的编码
        else if (ex.contains(UnsupportedEncodingException.class.getName())) {
            return "不支持的编码";
        }
        // 找不到对应域名
        else if (ex.contains(UnknownHostException.class.getName())) {
            return "无法解析域名，请检查网络连接是否正常";
        }
        // 返回404错误
        else if (ex.contains("Server Response Error (404)")) {
            // This is checked before the general "Server Response Error" marker, which is a prefix
            // of it, so a 404 gets its own message.
            return "服务器对应接口未找到";
        }
        // 返回各种服务器异常
        else if(ex.contains("Server Response Error")){
            return "服务器返回异常";
        }

        return "请求失败！";
    }
}
