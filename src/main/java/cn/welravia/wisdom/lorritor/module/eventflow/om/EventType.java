package cn.welravia.wisdom.lorritor.module.eventflow.om;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 事件类型（字典项）：名称、值、id、父id，及其下级类型。
 */
public class EventType implements Serializable {
    private static final long serialVersionUID = 1L;
    private String name;
    private String value;
    private String id;
    private String pid;
    private String nocheck;
    private String dictPcode;
    private List<EventType> child = new ArrayList<EventType>();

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

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getNocheck() {
        return nocheck;
    }

    public void setNocheck(String nocheck) {
        this.nocheck = nocheck;
    }

    public String getDictPcode() {
        return dictPcode;
    }

    public void setDictPcode(String dictPcode) {
        this.dictPcode = dictPcode;
    }

    public List<EventType> getChild() {
        return child;
    }

    public void setChild(List<EventType> child) {
        this.child = child;
    }
}
