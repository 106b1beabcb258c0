package cn.welravia.common_business.data.bean.param;

import java.io.Serializable;

/**
 * 网页调用身份证识别的参数
 */
public class ParamIdCardRead implements Serializable {

    private static final long serialVersionUID = 1L;

    public String serverUrl;

    public String getServerUrl() {
        return serverUrl;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
