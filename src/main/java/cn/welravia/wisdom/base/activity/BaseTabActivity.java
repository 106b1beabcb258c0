/*
 * Builds a TabActivity whose tabs each host an activity declared by a subclass. onCreate calls
 * initTabs to fill tabs and, optionally, cbiId and extras. buildIntents then turns each entry into
 * an Intent and a background resource, addTabs pairs these by index with the buttons in
 * getTabContainer, and initData runs last. selectTab switches the TabHost using the tag of the
 * chosen button and moves the selected state between tabViews, with onTabSelecting called before
 * the switch and onTabSelected after it.
 */
package cn.welravia.wisdom.base.activity;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TabHost;

import app.tab.IndexedClickListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class BaseTabActivity extends TabActivity {
    protected TabHost tabHost;
    protected int currentIndex;
    protected String cbiId;
    protected Activity activity;
    private int[] tabBackgrounds;
    private Intent[] tabIntents;
    /**
     * LinkedHashMap keeps insertion order, and that order fixes each tab's index. Each Integer
     * value is used as the background resource of its tab button.
     */
    protected Map<Class, Integer> tabs = new LinkedHashMap<Class, Integer>();
    private IndexedClickListener[] tabListeners;
    /**
     * Logs under the parent class name, so for a direct subclass this is BaseTabActivity's own
     * name.
     */
    private String logTag = getClass().getSuperclass().getName();
    protected List<View> tabViews = new ArrayList<View>();
    protected Map<String, String> extras = new HashMap<String, String>();

    /**
     * In addTabs, listener i is given index i and attached to the button at container position i.
     * The array must therefore be set before onCreate runs and must hold an entry for each button
     * position.
     */
    public void setTabListeners(IndexedClickListener[] tabListeners) {
        this.tabListeners = tabListeners;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        activity=this;
        // Any exception in these steps is only logged, and the activity stays open with whatever
        // tabs were added before the failure.
        try{
            initTabs();
            buildIntents();
            addTabs();
            initData();
            Log.w(logTag, "onTab");
        }catch (Exception e){
            // Appending "" turns a null message into the text "null".
            Log.e("lorritor", e.getMessage()+"");
        }
    }

    private void buildIntents() {
        Set<Class> keySet = tabs.keySet();
        // The arrays are sized from tabs, so initTabs must already have filled tabs at this point.
        tabIntents = new Intent[tabs.size()];
        tabBackgrounds = new int[tabs.size()];
        int i = 0;
        for (Iterator iterator = keySet.iterator(); iterator.hasNext(); i++) {
            Class cls = (Class) iterator.next();
            tabIntents[i] = new Intent(this, cls)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // cbiId, the isNK values and extras are copied into every tab intent here, so values
            // set after this loop never reach the tabs.
            if (this.cbiId != null) {
                tabIntents[i].putExtra("cbiId", cbiId);
            }

            if (this.getIntent().hasExtra("isNK")) {
                this.tabIntents[i].putExtra("isNK", getIntent().getBooleanExtra("isNK", false));
                this.tabIntents[i].putExtra("infoOrgCode", getIntent().getStringExtra("infoOrgCode"));
            }
            if (extras.size() > 0) {
                // The same extras map is put into each intent as a Serializable under the key
                // "data".
                tabIntents[i].putExtra("data", (Serializable) extras);
            }

            tabBackgrounds[i] = tabs.get(cls);
        }
    }

    private void addTabs() {
        LinearLayout tabContainer = getTabContainer();
        int childTabs = tabContainer.getChildCount();
        // With an empty container no tab is added and tabViews stays empty, so a later selectTab
        // returns without switching.
        if (childTabs == 0) {
            Log.w(logTag, "tabs no one.");
            return;
        }
        TabHost tb = tabHost;

        // i is the container position, not a count of buttons. A child that is not a button still
        // uses up its index, so child i always pairs with tabIntents[i], tabBackgrounds[i] and
        // tabListeners[i].
        for (int i = 0; i < childTabs; i++) {
            View child = tabContainer.getChildAt(i);
            if (child instanceof LinearLayout) {
                LinearLayout layout = (LinearLayout) child;
                // Only the first child of a wrapping LinearLayout is checked, and it becomes a tab
                // only if it is a Button or ImageButton.
                View sub_view = layout.getChildAt(0);
                if (sub_view instanceof Button || sub_view instanceof ImageButton) {
                    // The tag must be a String. It is used as both the TabHost spec tag and the
                    // indicator, and selectTab switches tabs by it.
                    String tag = (String) sub_view.getTag();
                    sub_view.setBackgroundResource(tabBackgrounds[i]);
                    if (tabListeners != null) {
                        tabListeners[i].setIndex(i);
                        sub_view.setOnClickListener(tabListeners[i]);
                    }
                    tb.addTab(tb.newTabSpec(tag).setIndicator(tag)
                            .setContent(tabIntents[i]));
                    tabViews.add(sub_view);
                }
            }
            // A LinearLayout is never a Button, so at most one of the two branches runs for each
            // child.
            if (child instanceof Button || child instanceof ImageButton) {
                String tag = (String) child.getTag();
                child.setBackgroundResource(tabBackgrounds[i]);
                if (tabListeners != null) {
                    tabListeners[i].setIndex(i);
                    child.setOnClickListener(tabListeners[i]);
                }
                tb.addTab(tb.newTabSpec(tag).setIndicator(tag)
                        .setContent(tabIntents[i]));
                tabViews.add(child);
            }
        }
    }

    public void selectTab(final int index) {

        onTabSelecting(index);

        // onTabSelecting has already been called by this point, even when the index is out of
        // range.
        if (index >= tabViews.size() || index < 0) {
            return;// not such tab.
        }

        // tabViews indices can differ from container positions when children were skipped: a
        // container of [divider, button, button] gives tabViews indices 0 and 1 for container
        // positions 1 and 2.
        final View tab = tabViews.get(index);

        Object tag = tab.getTag();

        final String tagName = tag.toString();

        // The tag was stored as a String in addTabs, so toString returns the same spec tag.
        tabHost.setCurrentTabByTag(tagName);

        // This call runs before currentIndex is updated because it clears the selected state of
        // the tab at the old currentIndex.
        updateTabSelection(index);

        currentIndex = index;

        onTabSelected(index);
    }

    class TabClickListener implements View.OnClickListener {

        private int position;

        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Goes through selectTab, so both hooks run for the position fixed at construction.
            selectTab(position);
        }
    }

    public void updateTabSelection(int index) {

        if (index >= tabViews.size() || index < 0) {
            return;// not such tab.
        }

        // currentIndex starts at 0, so the first selection clears the selected state of tab 0.
        tabViews.get(currentIndex).setSelected(false);
        tabViews.get(index).setSelected(true);

    }

    /**
     * Runs first in onCreate and must fill tabs, and set cbiId or extras if they are used, before
     * buildIntents reads them.
     */
    public abstract void initTabs();

    public abstract void initData();

    public abstract void onTabSelecting(int position);

    public abstract int getLayoutId();

    public abstract void onTabSelected(int position);

    /**
     * The children of this layout, in order, become the tab buttons.
     */
    public abstract LinearLayout getTabContainer();
}
