/*
 * A form for entering a new sentiment log: the user picks a grid, log types, a family address and
 * visited family members, attaches photos and saves. Choosing an address stores the family keys in
 * formData and asks WlrsBo for that family's members. Those members fill the members list and the
 * read-only household fields. The person picker offers only members, so an address has to be
 * chosen first. Save merges the collected form values into formData, adds photos, type and grid,
 * checks required fields, posts through WlrsBo and closes the screen when the result code is 0.
 */
package cn.welravia.wisdom.lorritor.module.inspectionlog.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.household.FamilySelectDialog;
import app.household.TypeSelectDialog;
import app.net.wlrs.WlrsBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <民情日志录入>
 * 
 */
public class WlrsAddActivity extends BaseActivity {

	/**
	 * 内容布局
	 */
	private LinearLayout contentLayout;

	/**
	 * 业务类
	 */
	private WlrsBo presenter;

	/**
	 * 网格Spinner
	 */
	private ExpandGridSpinner gridSpinner;

	/**
	 * 所属类型
	 */
	private ExpandSelectText typeSelect;

	/**
	 * 关注人员
	 */
	private ExpandSelectText popSelect;
	
	/**
	 * 家庭地址
	 */
	private ExpandSelectList addressList;
	
	/**
	 * 受访人员（户主）
	 */
	private ExpandEditText houseHoldNameEdit;
	
	/**
	 * 联系电话
	 */
	private ExpandEditText residentMobileEdit;
	
	/**
	 * 家庭人口
	 */
	private ExpandEditText familyNumEdit;
	
	/**
	 * 低保信息
	 */
	private ExpandEditText lowIncomeEdit;
	
	private String pendingValue;
	
	/**
	 * 走访日志附件
	 */
    private ExpandImageShow photoView;

	/**
	 * 填报人
	 */
	private ExpandText userText;

	/**
	 * 保存按钮
	 */
	private ImageButton saveButton;

	/**
	 * 表单数据
	 */
	private Map<String, String> formData = new HashMap<String, String>();

	/**
	 * 关注人员集合
	 */
	private List<SpinnerItem> members = new LinkedList<SpinnerItem>();
	
