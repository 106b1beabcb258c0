package cn.welravia.common_base.net.exception;

/**
 * 网络请求异常，code 取 HttpErrorHelper 中的错误码。
 */
public class HttpException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public HttpException(int code) {
        super("http error " + code);
        this.code = code;
    }

    public HttpException(int code, Throwable cause) {
        super("http error " + code, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
