/*
 * Full-screen dialog for picking a category from a two-level tree. The top level becomes a row of
 * buttons. Pressing one fills the second-level list with that category's children, or, if it has
 * none, reports the category itself and closes. Picking a second-level row reports its name/value
 * map to the OnCategorySelectedListener and dismisses the dialog. Selection indexes live in fields
 * so highlights survive switching between buttons, and they are reset when a different top-level
 * button is pressed.
 */
package app.dispute.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapter.MapAdapter;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.dispute.om.Category;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 类别选择弹出框
 */
public class CategoryDialog extends Dialog {

	private LinearLayout categoryLayout;
	private LinearLayout secLayout;
	private ListView categoryList;
	private LinearLayout thirdLayout;
	private ListView thirdList;
	private BaseTitleView titleBar;
	private Context context;
	private MapAdapter categoryAdapter;
	private MapAdapter thirdAdapter;
	private OnCategorySelectedListener listener;
	/**
	 * Filled by copying the constructor's list, so later changes to the caller's list add no
	 * buttons. A null list throws on addAll.
	 */
	private List<Category> categories = new ArrayList<Category>();
	private List<Map<String, String>> secondItems = new LinkedList<Map<String, String>>();
	private List<Map<String, String>> thirdItems = new LinkedList<Map<String, String>>();
	/**
	 * currentCategoryIndex is the button last pressed. lastCategoryIndex is the button whose child
	 * was last picked, and each button press compares against it to decide whether to reset the
	 * lower selections. A value of -1 means no row is selected.
	 */
	private int currentCategoryIndex = 0;
	private int currentSecIndex = -1;
	private int lastCategoryIndex = 0;
	private int currentThirdIndex = -1;
	private TextView titleText;

	public CategoryDialog(Context context, List<Category> list,
			OnCategorySelectedListener listener) {
		super(context, R.style.FullDialogStyle);
		this.context = context;
		this.categories.addAll(list);
		this.listener = listener;
		initViews();
	}

