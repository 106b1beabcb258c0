/*
 * Edit screen for one population record: it loads the record's JSON into a form, lets the user
 * change fields through pickers, dialogs and helper screens, checks the input and sends the
 * update. The detail JSON comes from the detailjson extra, or, when fromAdd is set, from a
 * getDetail request by ciRsId. fillDetail splits it into visible form values and the extraInfo map
 * of hidden fields. The room dialog, the parent and spouse search dialog and onActivityResult all
 * write into the form and extraInfo as the user works. Saving runs validateInput, which builds
 * formData, then saveEdit, which asks the server whether the identity number is already taken
 * before merging extraInfo and calling updatePopulation.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.population.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import app.dialog.BindRoomDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.dialog.YesNoDialog;

import app.api.family.FamilyApi;
import app.attachment.request.AttachmentRequestBo;
import app.building.dialog.AddressSearchDialog;
import app.building.dialog.IdCardSearchPopup;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding the edit form; its state is spread across the widget fields, the extras maps
 * filled by the address screens, formData for submission and extraInfo for values that have no
 * widget.
 */
public class JJPopuEditActivity extends BaseActivity {

	//户籍地址添加按钮
	private Button addAddressButton;
	
	private LinearLayout contentLayout;//内容布局
	//姓名
	private ExpandEditText nameEdit;
	private FamilyApi syncService;//同步数据接口
	//相片
	private ExpandImageUpload photoUpload;
	
	//基本信息表单项
	//证件类别
	private ExpandSpinner certTypeSpinner;
	//证件号码
	private ExpandSelectText identityCardText;
	//出生日期
	private ExpandDatePicker birthdayPicker;
	//性别
	private ExpandDialogSpinner genderSpinner;
	//国籍
	private ExpandDialogSpinner bornCountrySpinner;
	//证件生效日期
	private ExpandDatePicker cidStartDatePicker;
	//证件失效日期
	private ExpandDatePicker cidEndDatePicker;
	//政治面貌
	private ExpandDialogSpinner politicsSpinner;
	//民族
	private ExpandDialogSpinner nationSpinner;
	//宗教
	private ExpandDialogSpinner religionSpinner;
	//文化程度
	private ExpandDialogSpinner educationSpinner;
	//婚姻状况
	private ExpandDialogSpinner maritalSpinner;
	//身高
	private ExpandEditText heightEdit;
	//籍贯
	private ExpandSelectText birthplaceText;
	//户籍地址
	private TextView residenceText;
	//户籍地址选择对话框
	private AddressSearchDialog residenceDialog; 
	
	//特征描述
	private ExpandEditText descriptionEdit;
	
	//行业类别
	private ExpandEditText employerTypeEdit;
	//职业类别
	private ExpandEditText professionTypeEdit;
	
	//联系信息表单
	private ExpandEditText mobilePhoneEdit;
	
	//属性信息表单
	private ExpandDialogSpinner propertySpinner;
	//居住类型
	private ExpandDialogSpinner liveTypeSpinner;
	//现居住地址
	private ExpandDialogSpinner stayAddrSpinner;
	//居住状态
	private ExpandSpinner typeSpinner;
	//到达日期
	private ExpandDatePicker cometimePicker;
	//居住原因
	private ExpandDialogSpinner houseResideSpinner;
	//现居住地址
	private ExpandSelectText residenceAddrText;
	
	//从市人口库同步
	private Button syncButton;
	private LinearLayout syncLayout;
	
	//所属网格
	private ExpandEditText gridEdit;
	//所属房屋
	private ExpandSelectText houseText;
	
	/**
	 * Created lazily in initViews and shared by every request in this screen: detail loading,
	 * quote lookup, the identity-number check, the update and the parent/spouse search.
	 */
	private AttachmentRequestBo populationService = null;
	
	//籍贯页面返回的扩展信息
	private Map<String,String> birthplaceExtras = new HashMap<String, String>();
	//户籍地址页面返回的扩展信息
	private Map<String,String> addressExtras = new HashMap<String, String>();
	
	//表单提交数据
	private Map<String,String> formData = new HashMap<String, String>();
	//其他信息(保存从详情页面获得的没有对应字段的隐藏字段)
	private Map<String,String> extraInfo = new HashMap<String, String>();
	
	//现居住地址页面返回的扩展信息
	private Map<String,String> residenceAddrExtras = new HashMap<String, String>();
	
	/**
	 * Organisation code read from the record's cirs block; used as the fallback whenever extraInfo
	 * holds no orgCode from a room selection.
	 */
	private String orgCode;
	
	//父亲
	private ExpandEditText fatherEdit;
	//母亲
	private ExpandEditText motherEdit;
	//配偶
	private ExpandEditText spouseEdit;
	

	//户主与本人关系
	private ExpandDialogSpinner householderSpinner;
	
	/**
	 * Built in initViews and handed to getQuoteInfo when the user chooses to quote an existing
	 * person from the identity-number search.
	 */
	private ResultCallback responseHandler; 
	/**
	 * Set only after a successful sync from the city population source.
	 */
	private String syncSource;
	
