/*
 * Shows a full-screen picker over the EventType tree held by EventTypeCache, up to four levels
 * deep. Each top-level category becomes a button, and tapping one fills the second-level list
 * through buildItemMaps and setSecondData. Tapping a second-level row fills the third list, and
 * tapping a third-level row fills the fourth list in an overlay panel. A row whose "noCheck" is
 * "no" ends the choice: after 250 ms the listener gets that row's map and the dialog closes.
 * Fourth-level rows always end it, and a childless top-level category sends its own name and value
 * at once. The index fields remember selections, so returning to the same branch restores
 * highlights and switching branches clears them.
 */
package app.category;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.eventflow.om.EventType;

import app.adapter.MapAdapter;
import app.api.EventTypeCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 事件分类选择弹出框
 */
public class EventCategoryDialog extends Dialog{

	private TextView titleText;
	private BaseTitleView titleBar;

	private Context context;

	// 第一层分类
	private LinearLayout categoryContainer;

	// 第二层分类列表
	private LinearLayout secondLayout;
	private ListView categoryList;
	private MapAdapter categoryAdapter;

	// 第三层分类列表
	private LinearLayout thirdLayout;
	private ListView thirdList;
	private MapAdapter thirdAdapter;

	// 第四层分类列表
	private LinearLayout fourLayout;
	private ListView fourList;
	private Button closeFourButton;
	private MapAdapter fourAdapter;

	/**
	 * Holds the position of the last tapped second-level row.
	 */
	int selectedPosition=-1;

	private OnEventSelectedListener listener;

	/**
	 * Top-level categories; it stays empty until loadCategories takes the cache's list.
	 */
	private List<EventType> categories = new ArrayList<EventType>();

	/**
	 * Children of the tapped second-level item, i.e. the third-level EventTypes. The third list
	 * indexes into it by row position, which works because buildItemMaps keeps child order, so row
	 * n of thirdData is item n here.
	 */
	private List<EventType> secondItems = new ArrayList<EventType>();

	/**
	 * Row maps behind the second, third and fourth adapters. They are refreshed by clearing and
	 * refilling the same list objects and then notifying the adapter, never by assigning a new
	 * list.
	 */
	private List<Map<String, String>> secondData = new LinkedList<Map<String, String>>();
	private List<Map<String, String>> thirdData = new LinkedList<Map<String, String>>();
	private List<Map<String, String>> fourData = new LinkedList<Map<String, String>>();

	/**
	 * categoryIndex is the top-level category on screen, and savedCategoryIndex is the one that
	 * was on screen when a second-level row was last tapped. The other indexes are highlighted
	 * rows per level, with -1 meaning none.
	 */
	private int categoryIndex = 0;
	private int secondIndex = -1;
	private int savedCategoryIndex = 0;
	private int thirdIndex = -1;
	private int fourIndex = -1;
	
