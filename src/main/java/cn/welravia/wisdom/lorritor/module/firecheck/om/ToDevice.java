/*
 * Groups Device objects into inserted, updated and deleted lists. Each list starts as an empty
 * ArrayList, so a getter returns a non-null list unless a setter was given null. Setters replace
 * the list reference rather than copying its items.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.om;

import java.util.ArrayList;
import java.util.List;

public class ToDevice {
    private List<Device> inserted = new ArrayList<>();
    private List<Device> updated = new ArrayList<>();
    private List<Device> deleted = new ArrayList<>();

    public List<Device> getInserted() {
        return inserted;
    }

    public void setInserted(List<Device> inserted) {
        this.inserted = inserted;
    }

    public List<Device> getUpdated() {
        return updated;
    }

    public void setUpdated(List<Device> updated) {
        this.updated = updated;
    }

    public List<Device> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<Device> deleted) {
        this.deleted = deleted;
    }
}
