/*
 * Told the requested state on each non-null host state request.
 */
package cn.welravia.common_ui.widgets.load;

public interface StateChangeListener {
    void onStateChanged(LoadStateHost.State type);
}
