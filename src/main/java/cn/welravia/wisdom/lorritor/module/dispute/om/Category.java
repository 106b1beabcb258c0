package cn.welravia.wisdom.lorritor.module.dispute.om;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 纠纷类别（字典项）：名称、值及其二级类别。
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String value;
    private List<Category> child = new ArrayList<Category>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public List<Category> getChild() {
        return child;
    }

    public void setChild(List<Category> child) {
        this.child = child;
    }
}