	public void initViews() {
		setContentView(R.layout.event_category_dialog);
		titleText = (TextView) this.findViewById(R.id.dialog_title);
		titleText.setText("分类选择");
		Button close = (Button) this.findViewById(R.id.dialog_close);
		close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleBar.setVisibility(View.GONE);
		categoryLayout = (LinearLayout) findViewById(R.id.categoryLayout);
		secLayout = (LinearLayout) findViewById(R.id.secLayout);
		categoryList = (ListView) findViewById(R.id.categoryList);
		// categoryAdapter is built over secondItems, which updateSecondList refills in place
		// rather than replacing.
		categoryAdapter = new MapAdapter(context, secondItems,
				R.layout.event_category_item_activity);
		categoryList.setAdapter(categoryAdapter);
		categoryList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Map<String, String> selected = secondItems
								.get(position);
						if (currentSecIndex == position) {
							// 选中之前选中的就不置空东西了
							thirdAdapter.setSelectedPosition(currentThirdIndex);
						} else {
							// 第二级点中一个新的就把第三级的东西置空更新一下
							currentThirdIndex = -1;
							thirdAdapter
									.setSelectedPosition(currentThirdIndex);
						}
						// 标记选中
						currentSecIndex = position;
						// Records which top-level button the pick came from, so pressing that
						// button again keeps the row highlight.
						lastCategoryIndex = currentCategoryIndex;
						categoryAdapter.setSelectedPosition(currentSecIndex);
						categoryAdapter.notifyDataSetChanged();
						listener.onCategoryPicked(selected);
						dismiss();
					}
				});
		thirdLayout = (LinearLayout) findViewById(R.id.thirdLayout);
		thirdList = (ListView) findViewById(R.id.thirdList);
		thirdAdapter = new MapAdapter(context, thirdItems,
				R.layout.event_category_item_activity_new);
		thirdList.setAdapter(thirdAdapter);
		thirdList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							final int position, long id) {

						currentThirdIndex = position;
						thirdAdapter.setSelectedPosition(currentThirdIndex);
						thirdAdapter.notifyDataSetChanged();
						// 停个250毫秒
						Handler mHandler = new Handler();
						// The handler is created inside a click callback on the main thread, so
						// the delayed run also calls the listener and dismiss there. The delay
						// lets the new highlight draw before the dialog closes.
						mHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								Map<String, String> selected = thirdItems
										.get(position);
								listener.onCategoryPicked(selected);
								dismiss();
							}
						}, 250);
					}
				});
		// This must run after both adapters exist, because button clicks and the initial
		// updateSecondList use them.
		addCategoryButtons();
	}

	private void addCategoryButtons() {
		// With no categories, no buttons are added and the lists stay empty.
		if (categories.size() > 0) {
			try {
				for (int i = 0; i < categories.size(); i++) {
					final int categoryIndex = i;
					final Category category = categories.get(i);
					final View btnLayout = LayoutInflater.from(context).inflate(
							R.layout.custom_btn_layout, null);
					Button categoryBtn = (Button) btnLayout
							.findViewById(R.id.categoryBtn);
					categoryBtn.setText(category.getName());
					categoryBtn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (lastCategoryIndex == categoryIndex) {
								// 选中之前选中的就不置空东西了
								categoryAdapter
										.setSelectedPosition(currentSecIndex);
							} else {
								// 点中一个新的一级分类就把第二、三级的选中置空
								currentSecIndex = -1;
								categoryAdapter
										.setSelectedPosition(currentSecIndex);
								// 第三级置为空
								thirdItems.clear();
								currentThirdIndex = -1;
								thirdAdapter
										.setSelectedPosition(currentThirdIndex);
								thirdAdapter.notifyDataSetChanged();
							}
							// Example: the last pick came from button 0. Pressing button 1 clears
							// the second-level highlight and the third-level items, while pressing
							// button 0 again keeps the previous highlight.
							currentCategoryIndex = categoryIndex;
							highlightButton(categoryLayout, categoryIndex);
							List<Map<String, String>> list = buildChildItems(category);
							updateSecondList(list);
							// 没有子节点则直接返回
							if (list.size() == 0) {
								Map<String, String> map = new HashMap<String, String>();
								map.put("name", category.getName());
								map.put("value", category.getValue());
								listener.onCategoryPicked(map);
								dismiss();
							}
						}
					});
					categoryLayout.addView(btnLayout);
				}
				// Starts with the first button highlighted and its children shown. Unlike a press,
				// a childless first category is not reported automatically.
				highlightButton(categoryLayout, 0);
				updateSecondList(buildChildItems(categories.get(0)));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * Turns a category's children into name/value maps in child order. A null category, or one
	 * without children, gives an empty list.
	 */
	public List<Map<String, String>> buildChildItems(Category category) {
		List<Map<String, String>> list = new LinkedList<Map<String, String>>();
		if (category != null && category.getChild().size() > 0) {
			list = new LinkedList<Map<String, String>>();
			for (Category child : category.getChild()) {
				Map<String, String> item = new HashMap<String, String>();
				item.put("name", child.getName());
				item.put("value", child.getValue());
				list.add(item);
			}
		}
		return list;
	}

	/**
	 * Only LinearLayout children are touched, but index counts every child of layout. It therefore
	 * matches the button order only while layout holds just the inflated button rows.
	 */
	public void highlightButton(ViewGroup layout, int index) {
		int count = layout.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = layout.getChildAt(i);
			// 子项为LinearLayout时设置其中按钮的选中状态
			if (child instanceof LinearLayout) {
				LinearLayout ll = (LinearLayout) child;
				Button btn = (Button) ll.findViewById(R.id.categoryBtn);
				if (i == index) {
					btn.setSelected(true);
				} else {
					btn.setSelected(false);
				}
			}
		}
	}

	public void updateSecondList(List<Map<String, String>> list) {
		secondItems.clear();
		secondItems.addAll(list);
		// Both branches hide the third level. The second level is hidden only when the list is
		// empty.
		if (list != null && list.size() == 0) {
			secLayout.setVisibility(View.GONE);
			thirdLayout.setVisibility(View.GONE);
		} else {
			secLayout.setVisibility(View.VISIBLE);
			thirdLayout.setVisibility(View.GONE);
		}
		categoryAdapter.notifyDataSetChanged();
	}

	public interface OnCategorySelectedListener {
		public void onCategoryPicked(Map<String, String> selected);
	}
}
