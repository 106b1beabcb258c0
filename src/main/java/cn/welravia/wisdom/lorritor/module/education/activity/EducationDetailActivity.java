/*
 * Shows one resident's education history and lets the user add, edit and delete its entries.
 * loadData either fetches the record through loadRecord or, when started with isAdd, fills the
 * name, ID card and address from intent extras. loadRecord writes the resident header into
 * common_info_layout and rebuilds dataList from data.itemList, keeping the raw array in itemArray
 * so the edit dialog can refill its form from the same index. EducationEditDialog saves through
 * ciRecordBo.searchCiRecords and a long press deletes through ciRecordBo.deleteCiRecord; both
 * reload the record on success. With a popu extra the rows take no clicks.
 */
package cn.welravia.wisdom.lorritor.module.education.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import elriza.CiRecordBo;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import http2.ResponseCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

/**
 * 九年义务教育
 * 
 */
public class EducationDetailActivity extends BaseDetailActivity {

	/**
	 * Row maps for the adapter, built by loadRecord in the same order as itemArray, so row i and
	 * itemArray entry i describe the same education entry.
	 */
	private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
	private MapListAdapter adapter;
	private ListViewNoScroll listView;
	private String title;

	private CiRecordBo ciRecordBo;
	/**
	 * Raw itemList from the last successful loadRecord; it stays null until one succeeds, for
	 * example when the screen was started with isAdd.
	 */
	private JSONArray itemArray;
	/**
	 * Set in loadData from the ciRsId extra; it is used to load the record and is added to every
	 * save.
	 */
	private String ciRsId;

	@Override
	protected void initViews() {
		initBottomBar();
		titleBar.setTitletText("九年义务教育");

		titleBar.setRightButtonVisibility(View.GONE);
		if (getIntent().hasExtra("popu")) {
			titleBar.setRightButtonVisibility(View.GONE);
		}
		// A title extra replaces the default title text set above.
		if (getIntent().getStringExtra("title") != null) {
			title = getIntent().getStringExtra("title");
			titleBar.setTitletText(title);
		}
	}

