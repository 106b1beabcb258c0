package cn.welravia.common_base.net.response;

import java.io.Serializable;

/**
 * 服务端应答的外层：status 为 "0" 成功，"1" 请求失败，"2" 登录过期；desc 为说明。
 */
public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String status;
    private String desc;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
