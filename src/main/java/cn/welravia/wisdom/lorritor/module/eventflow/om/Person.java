package cn.welravia.wisdom.lorritor.module.eventflow.om;

import java.io.Serializable;

/**
 * 事件涉及的人员：姓名与公民身份号码。
 */
public class Person implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String idcard;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdcard() {
        return idcard;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }
}
