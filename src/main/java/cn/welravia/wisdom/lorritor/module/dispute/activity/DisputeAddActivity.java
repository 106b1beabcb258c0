/*
 * Builds a form for adding or editing a dispute-mediation record, then submits it with attachments
 * and per-person lists. initView binds tagged widgets in four layouts, wires the category pickers,
 * the add and remove buttons for person panels, and two submit buttons. initData reads the
 * optional mediationId and mediationResId extras and requests dictionary data; only after that
 * response arrives does it load an existing record, when mediationId is set. Save and close both
 * run validateForm, collectFormData and submitForm, and differ only in disputeStatus ("1" or "3").
 * Collected values live in shared fields: submitParams for flat values, extraParams for per-person
 * lists, and attList and delAttIds for attachments.
 */
package cn.welravia.wisdom.lorritor.module.dispute.activity;

import android.content.Intent;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.dispute.om.Category;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;
import cn.welravia.wisdom.lorritor.utils.DictUtil;

import app.dispute.request.DisputeRequestService;
import app.dispute.dialog.CategoryDialog;
import app.dispute.dialog.CategoryDialog.OnCategorySelectedListener;
import app.dispute.parser.CategoryParser;
import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DisputeAddActivity extends BaseActivity {

	/**
	 * Set only from the intent extra; non-null means edit mode, which changes the title, triggers
	 * loadDetail and makes collectFormData send the id and deleted attachment ids.
	 */
	private String mediationId;
	/**
	 * Copied into submitParams when present; nothing else reads it.
	 */
	private String mediationResId;
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	private LinearLayout mediaLayout;
	private LinearLayout checkLayout;
	private LinearLayout personLayout;
	private ExpandEditText eventNameEdit;
	private ExpandEditText addrEdit;
	private ExpandEditText involveNumEdit;
	private ExpandEditText amountEdit;
	private ExpandEditText orgNameEdit;
	private ExpandEditText conditionEdit;
	private ExpandDialogSpinner  involveTypeSpinner;
	private ExpandGridSpinner gridSpinner;
	private ExpandDialogSpinner successSpinner;
	private ExpandEditText mediationTelEdit;
	private ExpandImageShow attachImage;
	private ExpandSelectText disputeTypeText;
	private ExpandDialogSpinner scaleSpinner;
	private ExpandSelectText mediationTypeText;
	private BaseMenuView menuView;
	private Button saveButton;
	private Button closeButton;
	private DisputeRequestService disputeService;
	/**
	 * Passed to the dictionary request in initData; nothing puts entries into it, so that request
	 * is sent with an empty map.
	 */
	private Map<String,String> disputeParams = new HashMap<String,String>();
	private Map<String,String> mediationParams = new HashMap<String,String>();
	/**
	 * Never cleared, so keys from an earlier submit attempt remain; each collectFormData
	 * overwrites the keys it collects, and each button overwrites disputeStatus.
	 */
	private Map<String,String> submitParams = new HashMap<String,String>();
	/**
	 * The category dialogs are handed these list instances; initData clears and refills the same
	 * objects rather than replacing them.
	 */
	private List<Category> disputeTypes = new ArrayList<Category>();
	private List<Category> mediationTypes = new ArrayList<Category>();
	/**
	 * Shared by the spinners of every person panel; they stay empty until initData's response
	 * fills them.
	 */
	private List<SpinnerItem> sexOptions = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> cardTypeOptions = new ArrayList<SpinnerItem>();
	private List<SpinnerItem> eduOptions = new ArrayList<SpinnerItem>();
	private List<Category> peopleTypes = new ArrayList<Category>();
	/**
	 * Parallel lists: index i in all eight describes the same person, in the order the panels
	 * appear in personLayout; collectPersons rebuilds them on every submit.
	 */
	private List<String> personNames = new ArrayList<String>();
	private List<String> personSexes = new ArrayList<String>();
	private List<String> personCardTypes = new ArrayList<String>();
	private List<String> personIdCards = new ArrayList<String>();
	private List<String> personNations = new ArrayList<String>();
	private List<String> personPeopleTypes = new ArrayList<String>();
	private List<String> personEdus = new ArrayList<String>();
	private List<String> personHomeAddrs = new ArrayList<String>();
	/**
	 * Holds references to the person lists themselves, so once a key is put, later clears by
	 * collectPersons also empty the list seen under that key.
	 */
	private Map<String,Object> extraParams = new HashMap<String,Object>();
	private List<String> attList = new ArrayList<String>();
	private List<String> delAttIds = new ArrayList<String>();
	
	/**
	 * Created on the first click and reused afterwards, unlike the people-type dialog, which is
	 * built anew on every click.
	 */
	private CategoryDialog disputeTypeDialog;
	private CategoryDialog mediationTypeDialog;
	
	@Override
	protected void initView() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("矛盾纠纷新增");
		titleView.setRightButtonVisibility(View.GONE);
		baseLayout = findViewById(R.id.baseLayout);
		mediaLayout = findViewById(R.id.mediaLayout);
		personLayout = findViewById(R.id.personLayout);
		checkLayout = findViewById(R.id.checkLayout);
		
		eventNameEdit = (ExpandEditText) baseLayout.findViewWithTag("disputeEventName");
		addrEdit = (ExpandEditText) baseLayout.findViewWithTag("happenAddr");
		orgNameEdit = (ExpandEditText) baseLayout.findViewWithTag("involvedOrgName");
		conditionEdit = (ExpandEditText) baseLayout.findViewWithTag("disputeCondition");
		involveNumEdit = (ExpandEditText) baseLayout.findViewWithTag("involveNum");
		amountEdit = (ExpandEditText) baseLayout.findViewWithTag("involvedAmount");
		gridSpinner = (ExpandGridSpinner) baseLayout.findViewWithTag("gridId");
		involveTypeSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("involveType");
		successSpinner = (ExpandDialogSpinner) mediaLayout.findViewWithTag("isSuccess");
		attachImage = (ExpandImageShow) baseLayout.findViewWithTag("attrs");
		// Fixed argument to the image widget, passed before any images are loaded.
		attachImage.setEventSeq("1");
		// Yes/no items come from a local array and default to "否"; collectFormData turns the value
		// "1" into "on" and anything else into "0".
		List<SpinnerItem> successItems = DictUtil.loadItemsFromArray(context, R.array.array_yes_and_no);
		successSpinner.setSpinnerItem(successItems);
		successSpinner.setSelectedByText("否");
		mediationTelEdit = (ExpandEditText) mediaLayout.findViewWithTag("mediationTel");
		// Two fixed items: "是" carries the code "TAIWANG" and "否" carries an empty string.
		List<SpinnerItem> involveTypeItems = new ArrayList<SpinnerItem>();
		involveTypeItems.add(new SpinnerItem("是", "TAIWANG"));
		involveTypeItems.add(new SpinnerItem("否", ""));
		involveTypeSpinner.setSpinnerItem(involveTypeItems);
		disputeTypeText = (ExpandSelectText) baseLayout.findViewWithTag("disputeType2");
		// The picker shows the chosen category's name and stores its value as the background id;
		// collectFormData submits that id, not the shown text.
		disputeTypeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(disputeTypeDialog == null){
					disputeTypeDialog = new CategoryDialog(context, disputeTypes, new OnCategorySelectedListener() {
						
						@Override
						public void onCategoryPicked(Map<String, String> category) {
							disputeTypeText.setSelectValue(category.get("name"));
							disputeTypeText.setBackGroudId(category.get("value"));
							
						}
					});
				}
				disputeTypeDialog.show();
				Display display = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
				android.view.WindowManager.LayoutParams p = disputeTypeDialog.getWindow().getAttributes();  //获取对话框当前的参数值
				// getWidth on Display is the older API; the dialog's width is forced to the full
				// screen width after show, because the window attributes are changed on the shown
				// dialog.
				p.width = display.getWidth();    //宽度设置为屏幕宽度
				disputeTypeDialog.getWindow().setAttributes(p);     //设置生效
				
			}
		});
		menuView = (BaseMenuView) findViewById(R.id.dsrMenu);
		menuView.setExpendImageVisibility(View.VISIBLE);
		// Each tap inflates a new blank person panel and appends it to personLayout; panels are
		// removed only by their own delete button.
		menuView.setExpendImageOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final View view = LayoutInflater.from(context).inflate(R.layout.dispute_add_person_layout, null);
				ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) view.findViewWithTag("sex");
				sexSpinner.setSpinnerItem(sexOptions);
				// Defaults: sex by text "男", card type by text "居民身份证", nation by value "汉族";
				// education gets no default selection.
				sexSpinner.setSelectedByText("男");
				ExpandDialogSpinner cardTypeSpinner = (ExpandDialogSpinner) view.findViewWithTag("cardType");
				cardTypeSpinner.setSpinnerItem(cardTypeOptions);
				cardTypeSpinner.setSelectedByText("居民身份证");
				ExpandDialogSpinner eduSpinner = (ExpandDialogSpinner) view.findViewWithTag("edu");
				eduSpinner.setSpinnerItem(eduOptions);
				ExpandDialogSpinner nationSpinner = (ExpandDialogSpinner) view.findViewWithTag("nation");
				// Nation items are loaded from a local array for each panel rather than taken from
				// the dictionary response.
				List<SpinnerItem> nationItems = DictUtil.loadItemsFromArray(context, R.array.array_popu_nation);
				nationSpinner.setSpinnerItem(nationItems);
				nationSpinner.setSelectedByValue("汉族");
				final ExpandSelectText peopleTypeText = (ExpandSelectText) view.findViewWithTag("peopleType");
				peopleTypeText.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// A fresh dialog is built on every click, so it reads peopleTypes as
						// filled at that moment.
						new CategoryDialog(context, peopleTypes, new OnCategorySelectedListener() {
							
							@Override
							public void onCategoryPicked(Map<String, String> category) {
								peopleTypeText.setSelectValue(category.get("name"));
								peopleTypeText.setBackGroudId(category.get("value"));
								
							}
						}).show();
						
					}
				});
				Button delBtn = (Button) view.findViewWithTag("del");
				delBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The final panel reference is captured so the button removes exactly its
						// own panel.
						personLayout.removeView(view);
					}
				});
				
				personLayout.addView(view);
			}
		});
		scaleSpinner = (ExpandDialogSpinner) baseLayout.findViewWithTag("disputeScale");
		mediationTypeText = (ExpandSelectText) mediaLayout.findViewWithTag("mediationType");
		mediationTypeText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mediationTypeDialog == null){
					mediationTypeDialog = new CategoryDialog(context, mediationTypes, new OnCategorySelectedListener() {
						@Override
						public void onCategoryPicked(Map<String, String> category) {
							System.out.println(category);
							mediationTypeText.setSelectValue(category.get("name"));
							mediationTypeText.setBackGroudId(category.get("value"));
							
						}
					});
				}
				mediationTypeDialog.show();
				Display display = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
				android.view.WindowManager.LayoutParams p = mediationTypeDialog.getWindow().getAttributes();  //获取对话框当前的参数值
				p.width = display.getWidth();    //宽度设置为屏幕宽度
				mediationTypeDialog.getWindow().setAttributes(p);     //设置生效
			}
		});
		// initData uses disputeService and titleView, so initView must run before it.
		disputeService = new DisputeRequestService(context);
		saveButton = (Button) findViewById(R.id.save);
		saveButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Invalid input stops here with a toast, and no request is sent.
				if(validateForm()){
					collectFormData();
					// Status "1" for save; set after collectFormData, which does not write this
					// key.
					submitParams.put("disputeStatus", "1");
					submitForm();
				}
				
			}
		});
		closeButton = (Button) findViewById(R.id.close);
		closeButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(validateForm()){
					collectFormData();
					// Same flow as save, but with status "3".
					submitParams.put("disputeStatus", "3");
					submitForm();
				}
			}
		});
	}
	
	@Override
	protected void initData() {
		// A non-null mediationId switches the screen into edit mode and changes the title.
		if(this.getIntent().getStringExtra("mediationId")!=null){
			mediationId = this.getIntent().getStringExtra("mediationId");
			titleView.setTitletText("矛盾纠纷编辑");
		}
		if(this.getIntent().getStringExtra("mediationResId")!=null){
			mediationResId = this.getIntent().getStringExtra("mediationResId");
		}
		// Dictionary request; its response feeds every picker and the option lists shared by the
		// person panels.
		disputeService.submitThirdForm(disputeParams, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("data");
					
					// Each list is cleared before it is refilled, so a repeated response does not
					// duplicate entries.
					disputeTypes.clear();
					JSONArray disputeTypeJSONArray = data.getJSONArray("disputeType2");
					disputeTypes.addAll(CategoryParser.parseCategories(disputeTypeJSONArray));
					
					// Scale items are set on the spinner directly rather than kept in a field.
					List<SpinnerItem> scaleItems = DictUtil.parseItemsFromObject(data, "disputeScale");
					scaleSpinner.setSpinnerItem(scaleItems);
					
					mediationTypes.clear();
					JSONArray mediationTypeJSONArray = data.getJSONArray("mediationType");
					mediationTypes.addAll(CategoryParser.parseCategories(mediationTypeJSONArray));
					
					//下面是对于各个spinner的值
					sexOptions.clear();
					// Sex options come from a local resource array, not from the response.
					sexOptions.addAll(DictUtil.loadItemsFromArray(context, R.array.array_popu_sex));
					
					cardTypeOptions.clear();
					cardTypeOptions.addAll(DictUtil.parseItemsFromObject(data, "cardType"));
					
					eduOptions.clear();
					eduOptions.addAll(DictUtil.parseItemsFromObject(data, "edu"));
					
					peopleTypes.clear();
					JSONArray peopleTypeJSONArray = data.getJSONArray("peopleType");
					peopleTypes.addAll(CategoryParser.parseCategories(peopleTypeJSONArray));
					// The detail is loaded only here, after the option lists are filled, because
					// the person panels built in loadDetail reuse sexOptions, cardTypeOptions,
					// eduOptions and peopleTypes.
					if(mediationId != null){
						loadDetail();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/*
	 * 载入详情
	 */
	private void loadDetail(){
		// Reuses one map, so only the mediationId key is ever set.
		mediationParams.put("mediationId", mediationId);
		DialogHelper.showLoading(context);
		disputeService.submitSecondForm(mediationParams, new ResponseCallback(context) {
			protected void onSuccess2(String json) {
				// The loading dialog is dismissed before parsing, so a parse failure still clears
				// it.
				DialogHelper.dismissLoading(context);
				try {
					JSONObject jsonObject = new JSONObject(json);
					JSONObject data = jsonObject.getJSONObject("data");
					JSONObject mediation = data.getJSONObject("disputeMediation");
					JSONArray involvedPeople = data.getJSONArray("involvedPeople");
					// This local array shadows the attList field; the field is filled only by
					// collectFormData.
					JSONArray attList = data.getJSONArray("attList");
					List<Map<String,String>> images = new ArrayList<Map<String,String>>();
					// Each attachment becomes a map: fullPath is domain plus filePath (domain "d/"
					// and filePath "x.jpg" give "d/x.jpg"), uploadedUrl keeps the relative path,
					// id holds attachmentId and fileId is fixed to "1".
					if(attList != null && attList.length()>0){
						String domain = data.getString("domain");
						for(int i=0;i<attList.length();i++){
							Map<String,String> image = new HashMap<String,String>();
							JSONObject attach = (JSONObject) attList.get(i);
							image.put("fullPath", domain + JsonUtil.getStringOrEmpty(attach, "filePath"));
							image.put("fileName", JsonUtil.getStringOrEmpty(attach, "fileName"));
							image.put("uploadedUrl", JsonUtil.getStringOrEmpty(attach, "filePath"));
							image.put("domain", domain);
							image.put("id", JsonUtil.getStringOrEmpty(attach, "attachmentId"));
							image.put("fileId", "1");
							images.add(image);
						}
						
						// Images are set and the add button is shown only when the record has at
						// least one attachment.
						attachImage.setImagesFromMaps(images);
						attachImage.setAddBtnVisibility(View.VISIBLE);
					}
					// Fills the base layout's tagged fields from the mediation object; the grid
					// spinner is then set explicitly from its own four keys.
					FormDataCollector.setValuesFromJson(baseLayout, mediation);
					gridSpinner.setGridId(JsonUtil.getStringOrEmpty(mediation, "gridId"));
					gridSpinner.setGridCode(JsonUtil.getStringOrEmpty(mediation, "gridCode"));
					gridSpinner.setGridName(JsonUtil.getStringOrEmpty(mediation, "gridName"));
					gridSpinner.setText(JsonUtil.getStringOrEmpty(mediation, "gridName"));
					// The display text is found by looking up the stored code among the response's
					// "disputeType2" items; the raw code becomes the background id that is
					// submitted again.
					disputeTypeText.setSelectValue(DictUtil.findTextByValue(DictUtil.parseItemsFromObject(data, "disputeType2"), JsonUtil.getStringOrEmpty(mediation, "disputeType2")));
					disputeTypeText.setBackGroudId(JsonUtil.getStringOrEmpty(mediation, "disputeType2"));
					
					// Each stored person gets a panel like the one the add button creates, but
					// with no default selections; its values come from the JSON.
					if(involvedPeople != null && involvedPeople.length()>0){
						for(int i=0;i<involvedPeople.length();i++){
							JSONObject subPeople = involvedPeople.getJSONObject(i);
							final LinearLayout personPanelView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.dispute_add_person_layout, null);
							ExpandDialogSpinner personSexSpinner = (ExpandDialogSpinner) personPanelView.findViewWithTag("sex");
							personSexSpinner.setSpinnerItem(sexOptions);
							
							ExpandDialogSpinner personCardTypeSpinner = (ExpandDialogSpinner) personPanelView.findViewWithTag("cardType");
							personCardTypeSpinner.setSpinnerItem(cardTypeOptions);
							
							ExpandDialogSpinner personEduSpinner = (ExpandDialogSpinner) personPanelView.findViewWithTag("edu");
							personEduSpinner.setSpinnerItem(eduOptions);
							
							ExpandDialogSpinner personNationSpinner = (ExpandDialogSpinner) personPanelView.findViewWithTag("nation");
							List<SpinnerItem> nationItems = DictUtil.loadItemsFromArray(context, R.array.array_popu_nation);
							personNationSpinner.setSpinnerItem(nationItems);
							
							final ExpandSelectText peopleTypeText = (ExpandSelectText) personPanelView.findViewWithTag("peopleType");
							peopleTypeText.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									new CategoryDialog(context, peopleTypes, new OnCategorySelectedListener() {
										
										@Override
										public void onCategoryPicked(Map<String, String> category) {
											peopleTypeText.setSelectValue(category.get("name"));
											peopleTypeText.setBackGroudId(category.get("value"));
											
										}
									}).show();
									
								}
							});
							
							// As with the dispute type, the shown text is looked up from the
							// stored code and the code is kept as the id.
							peopleTypeText.setSelectValue(DictUtil.findTextByValue(DictUtil.parseItemsFromObject(data, "peopleType"), JsonUtil.getStringOrEmpty(subPeople, "peopleType")));
							peopleTypeText.setBackGroudId(JsonUtil.getStringOrEmpty(subPeople, "peopleType"));
							Button personDelBtn = (Button) personPanelView.findViewWithTag("del");
							personDelBtn.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									personLayout.removeView(personPanelView);
								}
							});
							
							FormDataCollector.setValuesFromJson(personPanelView, subPeople);
							// The delete button on loaded panels is labelled "删除".
							personDelBtn.setText("删除");
							personLayout.addView(personPanelView);
						}
					}
					// The media and check layouts are filled from the same mediation object as the
					// base layout.
					FormDataCollector.setValuesFromJson(mediaLayout, mediation);
					mediationTypeText.setSelectValue(DictUtil.findTextByValue(DictUtil.parseItemsFromObject(data, "mediationType"), JsonUtil.getStringOrEmpty(mediation, "mediationType")));
					mediationTypeText.setBackGroudId(JsonUtil.getStringOrEmpty(mediation, "mediationType"));
					FormDataCollector.setValuesFromJson(checkLayout, mediation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Checks run in a fixed order and stop at the first failure, which shows one toast; true is
	 * returned only when every check passes.
	 */
	private boolean validateForm(){
		if("".equals(eventNameEdit.getValue())){
			DialogToastUtil.showToast(context, "事件名称不能为空");
			return false;
		}
		// Only a null grid id is rejected; an empty string passes this check.
		if(gridSpinner.getGridId() == null){
			DialogToastUtil.showToast(context, "所属网格不能为空");
			return false;
		}
		if("".equals(addrEdit.getValue())){
			DialogToastUtil.showToast(context, "发生地点不能为空");
			return false;
		}
		try{
			// The count is optional; when present it must parse as an integer no greater than 999.
			// "1000" is rejected as too large, while "abc" or "1.5" throws and is reported as
			// invalid; negative numbers pass.
			if(!"".equals(involveNumEdit.getValue())){
				Integer num = Integer.valueOf(involveNumEdit.getValue());
				if(num>999){
					DialogToastUtil.showToast(context, "涉及人数大于999");
					return false;
				}
			}
			
		}catch(Exception e){
			DialogToastUtil.showToast(context, "涉及人数输入非法");
			return false;
		}
		try{
			if(!"".equals(amountEdit.getValue())){
				// The amount is optional; 9.99999999*1000000 is about 9999999.99, so "9999999.99"
				// passes and "10000000" is rejected, while unparsable text is reported as invalid.
				Double amount = Double.valueOf(amountEdit.getValue());
				if(amount>(9.99999999*1000000)){
					DialogToastUtil.showToast(context, "涉及金额大于9999999.99");
					return false;
				}
			}
		}catch(Exception e){
			DialogToastUtil.showToast(context, "涉及金额输入非法");
			return false;
		}
		if("".equals(orgNameEdit.getValue())){
			DialogToastUtil.showToast(context, "涉及单位不能为空");
			return false;
		}
		if("".equals(conditionEdit.getValue())){
			DialogToastUtil.showToast(context, "事件简述不能为空");
			return false;
		}
		// Person names are checked before the contact number, so a missing name is reported first.
		if(!validatePersons()){
			return false;
		}
		if(!"".equals(mediationTelEdit.getValue())){
			// The number is optional; it is accepted if any one of the three formats matches.
			if(!(ValidateUtil.isMobileNumber(mediationTelEdit.getValue())||ValidateUtil.isTelephoneNumber(mediationTelEdit.getValue())||ValidateUtil.isPhoneNumber(mediationTelEdit.getValue()))){
				TipsToast.showShortToast(context, "化解责任人联系方式输入异常");
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Only LinearLayout children are treated as person panels, and each one must have a non-empty
	 * name.
	 */
	private boolean validatePersons(){
		int personCount = personLayout.getChildCount();
		for(int i=0;i<personCount;i++){
			View child = personLayout.getChildAt(i);
			if(child instanceof LinearLayout){
				LinearLayout childPanel = (LinearLayout) child;
				ExpandEditText nameEdit = (ExpandEditText) childPanel.findViewWithTag("name");
				if("".equals(nameEdit.getValue())){
					DialogToastUtil.showToast(context, "当事人姓名不能为空");
					return false;
				}
			}
		}
		return true;
	}
	
	/**
	 * The eight lists are cleared together and appended together, which keeps them the same length
	 * and aligned by index.
	 */
	private void collectPersons(){
		personNames.clear();
		personSexes.clear();
		personCardTypes.clear();
		personIdCards.clear();
		personNations.clear();
		personPeopleTypes.clear();
		personEdus.clear();
		personHomeAddrs.clear();
		int personCount = personLayout.getChildCount();
		for(int i=0;i<personCount;i++){
			View child = personLayout.getChildAt(i);
			if(child instanceof LinearLayout){
				LinearLayout childPanel = (LinearLayout) child;
				ExpandEditText nameEdit = (ExpandEditText) childPanel.findViewWithTag("name");
				ExpandDialogSpinner sexSpinner = (ExpandDialogSpinner) childPanel.findViewWithTag("sex");
				ExpandDialogSpinner cardTypeSpinner = (ExpandDialogSpinner) childPanel.findViewWithTag("cardType");
				ExpandEditText idCardEdit = (ExpandEditText) childPanel.findViewWithTag("idCard");
				ExpandDialogSpinner nationSpinner = (ExpandDialogSpinner) childPanel.findViewWithTag("nation");
				ExpandSelectText peopleTypeSelect = (ExpandSelectText) childPanel.findViewWithTag("peopleType");
				ExpandDialogSpinner eduSpinner = (ExpandDialogSpinner) childPanel.findViewWithTag("edu");
				ExpandEditText addrEdit = (ExpandEditText) childPanel.findViewWithTag("homeAddr");
				// Panels with an empty name are skipped; after validatePersons has passed, every
				// panel reaches this branch.
				if(!"".equals(nameEdit.getValue())){
					personNames.add(nameEdit.getValue());
					personSexes.add(sexSpinner.getSelectedItemValue());
					personCardTypes.add(cardTypeSpinner.getSelectedItemValue());
					personIdCards.add(idCardEdit.getValue());
					personNations.add(nationSpinner.getSelectedItemValue());
					// The people type is taken from the background id, so the code is sent rather
					// than the shown name.
					personPeopleTypes.add(peopleTypeSelect.getBackGroudId());
					personEdus.add(eduSpinner.getSelectedItemValue());
					personHomeAddrs.add(addrEdit.getValue());
				}
			}
		}
		
	}
	
	/**
	 * The three layouts are merged in order, so a tag repeated in a later layout overwrites the
	 * earlier value; the explicit puts that follow override any collected values under the same
	 * keys.
	 */
	private void collectFormData(){
		submitParams.putAll(FormDataCollector.collectValues(baseLayout));
		submitParams.putAll(FormDataCollector.collectValues(mediaLayout));
		submitParams.putAll(FormDataCollector.collectValues(checkLayout));
		submitParams.put("gridName", gridSpinner.getGridName());
		submitParams.put("gridCode", gridSpinner.getGridCode());
		submitParams.put("isSuccess","1".equals(successSpinner.getSelectedItemValue())?"on":"0");
		submitParams.put("disputeType2", disputeTypeText.getBackGroudId());
		submitParams.put("mediationType", mediationTypeText.getBackGroudId());
		// Cleared on every collect; in add mode it stays empty, so no attachment deletions are
		// sent.
		delAttIds.clear();
		if(mediationId != null){
			submitParams.put("mediationId",mediationId);
			delAttIds.addAll(attachImage.getDelValue());
		}
		if(mediationResId != null){
			submitParams.put("mediationResId",mediationResId);
		}
		collectPersons();
		// Person keys are put only when at least one named person exists; with none, any keys from
		// an earlier attempt remain, pointing at the now-empty lists.
		if(personNames.size()>0){
			extraParams.put("involvedPeoplename", personNames);
			extraParams.put("involvedPeoplesex", personSexes);
			extraParams.put("involvedPeoplecardType", personCardTypes);
			extraParams.put("involvedPeopleidCard", personIdCards);
			extraParams.put("involvedPeoplenation", personNations);
			extraParams.put("involvedPeoplepeopleType", personPeopleTypes);
			extraParams.put("involvedPeopleedu", personEdus);
			extraParams.put("involvedPeoplehomeAddr", personHomeAddrs);
		}
		// Refreshed from the image widget on each submit.
		attList.clear();
		attList.addAll(attachImage.getValue());
	}
	
	/**
	 * Sends submitParams with extraParams, attList and delAttIds in one request, showing a loading
	 * dialog until the response arrives.
	 */
	private void submitForm(){
		DialogHelper.showLoading(context,"数据提交中...");
		disputeService.submitWithAttachments(submitParams, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String json) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject resultObject = new JSONObject(json);
					JSONObject data = resultObject.getJSONObject("data");
					String desc = resultObject.getString("desc");
					String resultCode = data.getString("resultCode");
					// Only a resultCode of "0" counts as success; any other code shows the
					// server's desc as an error and keeps the form open.
					if("0".equals(resultCode)){
						TipsToast.showShortSuccess(context, desc);
						// The shared refresh flag is set before returning to the list screen.
						DataMgr.getInstance().setRefreshList(true);
						Intent intent = new Intent(context,DisputeListActivity.class);
						// CLEAR_TOP brings an existing list activity forward and clears the
						// activities above it; finish also closes this screen.
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}else{
						TipsToast.showShortError(context, desc);
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		},extraParams,attList,delAttIds);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.dispute_add_activity;
	}
}
