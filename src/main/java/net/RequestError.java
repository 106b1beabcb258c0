package net;

/**
 * A failed request: the code tells what went wrong (see app.http.NetworkErrorHelper for the
 * messages of the codes), the cause is the exception the request threw, if any.
 */
public class RequestError extends Exception {

    private static final long serialVersionUID = 1L;

    private final int code;

    public RequestError(int code) {
        super("request error " + code);
        this.code = code;
    }

    public RequestError(int code, Throwable cause) {
        super("request error " + code + (cause == null ? "" : ": " + cause.getMessage()), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
