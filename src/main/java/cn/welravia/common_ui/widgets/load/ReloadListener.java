/*
 * Receives reload clicks along with the state shown at click time.
 */
package cn.welravia.common_ui.widgets.load;

public interface ReloadListener {
    void onReload(LoadStateHost.State type);
}