	/**
	 * Request codes for SelectAddressActivity results; onActivityResult dispatches on them, and
	 * the household-address button and its result branch use the literal 2, which has the same
	 * value as REQUEST_RESIDENCE.
	 */
	private static final int REQUEST_RESIDENCE = 2;
	private static final int REQUEST_RESIDENCE_ADDR = 3;
	private static final int REQUEST_BIRTHPLACE = 4;
	
	
    private BaseTitleView titleView;
	private DetailFooterView footerView;
	
	
	/**
	 * Binds every widget, wires its listeners, fills the dictionary spinners and finally loads the
	 * record, so all widgets exist before fillDetail or any response writes to them.
	 */
	@Override
	protected void initViews() {
		// Service objects are created only once, even if initViews runs again.
		if(populationService == null){
			populationService = new AttachmentRequestBo(mContext);
		}
		
		if(syncService == null){
			syncService = new FamilyApi(mContext);
		}
		
		//初始化控件
		titleView = (BaseTitleView)findViewById(R.id.head);
		// 8 is the value of View.GONE, so the title's right button and the footer's left button
		// are hidden; only the footer's right button, which saves, stays visible.
		titleView.setRightButtonVisibility(8);
		titleView.setTitletText("人口修改");
		
		footerView = (DetailFooterView)findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(8);
		footerView.setRightButtonOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Save runs only after validateInput has passed and rebuilt formData; saveEdit
				// then adds extraInfo and the server-side identity check on top of it.
				if(validateInput()){
					saveEdit();
					
				}
			}
		});
		
		//行业类别
		employerTypeEdit = (ExpandEditText)findViewById(R.id.employerType);
		//职业类别
		professionTypeEdit = (ExpandEditText)findViewById(R.id.professionType);
		
		//联系信息
		mobilePhoneEdit = (ExpandEditText)findViewById(R.id.mobilePhone);
		
		//照片
		photoUpload = (ExpandImageUpload)findViewById(R.id.imageupload);
		
		//网格信息
		gridEdit = (ExpandEditText)findViewById(R.id.grid);
		// The grid is read-only here; it changes only when a room is picked in BindRoomDialog or a
		// record is loaded.
		gridEdit.setEditable(false);
		gridEdit.setEnabled(false);
		
		contentLayout = (LinearLayout)findViewById(R.id.ll_cont);
		
		
		//初始化人口基本信息
		nameEdit = (ExpandEditText)findViewById(R.id.name);
		identityCardText = (ExpandSelectText)findViewById(R.id.identityCard);
		// Opens a search popup keyed by organisation, certificate type and the typed number; the
		// popup reports an operation that decides between quoting another record, jumping to
		// another record's edit page, or just filling in the number.
		identityCardText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				
				// An orgCode put by the room dialog takes priority over the orgCode loaded from
				// the record.
				String orgCodeString = extraInfo.get("orgCode");
				if(StringUtil.isEmpty(orgCodeString))
					orgCodeString = orgCode;
				String certType = certTypeSpinner.getSelectedItemValue();
				String idCard = identityCardText.getTextValue();
				IdCardSearchPopup dialog = new  IdCardSearchPopup(mContext, new CommonListDialog.ListDataCallback() {

					@Override
					public void onItemLoaded(Map<String, Object> map) {
						final String ciRsId = (String)map.get("ciRsId");
						final String partyId = (String)map.get("partyId");
						String idCard = (String)map.get("identityCard");
						String operation = (String)map.get("opt");
						// Quote: after confirmation, the chosen person's ciRsId and partyId fetch
						// their data, and responseHandler writes it into this form.
						if("引用".equals(operation)){
							YesNoDialog dialog = new YesNoDialog(mContext, "您确定引用数据吗？", new YesNoDialog.ConfirmListener(){

								@Override
								public void onResult(boolean confirmed) {
									if (confirmed){
										Map<String, String> params = new HashMap<String, String>();
										params.put("ciRsId", ciRsId);
										params.put("partyId", partyId);
										populationService.getQuoteInfo(params, responseHandler);
									}
									
								}
								
							});
							dialog.show();
						}else if("编辑".equals(operation)){
							// Jumping to the record already open would only reload it, so the user
							// is told and nothing happens.
							if(ciRsId != null && ciRsId.equals(extraInfo.get("ciRsId"))){
								DialogHelper.showMessage(mContext, "您当前已经在该人员的编辑页了！");
								return;
							}
							YesNoDialog dialog = new YesNoDialog(mContext,"您确定要跳转到该人员的编辑页面？", new YesNoDialog.ConfirmListener(){

								@Override
								public void onResult(boolean confirmed) {
									if(confirmed){
										// Restarts this activity for the other record: the current
										// extras are copied, then fromAdd and ciRsId are
										// overridden so initViews fetches that record by id, and
										// this instance finishes.
										Intent intent =new Intent(JJPopuEditActivity.this.getApplicationContext(),JJPopuEditActivity.class);
										intent.putExtras(getIntent());
										intent.putExtra("fromAdd", true);
										intent.putExtra("ciRsId", ciRsId);
										startActivity(intent);
										finish();
									}
								}
							});
							dialog.show();
						}else{
							// Any other operation just takes the number; for an 18-character
							// number that passes isIdCardNumber, birthday and gender are derived
							// from it.
							identityCardText.setSelectValue(idCard);
							if (ValidateUtil.isIdCardNumber(idCard) && idCard.length() == 18) {
								// Characters 6 to 13 hold the birth date as yyyyMMdd; for example
								// "19900115" becomes "1990-01-15" for the picker.
								String strBirthDay = idCard.substring(6, 14);
								birthdayPicker.setValue(strBirthDay.substring(0, 4) + "-" + strBirthDay.substring(4, 6) + "-" + strBirthDay.substring(6, 8));
								// The digit at index 16 decides gender: an odd digit such as 3
								// selects M, an even one such as 4 selects F.
								if ((Integer.parseInt(Character.valueOf(idCard.charAt(16)).toString())) % 2 == 0) {
									genderSpinner.setSelectedByValue("F");
								} else {
									genderSpinner.setSelectedByValue("M");
								}
							}
						}
					}
				},orgCodeString, certType, idCard);
				dialog.show();
			}
		});
		bornCountrySpinner = (ExpandDialogSpinner)findViewById(R.id.bornCountry);
		bornCountrySpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(this, R.array.array_popu_national));
		cidStartDatePicker = (ExpandDatePicker)findViewById(R.id.cidStartDate);
		cidEndDatePicker = (ExpandDatePicker)findViewById(R.id.cidEndDate);
		cometimePicker = (ExpandDatePicker)findViewById(R.id.cometime);
		heightEdit = (ExpandEditText)findViewById(R.id.height);
		descriptionEdit = (ExpandEditText)findViewById(R.id.description);
		
		birthplaceText = (ExpandSelectText)findViewById(R.id.residentBirthplace);
		// Opens the address selector for the native place; the result comes back in
		// onActivityResult under REQUEST_BIRTHPLACE.
		birthplaceText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectAddressActivity.class);
				// houseNum false asks the selector for an address without a house number; the
				// household-address button does the same, while the current-address field sets it
				// true.
				intent.putExtra("houseNum", false);
				RelExtrasHelper.putRelExtras(intent, birthplaceExtras);
				startActivityForResult(intent, REQUEST_BIRTHPLACE);
			}
			
		});
		
		//出生日期
		birthdayPicker = (ExpandDatePicker)findViewById(R.id.birthday);
		
		//户籍地址
		residenceText = (TextView)findViewById(R.id.residence);
		// The household address search dialog is built on first click and reused, so later clicks
		// keep its state; picking an item writes its name straight into residenceText.
		residenceText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(residenceDialog == null) 
					residenceDialog = new AddressSearchDialog(mContext, new CommonListDialog.ListDataCallback() {
						@Override
						public void onItemLoaded(Map<String, Object> map) {
							residenceText.setText(map.get("name").toString());
						}
					},"60");
				residenceDialog.show();
				
			}
		});
		
		//户籍地址添加
		addAddressButton = (Button)findViewById(R.id.addressAdd);
		// Alternative to the search dialog: picks the household address through
		// SelectAddressActivity, and onActivityResult writes the joined text into residenceText.
		addAddressButton.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SelectAddressActivity.class);
				intent.putExtra("houseNum", false);
				RelExtrasHelper.putRelExtras(intent, addressExtras);
				startActivityForResult(intent, 2);
				
			}
			
		});
		
		//初始化人口属性信息
		houseText = (ExpandSelectText)findViewById(R.id.house);
		// Picking a room sets the building, room and organisation code in extraInfo and fills
		// grid, current address and house in one step, so the three fields stay consistent.
		houseText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindRoomDialog dialog = new BindRoomDialog(mContext, new BindRoomDialog.OnRoomSelectedListener() {
					@Override
					public void onRoomSelected(Map<String, String> map) {
						final String buildingId = map.get("buildingId");
						final String roomId = map.get("value");
						final String houseNum = map.get("name");
						final String orgCodeString = map.get("infoOrgCode");
						final String gridName = map.get("gridName");
						final String residenceAddr = map.get("buildingAddress");
						extraInfo.put("buildingId", buildingId);
						extraInfo.put("roomId", roomId);
						// This orgCode then overrides the record's orgCode in the identity-number
						// check, and in the saved data through the extraInfo merge.
						extraInfo.put("orgCode", orgCodeString);
						gridEdit.setValue(gridName);
						residenceAddrText.setSelectValue(residenceAddr);
						houseText.setSelectValue(houseNum);
					}
				});
				dialog.show();
			}
		});
		
		//现居住地址
		residenceAddrText = (ExpandSelectText)findViewById(R.id.residenceAddr);
		// The current address can be picked by hand only when the residence status text is the
		// "other" option; otherwise it comes from the room selection.
		residenceAddrText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(!typeSpinner.getSelectedItemText().equals("其他")){
					return;
				}
				Intent intent = new Intent(mContext, SelectAddressActivity.class);
				intent.putExtra("houseNum", true);
				intent.putExtra("defAddress", true);
				RelExtrasHelper.putRelExtras(intent, residenceAddrExtras);
				startActivityForResult(intent, REQUEST_RESIDENCE_ADDR);
			}
			
		});
		
		//初始化数据同步模块
		syncLayout = (LinearLayout)findViewById(R.id.syncLayout);
		syncButton = (Button)findViewById(R.id.dataSync);
		// Sync needs a non-empty number, and with the ID-card type the number must pass the new or
		// the old ID-card format check before the request is sent.
		syncButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				String identity = identityCardText.getTextValue().trim();
				if(StringUtil.isEmpty(identity))
					DialogHelper.showMessage(mContext, "请输入证件号码！");
				else{
					if(certTypeSpinner.getSelectedItemText().equals("身份证") && !ValidateUtil.isIdCardNumber(identity) && !ValidateUtil.isOldIdCardNumber(identity))
						DialogHelper.showMessage(mContext, "身份证格式不正确");
					else 
						syncFromCityPopulation();
				}
			}
			
		});
		
		//父亲
		fatherEdit = (ExpandEditText)findViewById(R.id.father);
		//母亲
		motherEdit = (ExpandEditText)findViewById(R.id.mother);
		//配偶
		spouseEdit = (ExpandEditText)findViewById(R.id.spouse);
		
		// The relative fields are not typed into; clicking them opens ParentSearchDialog, which
		// fills the name and stores the person's ids in extraInfo.
		fatherEdit.setEditFocusable(false);
		motherEdit.setEditFocusable(false);
		spouseEdit.setEditFocusable(false);
		
		fatherEdit.setOnFieldClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// The gender argument picks both the search filter and the target field: M for
				// father, F for mother, empty for spouse.
				new ParentSearchDialog(mContext, "M").show();
			}
			
		});
		
		motherEdit.setOnFieldClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new ParentSearchDialog(mContext, "F").show();
			}
			
		});
		
		spouseEdit.setOnFieldClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				new ParentSearchDialog(mContext, "").show();
			}
			
		});
		
		//初始化下拉框数据
		certTypeSpinner = (ExpandSpinner)findViewById(R.id.certType);
		genderSpinner = (ExpandDialogSpinner)findViewById(R.id.sex_expet);
		propertySpinner = (ExpandDialogSpinner)findViewById(R.id.registry_newProperty);
		nationSpinner = (ExpandDialogSpinner)findViewById(R.id.minzu_expet);
		educationSpinner = (ExpandDialogSpinner)findViewById(R.id.edu_expet);
		religionSpinner = (ExpandDialogSpinner)findViewById(R.id.religion);
		politicsSpinner = (ExpandDialogSpinner)findViewById(R.id.zhengzhi_expet);
		liveTypeSpinner = (ExpandDialogSpinner)findViewById(R.id.liveType_expet);
		stayAddrSpinner = (ExpandDialogSpinner)findViewById(R.id.stayAddr_expet);
		typeSpinner = (ExpandSpinner)findViewById(R.id.type);
		houseResideSpinner = (ExpandDialogSpinner)findViewById(R.id.houseReside_expet);
		householderSpinner = (ExpandDialogSpinner)findViewById(R.id.householderRelation_expet);
		maritalSpinner = (ExpandDialogSpinner)findViewById(R.id.marital_status);
		
		// Every spinner's options come from the shared DataManager dictionaries; the residence
		// status then defaults to the non-local permanent option before the record's own value is
		// applied.
		certTypeSpinner.setSpinnerItem(DataManager.getInstance().getCertTypeDC());
		genderSpinner.setSpinnerItem(DataManager.getInstance().getGenderDC());
		propertySpinner.setSpinnerItem(DataManager.getInstance().getRegistryNewPropertyDC());
		nationSpinner.setSpinnerItem(DataManager.getInstance().getNationDC());
		educationSpinner.setSpinnerItem(DataManager.getInstance().getEducationLevelDC());
		religionSpinner.setSpinnerItem(DataManager.getInstance().getReligionDC());
		politicsSpinner.setSpinnerItem(DataManager.getInstance().getJtPoliticsDC());
		liveTypeSpinner.setSpinnerItem(DataManager.getInstance().getLiveTypeDC());
		stayAddrSpinner.setSpinnerItem(DataManager.getInstance().getStayAddrDC());
		typeSpinner.setSpinnerItem(DataManager.getInstance().getTypeDC());
		typeSpinner.setSelectedByText("辖区外常住人口");
		
		// The arrival date applies only to the floating-population status; any other choice hides
		// the picker and clears its value, so a hidden date cannot be submitted.
		typeSpinner.setListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if(typeSpinner.getSelectedItemText().equals("流动人口")){
					cometimePicker.setVisibility(View.VISIBLE);
				}else{
					cometimePicker.setVisibility(View.GONE);
					cometimePicker.setValue(null);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
			
		});
		
		houseResideSpinner.setSpinnerItem(DataManager.getInstance().getHouseResideDC());
		householderSpinner.setSpinnerItem(DataManager.getInstance().getHouseholderRelationDC());
		maritalSpinner.setSpinnerItem(DataManager.getInstance().getMaritalStatusDC());
		
		// With the ID-card type, the sync panel is shown and gender and birthday are locked,
		// because they come from the number or the sync; other types unlock them and hide the sync
		// panel.
		certTypeSpinner.setListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if(certTypeSpinner.getSelectedItemText().equals("身份证")){
					syncLayout.setVisibility(View.VISIBLE);
					genderSpinner.setClickable(false);
					birthdayPicker.setEnable(false);
				}else{
					syncLayout.setVisibility(View.GONE);
					genderSpinner.setClickable(true);
					birthdayPicker.setEnable(true);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		
		// Handles the quote response: it maps the person's sections into form values by field name
		// and stores parent and spouse ids and names in extraInfo; a parse error is only printed
		// and the form keeps what it had.
		responseHandler = new ResponseCallback(this){

			@Override
			protected void onSuccess2(String content) {
				try {
					JSONObject obj = (new JSONObject(content)).getJSONObject("data");
					Map<String,String> values = new HashMap<String, String>();
					JSONObject party = null;
					// Each section is optional; a missing or JSON-null section leaves the matching
					// fields unchanged rather than blank.
					if(!obj.isNull("partyEntity")){
						party = obj.getJSONObject("partyEntity");
						values.put("name", JsonUtil.getStringOrEmpty(party, "partyName"));
						values.put("identityCard", JsonUtil.getStringOrEmpty(party, "identityCard"));
					}
					
					if(!obj.isNull("partyIndividual")){
						party = obj.getJSONObject("partyIndividual");
						values.put("usedName", JsonUtil.getStringOrEmpty(party, "usedName"));
						values.put("certType", JsonUtil.getStringOrEmpty(party, "certType"));
						values.put("gender", JsonUtil.getStringOrEmpty(party, "gender"));
						values.put("birthday", JsonUtil.getStringOrEmpty(party, "birthday"));
						values.put("residentBirthplace", JsonUtil.getStringOrEmpty(party, "residentBirthplace"));
						values.put("nation", JsonUtil.getStringOrEmpty(party, "nation"));
						values.put("educationLevel", JsonUtil.getStringOrEmpty(party, "educationLevel"));
						values.put("religion", JsonUtil.getStringOrEmpty(party, "religion"));
						
						// The household address is a plain TextView outside the form helper, so it
						// is set directly.
						residenceText.setText(JsonUtil.getStringOrEmpty(party, "residence"));
						
						values.put("jtPolitics", JsonUtil.getStringOrEmpty(party, "jtPolitics"));
						values.put("maritalStatus", JsonUtil.getStringOrEmpty(party, "maritalStatus"));
						values.put("employerType", JsonUtil.getStringOrEmpty(party, "employerType"));
						values.put("professionType", JsonUtil.getStringOrEmpty(party, "professionType"));
						values.put("employer", JsonUtil.getStringOrEmpty(party, "employer"));
						
						extraInfo.put("fatherId", JsonUtil.getStringOrEmpty(party, "fatherId"));
						extraInfo.put("motherId", JsonUtil.getStringOrEmpty(party, "motherId"));
					}
					
					if(!obj.isNull("cirs")){
						party = obj.getJSONObject("cirs");
						values.put("registryNewProperty", JsonUtil.getStringOrEmpty(party, "registryNewProperty"));
						
					}
					
					if(!obj.isNull("contactor")){
						party = obj.getJSONObject("contactor");
						values.put("mobilePhone", JsonUtil.getStringOrEmpty(party, "mobilePhone"));
					}
					
					if(!obj.isNull("fatherInfo")){
						party = obj.getJSONObject("fatherInfo");
						values.put("fatherName", JsonUtil.getStringOrEmpty(party, "name"));
						extraInfo.put("fatherName", JsonUtil.getStringOrEmpty(party, "name"));
					}
					
					if(!obj.isNull("motherInfo")){
						party = obj.getJSONObject("motherInfo");
						values.put("motherName", JsonUtil.getStringOrEmpty(party, "name"));
						extraInfo.put("motherName", JsonUtil.getStringOrEmpty(party, "name"));
					}
					
					if(!obj.isNull("spouse")){
						party = obj.getJSONObject("spouse");
						values.put("spouseRsId", JsonUtil.getStringOrEmpty(party, "spouseRsId"));
						values.put("spouseName", JsonUtil.getStringOrEmpty(party, "spouseName"));
						values.put("spousePhone", JsonUtil.getStringOrEmpty(party, "spousePhone"));
						
						values.put("spouseCertType", JsonUtil.getStringOrEmpty(party, "spouseCertType"));
						values.put("spouseIdentityCard", JsonUtil.getStringOrEmpty(party, "spouseIdentityCard"));
						
						extraInfo.put("spouseRsId", JsonUtil.getStringOrEmpty(party, "spouseRsId"));
						extraInfo.put("spouseName", JsonUtil.getStringOrEmpty(party, "spouseName"));
						
						extraInfo.put("spouseCertType", JsonUtil.getStringOrEmpty(party, "spouseCertType"));
						extraInfo.put("spouseIdentityCard", JsonUtil.getStringOrEmpty(party, "spouseIdentityCard"));
						extraInfo.put("spousePhone", JsonUtil.getStringOrEmpty(party, "spousePhone"));
					}
					
					// Applied once at the end, so a parse error part-way leaves the form
					// unchanged.
					FormViewHelper.setValuesFromMap(contentLayout, values);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
		
		// Two ways to load the record: fromAdd fetches it by ciRsId behind a loading dialog,
		// otherwise the caller passes the detail JSON in the intent.
		if(getIntent().getBooleanExtra("fromAdd", false)){
			Map<String, String> params = new HashMap<String,String>();
			params.put("ciRsId", getIntent().getStringExtra("ciRsId"));
			DialogHelper.showLoading(mContext);
			populationService.getDetail(params, new ResponseCallback(mContext){

				@Override
				protected void onSuccess2(String content) {
					DialogHelper.dismissLoading(mContext);
					fillDetail(content);
				}
				
			}); 
		}else{
			fillDetail(getIntent().getStringExtra("detailjson"));
		}
	}

	/**
	 * Parses the record's detail JSON: values keyed by form field name are applied in one call at
	 * the end, widgets outside the form are set directly, and hidden ids and attributes go into
	 * extraInfo so saveEdit can send them back; any exception is printed and the form stays as it
	 * was.
	 */
	private void fillDetail(String detailjson){
		try{
			JSONObject obj = (new JSONObject(detailjson)).getJSONObject("data");
			// Image server address, prefixed to the relative picUrl to load the photo.
			String domain = JsonUtil.getStringOrEmpty(obj, "domain");		//图片服务器地址
			JSONObject party = null;
			Map<String,String> values = new HashMap<String, String>();
			if(!obj.isNull("partyentity")){
				party = obj.getJSONObject("partyentity");
				values.put("name", JsonUtil.getStringOrEmpty(party, "partyName"));
				values.put("identityCard", JsonUtil.getStringOrEmpty(party, "identityCard"));
			}
			
			if(!obj.isNull("partyIndividual")){
				party = obj.getJSONObject("partyIndividual");
				values.put("usedName", JsonUtil.getStringOrEmpty(party, "usedName"));
				values.put("certType", JsonUtil.getStringOrEmpty(party, "certType"));
				values.put("gender", JsonUtil.getStringOrEmpty(party, "gender"));
				values.put("birthday", JsonUtil.getStringOrEmpty(party, "birthday"));
				values.put("residentBirthplace", JsonUtil.getStringOrEmpty(party, "residentBirthplace"));
				values.put("nation", JsonUtil.getStringOrEmpty(party, "nation"));
				values.put("educationLevel", JsonUtil.getStringOrEmpty(party, "educationLevel"));
				values.put("religion", JsonUtil.getStringOrEmpty(party, "religion"));
				
				values.put("cidStartDate", JsonUtil.getStringOrEmpty(party, "cidStartDate"));
				values.put("cidEndDate", JsonUtil.getStringOrEmpty(party, "cidEndDate"));
				values.put("nationality", JsonUtil.getStringOrEmpty(party, "nationality"));
				
				values.put("height", JsonUtil.getStringOrEmpty(party, "height"));
				values.put("description", JsonUtil.getStringOrEmpty(party, "description"));
				
				// Employer and profession types are set on their widgets and also kept in
				// extraInfo; saveEdit later overwrites both keys with the widgets' current values.
				residenceText.setText(JsonUtil.getStringOrEmpty(party, "residence"));
				
				employerTypeEdit.setValue(JsonUtil.getStringOrEmpty(party, "employerType"));
				professionTypeEdit.setValue(JsonUtil.getStringOrEmpty(party, "professionType"));
				
				values.put("jtPolitics", JsonUtil.getStringOrEmpty(party, "jtPolitics"));
				values.put("maritalStatus", JsonUtil.getStringOrEmpty(party, "maritalStatus"));
				values.put("employerType", JsonUtil.getStringOrEmpty(party, "employerType"));
				values.put("professionType", JsonUtil.getStringOrEmpty(party, "professionType"));
				values.put("employer", JsonUtil.getStringOrEmpty(party, "employer"));
				
				extraInfo.put("employerType", JsonUtil.getStringOrEmpty(party, "employerType"));
				extraInfo.put("professionType", JsonUtil.getStringOrEmpty(party, "professionType"));
				
				extraInfo.put("fatherId", JsonUtil.getStringOrEmpty(party, "fatherId"));
				extraInfo.put("motherId", JsonUtil.getStringOrEmpty(party, "motherId"));
				extraInfo.put("residenceNo", JsonUtil.getStringOrEmpty(party, "residenceNo"));
				// The photo URL is domain plus picUrl, for example a domain ending in a slash
				// followed by a relative path; both default to empty when absent.
				String picUrl = JsonUtil.getStringOrEmpty(party, "picUrl");
				photoUpload.loadImage(domain+picUrl);
			}
			
			if(!obj.isNull("cirs")){
				party = obj.getJSONObject("cirs");
				values.put("registryNewProperty", JsonUtil.getStringOrEmpty(party, "registryNewProperty"));
				//居住状态
				values.put("type", JsonUtil.getStringOrEmpty(party, "type"));
				values.put("residenceAddr", JsonUtil.getStringOrEmpty(party, "residenceAddr"));
				values.put("houseReside", JsonUtil.getStringOrEmpty(party, "houseReside"));
				values.put("cometime", JsonUtil.getStringOrEmpty(party, "cometime"));
				// Kept outside extraInfo; saveEdit and the identity search fall back to it when no
				// room has set an orgCode.
				orgCode = JsonUtil.getStringOrEmpty(party, "orgCode");
				
				// The record's keys: ciRsId identifies the record on update and is compared in the
				// identity search to spot the record already being edited.
				extraInfo.put("ciRsId", JsonUtil.getStringOrEmpty(party, "ciRsId"));
				extraInfo.put("status", JsonUtil.getStringOrEmpty(party, "status"));
				extraInfo.put("partyId", JsonUtil.getStringOrEmpty(party, "partyId"));
				extraInfo.put("registryOldProperty", JsonUtil.getStringOrEmpty(party, "registryOldProperty"));
				extraInfo.put("residenceAddrNo", JsonUtil.getStringOrEmpty(party, "residenceAddrNo"));
			}
			
			//初始化联系方式模块
			if(!obj.isNull("contactor")){
				// Only the phone number is editable; the other contact attributes are carried in
				// extraInfo so the update resends them unchanged.
				party = obj.getJSONObject("contactor");
				values.put("mobilePhone", JsonUtil.getStringOrEmpty(party, "mobilePhone"));
				
				extraInfo.put("contactId", JsonUtil.getStringOrEmpty(party, "contactId"));
				extraInfo.put("headFlag", JsonUtil.getStringOrEmpty(party, "headFlag"));
				extraInfo.put("contactType", JsonUtil.getStringOrEmpty(party, "contactType"));
				extraInfo.put("contactName", JsonUtil.getStringOrEmpty(party, "contactName"));
				extraInfo.put("contactGender", JsonUtil.getStringOrEmpty(party, "contactGender"));
				extraInfo.put("contactAddress", JsonUtil.getStringOrEmpty(party, "contactAddress"));
				extraInfo.put("contactEmployer", JsonUtil.getStringOrEmpty(party, "contactEmployer"));
				extraInfo.put("email", JsonUtil.getStringOrEmpty(party, "email"));
				extraInfo.put("msn", JsonUtil.getStringOrEmpty(party, "msn"));
				extraInfo.put("postcode", JsonUtil.getStringOrEmpty(party, "postcode"));
				extraInfo.put("qq", JsonUtil.getStringOrEmpty(party, "qq"));
				extraInfo.put("postAddress", JsonUtil.getStringOrEmpty(party, "postAddress"));
				extraInfo.put("fax", JsonUtil.getStringOrEmpty(party, "fax"));
				extraInfo.put("statusCd", JsonUtil.getStringOrEmpty(party, "statusCd"));
				extraInfo.put("modDate", JsonUtil.getStringOrEmpty(party, "modDate"));
				extraInfo.put("staffId", JsonUtil.getStringOrEmpty(party, "staffId"));
			}
			
			//初始化家庭关系模块
			if(!obj.isNull("fatherInfo")){
				party = obj.getJSONObject("fatherInfo");
				values.put("fatherName", JsonUtil.getStringOrEmpty(party, "name"));
				extraInfo.put("fatherName", JsonUtil.getStringOrEmpty(party, "name"));
			}
			
			if(!obj.isNull("motherInfo")){
				party = obj.getJSONObject("motherInfo");
				values.put("motherName", JsonUtil.getStringOrEmpty(party, "name"));
				extraInfo.put("motherName", JsonUtil.getStringOrEmpty(party, "name"));
			}
			
			if(!obj.isNull("spouse")){
				party = obj.getJSONObject("spouse");
				values.put("spouseRsId", JsonUtil.getStringOrEmpty(party, "spouseRsId"));
				values.put("spouseName", JsonUtil.getStringOrEmpty(party, "spouseName"));
				values.put("spousePhone", JsonUtil.getStringOrEmpty(party, "spousePhone"));
				
				values.put("spouseCertType", JsonUtil.getStringOrEmpty(party, "spouseCertType"));
				values.put("spouseIdentityCard", JsonUtil.getStringOrEmpty(party, "spouseIdentityCard"));
				
				extraInfo.put("spouseRsId", JsonUtil.getStringOrEmpty(party, "spouseRsId"));
				extraInfo.put("spouseName", JsonUtil.getStringOrEmpty(party, "spouseName"));
				extraInfo.put("spouseCertType", JsonUtil.getStringOrEmpty(party, "spouseCertType"));
				extraInfo.put("spouseIdentityCard", JsonUtil.getStringOrEmpty(party, "spouseIdentityCard"));
				extraInfo.put("spousePhone", JsonUtil.getStringOrEmpty(party, "spousePhone"));
			}
			
			if(!obj.isNull("ciRsRoom")){
				party = obj.getJSONObject("ciRsRoom");
				// The house text is the building name followed by the unit code, with no
				// separator.
				houseText.setSelectValue(JsonUtil.getStringOrEmpty(party, "buildingName")+JsonUtil.getStringOrEmpty(party, "unitCode"));
				extraInfo.put("buildingId", JsonUtil.getStringOrEmpty(party, "buildingId"));
				extraInfo.put("roomId", JsonUtil.getStringOrEmpty(party, "roomId"));
			}
			
			if(!obj.isNull("grid")){
				party = obj.getJSONObject("grid");
				gridEdit.setValue(JsonUtil.getStringOrEmpty(party, "gridName"));
				// The grid id is stored under subdistrictid, so that is the key it is sent under.
				extraInfo.put("subdistrictid", JsonUtil.getStringOrEmpty(party, "gridId"));
				extraInfo.put("gridName", JsonUtil.getStringOrEmpty(party, "gridName"));
			}
			
			
			//流动人口模块内容
			if(!obj.isNull("flow")){
				// Only the live type and stay address are shown for a floating person; every other
				// flow attribute is carried in extraInfo for the update.
				party = obj.getJSONObject("flow");
				//居住类型
				values.put("liveType", JsonUtil.getStringOrEmpty(party, "liveType"));
				values.put("stayAddr", JsonUtil.getStringOrEmpty(party, "stayAddr"));
				
				
				extraInfo.put("ciFlowId", JsonUtil.getStringOrEmpty(party, "ciFlowId"));
				extraInfo.put("isFamilyFlow", JsonUtil.getStringOrEmpty(party, "isFamilyFlow"));
				extraInfo.put("isTogether", JsonUtil.getStringOrEmpty(party, "isTogether"));
				extraInfo.put("tmpNo", JsonUtil.getStringOrEmpty(party, "tmpNo"));
				extraInfo.put("tmpAddress", JsonUtil.getStringOrEmpty(party, "tmpAddress"));
				extraInfo.put("liveDate", JsonUtil.getStringOrEmpty(party, "liveDate"));
				extraInfo.put("tmpLiveTime", JsonUtil.getStringOrEmpty(party, "tmpLiveTime"));
				extraInfo.put("licenseDate", JsonUtil.getStringOrEmpty(party, "licenseDate"));
				extraInfo.put("leaveType", JsonUtil.getStringOrEmpty(party, "leaveType"));
				extraInfo.put("landlordName", JsonUtil.getStringOrEmpty(party, "landlordName"));
				extraInfo.put("holderRelation", JsonUtil.getStringOrEmpty(party, "holderRelation"));
				extraInfo.put("isWorkLicense", JsonUtil.getStringOrEmpty(party, "isWorkLicense"));
				extraInfo.put("isEmployCard", JsonUtil.getStringOrEmpty(party, "isEmployCard"));
				extraInfo.put("isEmployLicense", JsonUtil.getStringOrEmpty(party, "isEmployLicense"));
				extraInfo.put("moveOutDate", JsonUtil.getStringOrEmpty(party, "moveOutDate"));
				extraInfo.put("moveInDate", JsonUtil.getStringOrEmpty(party, "moveInDate"));
				extraInfo.put("serviceAddr", JsonUtil.getStringOrEmpty(party, "serviceAddr"));
				extraInfo.put("contractStatus", JsonUtil.getStringOrEmpty(party, "contractStatus"));
				extraInfo.put("policeStation", JsonUtil.getStringOrEmpty(party, "policeStation"));
				extraInfo.put("moveInCountry", JsonUtil.getStringOrEmpty(party, "moveInCountry"));
				extraInfo.put("moveInCity", JsonUtil.getStringOrEmpty(party, "moveInCity"));
				extraInfo.put("moveInAddr", JsonUtil.getStringOrEmpty(party, "moveInAddr"));
				extraInfo.put("originalParty", JsonUtil.getStringOrEmpty(party, "originalParty"));
				extraInfo.put("flowArea", JsonUtil.getStringOrEmpty(party, "flowArea"));
				extraInfo.put("visa", JsonUtil.getStringOrEmpty(party, "visa"));
				extraInfo.put("flowType", JsonUtil.getStringOrEmpty(party, "flowType"));
			}
			
			//家庭成员信息
			if(!obj.isNull("homemenber")){
				// Household relation and membership values go into the form values; keys with no
				// matching field have no visible effect.
				party = obj.getJSONObject("homemenber");
				values.put("householderRelation", JsonUtil.getStringOrEmpty(party, "householderRelation"));
				values.put("memberId", JsonUtil.getStringOrEmpty(party, "memberId"));
				values.put("memberType", JsonUtil.getStringOrEmpty(party, "memberType"));
				values.put("isMaster", JsonUtil.getStringOrEmpty(party, "isMaster"));
			}
			
			//家庭信息
			if(!obj.isNull("homeinfo")){
				party = obj.getJSONObject("homeinfo");
				extraInfo.put("familyId", JsonUtil.getStringOrEmpty(party, "familyId"));
			}
			
			//家庭信息
			if(!obj.isNull("homeinfo")){
				party = obj.getJSONObject("homeinfo");
				extraInfo.put("familyId", JsonUtil.getStringOrEmpty(party, "familyId"));
			}
			
			// All collected values are applied here, after the direct widget writes above.
			FormViewHelper.setValuesFromMap(contentLayout, values);
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	//从市人口库同步
	protected void syncFromCityPopulation(){
		// Looks up the typed identity number in the city population source; a true result fills
		// the form from the response, false shows the server's msg, a missing result shows
		// nothing, and a parse failure shows a sync error.
		String idCard = identityCardText.getTextValue();
		DialogHelper.showLoading(mContext, "数据同步中...");
		syncService.fetchByIdcard(new ResponseCallback(mContext){

			@Override
			protected void onSuccess2(String content) {
				// The loading dialog is dismissed before parsing, so it closes even when the
				// response cannot be read.
				DialogHelper.dismissLoading(mContext);
				try {
					JSONObject obj = (new JSONObject(content)).getJSONObject("data");
					if(!obj.isNull("result")){
						if(true == obj.getBoolean("result")){
							TipsToast.showShortSmile(mContext, "系统成功同步【泉州人口库】数据");
							syncSource = "linewell";
							fillSyncedData(obj);
						}
						else
							TipsToast.showShortError(mContext, JsonUtil.getStringOrEmpty(obj, "msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortError(mContext, "同步泉州人口失败");
				}
			}
		}, idCard);
	}
	
	//填充同步数据
	private void fillSyncedData(JSONObject data){
		if(data != null){
			// The synced response uses label keys for name, native place, ID number, ethnicity,
			// gender and photo, so these fields are set one by one instead of through
			// FormViewHelper.
			nameEdit.setValue(JsonUtil.getStringOrEmpty(data, "姓名"));
			
			birthplaceText.setSelectValue(JsonUtil.getStringOrEmpty(data, "籍贯"));
			identityCardText.setSelectValue(JsonUtil.getStringOrEmpty(data, "身份证"));
			String nation = JsonUtil.getStringOrEmpty(data, "民族");
			// The ethnicity dictionary values carry a trailing 族, so a bare value such as 汉
			// becomes 汉族 before it is matched.
			if(!nation.contains("族")) nation += "族";
			nationSpinner.setSelectedByValue(nation);
			genderSpinner.setSelectedByText(JsonUtil.getStringOrEmpty(data, "性别"));
			// The photo arrives as Base64 text; it is decoded to bytes, then to a Bitmap shown in
			// the upload widget.
			if(!"".equals(JsonUtil.getStringOrEmpty(data, "照片"))){
				byte[] picbyte = Base64.decode(JsonUtil.getStringOrEmpty(data, "照片"), Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(picbyte, 0, picbyte.length);
				photoUpload.setImage(bitmap);
			}
		}
	}
	
	//修改
	protected void saveEdit(){
		// Two-step save: checkIdentityCard must report result "true", meaning no clash for this
		// number under the organisation excluding this ciRsId, before updatePopulation is sent.
		String idCard = identityCardText.getTextValue();
		String certType = certTypeSpinner.getSelectedItemValue();
		// Same orgCode choice as the identity search: the room dialog's value first, the loaded
		// record's otherwise.
		String orgCodeString = extraInfo.get("orgCode");
		if(StringUtil.isEmpty(orgCodeString)) 
			orgCodeString = orgCode;
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("orgCode", orgCodeString);
		params.put("certType", certType);
		params.put("identityCard", idCard);
		params.put("ciRsId", extraInfo.get("ciRsId"));
		populationService.checkIdentityCard(params, new ResponseCallback(this){

			@Override
			protected void onSuccess2(String content) {
				try {
					JSONObject obj = new JSONObject(content).getJSONObject("data");
					if("true".equals(JsonUtil.getStringOrEmpty(obj, "result"))){
						
						// Merge order matters: orgCode goes in first, extraInfo then overwrites
						// any same-named keys including orgCode, and the two type widgets are
						// written last so the edited values win over those kept in extraInfo.
						formData.put("orgCode", orgCode);
						formData.putAll(extraInfo);
						formData.put("employerType", employerTypeEdit.getValue());
						formData.put("professionType", professionTypeEdit.getValue());
						
						DialogHelper.showLoading(mContext, "数据保存中...");
						// formData still holds what validateInput collected, so the save relies on
						// validation having run just before.
						populationService.updatePopulation(formData, new ResponseCallback(mContext){

							@Override
							protected void onSuccess2(String content) {
								DialogHelper.dismissLoading(mContext);
								try {
									JSONObject resultObj = (new JSONObject(content)).getJSONObject("data");
									// resultCode "0" means success and closes the screen; any
									// other code shows a failure message and leaves the form open.
									if("0".equals(resultObj.getString("resultCode"))){
										TipsToast.showShortSmile(mContext, "修改成功");
										finish();
									}else
										DialogHelper.showMessage(mContext, "修改失败");
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					}else
						DialogHelper.showMessage(mContext, "检测到身份证信息重复，无法执行此操作！");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}	
		});
	}
	
	//表单验证
	protected boolean validateInput(){
		// Rebuilds formData from the form, adds the household address and photo, then checks
		// fields in order and stops at the first failure with a message; true means formData is
		// ready for saveEdit.
		formData.clear();	//清空表单
		formData = FormViewHelper.collectValues(contentLayout);
		// The household address is a TextView outside contentLayout, so it is added by hand.
		formData.put("residence", residenceText.getText().toString());
		
		// picUrl is added only when the upload widget has a value, so an empty photo does not
		// overwrite the stored one.
		if(!StringUtil.isEmpty(photoUpload.getValue())){
			formData.put("picUrl", photoUpload.getValue());
		}
		
		//姓名
		
		if(StringUtil.isEmpty(formData.get("name"))){
			DialogHelper.showMessage(mContext, "请输入姓名");
			return false;
		}
		
		//证件号码
		if(StringUtil.isEmpty(formData.get("identityCard"))){
			DialogHelper.showMessage(mContext, "请输入证件号码");
			return false;
		}
		//身份证格式
		if(certTypeSpinner.getSelectedItemText().equals("身份证")
				&& !ValidateUtil.isIdCardNumber(formData.get("identityCard")) && !ValidateUtil.isOldIdCardNumber(formData.get("identityCard"))){
			// With the ID-card type, a number is accepted if it passes either the current or the
			// old ID-card format.
			DialogHelper.showMessage(mContext, "身份证格式不正确");
			return false;
		}
		
		//证件生效期
		if(!"".equals(cidStartDatePicker.getValue()) && !"".equals(cidEndDatePicker.getValue())){
			String startDate = cidStartDatePicker.getValue();
			String endDate = cidEndDatePicker.getValue();
			Date start;
			try {
				start = DateUtils.parseDate(startDate, "yyyy-MM-dd");
				Date end = DateUtils.parseDate(endDate, "yyyy-MM-dd");
				if(DateUtils.isBefore(end, start)){
					DialogHelper.showMessage(mContext, "证件失效期要晚于证件生效期！");
					return false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}
		
		
		
		//联系电话
		if(!StringUtil.isEmpty(mobilePhoneEdit.getValue())){
			String phone = mobilePhoneEdit.getValue();
			for(String p : phone.split(",")){
				if(!ValidateUtil.isMobilePhone(p) && !ValidateUtil.isTelephone(p)){
					DialogHelper.showMessage(mContext, "联系电话格式不正确");
					return false;
				}
			}
		}
		
		
		// Gender, birthday, native place, household address and house are required for every
		// residence status except the "other" option.
		if(!typeSpinner.getSelectedItemText().equals("其他")){
			//校验必填信息
			//性别必填
			if(StringUtil.isEmpty(genderSpinner.getSelectedItemValue())){
				DialogHelper.showMessage(mContext, "请选择性别");
				return false;
			}
			//出生日期
			if(StringUtil.isEmpty(birthdayPicker.getValue())){
				DialogHelper.showMessage(mContext, "请输入出生日期");
				return false;
			}
			//籍贯
			if(StringUtil.isEmpty(birthplaceText.getTextValue())){
				DialogHelper.showMessage(mContext, "请选择籍贯");
				return false;
			}
			//户籍地址
			if(StringUtil.isEmpty(residenceText.getText().toString())){
				DialogHelper.showMessage(mContext, "请选择户籍地");
				return false;
			}
			//所属房屋
			if(StringUtil.isEmpty(houseText.getTextValue())){
				DialogHelper.showMessage(mContext, "请选择所属房屋");
				return false;
			}
		}
		
		//身高
		try{
			// An empty height is allowed; "1000" fails the 999.99 limit, and text that
			// Double.valueOf cannot parse, such as "abc", gives the illegal-height message.
			if(!"".equals(heightEdit.getValue()) && Double.valueOf(heightEdit.getValue()) > 999.99){
				DialogHelper.showMessage(mContext, "身高大于999.99");
				return false;
			}
		}catch(Exception e){
			DialogHelper.showMessage(mContext, "身高输入非法");
			return false;
		}
		
		//特征描述
		try {
			// The limit is on GBK bytes, not characters: each Chinese character takes two bytes,
			// so 75 Chinese characters fit and 76 do not.
			byte[] desc = descriptionEdit.getValue().getBytes("GBK");
			if(desc.length > 150){
				TipsToast.showShortToast(mContext, "特征描述长度大于150个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// Reached only after every check passes.
		return true;
	}
	
	/**
	 * 选择父母、配偶信息对话框
	 */
	public class ParentSearchDialog extends Dialog{
		/**
		 * Within this dialog, nameEdit and titleView name the dialog's own fields and shadow the
		 * activity's fields of the same names.
		 */
		Context context;
		ListView resultList;
		MapListAdapter resultAdapter;
		EditText nameEdit;
		EditText idCardEdit;
		ImageButton confirmButton;
		ImageButton closeButton;
		LinearLayout loadingLayout;	//加载动画布局
		TextView noDataView;	//无数据显示文本
		TextView titleView;
		
		/**
		 * Total reported by the last search; its initial value 0 makes the no-data text appear if
		 * the first response cannot be parsed.
		 */
		int totalSize;						//数据总数
        Map<String, String> queryParams = new HashMap<String, String>();	//查询参数
        /**
         * Shared with resultAdapter, so clearing and refilling this list and then notifying the
         * adapter refreshes the rows.
         */
        List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
        /**
         * M fills the father, F fills the mother, any other value fills the spouse.
         */
        String gender;
        
		/**
		 * The window is centred and its height attribute scaled to 80 percent, so a height of 1000
		 * becomes 800.
		 */
		public ParentSearchDialog(Context context, String gender) {
			super(context, R.style.CustomDialogStyle);
			// The content view is set before initViews so its findViewById calls can find the
			// layout's views.
			super.setContentView(R.layout.jj_popu_dady_search_layout);
			this.context = context;
			this.gender = gender;
			
			Window w = getWindow();
	        WindowManager.LayoutParams lp = w.getAttributes();
	        lp.gravity = Gravity.CENTER;
	        
	        double d = 0.8d * lp.height;
			lp.height = (int) d;//自定义高度
			w.setAttributes(lp);
			
	        initViews();
		}
		
		private void initViews(){
			resultList = (ListView)findViewById(R.id.popListView);
			// Rows are built from results through popu_father_item.
			resultAdapter = new MapListAdapter(context, results, R.layout.popu_father_item);
			resultList.setAdapter(resultAdapter);
			resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					// The clicked row's map supplies the name and ids; the spouse branch also
					// keeps certificate type, number and phone.
					String uname = (String)results.get(arg2).get("name");
					String id = (String)results.get(arg2).get("ciRsId");
					String ctype = (String)results.get(arg2).get("certType");
					String cid = (String)results.get(arg2).get("identityCard");
					String cphone = (String)results.get(arg2).get("residentMobile");
					if("M".equals(gender)){
						fatherEdit.setValue(uname);
						extraInfo.put("fatherId", id);
						extraInfo.put("fatherName", uname);
					}else if("F".equals(gender)){
						motherEdit.setValue(uname);
						extraInfo.put("motherId", id);
						extraInfo.put("motherName", uname);
					}else{
						spouseEdit.setValue(uname);
						extraInfo.put("spouseRsId", id);
						extraInfo.put("spouseName", uname);
						
						extraInfo.put("spouseCertType", ctype);
						extraInfo.put("spouseIdentityCard", cid);
						extraInfo.put("spousePhone", cphone);
					}
					// The dialog closes right after one selection.
					dismiss();
				}
				
			});
			
			closeButton = (ImageButton)findViewById(R.id.close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			
			loadingLayout = (LinearLayout)findViewById(R.id.ct_loading);
			noDataView = (TextView)findViewById(R.id.list_nodata);
			
			nameEdit = (EditText)findViewById(R.id.name);
			idCardEdit = (EditText)findViewById(R.id.idCard);
			
			confirmButton = (ImageButton)findViewById(R.id.slide_footer_right);
			confirmButton.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Hides the soft keyboard before searching; it uses the view that currently
					// has focus in the dialog.
					InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					String name = nameEdit.getText().toString();
					String idCard = idCardEdit.getText().toString();
					
					// Both name and identity number are required before a search is sent.
					if(StringUtil.isEmpty(name) || StringUtil.isEmpty(idCard))
						DialogHelper.showMessage(JJPopuEditActivity.this.mContext, "请输入姓名和身份证再执行此操作！");
					else{
						queryParams.put("name", name);
						queryParams.put("idCard", idCard );
						// Gender is also set again in search, so the filter always matches the
						// field this dialog fills.
						queryParams.put("gender", gender);
						noDataView.setVisibility(View.GONE);
						loadingLayout.setVisibility(View.VISIBLE);
						search();
					}
				}
			});
		}
		
		/**
		 * Sends the query and, on success, replaces results with one map per returned item,
		 * showing the list or the no-data text according to totalSize.
		 */
		private void search(){
			loadingLayout.setVisibility(View.VISIBLE);
			queryParams.put("gender", gender);
			populationService.searchPersons(queryParams, new ResponseCallback(context){

				@Override
				protected void onSuccess2(String content) {
					try{
						// Results are cleared before parsing, so a parse error leaves an empty or
						// partial list.
						results.clear();
						JSONObject obj = (new JSONObject(content)).getJSONObject("data");
						//获取返回数据总数
						totalSize = obj.getInt("totalSize");
						//获取返回数据列表
						JSONArray array = obj.getJSONArray("itemList");
						//封装数据列表
						for(int i = 0; i < array.length(); i++){
							// Each row map uses the same keys the item click reads; string values
							// go through nullToEmpty.
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject temp = (JSONObject)array.get(i);
							map.put("name", StringUtil.nullToEmpty(temp.getString("name")));
							map.put("ciRsId", StringUtil.nullToEmpty(temp.getString("ciRsId")));
							map.put("certType", StringUtil.nullToEmpty(temp.getString("certType")));
							map.put("residentMobile", StringUtil.nullToEmpty(temp.getString("residentMobile")));
							map.put("identityCard", StringUtil.nullToEmpty(temp.getString("identityCard")));
							map.put("partyId", StringUtil.nullToEmpty(temp.getString("partyId")));
							
							// Only F and M, in any case, get an icon; any other gender leaves the
							// row without a gender entry.
							String genderString = StringUtil.nullToEmpty(temp.getString("gender"));
							if("F".equalsIgnoreCase(genderString))
								map.put("gender", R.drawable.woman_icon);
							else if("M".equalsIgnoreCase(genderString))
								map.put("gender", R.drawable.man_icon);
							
							results.add(map);
						}
						
						// The loading view is hidden only after a full parse; on a JSON error it
						// stays visible.
						loadingLayout.setVisibility(View.GONE);
						resultAdapter.notifyDataSetChanged();
					}
					catch(JSONException e){
						e.printStackTrace();
					}
					finally{
						// Runs even after a parse error, so the global loading dialog is always
						// dismissed and the no-data text follows totalSize.
						DialogHelper.dismissLoading(JJPopuEditActivity.this.mContext);
						if(totalSize == 0){
							noDataView.setVisibility(View.VISIBLE);
						}else{
							noDataView.setVisibility(View.GONE);
						}
					}
				}
			});
		}
		
	}
	
	@Override
	protected int getLayoutId() {
		// The layout is shared under the add-screen name; the title set in initViews marks it as
		// the edit screen.
		return R.layout.jj_popu_add;
	}

	/**
	 * Nothing runs after initialisation; all loading happens in initViews.
	 */
	@Override
	protected void afterInit() {
		
	}

	/**
	 * Writes the address selector's result back by request code: each branch replaces the stored
	 * extras map and shows the joined texts in its field.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Map<String,String> extras;
		// Any returned intent is handled regardless of resultCode; a null intent leaves every
		// field unchanged.
		if(null != data){
			if(requestCode == REQUEST_BIRTHPLACE){
				// The extras map is kept so the next click on the same field passes it back to the
				// selector.
				extras = RelExtrasHelper.extractRelExtras(data);	//具体详见RelExtrasHelper类
				birthplaceExtras = extras;
				birthplaceText.setSelectValue(RelExtrasHelper.joinTexts(extras));
			}
			else if(requestCode == 2){
				extras = RelExtrasHelper.extractRelExtras(data);
				addressExtras = extras;
				residenceText.setText(RelExtrasHelper.joinTexts(extras));
			}
			else if(requestCode == REQUEST_RESIDENCE_ADDR){
				extras = RelExtrasHelper.extractRelExtras(data);
				residenceAddrExtras = extras;
				residenceAddrText.setSelectValue(RelExtrasHelper.joinTexts(extras));
			}
		}
	}	
}
