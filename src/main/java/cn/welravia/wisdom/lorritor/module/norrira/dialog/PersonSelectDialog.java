/*
 * Lets the user pick people from an organization tree and returns their names and ids as
 * comma-joined strings. The spinner supplies a scope value, "1" to "3", which NorriraTreeLoader
 * uses together with the search text to fill the TreeView. Taps on leaf labels in that tree call
 * toggleSelect, which adds or removes an entry in selectedMap and rebuilds the chip row in
 * personLayout. The second constructor splits the initial ids and names into the same map. The
 * confirm button checks maxCount, passes the joined names and ids to OnSelectListener and cancels
 * the dialog.
 */
package cn.welravia.wisdom.lorritor.module.norrira.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.TipsToast;
import norrira.net.NorriraTreeLoader;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.AutoLineLayout;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSearchText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PersonSelectDialog extends Dialog {
	private Context context;
	private TreeView treeView;
	private TextView titleView;
	private NorriraTreeLoader presenter;
	private OnSelectListener listener;
	private Button sureButton;
	private ExpandSearchText searchText;
	private ExpandSpinner orgSpinner;

	private AutoLineLayout personLayout;

	// key=id, value=name
	private Map<String, String> selectedMap = new LinkedHashMap<String, String>();

	private String initialIds;
	private String initialNames;

	/**
	 * A value of zero or below means no limit, because the confirm button checks the count only
	 * when maxCount is positive.
	 */
	private int maxCount = 0;

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param listener
	 */
	public PersonSelectDialog(Context context, OnSelectListener listener) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.norrira_select_contact);
		this.listener = listener;
		initViews();
		presenter = new NorriraTreeLoader(this);
	}

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param listener
	 * @param initialNames
	 * @param initialIds
	 */
	public PersonSelectDialog(Context context, OnSelectListener listener,
			String initialNames, String initialIds) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.norrira_select_contact);
		this.listener = listener;
		this.initialNames = initialNames;
		this.initialIds = initialIds;
		initViews();
		// restoreSelected must run after initViews because it inflates chips into personLayout,
		// which initViews looks up.
		restoreSelected();
		presenter = new NorriraTreeLoader(this);
	}

	public int getMaxCount() {
		return maxCount;
	}

	public void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	/**
	 * Called when a leaf label in the tree is tapped. An id already in the map is removed,
	 * otherwise it is added with its name, and the chip row is rebuilt either way.
	 */
	public void toggleSelect(String id, String name) {
		if (selectedMap.containsKey(id)) {
			selectedMap.remove(id);
		} else {
			selectedMap.put(id, name);
		}
		refreshSelectedList();
	}

	private void restoreSelected() {
		// Both strings must be non-null and non-empty, otherwise nothing is restored.
		if (initialIds == null || initialNames == null || "".equals(initialIds)
				|| "".equals(initialNames)) {
			return;
		}
		// Ids and names are paired by position, so "4,9" with "A,B" maps 4 to A and 9 to B. A
		// repeated id keeps the last name but stays at its first position.
		String[] ids = initialIds.split(",");
		String[] names = initialNames.split(",");
		for (int i = 0; i < ids.length; i++) {
			selectedMap.put(ids[i], names[i]);
		}
		refreshSelectedList();
	}

	private void refreshSelectedList() {
		// Every chip is rebuilt from selectedMap on each call, so on return the row matches the
		// map exactly.
		personLayout.removeAllViews();

		if (selectedMap.size() > 0) {
			personLayout.setVisibility(View.VISIBLE);

			for (Object obj : selectedMap.keySet()) {
				// Each chip's delete button captures its own id, so tapping it removes just that
				// person and rebuilds the row.
				final String id = obj.toString();

				RelativeLayout view = (RelativeLayout) LayoutInflater.from(
						getContext()).inflate(R.layout.fragment_handle_person_item, null);

				String name = selectedMap.get(id).toString();
				TextView name_text = (TextView) view.findViewById(R.id.name);
				name_text.setText(name);

				ImageView del_btn = (ImageView) view.findViewById(R.id.delItem);
				del_btn.setVisibility(View.VISIBLE);
				del_btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						selectedMap.remove(id);
						refreshSelectedList();
					}
				});
				personLayout.addView(view);
			}
		} else {
			personLayout.setVisibility(View.GONE);
		}
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.dialog_title);
		titleView.setText("人员选择");

		sureButton = (Button) findViewById(R.id.sureBtn);
		sureButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The limit counts the people in selectedMap, which is also what the listener
				// receives.
				if (listener != null && treeView.getPartyNames() != null) {
					if (maxCount > 0) {
						// For example, with maxCount 3, four selected people show the toast
						// instead of closing.
						if (selectedMap.size() > maxCount) {
							TipsToast.showShortError(
									context,
									"当前最多只能选择 " + maxCount+" 人");
							return;
						}
					}
					
					listener.onSelected(getSelectedNames(), getSelectedIds());
					cancel();
				}
			}
		});

		personLayout = (AutoLineLayout) findViewById(R.id.personLayout);

		treeView = (TreeView) findViewById(R.id.treeView);

		searchText = (ExpandSearchText) findViewById(R.id.expand_search);

		orgSpinner = (ExpandSpinner) findViewById(R.id.orgSpinner);

		// Each spinner value is passed to the loader as the second argument whenever the selection
		// changes or a search runs.
		List<SpinnerItem> orgList = new ArrayList<SpinnerItem>();
		orgList.add(new SpinnerItem("本部门及下属部门", "1"));
		orgList.add(new SpinnerItem("同级部门", "2"));
		orgList.add(new SpinnerItem("上级部门", "3"));
		orgSpinner.setSpinnerItem(orgList);

		orgSpinner
				.setListener(new android.widget.AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// Changing the scope reloads the tree's root nodes, filtered by the
						// current search text.
						presenter.loadRootNodes(searchText.getValue(),
								orgSpinner.getSelectedItemValue());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});

		searchText.setButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty search is rejected with a toast and sends no request.
				if ("".equals(searchText.getValue())) {
					TipsToast.showShortError(context, "查找内容不能为空");
					return;
				}
				presenter.searchUsers(searchText.getValue(),
						orgSpinner.getSelectedItemValue());
			}
		});
	}

	/**
	 * Joins the names in selection order with commas, so names A and B give "A,B". An empty map
	 * gives null, not an empty string.
	 */
	private String getSelectedNames() {
		StringBuffer buffer = new StringBuffer();
		for (String id : selectedMap.keySet()) {
			buffer.append(selectedMap.get(id));
			buffer.append(",");
		}

		if (buffer.toString().length() > 0) {
			String ids = buffer.toString();
			return ids.substring(0, ids.length() - 1);
		}
		return null;
	}

	/**
	 * Works like getSelectedNames but over the ids, so position i in both strings refers to the
	 * same person.
	 */
	private String getSelectedIds() {
		StringBuffer buffer = new StringBuffer();
		for (String id : selectedMap.keySet()) {
			buffer.append(id);
			buffer.append(",");
		}

		if (buffer.toString().length() > 0) {
			String ids = buffer.toString();
			return ids.substring(0, ids.length() - 1);
		}
		return null;
	}

	/**
	 * 选择事件回调接口
	 */
	public interface OnSelectListener {
		/**
		 * 选中事件
		 * 
		 * @param names
		 * @param ids
		 */
		public void onSelected(String names, String ids);
	}
}
