/*
 * Plain holder for a name, a string value and an enabled flag, read and written only through its
 * getters and setters.
 */
package app.request4;

public class RequestParams {
    private String name;
    private String value;
    /**
     * A new instance starts with enabled false and with name and value null.
     */
    private boolean enabled;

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

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
