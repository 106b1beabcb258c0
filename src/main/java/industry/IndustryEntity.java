package industry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the industry classification dictionary (industryClassificationDC). Entries with
 * nocheck set are the top-level classes; the others name their class by pid. list_child holds the
 * children once a screen has built the two-level tree.
 */
public class IndustryEntity implements Serializable {

    private String id;
    private String pid;
    private String name;
    private String value;
    private boolean nocheck;
    private List<IndustryEntity> list_child = new ArrayList<IndustryEntity>();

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

    public boolean isNocheck() {
        return nocheck;
    }

    public void setNocheck(boolean nocheck) {
        this.nocheck = nocheck;
    }

    public List<IndustryEntity> getList_child() {
        return list_child;
    }

    public void setList_child(List<IndustryEntity> list_child) {
        this.list_child = list_child;
    }
}
