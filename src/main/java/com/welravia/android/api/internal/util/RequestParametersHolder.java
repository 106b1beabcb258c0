package com.welravia.android.api.internal.util;

/**
 * 一次请求的三组参数：应用参数、协议必填参数、协议可选参数。
 */
public class RequestParametersHolder {

    private FFCSHashMap protocalMustParams;
    private FFCSHashMap protocalOptParams;
    private FFCSHashMap applicationParams;

    public FFCSHashMap getProtocalMustParams() {
        return protocalMustParams;
    }

    public void setProtocalMustParams(FFCSHashMap protocalMustParams) {
        this.protocalMustParams = protocalMustParams;
    }

    public FFCSHashMap getProtocalOptParams() {
        return protocalOptParams;
    }

    public void setProtocalOptParams(FFCSHashMap protocalOptParams) {
        this.protocalOptParams = protocalOptParams;
    }

    public FFCSHashMap getApplicationParams() {
        return applicationParams;
    }

    public void setApplicationParams(FFCSHashMap applicationParams) {
        this.applicationParams = applicationParams;
    }
}
