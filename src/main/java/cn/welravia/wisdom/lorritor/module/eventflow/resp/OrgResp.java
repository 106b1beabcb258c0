package cn.welravia.wisdom.lorritor.module.eventflow.resp;

import cn.welravia.wisdom.lorritor.module.eventflow.om.OrgData;
import cn.welravia.wisdom.lorritor.po.BaseResponse;

/**
 * 组织树接口的返回：data.orgTreeJson 为节点列表的 JSON 字符串。
 */
public class OrgResp extends BaseResponse {
    private static final long serialVersionUID = 1L;
    private OrgData data;

    public OrgData getData() {
        return data;
    }

    public void setData(OrgData data) {
        this.data = data;
    }
}
