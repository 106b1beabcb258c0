/*
 * Serializable holder pairing one parent EventType with its list of child EventType entries; both
 * fields start null, and the setters store the given references as they are.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.om;

import java.io.Serializable;
import java.util.List;

public class EventTypeObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private EventType parent;
    private List<EventType> child;

    public EventType getParent() {
        return parent;
    }

    public void setParent(EventType parent) {
        this.parent = parent;
    }

    public List<EventType> getChild() {
        return child;
    }

    public void setChild(List<EventType> child) {
        this.child = child;
    }
}
