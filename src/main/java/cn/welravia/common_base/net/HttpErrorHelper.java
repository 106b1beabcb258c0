/*
 * Turns the numeric code of an HttpException into a Chinese message and can show it as a toast.
 * Codes 1 to 9 and 17 have messages; any other code yields the string "0".
 */
package cn.welravia.common_base.net;

import android.content.Context;

import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.common_base.util.DialogUtils;

/**
 * 封装 http 请求错误
 */

public class HttpErrorHelper {
    /**
     * 链接丢失，网络连接的另一端非正常关闭连接（可能是主机断电、网线出现故障等导致）
     */
    public final static int CONNECT_INTERRUPT = 1;

    /**
     * 网络连接异常,当前主机不存在
     */
    public final static int CONNECT_NO_HOST = 2;
    /**
     * 链接非正常关闭
     */
    public final static int CONNECT_UNNORMAL = 3;
    /**
     * 端口已被占用
     */
    public final static int PORT_USED = 4;
    /**网络连接超时
     *
     */
    public final static int CONNECT_OUT_TIME=5;
    /**不支持的编码
     *
     */
    public final static int UNSUPPORTED_ENCODING=6;
    /**链接超时
     *
     */
    public final static int SOCKET_TIMEOUT=7;
    /**
     * 客户端协议异常
     */
    public final static int ClientProtocolException=8;
    /**
     * 数据读取异常
     */
    public final static int DATA_INPUT=9;

    /**
     * 无法解析域名，请检查网络连接是否正常
     */
    public final static int UnknownHostException = 17;

    /**
     * Reads the code from e, so e must be non-null; the switch picks the matching text.
     */
    public static String getErrorMessage(HttpException e, Context context){
        int errorCode = e.getCode();

        // The string "0", neither null nor empty, is the result for unmapped codes: code 17 hits
        // the UnknownHostException case and returns the domain resolution message, while 12 falls
        // to default and returns "0".
        String errMsg = "0";
        // Cases use the class constants, so changing a constant's value changes which code maps to
        // its message.
        switch (errorCode) {
            case HttpErrorHelper.CONNECT_INTERRUPT: //CONNECT_INTERRUPT
                errMsg = "连接丢失，网络连接的另一端非正常关闭连接（可能是主机断电、网线出现故障等导致）";
                break;
            case HttpErrorHelper.CONNECT_NO_HOST://CONNECT_NO_HOST
                errMsg = "网络连接异常,当前主机不存在";
                break;
            case HttpErrorHelper.CONNECT_UNNORMAL: //CONNECT_UNNORMAL
                errMsg = "链接非正常关闭";
                break;
            case HttpErrorHelper.PORT_USED: //PORT_USED
                errMsg = "端口已被占用";
                break;
            case HttpErrorHelper.CONNECT_OUT_TIME: //CONNECT_OUT_TIME
                errMsg = "网络连接超时";
                break;
            case HttpErrorHelper.UNSUPPORTED_ENCODING: //UNSUPPORTED_ENCODING
                errMsg = "不支持的编码";
                break;
            case HttpErrorHelper.SOCKET_TIMEOUT: //SOCKET_TIMEOUT
                errMsg = "链接超时";
                break;
            case HttpErrorHelper.ClientProtocolException: //ClientProtocolException
                errMsg = "客户端协议异常" ;
                break;
            case HttpErrorHelper.DATA_INPUT: //DATA_INPUT
                errMsg = "数据读取异常";
                break;
            case HttpErrorHelper.UnknownHostException: // UnknownHostException
                errMsg = "无法解析域名，请检查网络连接是否正常";
                break;
            default:
                errMsg = "0";
                break;
        }
        return errMsg;
    }

    /**
     * Shows whatever getErrorMessage returns, so an unmapped code puts a toast reading "0" on
     * screen.
     */
    public static void showError(HttpException e, Context context){
        String errMsg = getErrorMessage(e, context);
        DialogUtils.showToast(context, errMsg);
    }
}
