/*
 * Groups Person objects into inserted, updated and deleted lists. Each list starts empty, so a
 * getter returns a non-null list unless a setter was handed null. Setters swap in the given list
 * itself, not a copy.
 */
package cn.welravia.wisdom.lorritor.module.firecheck.om;

import java.util.ArrayList;
import java.util.List;

public class ToPerson {
    private List<Person> inserted = new ArrayList<>();
    private List<Person> updated = new ArrayList<>();
    private List<Person> deleted = new ArrayList<>();

    public List<Person> getInserted() {
        return inserted;
    }

    public void setInserted(List<Person> inserted) {
        this.inserted = inserted;
    }

    public List<Person> getUpdated() {
        return updated;
    }

    public void setUpdated(List<Person> updated) {
        this.updated = updated;
    }

    public List<Person> getDeleted() {
        return deleted;
    }

    public void setDeleted(List<Person> deleted) {
        this.deleted = deleted;
    }
}
