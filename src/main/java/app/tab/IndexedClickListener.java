package app.tab;

import android.view.View;

/**
 * Click listener of one tab button. BaseTabActivity gives each listener its tab's index before it
 * sets it on the button; the screen's onClick selects the tab at getIndex().
 */
public abstract class IndexedClickListener implements View.OnClickListener {

    private int index;

    public void setIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public int getTabIndex() {
        return index;
    }
}