	/**
	 * Views and categories are built during construction, and every selection path calls listener,
	 * so it must not be null.
	 */
	public EventCategoryDialog(Context context, OnEventSelectedListener listener) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.listener = listener;
		initViews();
	}
	/**
	 * Every adapter must exist before loadCategories runs, because it calls setSecondData and the
	 * click handlers refer to thirdAdapter and fourAdapter; that is why it is called last.
	 */
	public void initViews(){
		setContentView(R.layout.event_category_dialog);
		titleText = (TextView) findViewById(R.id.dialog_title);
		titleText.setText("事件分类选择");
		final Button close = (Button) findViewById(R.id.dialog_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		
		//头部标题
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		// The dialog shows its own title text, so the shared title bar is hidden.
		titleBar.setVisibility(View.GONE);

		// 第一层分类
		categoryContainer = (LinearLayout)findViewById(R.id.categoryLayout);

		//第二层分类列表
		secondLayout = (LinearLayout)findViewById(R.id.secLayout);
		categoryList = (ListView) findViewById(R.id.categoryList);
		categoryAdapter = new MapAdapter(context, secondData,R.layout.event_category_item_activity);
		categoryList.setAdapter(categoryAdapter);
		categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				final Map<String, String> categoryMap = secondData.get(position);
				// Tapping the same second-level row again keeps the earlier third-level highlight;
				// a different row resets it to -1.
				if (secondIndex == position) {
					thirdAdapter.setSelectedPosition(thirdIndex);
				} else {
					thirdIndex = -1;
					thirdAdapter.setSelectedPosition(thirdIndex);
				}
				secondIndex = position;
				// Records which top-level category this second-level choice belongs to, so a later
				// category tap can tell whether to restore secondIndex.
				savedCategoryIndex = categoryIndex;
				EventCategoryDialog.this.selectedPosition=position;
				// For example, with categoryIndex 1 and position 2, this takes
				// categories[1].child[2].child.
				secondItems = categories.get(categoryIndex).getChild().get(position).getChild();
				categoryAdapter.setSelectedPosition(secondIndex);
				categoryAdapter.notifyDataSetChanged();
				thirdData.clear();
				thirdData.addAll(buildItemMaps(categories.get(categoryIndex).getChild().get(position)));
				thirdAdapter.notifyDataSetChanged();
				// A "no" row is final. The 250 ms delay lets the highlight draw before the dialog
				// closes, and the runnable reads secondData when it runs.
				if ("no".equals(categoryMap.get("noCheck"))) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Map<String, String> itemMap = secondData.get(position);
							listener.onSelected(itemMap);
							EventCategoryDialog.this.dismiss();
						}
					}, 250);
				} else {
					thirdData.clear();
					thirdData.addAll(buildItemMaps(categories.get(categoryIndex).getChild().get(position)));
					thirdAdapter.notifyDataSetChanged();
				}

			}
		});	        
		//第三层分类列表
		thirdLayout = (LinearLayout)findViewById(R.id.thirdLayout);
		thirdList = (ListView) findViewById(R.id.thirdList);
		thirdAdapter = new MapAdapter(context, thirdData,R.layout.event_category_item_activity_new);
		thirdList.setAdapter(thirdAdapter);
		thirdList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				Map<String, String> categoryMap = thirdData.get(position);
				thirdIndex = position;
				thirdAdapter.setSelectedPosition(thirdIndex);
				thirdAdapter.notifyDataSetChanged();

				// A third-level row either ends the choice, or fills the fourth list from its
				// children and shows the overlay.
				if ("no".equals(categoryMap.get("noCheck"))) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Map<String, String> itemMap = thirdData.get(position);
							listener.onSelected(itemMap);
							EventCategoryDialog.this.dismiss();
						}
					}, 250);
				} else {
					fourData.clear();
					// Relies on thirdData and secondItems being in the same order for the same
					// second-level item.
					fourData.addAll(buildItemMaps(secondItems.get(position)));
					fourAdapter.notifyDataSetChanged();
					fourLayout.setVisibility(View.VISIBLE);
				}
			}
		});
		//第四层分类
		fourLayout = (LinearLayout)findViewById(R.id.fourLayout);
		fourList = (ListView) findViewById(R.id.fourList);
		closeFourButton = (Button)findViewById(R.id.btn_closeFour);
		// Only hides the overlay; every index and list keeps its state.
		closeFourButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				fourLayout.setVisibility(View.GONE);
			}
		});
		fourAdapter = new MapAdapter(context, fourData,R.layout.event_category_item_activity_new);
		fourList.setAdapter(fourAdapter);
		fourList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Fourth-level taps always end the choice after the same 250 ms delay, whatever
				// their noCheck value.
				fourIndex = position;
				fourAdapter.setSelectedPosition(fourIndex);
				fourAdapter.notifyDataSetChanged();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Map<String, String> itemMap = fourData.get(position);
						listener.onSelected(itemMap);
						EventCategoryDialog.this.dismiss();
					}
				}, 250);
			}
		});
		// The overlay starts hidden and becomes visible only when a non-final third-level row is
		// tapped.
		fourLayout.setVisibility(View.GONE);
		loadCategories();
	}


	private void loadCategories() {
		// With an empty cache no buttons are added and no list is filled.
		if (EventTypeCache.getInstance().getEventTypes().size() > 0) {
			try {

				categories = EventTypeCache.getInstance().getEventTypes();
				for (int i = 0; i < categories.size(); i++) {
					// The loop index is copied to a final local so each button's listener keeps
					// its own category position.
					final int index = i;

					final EventType category = categories.get(i);

					View categoryView = LayoutInflater.from(context).inflate(
							R.layout.custom_btn_layout, null);
					Button categoryText = (Button) categoryView.findViewById(
							R.id.categoryBtn);
					categoryText.setText(category.getName());
					categoryText.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Switching category always closes the fourth-level overlay.
							if (fourLayout.getVisibility() == View.VISIBLE) {
								fourLayout.setVisibility(View.GONE);
							}
							// Returning to the category of the saved second-level choice
							// re-highlights that row. Any other category clears the second and
							// third selections and empties the third list.
							if (savedCategoryIndex == index) {
								categoryAdapter.setSelectedPosition(secondIndex);
							} else {
								secondIndex = -1;
								categoryAdapter.setSelectedPosition(secondIndex);
								thirdData.clear();
								thirdIndex = -1;
								thirdAdapter.setSelectedPosition(thirdIndex);
								thirdAdapter.notifyDataSetChanged();
							}
							categoryIndex = index;
							highlightCategory(categoryContainer, index);
							final List<Map<String, String>> data = buildItemMaps(category);
							setSecondData(data);

							// A category with no children is itself the answer: its name and value
							// go to the listener and the dialog closes at once, with no delay.
							if (data.size() == 0) {
								Map<String, String> name = new HashMap<String, String>();
								name.put("name", category.getName());
								name.put("value",category.getValue());
								listener.onSelected(name);
								EventCategoryDialog.this.dismiss();
							}

						}
					});
					categoryContainer.addView(categoryView);
				}
				// Starts on the first category, matching categoryIndex's initial 0.
				// highlightCategory matches by child index, so this relies on the container
				// holding only these buttons, in category order.
				highlightCategory(categoryContainer, 0);

				setSecondData(buildItemMaps(categories.get(0)));


			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Turns each direct child of category into a map with keys name, value, dictPcode, noCheck and
	 * pName, where pName is the parent's name. Order is kept, and a null category gives an empty
	 * list. For example, a parent "A" with two children yields two maps, each with pName "A".
	 */
	public List<Map<String, String>> buildItemMaps(EventType category) {
		List<Map<String, String>> data = new LinkedList<Map<String, String>>();
		if (category != null) {
			List<EventType> items = category.getChild();
			if (items.size() > 0) {
				data = new LinkedList<Map<String, String>>();
				for (EventType item : items) {
					Map<String, String> itemdata = new HashMap<String, String>();
					itemdata.put("name", item.getName());
					itemdata.put("value", item.getValue());
					itemdata.put("dictPcode", item.getDictPcode());
					itemdata.put("noCheck", item.getNocheck());
					itemdata.put("pName",category.getName());
					data.add(itemdata);
				}
			}
		}
		return data;
	}

	/**
	 * Marks only the button at position as selected and clears the rest. Children that are not
	 * LinearLayout are skipped but still count toward i.
	 */
	public void highlightCategory(ViewGroup viewGroup, int position) {
		for (int i = 0; i < viewGroup.getChildCount(); i++) {
			View view = viewGroup.getChildAt(i);
			if (view instanceof LinearLayout) {
				Button categoryText = (Button) ((LinearLayout) view)
						.findViewById(R.id.categoryBtn);
				if (i == position) {
					categoryText.setSelected(true);
				} else {
					categoryText.setSelected(false);
				}
			}
		}
	}

	/**
	 * Replaces the second-level rows and sets layout visibility from the first row. Empty data
	 * hides both the second and third layouts. A first row with noCheck "true" and a 13-character
	 * dictPcode, or with dictPcode equal to the literal below, shows both. Any other first row
	 * shows only the second layout. This is the only place the third layout's visibility changes.
	 */
	public void setSecondData(List<Map<String, String>> data) {
		secondData.clear();
		secondData.addAll(data);
		if (data != null && data.size() == 0) {
			secondLayout.setVisibility(View.GONE);
			thirdLayout.setVisibility(View.GONE);
		} else {
			Map<String, String> countMap = secondData.get(0);
			if ("true".equals(countMap.get("noCheck"))&&!TextUtils.isEmpty(countMap.get("dictPcode"))&&countMap.get("dictPcode").length()==13) {
				secondLayout.setVisibility(View.VISIBLE);
				thirdLayout.setVisibility(View.VISIBLE);
			} else {
				if ("A001093199855".equals(countMap.get("dictPcode"))) {
					secondLayout.setVisibility(View.VISIBLE);
					thirdLayout.setVisibility(View.VISIBLE);
				}else{
					secondLayout.setVisibility(View.VISIBLE);
					thirdLayout.setVisibility(View.GONE);
				}
			}
		}
		categoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Gets a map with at least name and value; for rows picked from a list it is the full map
	 * built by buildItemMaps.
	 */
	public static interface OnEventSelectedListener {
		public void onSelected(Map<String, String> map);
	}
}
