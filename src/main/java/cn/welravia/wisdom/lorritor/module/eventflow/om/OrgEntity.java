package cn.welravia.wisdom.lorritor.module.eventflow.om;

import java.io.Serializable;

/**
 * 组织树的一个节点（orgTreeJson 中的一项）：id、名称、编码，是否有下级。
 */
public class OrgEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id;
    private String name;
    private String code;
    private boolean isParent;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isParent() {
        return isParent;
    }

    public void setParent(boolean isParent) {
        this.isParent = isParent;
    }
}
