/*
 * Holds an organization tree as one raw JSON string; nothing here parses or checks it.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.om;

public class OrgData {
    String orgTreeJson;

    public String getOrgTreeJson() {
        return orgTreeJson;
    }

    public void setOrgTreeJson(String orgTreeJson) {
        this.orgTreeJson = orgTreeJson;
    }
}
