/*
 * Shows one flood-prevention hazard record in two tabs: its details (viewable, or editable and
 * saved back) and its list of check records (filterable, addable, editable). initData reads the
 * record id from the Intent and then calls loadDetail and loadCheckRecords, which fetch through
 * the shared RelationService and fill the views from the JSON replies. Edits flow through
 * detailData to update, and check-record edits flow through CheckRecordDialog to saveDraft, after
 * which the list is reloaded. The filter state lives in queryParams, so every list reload,
 * including those after a dialog save, reuses the last chosen dates and level.
 */
package cn.welravia.wisdom.lorritor.module.dangerthree.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.TipsToast;
import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import http2.ResponseCallback;
import relation.service.RelationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DangerThreeDetailActivity extends BaseActivity {

	private ImageView photoTop;

	private LinearLayout loadingLayout, emptyTip;

	private ExpandDatePicker startDatePicker, endDatePicker;

	private ExpandSpinner dangerLevSpinner;

	private Button checkButton;

	private ListView checkListView;

	private RelativeLayout editLayout;

	private MapListAdapter adapter;

	/**
	 * Backs the check-record ListView; loadCheckRecords clears and refills it in place so the
	 * adapter keeps the same list object.
	 */
	private List<Map<String, Object>> itemList = new ArrayList<Map<String, Object>>();

	/**
	 * Id of the shown hazard, taken from the Intent extra "id" in initData; it is sent as "id" on
	 * update and list queries and as "dangerId" on check-record saves.
	 */
	private String recordId;

	private LinearLayout detailLayout;

	private RelationService dangerService;

	private ExpandImageUpload picUploader;

	/**
	 * Accumulates the fields sent by update: map coordinates copied in by loadDetail plus the edit
	 * form values, photo and id merged in on save.
	 */
	private Map<String, String> detailData = new HashMap<String, String>();

	/**
	 * Filter values for the check-record query; it starts empty and gains "id" on the first load,
	 * so the first load is unfiltered.
	 */
	private Map<String, String> queryParams = new HashMap<String, String>();

	private ExpandSpinner typeSpinner;

	/**
	 * Full image URL built in loadDetail and passed to PreViewActivity when the top photo is
	 * tapped; it stays null if the detail has no photoUrl.
	 */
	private String photoUrl;

	@Override
	protected int getLayoutId() {
		return R.layout.danger3_detail_layout;
	}

	@Override
	protected void initViews() {

		dangerService = new RelationService(context);

		detailLayout = (LinearLayout) findViewById(R.id.content_layout);
		editLayout = (RelativeLayout) findViewById(R.id.edit_layout);

		picUploader = (ExpandImageUpload) findViewById(R.id.picShow);

		picUploader.setImageResource(R.drawable.expand_file);

		typeSpinner = (ExpandSpinner) findViewById(R.id.type);
		typeSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context,
				R.array.array_danger3_type));

		photoTop = (ImageView) findViewById(R.id.photo_top);

		photoTop.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PreViewActivity.class);
				intent.putExtra("url", photoUrl);
				startActivity(intent);
			}
		});

		loadingLayout = (LinearLayout) findViewById(R.id.ct_loading);
		emptyTip = (LinearLayout) findViewById(R.id.tip);

		startDatePicker = (ExpandDatePicker) findViewById(R.id.d1);
		endDatePicker = (ExpandDatePicker) findViewById(R.id.d2);

		dangerLevSpinner = (ExpandSpinner) findViewById(R.id.dangerLev_type);
		dangerLevSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(
				context, R.array.array_danger3_dangerLev_type));

		checkButton = (Button) findViewById(R.id.check_btn);
		checkButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An "all" choice on the level spinner is sent as an empty dangerLev, which the
				// query takes as no level filter.
				queryParams.put("d1", startDatePicker.getValue());
				queryParams.put("d2", endDatePicker.getValue());
				if ("全部".equals(dangerLevSpinner.getSelectedItemValue())) {
					queryParams.put("dangerLev", "");
				} else {
					queryParams.put("dangerLev",
							dangerLevSpinner.getSelectedItemValue());
				}
				loadCheckRecords();
			}
		});

		checkListView = (ListView) findViewById(R.id.check_listview);
		adapter = new MapListAdapter(this.context, itemList,
				R.layout.danger3_check_list_item);

		checkListView.setAdapter(adapter);
		checkListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Opens the dialog in edit mode, prefilled from the tapped row's map.
				CheckRecordDialog dialog = new CheckRecordDialog(DangerThreeDetailActivity.this.context, itemList.get(position));
				dialog.show();
			}
		});

		final BaseTitleView baseTitleView = (BaseTitleView) findViewById(R.id.title);

		// The right title button starts as the edit action because the details tab is the one
		// shown first; the tab listener below swaps it.
		baseTitleView.setTitletText("三防隐患详情");
		baseTitleView.setRightButtonImage(R.drawable.head_edit_btn);
		baseTitleView.setRightButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				detailLayout.setVisibility(View.GONE);
				editLayout.setVisibility(View.VISIBLE);
			}
		});

		DetailFooterView footView = (DetailFooterView) findViewById(R.id.foot);

		footView.setRightButtonVisibility(View.GONE);

		footView.setLeftButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// putAll keeps the coordinate keys already stored by loadDetail while the form
				// values overwrite any keys they share.
				detailData.putAll(FormViewHelper.collectValues(editLayout));
				detailData.put("photoUrl", picUploader.getValue());
				detailData.put("id", recordId);

				// A mobile number that fails ValidateUtil stops the save before any request is
				// made.
				if (!ValidateUtil.isMobile(detailData.get("mobile"))) {
					TipsToast.showShortToast(context, "请输入正确的手机号");
					return;
				}

				DialogHelper.showLoading(context, "保存中...");
				dangerService.update(detailData, new ResponseCallback(
						DangerThreeDetailActivity.this.context) {

					@Override
					protected void onSuccess2(String t) {
						try {

							JSONObject result = new JSONObject(t);
							JSONObject data = result.getJSONObject("data");
							String desc = result.getString("desc");

							// On a resultCode of "0" the view switches back to read-only and
							// reloads the detail so the labels reflect the saved values; the
							// refresh flag tells other screens holding the list to reload.
							if ("0".equals(data.getString("resultCode"))) {
								TipsToast.showShortSmile(context, desc);
								detailLayout.setVisibility(View.VISIBLE);
								editLayout.setVisibility(View.GONE);
								loadDetail();
								DataMgr.getInstance().setRefreshList(true);
							} else {
								TipsToast.showShortError(context, desc);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							// Runs on both success and JSON failure so the loading dialog is
							// always closed once a reply arrives.
							DialogHelper.dismissLoading(context);
						}
					}
				});
			}
		});

		RadioButton tv_1 = (RadioButton) this.context.findViewById(R.id.baseinfo);
		tv_1.setText("三防隐患信息");
		tv_1.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		RadioButton tv_2 = (RadioButton) findViewById(R.id.check);
		tv_2.setText("检查记录");
		tv_2.setTextColor(getResources().getColorStateList(R.drawable.b_tab_color));

		// setup must run before addTab when the TabHost is found in a layout rather than given by
		// a TabActivity.
		final TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();

		// Tab indicators are empty because the RadioGroup above serves as the visible tab header;
		// tab 0 holds the details and tab 1 the check records.
		TabSpec tab_1 = tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab1);
		tabHost.addTab(tab_1);

		TabSpec tab_2 = tabHost.newTabSpec("").setIndicator("").setContent(R.id.tab2);
		tabHost.addTab(tab_2);

		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.tab_head);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each switch rebinds the title's right button: edit on the details tab, add a
				// check record on the records tab.
				if (checkedId == R.id.baseinfo) {
					switchTab(tabHost, 0);
					baseTitleView.setRightButtonImage(R.drawable.head_edit_btn);
					baseTitleView.setRightButtonOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							detailLayout.setVisibility(View.GONE);
							editLayout.setVisibility(View.VISIBLE);
						}
					});
				} else if (checkedId == R.id.check) {
					switchTab(tabHost, 1);
					baseTitleView.setRightButtonImage(R.drawable.footer_list_add_btn);
					baseTitleView.setRightButtonOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							CheckRecordDialog dialog = new CheckRecordDialog(DangerThreeDetailActivity.this.context);
							dialog.show();
						}
					});
				}
			}
		});
	}

	// Switches tabs with a slide animation in the direction of the move
	private void switchTab(TabHost tabHost, int newTabIndex) {
		// The slide side comes from comparing indexes: going from tab 1 to tab 0 gives true, so
		// the old view leaves and the new one enters toward the right; going 0 to 1 slides the
		// other way. Selecting the current tab does nothing.
		int currentTab = tabHost.getCurrentTab();
		if (currentTab != newTabIndex) {
			tabHost.getCurrentView().startAnimation(AnimationUtils.makeOutAnimation(context, (currentTab > newTabIndex)));
			tabHost.setCurrentTab(newTabIndex);
			tabHost.getCurrentView().startAnimation(AnimationUtils.makeInAnimation(context, (currentTab > newTabIndex)));
		}
	}

	@Override
	protected void initData() {
		recordId = this.getIntent().getStringExtra("id");
		loadDetail();
		loadCheckRecords();
	}

	/**
	 * Queries the check records with queryParams and rebuilds itemList from the reply, turning
	 * type and level codes into the labels shown in the rows.
	 */
	private void loadCheckRecords() {
		DialogHelper.showLoading(context);

		// The list is cleared at once but the adapter is only told after the reply, in each branch
		// below.
		itemList.clear();
		queryParams.put("id", recordId);
		loadingLayout.setVisibility(View.VISIBLE);
		dangerService.submitBatch(queryParams, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String t) {
				try {
					loadingLayout.setVisibility(View.GONE);

					JSONObject result = new JSONObject(t);
					JSONObject data = result.getJSONObject("data");

					// The server's totalSize string decides between the empty tip and filling
					// rows; "0" shows the tip and leaves the list empty.
					if (!"0".equals(data.getString("totalSize"))) {
						emptyTip.setVisibility(View.GONE);
						JSONArray itemArray = data.getJSONArray("itemList");
						for (int i = 0; i < itemArray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject item = (JSONObject) itemArray.get(i);

							map.put("name",
									StringUtil.nullToEmpty(item.getString("name")));
							map.put("visitor", StringUtil.nullToEmpty(item
									.getString("visitor")));
							map.put("visitDate", StringUtil.nullToEmpty(item
									.getString("visitDate")));
							map.put("dangerCon", StringUtil.nullToEmpty(item
									.getString("dangerCon")));
							map.put("id", StringUtil.nullToEmpty(item
									.getString("id")));
							map.put("improve", StringUtil.nullToEmpty(item
									.getString("improve")));
							map.put("remark", StringUtil.nullToEmpty(item
									.getString("remark")));

							// Map check type code to its label
							String type = StringUtil.nullToEmpty(item.getString("type"));
							// Only codes 1 and 2 are mapped; any other type code leaves no "type"
							// key in the row map.
							if ("1".equalsIgnoreCase(type)) {
								map.put("type", "一般检查");
							} else if ("2".equalsIgnoreCase(type)) {
								map.put("type", "整改复查");
							}

							String dangerLev = StringUtil.nullToEmpty(item
									.getString("dangerLev"));

							// Map danger level code to its label
							if ("1".equalsIgnoreCase(dangerLev)) {
								map.put("dangerLev", "无隐患");
							} else if ("2".equalsIgnoreCase(dangerLev)) {
								map.put("dangerLev", "一般隐患");
							} else if ("3".equalsIgnoreCase(dangerLev)) {
								map.put("dangerLev", "较大隐患");
							} else if ("4".equalsIgnoreCase(dangerLev)) {
								map.put("dangerLev", "重大隐患");
							} else if ("5".equalsIgnoreCase(dangerLev)) {
								map.put("dangerLev", "特大隐患");
							}

							itemList.add(map);
						}
						adapter.notifyDataSetChanged();
					} else {
						emptyTip.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A reply that can't be parsed shows an empty list rather than rows from a
					// partial parse.
					itemList.clear();
					adapter.notifyDataSetChanged();
					emptyTip.setVisibility(View.VISIBLE);
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		});
	}

	/**
	 * Fetches the hazard by recordId and fills both the edit form and the read-only layout, always
	 * returning the screen to read-only mode first.
	 */
	private void loadDetail() {
		DialogHelper.showLoading(context);

		detailLayout.setVisibility(View.VISIBLE);
		editLayout.setVisibility(View.GONE);

		dangerService.loadById(recordId, new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String t) {
				try {

					JSONObject result = new JSONObject(t);
					JSONObject data = result.getJSONObject("data");

					JSONObject detail = data.getJSONObject("detail");

					photoTop.setDrawingCacheEnabled(true);

					if (detail.has("photoUrl")) {
						// The image URL is the reply's domain followed by the detail's relative
						// photoUrl; the top image and the uploader both show this same URL.
						photoUrl = FileUtils.normalizeUrl(StringUtil.nullToEmpty(data.getString("domain"))
								+ StringUtil.nullToEmpty(detail.getString("photoUrl")));

						ImageLoader.getInstance().displayImage(
								context,
								photoTop,
								FileUtils
										.normalizeUrl(photoUrl));

						List<String> urls = new ArrayList<String>();
						urls.add(photoUrl);

						picUploader.showImage((Object) photoUrl);
					}

					// These map fields aren't edit form fields, so they are kept here to be sent
					// back unchanged on the next update.
					detailData.put("mapType2", detail.getString("mapType2"));
					detailData.put("x2", detail.getString("x2"));
					detailData.put("y2", detail.getString("y2"));

					// The edit form is filled before the type code below is replaced, so the form
					// gets the raw code and only detailLayout gets the label.
					FormViewHelper.setValuesFromJson(editLayout, detail);

					// Replace the type code with its label for display
					String type = StringUtil.nullToEmpty(detail
							.getString("type"));
					// An empty type code is shown as the "all" label; codes 1 to 6 become category
					// labels and other codes are shown as-is.
					if ("".equalsIgnoreCase(type)) {
						detail.put("type", "全部");
					} else if ("1".equalsIgnoreCase(type)) {
						detail.put("type", "低洼地");
					} else if ("2".equalsIgnoreCase(type)) {
						detail.put("type", "广告牌");
					} else if ("3".equalsIgnoreCase(type)) {
						detail.put("type", "河道");
					} else if ("4".equalsIgnoreCase(type)) {
						detail.put("type", "危房");
					} else if ("5".equalsIgnoreCase(type)) {
						detail.put("type", "在建工地");
					} else if ("6".equalsIgnoreCase(type)) {
						detail.put("type", "其他");
					}

					FormViewHelper.setValuesFromJson(detailLayout, detail);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		});
	}

	/**
	 * Fills a form by matching each map key to the child view whose tag equals that key; keys with
	 * no matching view get a null view, which setViewValue ignores.
	 */
	private void fillForm(Map<String, Object> item, View formView) {
		Iterator<String> keys = item.keySet().iterator();
		while (keys.hasNext()) {
			String key = keys.next();
			String value = (String) item.get(key);
			View v = formView.findViewWithTag(key);
			setViewValue(v, value);
		}
	}

	/**
	 * Writes a value according to the view's widget class; a null value is skipped, and a spinner
	 * is set by its item text, not by code. A plain ImageView is only loaded when its tag is
	 * "picUrl".
	 */
	private void setViewValue(View view, String value) {
		if (value != null) {
			if (view instanceof ExpandText) {
				ExpandText txt = (ExpandText) view;
				txt.setValue(StringUtil.nullToEmpty(value));
			} else if (view instanceof ExpandEditText) {
				ExpandEditText txt = (ExpandEditText) view;
				txt.setValue(StringUtil.nullToEmpty(value));
			} else if (view instanceof ExpandSpinner) {
				ExpandSpinner spinner = (ExpandSpinner) view;
				spinner.setSelectedByText(StringUtil.nullToEmpty(value));
			} else if (view instanceof ExpandDatePicker) {
				ExpandDatePicker picker = (ExpandDatePicker) view;
				picker.setValue(StringUtil.nullToEmpty(value));
			} else if (view instanceof ImageView) {
				ImageView imageView = (ImageView) view;
				if ("picUrl".equalsIgnoreCase((String) imageView.getTag())) {
					ImageLoader.getInstance().displayImage(
							context,
							imageView,
							FileUtils
									.normalizeUrl(value
											.toString()));
				}
			}
		}
	}

	/**
	 * Dialog for adding or editing one check record; it has its own spinner fields, separate from
	 * the activity's fields of the same names.
	 */
	class CheckRecordDialog extends Dialog {

		TextView title;
		ImageButton closeButton;
		LinearLayout contentLayout;
		ExpandSpinner typeSpinner, dangerLevSpinner;
		Button submitButton;
		Map<String, Object> item;
		/**
		 * Holds the form values for this dialog only, so each new dialog starts with no fields
		 * left from an earlier one.
		 */
		Map<String, String> formData = new HashMap<String, String>();

		/**
		 * Add mode: the submit sends no record id, only dangerId.
		 */
		public CheckRecordDialog(Context context) {
			super(context, R.style.CustomDialogStyle);
			// initViews must run first because it sets the content view and finds title and
			// submitButton used just below.
			initViews();
			title.setText("新增检查记录");
			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					formData.put("dangerId", recordId);
					// Form values are merged after dangerId, so a form field tagged dangerId would
					// override it.
					formData.putAll(FormViewHelper.collectValues(contentLayout));

					// Each check stops the submit and shows a toast: empty type, empty visitor, or
					// a level still on the "all" choice count as not filled in.
					if ("".equals(formData.get("type"))) {
						TipsToast.showShortToast(DangerThreeDetailActivity.this.context, "请选择检查类型");
						return;
					}

					if ("".equals(formData.get("visitor"))) {
						TipsToast.showShortToast(DangerThreeDetailActivity.this.context, "请填写检查人");
						return;
					}

					if ("全部".equals(formData.get("dangerLev"))) {
						TipsToast.showShortToast(DangerThreeDetailActivity.this.context, "请选择隐患情况");
						return;
					}

					dangerService.saveDraft(formData,
							new ResponseCallback(DangerThreeDetailActivity.this.context) {

								@Override
								protected void onSuccess2(String t) {
									try {
										JSONObject result = new JSONObject(t);
										JSONObject data = result.getJSONObject("data");

										if ("0".equals(data.getString("resultCode"))) {
											TipsToast.showShortSmile(DangerThreeDetailActivity.this.context, "新增成功");
											// On success the list is reloaded with the current
											// filters; the dialog is dismissed after either
											// result, but stays open if the reply can't be parsed.
											loadCheckRecords();
										} else {
											TipsToast.showShortError(DangerThreeDetailActivity.this.context, "新增失败");
										}
										CheckRecordDialog.this.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			});
		}

		/**
		 * Edit mode: the row's id is captured here and sent as "id" with the submit, and the form
		 * is prefilled from the row's labels.
		 */
		public CheckRecordDialog(Context context, Map<String, Object> item) {
			super(context, R.style.CustomDialogStyle);
			this.item = item;
			initViews();
			final String id = (String) item.get("id");
			// fillForm needs contentLayout, which initViews has just assigned.
			fillForm(item, contentLayout);
			title.setText("编辑检查记录");

			submitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					formData.put("dangerId", recordId);
					formData.put("id", id);
					formData.putAll(FormViewHelper.collectValues(contentLayout));

					if ("".equals(formData.get("type"))) {
						TipsToast.showShortToast(DangerThreeDetailActivity.this.context, "请选择检查类型");
						return;
					}

					if ("".equals(formData.get("visitor"))) {
						TipsToast.showShortToast(DangerThreeDetailActivity.this.context, "请填写检查人");
						return;
					}

					if ("全部".equals(formData.get("dangerLev"))) {
						TipsToast.showShortToast(DangerThreeDetailActivity.this.context, "请选择隐患情况");
						return;
					}

					dangerService.saveDraft(formData,
							new ResponseCallback(DangerThreeDetailActivity.this.context) {

								@Override
								protected void onSuccess2(String t) {
									try {
										JSONObject result = new JSONObject(t);
										JSONObject data = result.getJSONObject("data");

										if ("0".equals(data.getString("resultCode"))) {
											TipsToast.showShortSmile(DangerThreeDetailActivity.this.context, "保存成功");
											loadCheckRecords();
										} else {
											TipsToast.showShortError(DangerThreeDetailActivity.this.context, "保存失败");
										}
										CheckRecordDialog.this.dismiss();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
				}
			});
		}

		/**
		 * Sets up the dialog's layout, centres its window and binds its views and spinner items;
		 * both constructors call it before touching any field.
		 */
		private void initViews() {
			super.setContentView(R.layout.danger3_detail_check_list_edit_item);

			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;

			// Changed attributes only take effect once written back with setAttributes.
			dialogWindow.setAttributes(lp);

			typeSpinner = (ExpandSpinner) findViewById(R.id.check_type);
			dangerLevSpinner = (ExpandSpinner) findViewById(R.id.dangerLev);

			typeSpinner.populate(DictListUtils.loadItemsFromArray(
					DangerThreeDetailActivity.this.context,
					R.array.array_danger3_check_type), true);
			dangerLevSpinner.setSpinnerItem(DictListUtils
					.loadItemsFromArray(
							DangerThreeDetailActivity.this.context,
							R.array.array_danger3_dangerLev_type));

			contentLayout = (LinearLayout) findViewById(R.id.content_view);

			closeButton = (ImageButton) findViewById(R.id.close);
			closeButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			title = (TextView) findViewById(R.id.dialog_title);
			// The submit button is the view with id foot in this dialog's own layout.
			submitButton = (Button) findViewById(R.id.foot);
		}

	}

}
