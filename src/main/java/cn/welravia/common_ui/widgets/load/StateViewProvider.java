/*
 * Supplies a custom view per state. Null selects the factory default.
 */
package cn.welravia.common_ui.widgets.load;

public interface StateViewProvider {
    StateView provideView(LoadStateHost.State type);
}
