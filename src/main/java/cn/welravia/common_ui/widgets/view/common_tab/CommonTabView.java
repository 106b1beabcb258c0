/*
 * Builds a row of equal-width tabs whose count, colors and text size come from XML attributes, and
 * switches one tab at a time between a selected and an unselected look. The constructor parses
 * attributes and then inflates one view per tab, keeping its icon and text in a holder list. The
 * holders stay blank until setTabList supplies at least as many TabItems, after which updateTabs
 * styles all of them against currentIndex. Clicks go to selectTab, which restyles only the new and
 * old tabs, notifies the listener and then records the new index.
 */
package cn.welravia.common_ui.widgets.view.common_tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.ui.DisplayUtils;

import cn.welravia.common_ui.R;

import java.util.ArrayList;
import java.util.List;

import ui.anim.AnimationHelper;

public class CommonTabView extends LinearLayout {
    /**
     * Read from the tabNumber attribute; zero or less means no tab views are inflated.
     */
    private int tabCount = 0;
    /**
     * Replaced as a whole by setTabList; item i supplies the icons and title for holder i.
     */
    private List<TabItem> tabItems = new ArrayList<>();
    private List<TabHolder> tabHolders = new ArrayList<>();
    private float tabTextSize;
    private OnTabChangeListener tabChangeListener;
    /**
     * Starts at 0, so updateTabs draws the first tab as selected unless setCurIndex ran first.
     */
    private int currentIndex = 0;
    private int selectedTextColor;
    private int defaultTextColor;
    private Context context;

    public CommonTabView(Context context) {
        this(context, null);
    }

    public CommonTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Attributes must be parsed before initTabs, because tabCount decides how many tab views
        // it inflates.
        parseAttributes(attrs);
        initTabs();
    }

    private void initTabs() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as parent attaches the container layout to this view, and rootView
        // is then found inside it.
        LinearLayout rootView = (LinearLayout) inflater
                .inflate(R.layout.v0_common_tabview, this).findViewById(R.id.rootView);
        if (tabCount <= 0)
            return;
        for (int i = 0; i < tabCount; i++) {
            LinearLayout tabView = (LinearLayout) inflater
                    .inflate(R.layout.v0_view_tabview, null);
            TabHolder holder = new TabHolder();
            holder.icon = (ImageView) tabView.findViewById(R.id.ivIcon);
            holder.text = (TextView) tabView.findViewById(R.id.tvText);
            // Zero width with weight 1 gives every tab an equal share of the row's width.
            LayoutParams tabParams = new LayoutParams(0,
                    LayoutParams.WRAP_CONTENT, 1);
            tabHolders.add(holder);
            // Copied into a final local so each click listener keeps its own tab position.
            final int index = i;
            tabView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                }
            });
            rootView.addView(tabView, tabParams);
        }
    }

    private void parseAttributes(AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.V4_CommonTabView);
        tabCount = a.getInteger(R.styleable.V4_CommonTabView_tabNumber, 0);
        selectedTextColor = a.getColor(R.styleable.V4_CommonTabView_selectTextColor, getResources().getColor(R.color.color19));
        defaultTextColor = a.getColor(R.styleable.V4_CommonTabView_defaultTextColor, getResources().getColor(R.color.color118));
        // Stored in whole pixels, defaulting to 15sp converted to pixels, and later applied in
        // pixel units.
        tabTextSize = a.getDimensionPixelSize(R.styleable.V4_CommonTabView_tabTextSize, DisplayUtils.spToPx(context, 15.0F));
        a.recycle();
    }

    /**
     * Restyles every tab, including title and text size, which selectTab never sets.
     */
    private void updateTabs() {
        for (int i = 0; i < this.tabHolders.size(); i++) {
            TabHolder holder = this.tabHolders.get(i);
            TabItem item = this.tabItems.get(i);
            if (i == currentIndex) {
                applyTabStyle(holder, item, true);
            } else {
                applyTabStyle(holder, item, false);
            }
        }

    }

    private void applyTabStyle(TabHolder holder, TabItem item,
                               boolean selected) {
        if (selected) {
            holder.icon.setImageResource(item.selectedIcon);
        } else
            holder.icon.setImageResource(item.unselectedIcon);
        holder.text.setText(item.title);
        holder.text.setTextColor(selected ? selectedTextColor : defaultTextColor);
        holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
    }

    /**
     * Drops null lists and lists shorter than the tab count, so every holder has a matching item.
     * With 4 tabs, a 3-item list is ignored, while a 5-item list is kept and its fifth item is
     * never shown.
     */
    public void setTabList(ArrayList<TabItem> items) {
        if (items == null || items.size() < this.tabHolders.size())
            return;
        this.tabItems = items;
        updateTabs();
    }

    public void selectTab(int position) {
        // Does nothing for a position at or past the tab count, or before setTabList has supplied
        // enough items.
        if (tabHolders.size() <= position ||
                tabItems.size() < tabHolders.size())
            return;
        // Tapping the already selected tab only replays its icon animation
        if (currentIndex == position) {
            AnimationHelper.bounceView(tabHolders.get(position).icon);
            return;
        }
        // The listener runs before currentIndex moves, so during the callback currentIndex still
        // holds the old tab.
        setTabSelected(position, true);
        setTabSelected(currentIndex, false);
        if (tabChangeListener != null)
            tabChangeListener.onTabSelected(position);
        currentIndex = position;
    }

    /**
     * Only records the index: nothing is redrawn until updateTabs runs through setTabList, and the
     * listener is not called.
     */
    public void setCurIndex(int position){
        currentIndex = position;
    }

    /**
     * Changes only the icon and text color, leaving the title and size as updateTabs set them. An
     * item must exist for this position; selectTab checks this before calling.
     */
    public void setTabSelected(int position, boolean selected) {
        TabHolder holder = tabHolders.get(position);
        TabItem item = tabItems.get(position);
        holder.icon.setImageResource(selected ? item.selectedIcon
                : item.unselectedIcon);
        holder.text.setTextColor(selected ? selectedTextColor : defaultTextColor);
        if (selected) {
            AnimationHelper.bounceView(holder.icon);
        }
    }

    public void setOnTabChangeListenner(OnTabChangeListener listener) {
        this.tabChangeListener = listener;
    }

    public interface OnTabChangeListener {
        void onTabSelected(int index);
    }


    /**
     * Keeps one tab's icon and text views so restyling needs no repeated findViewById lookups.
     */
    class TabHolder {
        ImageView icon;
        TextView text;
    }

}
