/*
 * Mutable holder passed to RequestDbHelper: user id and module select the row, and content is the
 * value saveRequest stores.
 */
package app.cache;

public class RequestKey {
    private String userId;
    private String module;
    /**
     * Read only by saveRequest; load and delete ignore it.
     */
    private String content;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

}