	protected void initBottomBar() {
		// Hides the normal footer bar and shows only the add button, which opens an empty
		// EducationEditDialog.
		footerBar.setVisibility(View.GONE);
		footerAddButton.setVisibility(View.VISIBLE);
		footerAddButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new EducationEditDialog(activityContext).show();// 添加教育经历
			}
		});
	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.insurance_detail;
	}

	@Override
	protected void initContent() {
		ciRecordBo = new CiRecordBo(activityContext);
		listView = (ListViewNoScroll) findViewById(R.id.listview);
		adapter = new MapListAdapter(activityContext, dataList,
				R.layout.education_detail_dialog_listitem);
		listView.setAdapter(adapter);
		// Without the popu extra, a tap opens the edit dialog for that row and a long press asks
		// to delete it.
		if (!getIntent().hasExtra("popu")) {
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					new EducationEditDialog(activityContext, position).show(); // 修改教育经历
				}
			});
			// 长点删除
			listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view,
						final int position, long id) {
					DialogHelper.showConfirm(activityContext, "提示", "确认删除该信息？", "确认", "取消",
							new DialogHelper.DialogClickListener() {
								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									// The key is the row's ciEducationalId, so the delete targets
									// that one education entry, not the resident.
									String ciEducationalDd = (String) dataList
											.get(position)
											.get("ciEducationalId");
									ciRecordBo.deleteCiRecord(ciEducationalDd,
											new ResponseCallback(activityContext) {
												@Override
												protected void onSuccess2(
														String responseInfo) {
													try {
														JSONObject jsonObject = new JSONObject(
																responseInfo);
														String desc = jsonObject
																.getString("desc");
														TipsToast
																.showShortToast(
																		activityContext,
																		desc);
														// Shows the server's desc text and then fetches the
														// whole record again to rebuild the list; a reply
														// without desc is only logged and the list is not
														// reloaded.
														loadRecord();
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

											});

								}

							}, new DialogHelper.DialogClickListener() {

								@Override
								public void onClick3(DialogInterface dialog,
										int which) {
									// Cancel only dismisses the loading dialog and sends nothing.
									DialogHelper.dismissLoading(activityContext);

								}

							});
					return true;
				}
			});
		}
	}

	@Override
	protected void initData() {
	}

	/**
	 * Runs after initContent (the base calls initData before the content layout exists).
	 */
	@Override
	protected void loadData() {
		// ciRsId is read in the isAdd path too, so a save from the dialog still carries the
		// resident id.
		ciRsId = getIntent().getStringExtra("ciRsId");

		// Only screens opened from EducationAddActivity pass isAdd. They show the header from the
		// extras and start with an empty list, because no record is fetched.
		if (!getIntent().hasExtra("isAdd")) {
			loadRecord();
			DialogHelper.showLoading(activityContext);
		} else {
			TextView nameTextView = (TextView) findViewById(R.id.name);
			nameTextView.setText(getIntent().getStringExtra("name"));

			TextView identityCardTextView = (TextView) findViewById(R.id.identityCard);
			identityCardTextView.setText(getIntent().getStringExtra(
					"identityCard"));

			TextView residenceAddrTextView = (TextView) findViewById(R.id.residenceAddr);
			residenceAddrTextView.setText(getIntent().getStringExtra(
					"residenceAddr"));
		}

	}

	/**
	 * Shows the loading dialog and fetches the record for ciRsId; on success it dismisses the
	 * dialog before parsing. Each call replaces both dataList and itemArray.
	 */
	private void loadRecord() {
		DialogHelper.showLoading(activityContext);
		ciRecordBo.loadCiRecord(ciRsId, new ResponseCallback(activityContext) {
			@Override
			protected void onSuccess2(String responseInfo) {
				DialogHelper.dismissLoading(activityContext);
				LinearLayout linearLayout;
				JSONObject jsonObject = null;
				JSONObject data = null;
				// Cleared before parsing. A JSONException leaves a partial list, which is still
				// passed to the adapter.
				dataList.clear();
				try {
					jsonObject = new JSONObject(responseInfo);
					data = jsonObject.getJSONObject("data");
					JSONObject ciRsTop = data.getJSONObject("ciRsTop");
					linearLayout = (LinearLayout) findViewById(R.id.common_info_layout);
					// The photo address is the reply's domain joined to ciRsTop.photoUrl, with a
					// missing part read as an empty string, then passed through
					// FileUtils.normalizeUrl.
					String photoUrl = FileUtils
							.normalizeUrl(StringUtil.nullToEmpty(data
									.getString("domain"))
									+ StringUtil.nullToEmpty(ciRsTop
											.getString("photoUrl")));

					ImageView imageView = (ImageView) findViewById(R.id.photo_top);
					ImageLoader.getInstance().displayImage(photoUrl, imageView);
					// FormViewHelper fills the header views from the fields of ciRsTop.
					FormViewHelper.setValuesFromJson(linearLayout, ciRsTop);
					itemArray = data.getJSONArray("itemList");
					for (int i = 0; i < itemArray.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						JSONObject joObject = (JSONObject) itemArray.get(i);
						map.put("school",
								StringUtil.nullToEmpty(joObject
										.getString("school")));
						map.put("grade",
								StringUtil.nullToEmpty(joObject
										.getString("grade")));
						map.put("major",
								StringUtil.nullToEmpty(joObject
										.getString("major")));
						map.put("educationalStartDate", StringUtil
								.nullToEmpty(joObject
										.getString("educationalStartDate")));
						map.put("educationalEndDate", StringUtil
								.nullToEmpty(joObject
										.getString("educationalEndDate")));
						map.put("refereeName", StringUtil
								.nullToEmpty(joObject.getString("refereeName")));

						// Kept in the row so that long-press delete can find the entry's id.
						map.put("ciEducationalId", StringUtil
								.nullToEmpty(joObject
										.getString("ciEducationalId")));
						dataList.add(map);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * 时间的比较
	 * 
	 */
	public boolean compareDates(String end, String start) {
		// Parses both strings as yyyy-MM-dd and returns true when end falls on the same day as
		// start or later, and false when it is earlier. The millisecond difference is divided into
		// whole days, so equal dates give 0 and count as true.
		boolean sion = true;
		SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd");
		Date start_time = null;
		Date end_time = null;
		try {
			start_time = sd.parse(end);
			end_time = sd.parse(start);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		System.out.println(start_time.getTime());
		Long ss = (start_time.getTime() - end_time.getTime())
				/ (1000 * 60 * 60 * 24);
		if (ss >= 0) {
			System.out.println("开始时间大于等于结束时间");
			sion = true;
		} else {
			System.out.println("结束时间大于开始时间");
			sion = false;
		}
		return sion;
	}

	/**
	 * 学历编辑框
	 * 
	 */
	public class EducationEditDialog extends Dialog {

		Context context;
		/**
		 * Only set by the two-argument constructor; it indexes itemArray.
		 */
		int position;
		Button saveButton;
		ImageButton closeButton;
		LinearLayout contentView;
		MapListAdapter adapter;
		EditText editText1;
		EditText editText2;
		Map<String, Object> dataMap;
		TextView tip;
		TextView titleView;
		boolean flag;
		ListView dialogListView;
		ExpandSpinner expandSpinner1;
		ExpandSpinner expandSpinner2;
		ExpandEditText expandEditText1;
		ExpandEditText expandEditText2;
		ExpandSpinner expandSpinner3;
		/**
		 * Read from itemArray when editing; for a new entry it stays null, and it is sent under
		 * ciEducationalId in both cases.
		 */
		String ciEducationalId;
		/**
		 * Request parameters, rebuilt by collectFormValues on every save.
		 */
		Map<String, String> formValues = new HashMap<String, String>();

		/**
		 * Edit mode: once the views are set up, fillFromJson copies itemArray entry position into
		 * the form, so position must index the array from the last loadRecord.
		 */
		public EducationEditDialog(Context context, int position) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.education_detail_listitem);
			this.context = context;
			this.position = position;
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// Centres the dialog in the window.
			wl.gravity = Gravity.CENTER;

			window.setAttributes(wl);
			initViews(context);
			fillFromJson();
		}

		/**
		 * Add mode: the form starts empty and ciEducationalId stays null.
		 */
		public EducationEditDialog(Context context) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.education_detail_listitem);
			this.context = context;
			Window window = getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			wl.gravity = Gravity.CENTER;
			window.setAttributes(wl);
			initViews(context);
		}

		private void initViews(Context context) {
			contentView = (LinearLayout) findViewById(R.id.content_view);
			titleView = (TextView) findViewById(R.id.dialog_title);
			titleView.setText("学历信息");
			closeButton = (ImageButton) findViewById(R.id.close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			saveButton = (Button) findViewById(R.id.foot_save);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Order matters here: collectFormValues clears formValues, so ciRsId has to be
					// added afterwards to survive.
					collectFormValues();
					formValues.put("ciRsId", ciRsId);
					// The school value must be non-blank after trimming; otherwise a toast is
					// shown and nothing is sent.
					String school = formValues.get("school").trim();
					if ("".equals(school)) {
						TipsToast.showShortToast(activityContext, "请填写学校");
						return;
					}

					Date startDate = null, endDate = null;
					try {
						startDate = DateUtils.parseDate(formValues.get("educationalStartDate"),
								"yyyy-MM-dd");
						endDate = DateUtils.parseDate(formValues.get("educationalEndDate"),
								"yyyy-MM-dd");
					} catch (ParseException e) {
						e.printStackTrace();
					}

					// Rejects the save with a toast when DateUtils reports the end date as before
					// the start date.
					if (DateUtils.isBefore(endDate, startDate)) {
						TipsToast.showShortToast(activityContext, "截止时间要大于起始时间！");
						return;
					}

					DialogHelper.showLoading(activityContext);
					// On success the server's desc is shown, the dialog closes and loadRecord
					// rebuilds the list; a reply without desc is only logged and the dialog stays
					// open.
					ciRecordBo.searchCiRecords(formValues,
							new ResponseCallback(activityContext) {
								@Override
								protected void onSuccess2(String responseInfo) {
									try {
										JSONObject jsonObject = new JSONObject(
												responseInfo);
										String desc = jsonObject
												.getString("desc");
										TipsToast.showShortToast(activityContext, desc);
										EducationEditDialog.this.dismiss();
										loadRecord();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}

							});

				}
			});
		}

		/**
		 * Copies the JSON entry into the form views and keeps its ciEducationalId for the save.
		 */
		private void fillFromJson() {
			try {
				FormViewHelper.setValuesFromJson(contentView,
						(JSONObject) itemArray.get(position));
				ciEducationalId = ((JSONObject) itemArray.get(position)).getString("ciEducationalId");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		private void collectFormValues() {
			formValues.clear();
			// Put in first, so that if the form also collects a ciEducationalId, putAll overwrites
			// this one.
			formValues.put("ciEducationalId", ciEducationalId);
			Map<String, String> values = FormViewHelper
					.collectValues(contentView);
			formValues.putAll(values);

		}
	}

	@Override
	protected void onBackPressedAction() {
		// Cancels ciRecordBo's pending task when the user backs out.
		ciRecordBo.cancelTask();
	}

}
