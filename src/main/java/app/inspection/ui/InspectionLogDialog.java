/*
 * Shows a modal list of inspection log entries that the user can filter and tick, then returns the
 * ticked entries through SelectCallback. Construction wires the views, loads first-level
 * categories into one spinner and runs an unfiltered list query. Picking a first-level value loads
 * second-level categories into a second spinner. The search button merges the form fields and the
 * chosen category into queryParams and reloads. ReportAdapter draws the rows from reportItems, and
 * its check boxes add or remove entries in selectedItems keyed by taskId. OK hands selectedItems
 * to the callback and closes the dialog.
 */
package app.inspection.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.api.TaskRemote;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import app.inspection.service.InspectionRequestService;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InspectionLogDialog extends Dialog {
	private InspectionRequestService reportService;
	private TextView emptyView;
	private TaskRemote dictLoader;
	private ImageButton closeButton;
	private Button okButton;
	private Context context;
	private Button searchButton;
	private LinearLayout contentView;  
	private ListView reportListView;
	private ReportAdapter reportAdapter;
	private ExpandSpinner levelOneSpinner;
	private ExpandSpinner levelTwoSpinner; 
	private ExpandDatePicker startDatePicker;
	private ExpandDatePicker endDatePicker;	

	/**
	 * Rows of the current list, each a map of taskId, happenTime, eventName and content strings;
	 * the list is cleared and refilled on every successful load.
	 */
	private List<Map<String, String>> reportItems = new ArrayList<Map<String, String>>();
	/**
	 * Filter sent by loadReports. It is never cleared, so a key set in one search stays until a
	 * later search puts a new value for it.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();
	private SelectCallback callback;
	
	/**
	 * Ticked entries keyed by taskId, which survive reloads of the list. LinkedHashMap keeps them
	 * in tick order, and the callback sees that order; unticking and ticking again moves an entry
	 * to the end.
	 */
	Map<String, Map<String, Object>> selectedItems =new LinkedHashMap<String, Map<String, Object>>();
  
	public InspectionLogDialog(Context context, SelectCallback callback) {
		super(context, R.style.CustomDialogStyle);
		this.context = context;
		this.setContentView(R.layout.inspectionlog_report);
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		this.getWindow().setAttributes(params);
		this.callback = callback;
		initViews();
	}
	
	private void initViews() {
		contentView = (LinearLayout) findViewById(R.id.content_view);
		searchButton = (Button) findViewById(R.id.searchBtn);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Form values are merged in, which overwrites keys of the same name but never
				// removes keys that are absent now.
				queryParams.putAll(FormViewHelper.collectValues(contentView)); 
				String value1 = levelOneSpinner.getSelectedItemValue();//类型
				String value2 = levelTwoSpinner.getSelectedItemValue();
				// The first-level value is the default. The second-level value replaces it only
				// when that spinner is visible and non-empty, so choosing a sub-type narrows the
				// filter.
				queryParams.put("eventCategory", value1);
				if(levelTwoSpinner.getVisibility() == View.VISIBLE && !StringUtil.isEmpty(value2)){
					queryParams.put("eventCategory", value2);
				}
				
				loadReports();
			}
		});		
		
		reportService = new InspectionRequestService(context);
		dictLoader = new TaskRemote(context); 
		emptyView = (TextView) findViewById(R.id.list_nodata); 
		
		startDatePicker = (ExpandDatePicker) findViewById(R.id.startDate);
		endDatePicker = (ExpandDatePicker) findViewById(R.id.endDate); 
		// Both pickers start with no date chosen.
		startDatePicker.clearDate();
		endDatePicker.clearDate();
		
		closeButton = (ImageButton) findViewById(R.id.close);
		closeButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				InspectionLogDialog.this.dismiss();
				
			}
		});
		okButton = (Button) findViewById(R.id.btn_ok);
		okButton.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) { 
				System.out.println(selectedItems.size());
				// The live map is passed, not a copy.
				callback.onSelected(selectedItems);
				InspectionLogDialog.this.dismiss();
			}
		});
		levelOneSpinner = (ExpandSpinner) findViewById(R.id.eventLevel1); 
		// 获取一级类型
		dictLoader.queryTaskByType(new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String data) {
				try {
					// Expects {data:{itemList:[{text,value},...]}}; any parse failure is caught
					// and printed, and the spinner stays unfilled.
					JSONObject dataObject = new JSONObject(data).getJSONObject("data");
					if (dataObject != null) {
						JSONArray itemArray = dataObject.getJSONArray("itemList");
						List<SpinnerItem> list = new ArrayList<SpinnerItem>();
						for (int i = 0; i < itemArray.length(); i++) {
							JSONObject itemObject = itemArray.getJSONObject(i);
							list.add(new SpinnerItem(JsonUtil.getStringOrEmpty(itemObject,
									"text"), JsonUtil.getStringOrEmpty(itemObject, "value")));
						}
						levelOneSpinner.populate(list, true);
						dataObject.getString("itemList");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, "");

		// levelTwoSpinner is looked up only further below, so this listener relies on firing after
		// initViews has finished.
		levelOneSpinner.setListener(new AdapterView.OnItemSelectedListener() { 
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
				// An empty value hides the second spinner. The search handler checks that
				// visibility, so a stale second-level choice is then ignored.
				final String parentValue = levelOneSpinner.getSpinnerItemList().get(position).getValue();
				if (StringUtil.isEmpty(parentValue)) {
					levelTwoSpinner.setVisibility(View.GONE);   
				}else {//第一项为非全部时，第二项显示选择的内容
					levelTwoSpinner.setVisibility(View.VISIBLE);
					// 获取二级类型
					dictLoader.queryTaskByType(new ResponseCallback(context) {
						@Override
						protected void onSuccess2(String data) {
							try {
								JSONObject dataObject = new JSONObject(data).getJSONObject("data");
								if (dataObject != null) {
									JSONArray itemArray = dataObject.getJSONArray("itemList");
									List<SpinnerItem> list = new ArrayList<SpinnerItem>();
									for (int i = 0; i < itemArray.length(); i++) {
										JSONObject itemObject = itemArray.getJSONObject(i);
										list.add(new SpinnerItem(JsonUtil.getStringOrEmpty(itemObject, "text"), JsonUtil
												.getStringOrEmpty(itemObject, "value")));
									}
									levelTwoSpinner.populate(list, true);
									dataObject.getString("itemList");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, parentValue);

				}
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) { 
				levelTwoSpinner.setVisibility(View.GONE);
			}
		});
		
		levelTwoSpinner = (ExpandSpinner) findViewById(R.id.eventLevel2); 
		
		reportListView = (ListView) findViewById(R.id.reportList);
		reportAdapter = new ReportAdapter(); 
		reportListView.setAdapter(reportAdapter);  
		// At this point queryParams is still empty, so the first list is unfiltered.
		loadReports();
	}
	
	private void loadReports() {
		// The indicator is dismissed in the success handler's finally block.
		DialogHelper.showLoading(context);
		reportService.queryList(queryParams, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String responseAsString) {
				// Rows are cleared before parsing, so a reply that fails to parse leaves the list
				// empty.
				reportItems.clear();
				try { 
					JSONArray jsonArray = new JSONObject(responseAsString).getJSONObject("data")
							.getJSONArray("itemList");
					// For example, an itemList of length 0 shows list_nodata, while a length of 3
					// hides it.
					if (jsonArray.length() <= 0) {
						emptyView.setVisibility(View.VISIBLE);
					} else {
						emptyView.setVisibility(View.GONE);
					}
					
					for (int i = 0; i < jsonArray.length(); i++) {
						Map<String, String> item = new HashMap<String, String>();
						JSONObject curJson = (JSONObject) jsonArray.get(i); 
						// getString throws when a key is missing, which ends the loop; rows added
						// before that point stay in the list.
						item.put("taskId", StringUtil.nullToEmpty(curJson.getString("taskId")));
						item.put("happenTime", StringUtil.nullToEmpty(curJson.getString("happenTime"))); 
						item.put("eventName", StringUtil.nullToEmpty(curJson.getString("eventName"))); 
						item.put("content", StringUtil.nullToEmpty(curJson.getString("content"))); 
						reportItems.add(item);

					}
					reportAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// Notifying again here redraws the list even after a parse failure, showing
					// the cleared or partial rows.
					reportAdapter.notifyDataSetChanged();
					DialogHelper.dismissLoading(context);
				}
			}
		});
	}
	
	/**
	 * Returns false and shows an error only when the start date is not before the end date. If the
	 * dates cannot be parsed, the exception is printed and the method returns true.
	 */
	private boolean validateDateRange() {
		try {
			if (!DateUtils.isBeforeStrings(startDatePicker.getValue(), "yyyy-MM-dd",
					endDatePicker.getValue(), "yyyy-MM-dd")) {
				TipsToast.showShortError(context, "开始时间要小于结束时间");
				return false;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return true;
	}
	
	/**
	 * Inflates a fresh row on every call instead of reusing convertView, so each row gets its own
	 * check box and listener.
	 */
	private class ReportAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return reportItems.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final Map<String, String> item = reportItems.get(position);
			View root = LayoutInflater.from(context).inflate(R.layout.inspectionlog_report_item, null);
			LinearLayout ll_insLog=(LinearLayout) root.findViewById(R.id.ll_insLog);
			CheckBox cb_ck =(CheckBox) root.findViewById(R.id.cb_ck);
			// The tick state is restored before the listener is attached, so restoring it changes
			// nothing in selectedItems.
			cb_ck.setChecked(selectedItems.containsKey(item.get("taskId")));
			
			
			cb_ck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {								
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {							 
					System.out.println(isChecked);					
					if(isChecked) {	
						if(selectedItems.get("taskId") == null){					 				 
							Map<String, Object> wl =new HashMap<String, Object>();
							wl.put("happenTime", item.get("happenTime"));
							wl.put("eventName", item.get("eventName"));
							wl.put("content", item.get("content"));
							wl.put("taskId", item.get("taskId"));
							// The entry is stored under the row's taskId and copies the row's four
							// fields as Object values.
							selectedItems.put(item.get("taskId"), wl);	
						}						  						
					}else {
						// Unticking removes the entry by taskId; if no entry is present, nothing
						// changes.
						selectedItems.remove(item.get("taskId"));
					  
					}				 
				}				
			});
			
			// FormViewHelper fills the row's views from the item map, while the check box is
			// handled separately above.
			FormViewHelper.setValuesFromMap(ll_insLog, item); 
			return root;
		}
	}
	
	/**
	 * Called on every OK press, even when nothing is ticked and the map has size 0.
	 */
	public interface SelectCallback {
		public void onSelected(Map<String, Map<String, Object>> selectedItems);
		
	}
}
