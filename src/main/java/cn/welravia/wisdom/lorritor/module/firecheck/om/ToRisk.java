/*
 * Groups Risk objects into inserted, updated and deleted lists. Each list starts as an empty
 * ArrayList, so a getter returns a non-null list unless a setter stored null. Setters keep the
 * caller's list itself.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.om;

import java.util.ArrayList;
import java.util.List;

public class ToRisk {
    private List<Risk> inserted = new ArrayList<>();
    private List<Risk> updated = new ArrayList<>();
    private List<Risk> deleted = new ArrayList<>();

    public List<Risk> getInserted() {
        return inserted;
    }

    public void setInserted(List<Risk> inserted) {
        this.inserted = inserted;
    }

    public List<Risk> getUpdated() {
        return updated;
    }

    public void setUpdated(List<Risk> updated) {
        this.updated = updated;
    }

    public List<Risk> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<Risk> deleted) {
        this.deleted = deleted;
    }
}
