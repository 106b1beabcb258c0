package cn.welravia.wisdom.lorritor.module.eventflow.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.category.EventCategoryDialog;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ComClickForText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import slidemenu.SlideContainerView;
import slidemenu.SlidingMenuHelper;

import tab.BaseTabClickListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 事件管理的tab页
 * 
 */
public class EventMgr extends BaseTabActivity {

	Button todoButton;
	Button doneButton;
	Button myButton;
	Button draftButton;
	
    private TextView countText;
    
	/**
	 * Shared across all tabs and only merged into with putAll, so keys collected earlier stay
	 * unless a later collection overwrites them.
	 */
	protected Map<String, String> queryParams = new HashMap<String, String>();

	/**
	 * Created on the first category click and reused after that.
	 */
	public EventCategoryDialog filterDialog;

	protected SlidingMenu slidingMenu;

	/**
	 * Wraps over 0 to 3 in selectPreviousTab and addTabs.
	 */
	int currentTabIndex = 0;

	/**
	 * Broadcasts must use this exact action for refreshReceiver to see them.
	 */
	public static final String BROADCAST_ACTION = "jason.broadcast.action";
	/**
	 * Shows the "data" string extra of each broadcast in the count badge and makes the badge
	 * visible.
	 */
	BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			countText.setVisibility(View.VISIBLE);
			countText.setText(intent.getExtras().getString("data"));
		}
	};

	/**
	 * 展现和过滤搜索页面
	 * 
	 * 
	 */
	public class SearchPanel extends SlideContainerView {

		private ComClickForText categoryButton;

		/**
		 * Builds the filter form at construction, so the panel is complete before the sliding menu
		 * takes it.
		 */
		public SearchPanel(Context context) {
			super(context);
			initSearchView(context);
		}

		public void initSearchView(Context context) {

			// Inflated with no parent and added to the inherited contentLayout.
			View filterView = LayoutInflater.from(context).inflate(
					R.layout.event_search_view_new, null);

			contentLayout.addView(filterView);

			categoryButton = (ComClickForText) filterView
					.findViewById(R.id.category);
			categoryButton
					.setButtonClickListener(new Button.OnClickListener() {
						public void onClick(View v) {
							// The listener writes the chosen item's "name" to the visible text and
							// its "value" to the button's value.
							if (filterDialog == null) {
								filterDialog = new EventCategoryDialog(
										EventMgr.this.activity,
										new EventCategoryDialog.OnEventSelectedListener() {
											@Override
											public void onSelected(
													Map<String, String> map) {
												categoryButton.setText(map
														.get("name"));
												categoryButton.setValue(map
														.get("value"));
											}
										});
							}
							filterDialog.show();
						}
					});

			// Tapping the panel title toggles the sliding menu, closing the panel.
			titleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					slidingMenu.toggle();
				}
			});

			footerView
					.setLeftButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Reset: clears the form, then merges the cleared values into
							// queryParams so that old filters are overwritten; no tab is reloaded.
							FormViewHelper
									.clearValues((ViewGroup) slidingMenu
											.getSecondaryMenu());
							queryParams.putAll(FormViewHelper
									.collectValues((ViewGroup) slidingMenu
											.getSecondaryMenu()));
						}
					});

			footerView
					.setRightButtonOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Search: merges the current form values, closes the panel, then
							// passes them to the visible tab.
							queryParams.putAll(FormViewHelper
									.collectValues((ViewGroup) slidingMenu
											.getSecondaryMenu()));

							slidingMenu.toggle();
							
                            Activity curActivity = getCurrentActivity();  
                            
                            // Each tab class has its own method for taking the parameters, so each
                            // is matched by type; initAdapter then reloads that tab's list.
                            if (curActivity instanceof EventMgrToDo) {
        								EventMgrToDo eventMgrToDo = (EventMgrToDo) curActivity;
        								eventMgrToDo.addParams(queryParams);
        								eventMgrToDo.initAdapter();
        								
                            } else if (curActivity instanceof EventMgrDone) {
                            	
        								EventMgrDone eventMgrDone = (EventMgrDone) curActivity;
        								eventMgrDone.addRequestParams(queryParams);
        								eventMgrDone.initAdapter();
            								
                            } else if (curActivity instanceof EventMgrMy) {
                            	
        								EventMgrMy eventMgrMy = (EventMgrMy) curActivity;
        								eventMgrMy.putAllParams(queryParams);
        								eventMgrMy.initAdapter();
                            	
                            } else if (curActivity instanceof EventMgrDraft) {
                            	
        								EventMgrDraft eventMgrDraft = (EventMgrDraft) curActivity;
        								eventMgrDraft.putAllParams(queryParams);
        								eventMgrDraft.initAdapter();
            								
                            } else if (curActivity instanceof EventMgrPreprocessing) {
                            	
        								EventMgrPreprocessing eventMgrPre = (EventMgrPreprocessing) curActivity;
        								eventMgrPre.putAllParams(queryParams);
        								eventMgrPre.initAdapter();
                            }

						}
					});
		}
	}

	@Override
	public void initTabs() {

		todoButton = (Button) findViewById(R.id.wddb);
		doneButton = (Button) findViewById(R.id.btnWdjb);
		myButton =(Button) findViewById(R.id.btnWfqd);
		draftButton = (Button) findViewById(R.id.btnCgsj);
		
		todoButton.setBackgroundResource(R.drawable.eventmgr_tab);
		todoButton.setOnClickListener(new EventMgr.TabClickListener());
		Intent intent = new Intent(this, EventMgrToDo.class);
		String tag = (String) todoButton.getTag();
		tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(tag)
				.setContent(intent));
		tabViews.add(todoButton);
		// the other three tabs (经办, 发起, 草稿): BaseTabActivity.onCreate calls its own private buildIntents
		buildIntents();

		// Maps each tab activity class to its drawable; EventMgrPreprocessing was put in
		// buildIntents.
		this.tabs.put(EventMgrToDo.class, R.drawable.eventmgr_tab);
		this.tabs.put(EventMgrDone.class, R.drawable.eventmgr_tab);
		this.tabs.put(EventMgrMy.class, R.drawable.eventmgr_tab);
		this.tabs.put(EventMgrDraft.class, R.drawable.eventmgr_tab);	
		
		// One listener per entry in tabs, including the EventMgrPreprocessing entry.
		EventMgr.TabClickListener[] tabListener = new EventMgr.TabClickListener[tabs.size()];
		for (int i = 0; i < tabs.size(); i++) {
			tabListener[i] = new EventMgr.TabClickListener();
		}
		setTabListeners(tabListener);
		
		// The panel's listeners read slidingMenu only when clicked, so assigning it after building
		// the panel is enough.
		this.slidingMenu = new SlidingMenuHelper(this)
				.createSecondaryMenuByView(new EventMgr.SearchPanel(this));

		BaseTitleView mTitle = (BaseTitleView) findViewById(R.id.title);
		mTitle.setTitletText("我的事件");
		mTitle.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The title's right button opens the search panel.
				slidingMenu.showSecondaryMenu();
			}
		});
		
        /* 获取TextView */  
		countText = (TextView) this.findViewById(R.id.main_tab_count_tv);
		
        /* 获取IntentFilter */  
        IntentFilter filter = new IntentFilter(BROADCAST_ACTION);  
        /* 向activity注册监听器 */  
        this.registerReceiver(refreshReceiver, filter); 
		
	}

	/**
	 * Each button's text and tag are set before its tag is read as the tab spec name.
	 */
	public void buildIntents() {

		doneButton.setText("经办");
		doneButton.setTag("经办");
		myButton.setText("发起");
		myButton.setTag("发起");
		draftButton.setText("草稿");
		draftButton.setTag("草稿");		
		
		doneButton.setBackgroundResource(R.drawable.eventmgr_tab);
		doneButton.setOnClickListener(new EventMgr.TabClickListener());
		Intent intent2 = new Intent(this, EventMgrDone.class);
		String tag2 = (String) doneButton.getTag();
		tabHost.addTab(tabHost.newTabSpec(tag2).setIndicator(tag2)
				.setContent(intent2));
		tabViews.add(doneButton);
		
		myButton.setBackgroundResource(R.drawable.eventmgr_tab);
		myButton.setOnClickListener(new EventMgr.TabClickListener());
		Intent intent3 = new Intent(this, EventMgrMy.class);
		String tag3 = (String) myButton.getTag();
		tabHost.addTab(tabHost.newTabSpec(tag3).setIndicator(tag3)
				.setContent(intent3));
		tabViews.add(myButton);
		
		draftButton.setBackgroundResource(R.drawable.eventmgr_tab);
		draftButton.setOnClickListener(new EventMgr.TabClickListener());
		Intent intent4 = new Intent(this, EventMgrDraft.class);
		String tag4 = (String) draftButton.getTag();
		tabHost.addTab(tabHost.newTabSpec(tag4).setIndicator(tag4)
				.setContent(intent4));
		tabViews.add(draftButton);		

		this.tabs.put(EventMgrPreprocessing.class, R.drawable.eventmgr_tab);
	}

	@Override
	public void initData() {
		selectTab(0);
	}
	
	@Override
	protected void onDestroy() { 
		// 在Activity销毁时，取消注册。 
		unregisterReceiver(refreshReceiver); 
		// Pairs with registerReceiver in initTabs; the receiver is removed before the base class
		// tears down.
		super.onDestroy(); 
	} 

	public class TabClickListener extends BaseTabClickListener {
		@Override
		public void onClick(View v) {
			// the buttons get their listeners one by one (no setIndex), so the tab is the clicked button's
			selectTab(tabViews.indexOf(v));
		}
	}

	/**
	 * Steps back with wrap-around: index 0 goes to 3, and 2 goes to 1.
	 */
	protected void selectPreviousTab() {
		currentTabIndex = currentTabIndex == 0 ? 3 : currentTabIndex - 1;
		tabHost.setCurrentTab(currentTabIndex);

		selectTab(currentTabIndex);
	}

	protected void addTabs() {
		// Steps forward with wrap-around: index 3 goes to 0, and 1 goes to 2.
		currentTabIndex = currentTabIndex == 3 ? 0 : currentTabIndex + 1;
		tabHost.setCurrentTab(currentTabIndex);

		selectTab(currentTabIndex);
	}

	@Override
	public void onTabSelecting(int index) {
	}
	@Override
	public void onTabSelected(int index) {
		// Slides the newly shown tab's content in from the left.
		tabHost.getCurrentView().startAnimation(
				AnimationUtils.makeInAnimation(activity, true));
	}

	@Override
	public int getLayoutId() {
		return R.layout.eventmgr_tab_activity;
	}

	@Override
	public LinearLayout getTabContainer() {
		return (LinearLayout) findViewById(R.id.menu_bg);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