	@Override
	protected int getLayoutId() {
		return R.layout.wlrs_add;
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void initComponents() {
		// presenter is created first because the address and save listeners below both use it.
		presenter = new WlrsBo(context);

		contentLayout = (LinearLayout) findViewById(R.id.content);
		
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid);
		
		userText =(ExpandText) findViewById(R.id.user);
		// The reporter field shows the value stored under the partyName preference key.
		userText.setValue(PreferenceHelper.getString(context,"partyName"));

		// These four fields are filled from the chosen family and its head of household, not typed
		// by the user.
		houseHoldNameEdit = (ExpandEditText) findViewById(R.id.houseHoldName);
		residentMobileEdit = (ExpandEditText) findViewById(R.id.residentMobile);
		familyNumEdit = (ExpandEditText) findViewById(R.id.familyNum);
		lowIncomeEdit = (ExpandEditText) findViewById(R.id.lowIncomeCN);
		//设置只读
		houseHoldNameEdit.setEditable(false);
		residentMobileEdit.setEditable(false);
		familyNumEdit.setEditable(false);
		lowIncomeEdit.setEditable(false);
		
		popSelect = (ExpandSelectText) findViewById(R.id.sel_pop);
		// The picker's options are whatever the last address choice loaded, and the list is empty
		// until an address is chosen.
		popSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectMembers();
			}
		});
		
		typeSelect = (ExpandSelectText)findViewById(R.id.sel_type);
		typeSelect.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The dialog starts from the current selection text and offers the type list held
				// by DataManager.
				new TypeSelectDialog(context, typeSelect.getText(), DataManager
						.getInstance().getType_(),
						new TypeSelectDialog.OnSelectionListener() {
							@Override
							public void onConfirm(Map<String, String> choosed) {
								typeSelect.setSelectNValue(choosed);
								// Changing the types also clears any chosen persons, so persons
								// must be picked again afterwards.
								formData.put("type_", typeSelect.getNValue());
								clearChosenPersons();
							}
						}).show();
			}
		});
		
		addressList = (ExpandSelectList) findViewById(R.id.familyAddress);
		addressList.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The family search uses the grid's org code as read at click time, and that same
				// code is stored as orgCode once a family is picked.
				new FamilySelectDialog(context, gridSpinner.getInfoOrgCode(), new FamilySelectDialog.OnFamilySelectedListener() {
					@Override
					public void onSelected(Map<String, String> selectedMap) {
						//加载对话框
						DialogHelper.showLoading(context);
						// The loading dialog shown here is dismissed in the finally block of the
						// member callback below.
						String familyAddress = selectedMap .get("familyAddress");
						System.out.println("~~~~~"+selectedMap.toString());
						// These keys go into formData before loadMembers because loadFamilyMembers
						// receives the whole formData; familyId is also what save checks to
						// confirm an address was picked.
						formData.put("orgCode", gridSpinner.getInfoOrgCode());
						formData.put("familySn", selectedMap.get("familySn"));
						formData.put("familyId", selectedMap.get("familyId"));
						// A new family invalidates persons chosen from the previous family's
						// members.
						clearChosenPersons();
						lowIncomeEdit.setValue(selectedMap.get("lowIncomeCN"));
						addressList.setText(familyAddress);
						loadMembers(selectedMap);
					}
					private void loadMembers(Map<String, String> selectedMap) {
						presenter.loadFamilyMembers(formData, new ResponseCallback(context) {
							
							@Override
							protected void onSuccess2(String content) {
								try {
									JSONObject object =new  JSONObject(content);
									JSONObject data = object.getJSONObject("data");
									JSONArray itemList=data.getJSONArray("itemList");
									// The list and the household fields are emptied before the
									// loop, so a new family never keeps the previous family's
									// values.
									members.clear();
									residentMobileEdit.setValue("");
									familyNumEdit.setValue("");
									houseHoldNameEdit.setValue("");
									for(int i=0;i<itemList.length();i++){
										JSONObject json = (JSONObject) itemList.get(i);
										String holderRelation = StringUtil.nullToEmpty(json.optString("holderRelation"));
										String name =StringUtil.nullToEmpty(json.optString("name"));
										String ciRsId =StringUtil.nullToEmpty(json.optString("ciRsId"));
										// Each member becomes a picker item built from its name
										// and ciRsId, in the order the response lists them.
										SpinnerItem spinnerItem =new SpinnerItem(name,ciRsId);
										members.add(spinnerItem);
										if("户主".equals(holderRelation)){
											String residentMobile =StringUtil.nullToEmpty(json.optString("residentMobile"));
											residentMobileEdit .setValue(residentMobile);
											// The family size is the number of entries returned.
											// For example, 4 members give 4. These three fields
											// are set only when an entry has the head-of-household
											// relation; otherwise they stay empty.
											familyNumEdit.setValue(itemList.length());
											houseHoldNameEdit.setValue(StringUtil.nullToEmpty(json.optString("name")));
										}
									}
								} catch (JSONException e) {
									// If parsing fails partway, members may be left partly filled;
									// the finally block still closes the loading dialog.
									e.printStackTrace();
								}finally{
									DialogHelper.dismissLoading(context);
								}
							}
						});
					}
				}).show();
			}});
		
		photoView = (ExpandImageShow) findViewById(R.id.photo);
		photoView.setEventSeq("1");

		saveButton = (ImageButton) findViewById(R.id.footer_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			String attachmentId;
			@Override
			public void onClick(View v) {
				// Collected values overwrite entries with the same keys; keys set by the dialogs,
				// such as familyId and rsIdStr, stay unless the collected map has the same key.
				formData.putAll(FormViewHelper
						.collectValues(contentLayout));
				List<String> photoUrlList = photoView.getValue();
				// The paths are joined with commas in order. For example, ["a", "b"] gives "a,b".
				attachmentId = "";
				for(int i=0;i<photoUrlList.size();i++){
					if (i > 0) {
						attachmentId += ",";
					}
					attachmentId += StringUtil.nullToEmpty(photoUrlList.get(i));
				}
				// status is always "1" from this form; type_ is re-read from the picker so it
				// matches the latest selection.
				formData.put("status", "1");
				formData.put("attachmentId", attachmentId);
				formData.put("gridCode", gridSpinner.getGridCode());
				formData.put("type_", typeSelect.getNValue());
				// Checks run in this order and stop at the first failure with a toast. A value
				// counts as missing only when it equals the empty string, so an absent key passes
				// these checks. familyId is the exception, because it is tested by presence.
				if("".equals(formData.get("fillTimeStr"))){
					TipsToast.showShortToast(context, "请选择填报日期");
					return;
				}
				if("".equals(formData.get("type_"))){
					TipsToast.showShortToast(context, "请选择民情日志类型");
					return;
				}
				if(!formData.containsKey("familyId")){
					TipsToast.showShortToast(context, "请选择有效的地址信息");
					return;
				}
				if("".equals(formData.get("title"))){
					TipsToast.showShortToast(context, "日志标题不能为空");
					return;
				}
				if("".equals(formData.get("overview_"))){
					TipsToast.showShortToast(context, "日志内容不能为空");
					return;
				}
				
				// The whole formData is posted; the reply's data.resultCode decides the outcome,
				// and its top-level desc is shown either way.
				presenter.saveWlrs(formData, new ResponseCallback(context){

					@Override
					protected void onSuccess2(String content) {
						try {
							JSONObject object = new JSONObject(content);
							JSONObject json = object.getJSONObject("data");
							String desc = object.getString("desc");
							String code = json.getString("resultCode");
							if("0".equals(code)){
								TipsToast.showShortSuccess(context, desc);
								// DataMgr is flagged to refresh the list, then this screen closes.
								DataMgr.getInstance().setRefreshList(true);
								finish();
							 }else{
								TipsToast.showShortError(context, desc);
							 }
						} catch (JSONException e) {
							// A reply that cannot be parsed, or that lacks data, desc or
							// resultCode, is reported as a failed save, and the screen stays open.
							e.printStackTrace();
							TipsToast.showShortError(context, "保存失败");
						}
					}});
			}
		});
			
	}

	// Empties the person picker and drops the persons it stored, rsNameStr and rsIdStr.
	private void clearChosenPersons() {
		popSelect.clearSelection();
		formData.remove("rsNameStr");
		formData.remove("rsIdStr");
	}

	private void selectMembers() {
		// TypeSelectDialog is reused with members as its options, so it offers only the last
		// loaded family's members.
		new TypeSelectDialog(context, popSelect.getText(), members,
				new TypeSelectDialog.OnSelectionListener() {
					@Override
					public void onConfirm(Map<String, String> choosed) {
						popSelect.setSelectNValue(choosed);
						// Keys are person ids and values are their names. Each confirm replaces
						// what earlier confirms stored. For example, picking {1:A, 2:B} gives
						// "A,B" / "1,2", and picking {1:A} afterwards makes it "A" / "1".
						formData.remove("rsNameStr");
						formData.remove("rsIdStr");
						// Names and ids are appended in the same iteration, so the two comma lists
						// stay aligned by position.
						for (String key : choosed.keySet()) {
							if(formData.containsKey("rsNameStr")) {
								formData.put("rsNameStr", formData.get("rsNameStr") +"," + choosed.get(key));
								formData.put("rsIdStr", formData.get("rsIdStr") +"," + key);
							} else {
								formData.put("rsNameStr", choosed.get(key));
								formData.put("rsIdStr", key);
							}
						}
					}
				}).show();
	}

}
