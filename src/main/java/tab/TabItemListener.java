package tab;

import app.tab.IndexedClickListener;

/**
 * Tab button listener of the tab screens (BaseTabActivity.setTabListeners); the index handling is
 * IndexedClickListener's.
 */
public abstract class TabItemListener extends IndexedClickListener {
}
