package com.welravia.android.api;

import java.io.Serializable;
import java.util.Map;

/**
 * 开放接口应答的基类：返回码、错误码与信息、原始应答文本和所发的参数。
 */
public abstract class FFCSResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String returnCode;
    private String errorCode;
    private String msg;
    private String body;
    private Map<String, String> params;

    public String getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(String returnCode) {
        this.returnCode = returnCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    /** 没有错误码即成功。 */
    public boolean isSuccess() {
        return errorCode == null || errorCode.length() == 0;
    }
}
