/*
 * Edits a work log entry and saves it through one shared formData map. loadData seeds formData
 * with wlrsId, shows the photos and resident choices passed from WlrsDetailActivity, and fills the
 * form and grid from the detail JSON. Picking a family stores orgCode, familySn and familyId, then
 * queries that family's members to refill the resident choices and the read-only household fields.
 * Picking a type or a family clears the chosen residents. The save button merges the collected
 * form values and the joined photo ids into formData and sends it; on resultCode "0" it flags the
 * list for refresh and closes.
 */
package cn.welravia.wisdom.lorritor.module.wlrs.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.household.FamilySelectDialog;
import app.household.TypeSelectDialog;

import app.net.wlrs.WlrsBo;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WlrsEditActivity extends BaseActivity {

	private ImageButton saveButton;
	private LinearLayout contentLayout;
	private ExpandImageShow photoView;
	private ExpandText userText;
	/**
	 * Parameters for both the member query and the save; keys from earlier picks stay in it, so
	 * later queries and saves send them too.
	 */
	private Map<String, String> formData = new HashMap<String, String>();
	private WlrsBo dataService;
	private ExpandSelectText popSelect,typeSelect;
	private ExpandEditText houseHoldNameField,mobileField,familyNumField,lowIncomeField;
	private ExpandSelectList addressList;
	/**
	 * Choices offered by the person picker, each with the name as text and the resident id as
	 * value; first filled from the detail screen, then replaced by each picked family's members.
	 */
	private List<SpinnerItem> selectedPersons = new LinkedList<SpinnerItem>();
	private ExpandGridSpinner gridSpinner;
	private BaseTitleView titleView;
	private String unusedText;

	@Override
	protected void initViews() {
		dataService = new WlrsBo(context);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		// Its org code limits the family dialog and is stored as orgCode when a family is picked.
		gridSpinner = (ExpandGridSpinner)findViewById(R.id.grid);
		userText = (ExpandText) findViewById(R.id.user);
		userText.setValue(PreferenceHelper.getString(context,"partyName"));
		houseHoldNameField = (ExpandEditText) findViewById(R.id.houseHoldName);
		mobileField = (ExpandEditText) findViewById(R.id.residentMobile);
		familyNumField = (ExpandEditText) findViewById(R.id.familyNum);
		lowIncomeField = (ExpandEditText) findViewById(R.id.lowIncomeCN);
		//回填的字段不可编辑
		houseHoldNameField.setEditable(false);
		mobileField.setEditable(false);
		familyNumField.setEditable(false);
		lowIncomeField.setEditable(false);

		popSelect = (ExpandSelectText) findViewById(R.id.sel_pop);
		popSelect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopSelector();

			}
		});
		typeSelect = (ExpandSelectText) findViewById(R.id.sel_type);
		typeSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new TypeSelectDialog(
						context,
						typeSelect.getText(),
						DataManager.getInstance().getType_(),
						new TypeSelectDialog.OnSelectionListener() {
							@Override
							public void onConfirm(Map<String, String> resultMap) {
								typeSelect.setSelectNValue(resultMap);
								// Stores the codes picked in the dialog under type_.
								formData.put("type_", typeSelect.getNValue());
								// Residents chosen under the old type are dropped.
								clearChosenPersons();
							}
						}).show();
			}
		});

		addressList = (ExpandSelectList) findViewById(R.id.familyAddress);
		addressList.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is limited to the grid's org code at the moment of the click.
				new FamilySelectDialog(context, gridSpinner.getInfoOrgCode(),
						new FamilySelectDialog.OnFamilySelectedListener() {

							@Override
							public void onSelected(Map<String, String> bean) {
								// The loading dialog opened here is closed in the member query's
								// finally block.
								DialogHelper.showLoading(context);
								System.out.println("~~~~~"+bean.toString());
								// These three keys, together with everything else already in
								// formData, are the parameters of the member query below.
								formData.put("orgCode", gridSpinner.getInfoOrgCode());
								formData.put("familySn",bean.get("familySn"));
								formData.put("familyId",bean.get("familyId"));
								clearChosenPersons();
								// Low-income status and address come straight from the picked
								// family; mobile, household size and head name wait for the member
								// list.
								lowIncomeField.setValue(bean.get("lowIncomeCN"));
								addressList.setText(bean.get("familyAddress"));
								loadFamilyMembers(bean);
							}

							private void loadFamilyMembers(final Map<String, String> bean) {
								dataService.queryFamilyMembers(formData, new ResponseCallback(context) {
									@Override
									protected void onSuccess2(String result) {
										try {
											JSONObject data = new JSONObject(result).getJSONObject("data");
											JSONArray itemList = data.getJSONArray("itemList");
											// The choices and the three head fields are reset
											// first, so a family with no "户主" row leaves them
											// empty instead of showing the previous family's
											// values.
											selectedPersons.clear();
											mobileField.setValue("");
											familyNumField.setValue("");
											houseHoldNameField.setValue("");
											for (int j = 0; j < itemList.length(); j++) {
												JSONObject jsb = (JSONObject) itemList.get(j);
												String holderRelation = StringUtil.nullToEmpty(jsb.optString("holderRelation"));
												String name = StringUtil.nullToEmpty(jsb.optString("name"));
												String ciRsId = StringUtil.nullToEmpty(jsb.optString("ciRsId"));
												SpinnerItem spinnerItem = new SpinnerItem(name,ciRsId);
												// Every member, the head included, becomes a choice
												// for the person picker.
												selectedPersons.add(spinnerItem);
												if("户主".equals(holderRelation)){
													String residentMobile = StringUtil.nullToEmpty(jsb.optString("residentMobile"));
													mobileField.setValue(residentMobile);
													// Household size is the number of members returned,
													// and it is set when the head's row is reached.
													familyNumField.setValue(itemList.length());
													houseHoldNameField.setValue(StringUtil.nullToEmpty(jsb.optString("name")));
												}
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											// Runs whether or not parsing succeeds.
											DialogHelper.dismissLoading(context);
										}
									}
								});
							}
						}).show();
			}
		});

		photoView = (ExpandImageShow) findViewById(R.id.photo);
		photoView.setEventSeq("1");

		saveButton = (ImageButton) findViewById(R.id.footer_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			// Rebuilt on every click from the photos shown now.
			String attachmentIds;
			@Override
			public void onClick(View v) {
				// Collected values overwrite formData keys with the same names; keys set by the
				// pickers and wlrsId stay unless the form produces them too.
				formData.putAll(FormDataCollector.collectValues(contentLayout));
				//只返回一个attachmentId，附件id相加
				List<String> imagePaths = photoView.getValue();
				attachmentIds = "";
				for(int i=0;i<imagePaths.size();i++){
					// The ids are joined with commas in order. Paths ["a","b"] give "a,b".
					if (i > 0) {
						attachmentIds += ",";
					}
					attachmentIds += StringUtil.nullToEmpty(imagePaths.get(i));
				}
				// Set after collecting, so the joined ids replace any form field named
				// attachmentId.
				formData.put("attachmentId",attachmentIds);
				System.out.println("~~~!" + formData.toString());
				dataService.saveWlrs(formData,new ResponseCallback(context) {

							@Override
							protected void onSuccess2(String result) {
								try {
									JSONObject jsonObjectAll = new JSONObject(result);
									JSONObject jsonObject = jsonObjectAll.getJSONObject("data");
									// desc is read from the top level and resultCode from inside
									// data; if either is missing, the JSONException is only
									// printed and the screen stays open.
									String desc = jsonObjectAll.getString("desc");
									if ("0".equals(jsonObject.getString("resultCode"))) {
										TipsToast.showShortSuccess(context,desc);
										// DataMgr's refresh flag is raised before the screen
										// closes.
										DataMgr.getInstance().setRefreshList(true);
										finish();
									}else{
										// On any other code the message is shown and the form
										// stays open for another try.
										TipsToast.showShortError(context,desc);
									}

								} catch (JSONException e) {
									e.printStackTrace();
								}

							}
						});
			}
		});


	}

	// Empties the person picker and drops the persons it stored, rsNameStr and rsIdStr.
	private void clearChosenPersons() {
		// Called after a type or family change, because the chosen residents may no longer fit.
		popSelect.clearSelection();
		formData.remove("rsNameStr");
		formData.remove("rsIdStr");
	}

	private void showPopSelector() {
		new TypeSelectDialog(context,
				popSelect.getText(), selectedPersons,
				new TypeSelectDialog.OnSelectionListener() {
					@Override
					public void onConfirm(Map<String, String> resultMap) {
						popSelect.setSelectNValue(resultMap);
						formData.remove("rsNameStr");
						formData.remove("rsIdStr");
						// Keys are resident ids and values are names, so both joined strings list
						// the same residents in the key set's iteration order.
						Set<String> set = resultMap.keySet();
						for(String name:set){
							// Names and ids are joined by commas. Each confirm replaces the
							// earlier ones. For example, confirming {1:A} and then {2:B} gives
							// "B" and "2".
							if(formData.containsKey("rsNameStr")){
								formData.put("rsNameStr",formData.get("rsNameStr")+","+resultMap.get(name));
								formData.put("rsIdStr",formData.get("rsIdStr")+","+name);
							}else {
								formData.put("rsNameStr",resultMap.get(name));
								formData.put("rsIdStr",name);
							}
						}
					}
				}).show();
	}

	@Override
	protected void loadData() {
		// The id the save request uses to address the existing record.
		String data = getIntent().getStringExtra("wlrsId");
		formData.put("wlrsId",data);
		// Unchecked casts of the list and map that WlrsDetailActivity put into the intent.
		List<String> imageUrls = (List<String>)getIntent().getExtras().get("wlrsData");
		photoView.showImagePaths(imageUrls);
		Map<String,String> map = (Map<String,String>)getIntent().getExtras().get("wlrsMap");
		Set<String> set = map.keySet();
		for(String name:set){
			// Each pair becomes a choice with the name as text and the id as value, the same
			// layout the member query builds.
			SpinnerItem spinnerItem = new SpinnerItem(name,map.get(name));
			selectedPersons.add(spinnerItem);
		}
		try {
			JSONObject detailJson = new JSONObject(getIntent().getStringExtra("detail"));
			// Fills the form fields from the detail JSON; the grid id and name are then set by
			// hand on the grid spinner.
			FormDataCollector.setValuesFromJson(contentLayout, detailJson);
			String gridId = detailJson.getString("gridId");
			String gridName = detailJson.getString("gridName");
			gridSpinner.setText(gridName);
			gridSpinner.setGridId(gridId);
		} catch (JSONException e) {
			// A missing gridId or gridName ends up here after the form is already filled, which
			// leaves the grid unset.
			e.printStackTrace();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.wlrs_add;
	}

}
