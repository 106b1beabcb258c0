/*
 * Runs a form that creates a building record, or edits one when a building id is known, and posts
 * it with its photos and a list of manager rows. The address comes from a standard-address screen,
 * a QR scan or a location search, and each route ends by setting addressText, its tag (an org
 * code) and, through queryGridByOrg, gridId. loadData fills the form from the server, sets the
 * edit title and rebuilds the manager rows. Saving runs validateForm, then a name duplicate check
 * unless the name is unchanged, then submitForm, which may first verify one manager row through
 * checkManagerIndividual before saveBuilding posts requestParams. Adding or deleting a manager row
 * changes managerLayouts, managerSaved and managerInfos at the same index, and requestParams keeps
 * keys across calls.
 */
package cn.welravia.wisdom.lorritor.module.jinjiang.building.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.AddressSelectDialog;
import app.dialog.CommonListDialog;
import app.dialog.DialogHelper;
import app.dialog.ListPickerDialog;
import app.dialog.TipsToast;
import app.ui.ToastUtil;
import app.config.ApiUrls;
import app.config.AppConstants;
import app.building.api.BuildingApi;
import app.building.dialog.AddressSearchDialog;
import app.building.dialog.BaseListDialog;
import app.building.dialog.PartySearchPopup;
import app.attachment.request.AttachmentRequestBo;
import callback2.ResultCallback;
import http2.ResponseCallback;
import net.RequestError;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.SelectAddressActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.jinjiang.population.activity.JJPopuAddActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.RelExtrasHelper;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 实现-楼幢基本信息添加界面
 * 
 */

public class BuildingAddActivity extends BaseActivity {

    /**
     * Request codes passed to startActivityForResult or to the ARouter navigation call, and
     * matched again in onActivityResult.
     */
    private final static int REQUEST_SCAN = 1;
    private final static int REQUEST_ADDRESS = 2;
    private final static int REQUEST_MANAGER = 3;

    private Button baseButton;
    private Button chargeButton;
    private LinearLayout baseInfoLayout;
    private LinearLayout chargeInfoLayout;
    private LinearLayout chargeLayout;
    private BaseTitleView titleView;
    private DetailFooterView footerView;
    private LinearLayout contentLayout;
    /**
     * Set to "1" when a standard address comes back from SelectAddressActivity.
     */
    private ExpandEditText addressTypeEdit;
    private ExpandDialogSpinner useNatureSpinner;
    private ExpandDialogSpinner buildingStatusSpinner;
    private ExpandDialogSpinner buildingStructureSpinner;
    private TextView addressText;
    private Button addressAddButton;
    private Button addressLocationButton;
    private Button addressScannerButton;
    /**
     * Single-manager fields, filled by the party search popup, the population add screen or
     * loadData; managerId goes into requestParams as "managerId".
     */
    private TextView managerText;
    private Button managerAddButton;
    private ExpandText identityCardText;
    private ExpandText residentMobileText;
    private ExpandText certTypeText;
    private String originalBuildingName="";//初始保存的楼栋名称（与系统楼栋名称不同时 编辑名称 要对系统重复楼栋进行验重）
    /**
     * 控件
     */
    private PartySearchPopup partySearchPopup;
    private AddressSearchDialog addressSearchDialog;
    private BuildingApi buildingApi;

    /**
     * 业务
     */
    // 楼栋实体
    private String buildingId;
    private ExpandEditText buildingNameEdit;
    private Button relButton;
    private ExpandGridSpinner gridSpinner;
    private ExpandDatePicker buildingYearPicker;
    private ExpandEditText heightEdit;
    private ExpandEditText areaEdit;
    private ExpandEditText buildingAreaEdit;
    private ExpandText buildingFloorText;
    private ExpandEditText groundFloorEdit;
    private ExpandEditText undergroundFloorEdit;
    private ExpandEditText unitNumberEdit;
    private ExpandEditText householdNumberEdit;
    private ExpandEditText householdRsNumberEdit;

    // 楼栋图片
    private ExpandImageShow buildingImages;
    private ExpandImageShow floorImages;

    // 二维码扫描
    private Map<String, String> ewmParams = new HashMap<String, String>();

    // 负责人列表
    private BaseMenuView managerMenuView;
    /**
     * Holds the party id of the single manager chosen through the popup, the population add screen
     * or the loaded detail; it is cleared to null by the popup's done action.
     */
    private String managerId;
    /**
     * One map per manager row, in the same order as managerLayouts; validateManagersForSave
     * briefly appends the removed rows, and saveBuilding trims them off again after serialising.
     */
    List<Map<String, String>> managerInfos = new ArrayList<Map<String, String>>();
    /**
     * Each manager row's inner LinearLayout; listeners find their current position with indexOf,
     * because deleting a row shifts every later index.
     */
    List<LinearLayout> managerLayouts = new ArrayList<LinearLayout>();
    /**
     * Collected values of deleted rows that came from the server, with their status field set to
     * "0" before collecting, so the server receives them as deletions.
     */
    private List<Map<String, String>> removedManagerInfos = new ArrayList<Map<String, String>>();
    
    private Map<String, String> relExtras = new HashMap<String, String>();//当前选中地址的关略地址数据
    private Map<String, String> detailParams = new HashMap<String, String>();//查询详情参数
    private Map<String, String> submitParams = new HashMap<String, String>();//楼栋名称验重参数
    /**
     * Besides the collected form values this map also holds lowercase x/y from address selection
     * and uppercase X/Y from the location dialog; nothing in this class clears it, so each putAll
     * only overwrites.
     */
    private Map<String, String> requestParams = new HashMap<String, String>();//表单参数
    /**
     * Assigned asynchronously by queryGridByOrg and by loadData; a failed grid lookup or a
     * cancelled duplicate dialog sets it to "".
     */
    private String gridId;//网格ID
    /**
     * Both lists are filled afresh in fillSubmitParams.
     */
    private List<String> uploadFileIds=new ArrayList<String>();//上传的文件id
    private List<String> deleteFileIds=new ArrayList<String>();//删除的文件id
    
    /**
     * One flag per manager row: true means the row was loaded from the server or its name and
     * certificate were just sent for lookup; typing in the name or ID field sets it back to false.
     */
    private List<Boolean> managerSaved = new ArrayList<Boolean>();

    @Override
    protected int getLayoutId() {
        return R.layout.jj_building_add_activity;
    }

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titlebar);
        baseButton = (Button) findViewById(R.id.baseBtn);
        chargeButton = (Button) findViewById(R.id.chargeBtn);
        baseInfoLayout = (LinearLayout) findViewById(R.id.linear_base_info);
        chargeInfoLayout = (LinearLayout) findViewById(R.id.linear_charge_info);
        chargeLayout = (LinearLayout) findViewById(R.id.linear_charge);
        managerMenuView = (BaseMenuView) findViewById(R.id.fzrTitle);

        // The expand icon on the manager header adds a blank row; location -1 only affects the
        // divider, which stays visible.
        managerMenuView.setExpendImageVisibility(View.VISIBLE);
        managerMenuView.setExpendImageOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                addManagerLayout(false, -1);
            }
        });

        titleView.setTitletText("楼栋新增");
        titleView.setRightButtonVisibility(View.GONE);
        footerView = (DetailFooterView) findViewById(R.id.footerbar);
        footerView.setRightButtonVisibility(View.GONE);
        footerView.setLeftButtonOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存操作逻辑
                if (validateForm()) {
                    // submitParams is reused for each save and carries only the grid and name that
                    // the duplicate check needs.
                    submitParams.put("gridId", gridId);
                    submitParams.put("buildingName", buildingNameEdit.getValue());
                    // For a new building originalBuildingName is "" and validateForm has already
                    // refused an empty name, so a new building always goes through the duplicate
                    // check; an edit with an unchanged name skips it.
                    if(originalBuildingName.equals(buildingNameEdit.getValue())){
                    	//名称未变
                    	DialogHelper.showLoading(context, "数据保存中...");
                        submitForm();
                    }else{
                    	//名称有变
                    	//判断是否已经存在重复楼栋，有则提示，无则直接保存
                    	DialogHelper.showLoading(context, "数据保存中...");
                    	// The loading dialog opened above stays up into submitForm; submitForm and
                    	// saveBuilding dismiss it when their validation fails or the save response
                    	// arrives.
                    	buildingApi.checkBuildingName(submitParams, new ResponseCallback(context) {
								@Override  
							protected void onSuccess2(String response) {
                        		try {
				                    JSONObject json_object = new JSONObject(response);
				                    JSONObject dataJson2 = json_object.getJSONObject("data");
				                    // data.result true means no other building has this name, so
				                    // saving continues; false shows "already exists" and stops,
				                    // and a response that fails to parse only closes the dialog.
				                    if(dataJson2.getBoolean("result")){
				                    	submitForm();
				                    }else{
				                    	DialogHelper.dismissLoading(context);
				                    	TipsToast.showShortToast(context, "楼栋已存在");
				                    }
			                    } catch (Exception e) {
			                        e.printStackTrace();
			                        DialogHelper.dismissLoading(context);
			                    }
                        	}
                    	});
                    }
                }
            }
        });

        contentLayout = (LinearLayout) findViewById(R.id.contentLayout);

        // Form widgets are looked up by view tag inside contentLayout; the three dialog spinners
        // get their option lists from DataManager.
        addressTypeEdit = (ExpandEditText) contentLayout.findViewWithTag("addressType");
        useNatureSpinner = (ExpandDialogSpinner) contentLayout.findViewWithTag("useNature");
        useNatureSpinner.setSpinnerItem(DataManager.getInstance().getUseNature());
        buildingStatusSpinner = (ExpandDialogSpinner) contentLayout.findViewWithTag("buildingStatus");
        buildingStatusSpinner.setSpinnerItem(DataManager.getInstance().getBuildingStatus());
        buildingStructureSpinner = (ExpandDialogSpinner) contentLayout.findViewWithTag("buildingStructure");
        buildingStructureSpinner.setSpinnerItem(DataManager.getInstance().getBuildingStructure());

        addressText = (TextView) findViewById(R.id.addressSec);
        addressAddButton = (Button) findViewById(R.id.addressAdd);
        addressLocationButton = (Button) findViewById(R.id.addressLocation);
        addressScannerButton = (Button) findViewById(R.id.addressScanner);
        addressAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              //南平或jj.na包直接打开标准地址选择，其余先选择标准地址或二维码扫描
                if(AppConstants.regionJiangxi==AppConstants.Region.NANPING || "cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                    openAddressSelect();
                } else {
                    showAddressChoice();
                }
            }
         });
        //jj.na包显示定位和二维码扫描按钮
        if("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            // For the jj.na package the location button opens the search dialog and the scan
            // button opens the scanner directly, beside the add button.
            addressScannerButton.setVisibility(View.VISIBLE);
            addressLocationButton.setVisibility(View.VISIBLE);
            addressLocationButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressDialog();
                }
            });
            //二维码扫描
            addressScannerButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                  openScanner();
                }
            });
        } else{
            addressScannerButton.setVisibility(View.GONE);
            addressLocationButton.setVisibility(View.GONE);
            addressAddButton.setBackgroundResource(R.drawable.add_on);
        }

        managerText = (TextView) findViewById(R.id.managerSec);
        managerText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built once on first tap and reused, so its starting search text is
                // the manager name shown at that first tap.
                if (partySearchPopup == null) {
                    partySearchPopup = new PartySearchPopup(context, new BaseListDialog.ItemClickListener() {
                        @Override
                        public void onItemClick(Map<String, Object> rowData) {
                            managerText.setText(rowData.get("partyName").toString());
                            identityCardText.setValue(rowData.get("identityCard").toString());
                            residentMobileText.setValue(rowData.get("mobilePhone").toString());
                            certTypeText.setValue(rowData.get("certTypeCN").toString());
                            // Picking a party fills the name, ID, mobile and certificate type
                            // shown for the single manager and keeps the party id for submission.
                            managerId = rowData.get("partyId").toString();
                        }
                    }, managerText.getText().toString(), new BaseListDialog.OnDoneListener() {
                        @Override
                        public void onDone() {
                            managerText.setText("");
                            identityCardText.setValue("");
                            residentMobileText.setValue("");
                            certTypeText.setValue("");
                            managerId = null;
                        }
                    }, false);
                }

                partySearchPopup.show();
            }
        });
        managerAddButton = (Button) findViewById(R.id.managerAdd);
        managerAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	 // The population add screen returns name, identityCard, residentMobile,
            	 // certTypeCN and ciRsId, which are read under REQUEST_MANAGER.
            	 Intent intent = new Intent(context, JJPopuAddActivity.class);
            	 startActivityForResult(intent, REQUEST_MANAGER);
            }
        });
        identityCardText = (ExpandText) contentLayout.findViewWithTag("identityCard");
        residentMobileText = (ExpandText) contentLayout.findViewWithTag("residentMobile");
        certTypeText = (ExpandText) contentLayout.findViewWithTag("certTypeCN");

        // The two photo widgets are set up the same way except for event sequence and business
        // code; the floor-structure widget is hidden.
        buildingImages = (ExpandImageShow) contentLayout.findViewWithTag("buildingExteriorFigure");
        buildingImages.setEventSeq("1");
        buildingImages.setBusCode("017");
        buildingImages.setMainPicVisibility(View.VISIBLE);
        buildingImages.setFileUploadUrl(ApiUrls.fileUploadUrl);
        floorImages = (ExpandImageShow) contentLayout.findViewWithTag("floorStructure");
        floorImages.setEventSeq("2");
        floorImages.setBusCode("018");
        floorImages.setMainPicVisibility(View.VISIBLE);
        floorImages.setFileUploadUrl(ApiUrls.fileUploadUrl);
        floorImages.setVisibility(View.GONE);

        buildingNameEdit = (ExpandEditText) contentLayout.findViewWithTag("buildingName");
        relButton = (Button) findViewById(R.id.relBtn);
        relButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the current address text into the building name, or shows a tip when no
                // address has been chosen yet.
                if(StringUtil.isBlankOrNullString(addressText.getText().toString())) {
                    TipsToast.showShortToast(context, "暂无楼栋地址可以引用");
                } else {
                    buildingNameEdit.setValue(addressText.getText().toString());
                }
            }
        });

        gridSpinner = (ExpandGridSpinner) contentLayout.findViewWithTag("gridId");
        buildingYearPicker = (ExpandDatePicker) contentLayout.findViewWithTag("buildingYear");
        areaEdit = (ExpandEditText) contentLayout.findViewWithTag("area");
        buildingAreaEdit = (ExpandEditText) contentLayout.findViewWithTag("buildingArea");
        buildingFloorText = (ExpandText) contentLayout.findViewWithTag("buildingFloor");
        groundFloorEdit = (ExpandEditText) contentLayout.findViewWithTag("groundFloorNum");
        // The ground and underground watchers both set the total floor count to their sum, with a
        // blank field counted as 0: 12 and 2 give 14, and 12 with a blank gives 12.
        groundFloorEdit.addTextWatcher(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String groundFloor = s.toString();
				// undergroundFloorEdit is assigned further down; this watcher only reads it when
				// the text changes after initViews has finished.
				String undergroundFloor = undergroundFloorEdit.getValue();
				if("".equals(groundFloor)){
					groundFloor = "0";
				}
				if("".equals(undergroundFloor)){
					undergroundFloor = "0";
				}
				int num;
				try {
					// Integer.valueOf throws for text such as "3a" or a number beyond int range;
					// the early return then leaves the total showing its previous value.
					num = Integer.valueOf(groundFloor) + Integer.valueOf(undergroundFloor);
				} catch (NumberFormatException e) {
					return;
				}
				buildingFloorText.setValue(num+"");
			}
		});
        heightEdit = (ExpandEditText) contentLayout.findViewWithTag("hight");
        undergroundFloorEdit = (ExpandEditText) contentLayout.findViewWithTag("undergroundFloorNum");
        undergroundFloorEdit.addTextWatcher(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirror of the ground-floor watcher, so whichever field changes, the total is
				// recomputed from both.
				String undergroundFloor = s.toString();
				String groundFloor = groundFloorEdit.getValue();
				if("".equals(groundFloor)){
					groundFloor = "0";
				}
				if("".equals(undergroundFloor)){
					undergroundFloor = "0";
				}
				int num;
				try {
					num = Integer.valueOf(groundFloor) + Integer.valueOf(undergroundFloor);
				} catch (NumberFormatException e) {
					return;
				}
				buildingFloorText.setValue(num+"");
			}
		});
        unitNumberEdit = (ExpandEditText) contentLayout.findViewWithTag("unitNumber");
        householdNumberEdit = (ExpandEditText) contentLayout.findViewWithTag("householdNumber");
        householdRsNumberEdit = (ExpandEditText) contentLayout.findViewWithTag("householdRsNumber");

        // The basic-info tab is shown first; the buttons below switch between the two panes.
        switchTab(0);

        baseButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(0);
            }
        });

        chargeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTab(1);
            }
        });

        // buildingApi is created after the listeners, which is enough because they only use it
        // when clicked.
        buildingApi = new BuildingApi(context);

    }

    /**
     * 保存
     */
    public void submitForm() {
        // validateManagers also copies each row's field values into managerInfos, so the maps are
        // current before anything is sent.
        if (!validateManagers()) {
            DialogHelper.dismissLoading(context);
            return;
        }
        boolean allsaved=true;
        int index=-1;
        // Keeps the last row whose flag is false: flags [true, false, false] give index 2; only
        // that one row is checked before saving.
        for (int i = 0; i < managerSaved.size(); i++) {
        	if(!managerSaved.get(i) ){
        		allsaved=false;
        		index=i ;
        	}
		}
        if(allsaved==false){//未保存
			LinearLayout ll_child = managerLayouts.get(index);
			ExpandDialogSpinner rsTypeDialogSpinner=(ExpandDialogSpinner) ll_child.findViewById(R.id.rsType);
			ExpandEditText partyNameEditText=(ExpandEditText) ll_child.findViewById(R.id.partyName);
			ExpandDialogSpinner certType_DialogSpinner=(ExpandDialogSpinner) ll_child.findViewById(R.id.certType);
			// isSubmit true makes checkManagerIndividual call saveBuilding itself after a name
			// match, when no person is found, or when the response cannot be parsed; a name
			// mismatch or a request error stops the save.
			checkManagerIndividual(((ExpandEditText) ll_child.findViewById(R.id.identityCard)).getValue(), certType_DialogSpinner.getSelectedItemValue(), partyNameEditText.getValue(), ll_child,true);
        }else{
        	// Every row is already marked checked, so the building is saved without another
        	// lookup.
        	saveBuilding();
        }
       
    }
    private void saveBuilding(){
    	// Unlike validateManagers this also demands at least one row and appends
    	// removedManagerInfos to managerInfos, which fillSubmitParams then serialises.
    	if (!validateManagersForSave()) {
            DialogHelper.dismissLoading(context);
            return;
        }
        fillSubmitParams();
        // The removed rows are already serialised, so they are dropped again to keep managerInfos
        // parallel to managerLayouts.
        managerInfos.subList(managerLayouts.size(), managerInfos.size()).clear();
        // Posts requestParams together with the uploaded and deleted attachment ids; a resultCode
        // of "0" in data counts as success and anything else as failure.
        buildingApi.uploadFiles(requestParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                // Dismissed before parsing, so the dialog closes on both outcomes. A response that
                // fails to parse shows the failure toast.
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject jsonData = json.getJSONObject("data");
                    String resultCode = jsonData.getString("resultCode");
                    if ("0".equals(resultCode)) {
                        TipsToast.showShortToast(context, "保存成功");
                        // Flags the shared data holder so the building list reloads, then opens
                        // that list screen.
                        DataMgr.getInstance().setRefreshList(true);
                        Intent intent = new Intent(context, JJBuildingListActivity.class);
                        startActivity(intent);
                    } else {
                        TipsToast.showShortToast(context, "保存失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    TipsToast.showShortToast(context, "保存失败");
                }
            }
        }, uploadFileIds, deleteFileIds);
    }

    @Override
    protected void loadData() {
        // With no id in the field or in the intent the screen stays in add mode and nothing is
        // fetched.
        if (getIntent().getStringExtra("buildingId") == null && TextUtils.isEmpty(buildingId)) {
            return;
        }

        // An id already in the field wins over the intent extra; queryBuildingName sets it when
        // the user chooses to edit an existing building with the same name.
        if (TextUtils.isEmpty(buildingId)) {
            buildingId = getIntent().getStringExtra("buildingId");
        }

        detailParams.put("buildingId", buildingId);
        titleView.setTitletText("楼栋编辑");

        DialogHelper.showLoading(context);
        buildingApi.getBuildingDetail(detailParams, new ResponseCallback(context) {
            @Override
            protected void onSuccess2(String response) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject jsonData = json.getJSONObject("data");
                    JSONObject detailJson = jsonData.getJSONObject("detail");
                    JSONObject managerJson = jsonData.getJSONObject("manager");
                    JSONArray managerInfoArray = detailJson.optJSONArray("managerInfoList");
                    // Old rows are removed before rebuilding, so a second load from the duplicate
                    // dialog does not stack rows; a missing managerInfoList becomes an empty list.
                    clearManagerRows();
                    managerInfos = new Gson().fromJson(managerInfoArray == null ? "[]" : managerInfoArray.toString(),
                            new TypeToken<List<Map<String, String>>>() {
                            }.getType());

                    String domainString = JsonUtil.getStringOrEmpty(jsonData, "domain");

                    // Fills every tagged field in contentLayout from the detail object before the
                    // fields below are set by hand.
                    FormViewHelper.setValuesFromJson(contentLayout, detailJson);

                    // Rows built with does true read their values from managerInfos at the same
                    // index and start with their saved flag set to true.
                    for (int i = 0; i < managerInfos.size(); i++) {
                        addManagerLayout(true, i);
                    }
                    // Keeps only the whole part of the height: "25.50" becomes "25", and a value
                    // without a point is left as setValuesFromJson put it.
                    String hight = JsonUtil.getStringOrEmpty(detailJson, "hight");
                    if(!"".equals(heightEdit) && hight.contains(".")){
                    	heightEdit.setValue(hight.subSequence(0, hight.indexOf(".")));
                    }
                    
                    // Compared with the name field on save to decide whether the duplicate check
                    // is needed.
                    originalBuildingName=JsonUtil.getStringOrEmpty(detailJson, "buildingName");
                    addressText.setText(JsonUtil.getStringOrEmpty(detailJson, "buildingAddress"));
                    // The tag holds the org code, which validateForm checks for length and
                    // openAddressSelect passes on as defaultCode.
                    addressText.setTag(JsonUtil.getStringOrEmpty(detailJson, "infoOrgCode"));
                    managerText.setText(JsonUtil.getStringOrEmpty(managerJson, "partyName"));
                    managerId = JsonUtil.getStringOrEmpty(managerJson, "partyId");
                    identityCardText.setValue(JsonUtil.getStringOrEmpty(managerJson, "identityCard"));
                    residentMobileText.setValue(JsonUtil.getStringOrEmpty(managerJson, "mobilePhone"));
                    certTypeText.setValue(JsonUtil.getStringOrEmpty(managerJson, "certTypeCN"));
                    gridId= JsonUtil.getStringOrEmpty(detailJson, "gridId");//保存网格ID

                    Map<String, String> tmp;
                    List<Map<String, String>> floors = new ArrayList<Map<String, String>>();
                    List<Map<String, String>> builds = new ArrayList<Map<String, String>>();
                    // getJSONArray throws JSONException when the key is absent; the catch below
                    // then ends loading and leaves the photo widgets empty.
                    JSONArray floorArray = jsonData.getJSONArray("floorStructureList");
                    if (floorArray != null && floorArray.length() > 0) {
                        for (int i = 0; i < floorArray.length(); i++) {
                            tmp = new HashMap<String, String>();
                            JSONObject jsonItem = (JSONObject) floorArray.get(i);
                            // Each attachment map joins the domain and path into fullPath: domain
                            // D with attPath p/x.jpg gives D + p/x.jpg, and the bare path is kept
                            // as uploadedUrl.
                            tmp.put("fullPath",
                                    domainString + JsonUtil.getStringOrEmpty(jsonItem, "attPath"));
                            tmp.put("fileName", JsonUtil.getStringOrEmpty(jsonItem, "attName"));
                            tmp.put("uploadedUrl", JsonUtil.getStringOrEmpty(jsonItem, "attPath"));
                            tmp.put("domain", domainString);
                            tmp.put("id", JsonUtil.getStringOrEmpty(jsonItem, "attId"));
                            // Floor-structure entries get fileId "1" and exterior entries get "2".
                            tmp.put("fileId", "1");
                            floors.add(tmp);
                        }
                        floorImages.setImagesFromMaps(floors);
                        floorImages.setAddBtnVisibility(View.VISIBLE);
                    }
                    JSONArray buildArray = jsonData.getJSONArray("buildingExteriorFigureList");
                    if (buildArray != null && buildArray.length() > 0) {
                        for (int i = 0; i < buildArray.length(); i++) {
                            tmp = new HashMap<String, String>();
                            JSONObject jsonItem = (JSONObject) buildArray.get(i);
                            tmp.put("fullPath",
                                    domainString + JsonUtil.getStringOrEmpty(jsonItem, "attPath"));
                            tmp.put("fileName", JsonUtil.getStringOrEmpty(jsonItem, "attName"));
                            tmp.put("uploadedUrl", JsonUtil.getStringOrEmpty(jsonItem, "attPath"));
                            tmp.put("domain", domainString);
                            tmp.put("id", JsonUtil.getStringOrEmpty(jsonItem, "attId"));
                            tmp.put("fileId", "2");
                            builds.add(tmp);
                        }
                        buildingImages.setImagesFromMaps(builds);
                        buildingImages.setAddBtnVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 输入校验
     */
    private boolean validateForm() {
        // Checks run in order and stop at the first failure, showing one toast for that field
        // only.
        if ("".equals(buildingNameEdit.getValue())) {
            TipsToast.showShortToast(context, "楼栋名称不能为空");
            return false;
        }
        if ("".equals(addressText.getText().toString())) {
            TipsToast.showShortToast(context, "楼栋地址不能为空");
            return false;
        } else {
            if(!"cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
                // The tag is the address org code. A code shorter than 14 characters is refused as
                // not reaching grid level. The cn.welravia.wisdom.lorritor.jj.na package skips this
                // check.
                if(addressText.getTag().toString().length() < 14) {
                    TipsToast.showShortToast(context, "楼栋地址需要选择到网格层级");
                    return false;
                }
            }
        }
        // The unit count is required; a blank or whitespace-only value is refused.
        if(unitNumberEdit!=null){
        	if (StringUtil.isBlankOrNullString(unitNumberEdit.getValue())) {
        		TipsToast.showShortToast(context, "单元数不能为空");
        		return false;
        	}
        }
        
        // An empty selected value means no use type has been picked.
        if ("".equals(useNatureSpinner.getSelectedItemValue())) {
            TipsToast.showShortToast(context, "使用性质不能为空");
            return false;
        }
        
        //对楼层、面积等填写范围进行限制
       try{
    	 //对地面楼层进行限制最大值999层：
            if(!"".equals(groundFloorEdit.getValue())){
            	// A blank field is skipped; "999" passes and "1000" is refused. Text that is not a
            	// whole number, such as "12.5", throws and is reported as illegal input.
            	if(Integer.valueOf(groundFloorEdit.getValue())>999){
            		DialogToastUtil.showToast(context, "地面楼层超过最大数值999");
            		return false;
            	}
            }
            }catch(Exception e){
            	DialogToastUtil.showToast(context, "地面楼层输入非法");
            	return false;
            }
        
       try{
    	 //对楼高进行限制最大值999：
            if(!"".equals(heightEdit.getValue())){
            	
            	// Height is parsed as a decimal, so "12.5" passes while "1000" is refused.
            	if(Double.valueOf(heightEdit.getValue())>999){
            		DialogToastUtil.showToast(context, "楼高超过最大数值999");
            		return false;
            	}
            }
       }catch(Exception e){
       	DialogToastUtil.showToast(context, "楼高输入非法");
       	return false;
       }
       
       try{ 
    	 //对地下楼层进行限制最大值999层：
            if(!"".equals(undergroundFloorEdit.getValue())){
            	// Same rule as the ground floors: blank skips, 999 is the largest accepted value,
            	// and non-integer text is refused.
            	if(Integer.valueOf(undergroundFloorEdit.getValue())>999){
            		DialogToastUtil.showToast(context, "地下楼层超过最大数值999");
            		return false;
            	}
            }
       }catch(Exception e){
       	DialogToastUtil.showToast(context, "所地下楼层输入非法");
       	return false;
       }
       
       
       try{
    	//对占地面积进行限制 最大值999999.99平方米
            if(!"".equals(areaEdit.getValue())){
                // Decimal limit for the land area: "999999.99" passes and "1000000" is refused.
                if(Double.valueOf(areaEdit.getValue())>999999.99){
                	 DialogToastUtil.showToast(context, "占地面积超过最大数值999999.99");
                	 return false;
                }
            }
       }catch(Exception e){
       	DialogToastUtil.showToast(context, "占地面积输入非法");
       	return false;
       }
       
       try{
    	 //对建筑面积进行限制 最大值999999.99平方米
            if(!"".equals(buildingAreaEdit.getValue())){
            	// Same decimal limit as the land area, applied to the floor area.
            	if(Double.valueOf(buildingAreaEdit.getValue())>999999.99){
            		DialogToastUtil.showToast(context, "建筑面积超过最大数值999999.99");
            		return false;
            	}
            }
       }catch(Exception e){
       	DialogToastUtil.showToast(context, "建筑面积输入非法");
       	return false;
       }
        
        return true;
    }

    /**
     * 获取表单参数、负责人，附件
     */
    private void fillSubmitParams() {
        // Collected form values are merged over the existing map, so x/y and X/Y entries set
        // during address selection survive into the request.
        requestParams.putAll(FormViewHelper.collectValues(contentLayout));
        // buildingId is only sent in edit mode, when loadData or the duplicate dialog has set it.
        if(buildingId!=null){
        	requestParams.put("buildingId", buildingId);
        }
       
        requestParams.put("buildingAddress", addressText.getText().toString());
        requestParams.put("gridId", gridId);
        Gson gson = new Gson();
        // At this point managerInfos still includes the removed rows appended by
        // validateManagersForSave, so they are sent in the same JSON array.
        requestParams.put("managerInfoLists", gson.toJson(managerInfos));

        // Only the first four characters of the picked date, the year part, are sent as
        // buildingYear.
        if(!"".equals(buildingYearPicker.getDate())){
        	String dateString=buildingYearPicker.getDate();
        	requestParams.put("buildingYear",dateString.substring(0,4));	
        }
        // Only the first photo's uploaded URL is sent in this field; the full id lists go
        // separately through uploadFileIds.
        if (buildingImages.getImas().size() > 0) {
            requestParams.put("buildingExteriorFigure", buildingImages.getImas().get(0).getUploadedUrl());
        } else {
            requestParams.put("buildingExteriorFigure", "");
        }
        if (floorImages.getImas().size() > 0) {
            requestParams.put("floorStructure", floorImages.getImas().get(0).getUploadedUrl());
        } else {
            requestParams.put("floorStructure", "");
        }
        requestParams.put("managerId", managerId);

        // 附件
        uploadFileIds.clear();
        deleteFileIds.clear();
        uploadFileIds.addAll(buildingImages.getValue());
        uploadFileIds.addAll(floorImages.getValue());
        
       
        // Deleted attachment ids are only sent in edit mode; in add mode there is nothing on the
        // server to delete.
        if (buildingId != null) {
        	
            deleteFileIds.addAll(buildingImages.getDelValue());
            deleteFileIds.addAll(floorImages.getDelValue());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null result intent is ignored for every request code.
        if (data != null) {
        	 // The address result is handled whatever the resultCode, while a scan result needs
        	 // RESULT_OK.
        	 if (requestCode == REQUEST_ADDRESS) {
                 // 选择标准地址
             	relExtras = RelExtrasHelper.extractRelExtras(data);
             	addressTypeEdit.setValue("1");
                 boolean editable = data.getBooleanExtra("isEditAddress", true);
                 addressText.setText(RelExtrasHelper.joinDisplayTexts(relExtras, editable));
                 // The grid lookup runs asynchronously with the picked code, and the same code
                 // becomes the address tag.
                 queryGridByOrg(RelExtrasHelper.pickCode(relExtras));
                 addressText.setTag(RelExtrasHelper.pickCode(relExtras));
                 //保存地址成功后，如果地址有定位信息，则把定位信息代到保存参数中
                 if(!TextUtils.isEmpty(data.getStringExtra("x"))){
                	 requestParams.put("x", data.getStringExtra("x"));
                	 requestParams.put("y", data.getStringExtra("y"));
                 }else{
                	 requestParams.put("x", "");
                	 requestParams.put("y", "");
                 }
                 // Looks for existing buildings whose name equals the new address text, so the
                 // user can switch to editing one of them.
                 queryBuildingName(RelExtrasHelper.joinDisplayTexts(relExtras, editable));
             } else if (requestCode == REQUEST_SCAN && resultCode == Activity.RESULT_OK) {
                 String result = data.getStringExtra("result");
                 // A scanned address carries no coordinates, so any earlier x/y are cleared.
                 requestParams.put("x", "");
                 requestParams.put("y","");
                 //解析二维码url
                 handleScanResult(result);
            }
            // This is a separate if, not a further else branch, so a manager result is handled on
            // its own.
            if (requestCode == REQUEST_MANAGER) {
                managerText.setText(data.getStringExtra("name"));
                identityCardText.setValue(data.getStringExtra("identityCard"));
                residentMobileText.setValue(data.getStringExtra("residentMobile"));
                certTypeText.setValue(data.getStringExtra("certTypeCN"));
                managerId =data.getStringExtra("ciRsId").toString();
            }
        }
    }

    /**
     * Resolves the grid for an org code and stores it in gridId for the save; a response whose
     * gridId is null leaves the previous value.
     */
    private void queryGridByOrg(String orgCode){
        Map<String, String> params = new HashMap<>();
        params.put("orgCode", orgCode);
        // A failed lookup clears gridId.
        buildingApi.getGridByOrgCode(params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject jsonData = json.getJSONObject("data");
                    JSONObject girdInfo = jsonData.getJSONObject("girdInfo");
                    if (!girdInfo.isNull("gridId")) {
                        gridId= JsonUtil.getStringOrEmpty(girdInfo, "gridId");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    gridId = "";
                    TipsToast.showShortError(context, "网格信息查询失败");
                }
            }

            @Override
            public void onError(RequestError error) {
                gridId = "";
                TipsToast.showShortError(context, "网格信息查询失败");
            }
        });
    }

    /**
     * Both tabs are reset first, then the chosen one is shown; an index other than 0 or 1 leaves
     * both panes hidden.
     */
    public void switchTab(int index) {
        baseButton.setSelected(false);
        chargeButton.setSelected(false);
        baseInfoLayout.setVisibility(View.GONE);
        chargeInfoLayout.setVisibility(View.GONE);

        if (index == 0) {
            baseButton.setSelected(true);
            baseInfoLayout.setVisibility(View.VISIBLE);
        } else if (index == 1) {
            chargeButton.setSelected(true);
            chargeInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one manager row; does true fills it from managerInfos at location, and does false
     * adds a blank row. Location 0 hides the divider line above the row.
     */
    private void addManagerLayout(final boolean does, final int location) {
        final View addManagerLayout = LayoutInflater.from(context).inflate(R.layout.item_charge_edit, null);
        final LinearLayout linearLayout = (LinearLayout) addManagerLayout.findViewById(R.id.linear_child);
        ExpandDialogSpinner rsTypeDialogSpinner=(ExpandDialogSpinner) addManagerLayout.findViewById(R.id.rsType);
        final ExpandEditText partyNameEditText=(ExpandEditText) addManagerLayout.findViewById(R.id.partyName);
        final ExpandDialogSpinner certType_DialogSpinner=(ExpandDialogSpinner) addManagerLayout.findViewById(R.id.certType);
        final ExpandEditText identityCardText=(ExpandEditText) addManagerLayout.findViewById(R.id.identityCard);
        ExpandEditText mobilePhone=(ExpandEditText) addManagerLayout.findViewById(R.id.mobilePhone);
        Button btn_clist_delete=(Button) addManagerLayout.findViewById(R.id.btn_clist_delete);
        View autoView=addManagerLayout.findViewById(R.id.line);
        // Option lists are copied into new SpinnerItem objects for each row, so rows do not share
        // item instances.
        List<SpinnerItem> certListTypes = DataManager.getInstance().getCertTypeDC();
        List<SpinnerItem> types = new ArrayList<SpinnerItem>();
        for (SpinnerItem item : certListTypes) {
            types.add(new SpinnerItem(item.getText(), item.getValue()));
        }
        certType_DialogSpinner.setSpinnerItem(types);
        List<SpinnerItem> rstypes = DataManager.getInstance().getManagerType();
        List<SpinnerItem> rstype = new ArrayList<SpinnerItem>();
        for (SpinnerItem item : rstypes) {
        	rstype.add(new SpinnerItem(item.getText(), item.getValue()));
        }
        rsTypeDialogSpinner.setSpinnerItem(rstype);
        
        if (does) {
            FormViewHelper.setValuesFromMap(linearLayout, managerInfos.get(location));
        }
        final OnClickListener afterClickListener;
        certType_DialogSpinner.setAfterClickListener(afterClickListener=new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After a certificate type is picked, a row with name, type and ID all filled is
				// marked checked and looked up, without submitting.
				if(!TextUtils.isEmpty(identityCardText.getValue())&&!TextUtils.isEmpty(certType_DialogSpinner.getSelectedItemValue())&&!TextUtils.isEmpty(partyNameEditText.getValue())){
					int index=managerLayouts.indexOf(linearLayout) ;
					managerSaved.set(index, true);
					checkManagerIndividual(identityCardText.getValue(), certType_DialogSpinner.getSelectedItemValue(), partyNameEditText.getValue(), addManagerLayout,false); 
				}
				
			}
		});
		
		// Any edit to the name or the ID marks the row as unchecked again, so submitForm will
		// verify it before saving.
		partyNameEditText.getEditText().addTextChangedListener(new TextWatcher(){

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				int index=managerLayouts.indexOf(linearLayout) ;
				managerSaved.set(index, false);
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}});
		 identityCardText.getEditText().addTextChangedListener(new TextWatcher(){

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					int index=managerLayouts.indexOf(linearLayout) ;
					managerSaved.set(index, false);
				}

				@Override
				public void afterTextChanged(Editable s) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}});

		// Leaving the name or ID field starts the same lookup as picking the certificate type,
		// once all three values are filled.
		partyNameEditText.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public  void onFocusChange( View v,  boolean hasFocus) {
					if(!hasFocus){
						if(!TextUtils.isEmpty(identityCardText.getValue())&&!TextUtils.isEmpty(certType_DialogSpinner.getSelectedItemValue())&&!TextUtils.isEmpty(partyNameEditText.getValue())){
							int index=managerLayouts.indexOf(linearLayout) ;
							managerSaved.set(index, true);
							checkManagerIndividual(identityCardText.getValue(), certType_DialogSpinner.getSelectedItemValue(), partyNameEditText.getValue(), addManagerLayout,false); 
						}
					}
			}
		});
		 identityCardText.getEditText().setOnFocusChangeListener(new OnFocusChangeListener() {
				
				@Override
				public  void onFocusChange( View v,  boolean hasFocus) {
						if(!hasFocus){
							if(!TextUtils.isEmpty(identityCardText.getValue())&&!TextUtils.isEmpty(certType_DialogSpinner.getSelectedItemValue())&&!TextUtils.isEmpty(partyNameEditText.getValue())){
								int index=managerLayouts.indexOf(linearLayout) ;
								managerSaved.set(index, true);
								checkManagerIndividual(identityCardText.getValue(), certType_DialogSpinner.getSelectedItemValue(), partyNameEditText.getValue(), addManagerLayout,false); 
							}
						}
				}
			});
		 btn_clist_delete.setVisibility(View.VISIBLE);
		 if(location==0){
			autoView.setVisibility(View.GONE);
		 }else{
		    autoView.setVisibility(View.VISIBLE);	 
		 }
		 btn_clist_delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int index=managerLayouts.indexOf(linearLayout) ;
				// A row that came from the server is kept as a record with status "0" so the
				// server can drop it; a blank row is simply discarded.
				if(does){
					// 已保存的负责人标记为无效后随提交一并上传
					((ExpandEditText) addManagerLayout.findViewById(R.id.status)).setValue("0");
					removedManagerInfos.add(FormViewHelper.collectValues(linearLayout));
				}
				// The same index is removed from all three lists so that they stay aligned.
				chargeLayout.removeView(addManagerLayout);
				managerLayouts.remove(index);
				managerSaved.remove(index);
				managerInfos.remove(index);
			}
		});
        managerLayouts.add(linearLayout);
        // A server row already has its map in managerInfos from loadData, so only a new row adds
        // an empty map; new rows start unchecked.
        if(!does ){
        	managerInfos.add(new HashMap<String, String>());
        	managerSaved.add(false);
        }else{
        	managerSaved.add(true);
        }
        chargeLayout.addView(addManagerLayout);
    }

    /**
     * Looks up a person by ID number and certificate type, checks the typed name against the
     * result, and either fills the party id and mobile or, with isSubmit, goes on to saveBuilding.
     */
    public void checkManagerIndividual(String identityCard, String credentialType, final String name,final View addManagerLayout,final boolean isSubmit) {
        DialogHelper.showLoading(context, "正在查询");
        Map<String, String> map = new HashMap<String, String>();
        map.put("identityCard", identityCard);
        map.put("certType", credentialType);

        AttachmentRequestBo requestBo = new AttachmentRequestBo(context);
        requestBo.queryPartyIndividual(map, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                DialogHelper.dismissLoading(context);
                try {
                        JSONObject json = new JSONObject(response);
                        JSONObject jsonData = json.getJSONObject("data");
                        String strPartyIndividual = jsonData.getString("partyIndividual");
                        // partyIndividual is a JSON string; an empty string means no matching
                        // person was found.
                        if(strPartyIndividual!=null&&strPartyIndividual.length()>0){
	                        Map<String,String> map = new Gson().fromJson(strPartyIndividual.toString(), new TypeToken<Map<String,String>>(){}.getType());
	                        if( map!=null) {
	                        	 ExpandEditText mobilePhone=(ExpandEditText) addManagerLayout.findViewById(R.id.mobilePhone);
	                			 ExpandEditText ciRsId=(ExpandEditText) addManagerLayout.findViewById(R.id.partyId);
	                			 ExpandEditText partyNameEditText=(ExpandEditText) addManagerLayout.findViewById(R.id.partyName);
	                        	 // The names must be exactly equal; when they differ the name and
	                        	 // partyId fields are cleared and no save is started, even with
	                        	 // isSubmit.
	                        	 if(map.get("partyName").equals(partyNameEditText.getValue())){  
	                        		  ciRsId.setValue(map.get("partyId"));
	                        		  if(isSubmit){
	                        			  DialogHelper.showLoading(context, "正在提交");
			                        	  saveBuilding();
			                        	  return;
	                        		  }else{
	                        			  mobilePhone.setValue(map.get("mobilePhone"));  
	                        		  }
	                        		 
	                        	 }else{
	                        		 // A mismatch shows a message and clears the name and party
	                        		 // id; with isSubmit the save does not continue.
	                        		 DialogHelper.showMessage(context, "当前姓名与人口库姓名不匹配！");
	                        		 partyNameEditText.setValue("");
	                        		 ciRsId.setValue("");
	                        	 }
	                        	}else{
	                        	// No person found: with isSubmit the save goes ahead on the typed
	                        	// values alone.
	                        	if(isSubmit){
		                        	  DialogHelper.showLoading(context, "正在提交");
		                        	  saveBuilding();
		                        	  return ;
                        	}
	                        }
                        }else{
                        	if(isSubmit){
	                        	  DialogHelper.showLoading(context, "正在提交");
	                        	  saveBuilding();
	                        	  return ;
                        	}
                        }
                } catch (JSONException e) {
                	// A response that cannot be parsed also lets a submit continue, while a plain
                	// field check simply ends.
                	if(isSubmit){
                      	  DialogHelper.showLoading(context, "正在提交");
                      	  saveBuilding();
                      	  return ;
              		}
                }
            }

            @Override
            public void onError(RequestError error) {
                // A failed request only closes the dialog, so a submit stops there without saving.
                DialogHelper.dismissLoading(context);
            }
        });
    }

    /**
     * managerInfos is left alone here because loadData replaces it right after this call.
     */
    private void clearManagerRows() {
        chargeLayout.removeAllViews();
        managerLayouts.clear();
        managerSaved.clear();
        removedManagerInfos.clear();
    }

    public boolean validateManagers() {
        for (int i = 0; i < managerLayouts.size(); i++) {
            // Row values are merged into the matching map before checking, so a map loaded from
            // the server keeps keys that the row has no field for.
            managerInfos.get(i).putAll(FormViewHelper.collectValues(managerLayouts.get(i)));
            if (TextUtils.isEmpty(managerInfos.get(i).get("rsName"))) {
                // Errors name the row from 1: a missing name in the second row gives the message
                // for row 2.
                TipsToast.showShortError(context, "第" + (i + 1) + "条负责人姓名不能为空");
                return false;
            }
            if (TextUtils.isEmpty(managerInfos.get(i).get("rsCardType"))) {
                TipsToast.showShortError(context, "第" + (i + 1) + "条负责人证件类型不能为空");
                return false;
            }
            if (TextUtils.isEmpty(managerInfos.get(i).get("rsCardCode"))) {
                TipsToast.showShortError(context, "第" + (i + 1) + "条负责人证件号不能为空");
                return false;
            }
        }
        return true;
    }
    public boolean validateManagersForSave() {
        // At least one manager row is required for a save, whereas the earlier check in submitForm
        // allows none.
        if(managerLayouts.size()<1){
        	TipsToast.showShortError(context, "至少保存一条负责人信息!");
        	return false;
        }
        for (int i = 0; i < managerLayouts.size(); i++) {
            managerInfos.get(i).putAll(FormViewHelper.collectValues(managerLayouts.get(i)));
            if (TextUtils.isEmpty(managerInfos.get(i).get("rsName"))) {
                TipsToast.showShortError(context, "第" + (i + 1) + "条负责人姓名不能为空");
                return false;
            }
            if (TextUtils.isEmpty(managerInfos.get(i).get("rsCardType"))) {
                TipsToast.showShortError(context, "第" + (i + 1) + "条负责人证件类型不能为空");
                return false;
            }
            if (TextUtils.isEmpty(managerInfos.get(i).get("rsCardCode"))) {
                TipsToast.showShortError(context, "第" + (i + 1) + "条负责人证件号不能为空");
                return false;
            }
        }
        
        // Appending here lets fillSubmitParams serialise the removed rows together with the
        // current ones; saveBuilding trims them off once that is done.
        managerInfos.addAll(removedManagerInfos);
        return true;
    }

    /**
     * 地址方式选择
     */
    private void showAddressChoice () {
        List<SpinnerItem> items = new ArrayList<>();
        // Value "0" opens the standard-address screen and any other choice opens the scanner.
        items.add(new SpinnerItem("标准地址", "0"));
        items.add(new SpinnerItem("二维码扫描", "1"));
        new ListPickerDialog(context, "请选择", items, new ListPickerDialog.SelectListener() {
            @Override
            public void onSelected(SpinnerItem item) {
                if ("0".equals(item.getValue())) {
                    openAddressSelect();
                } else {
                    openScanner();
                }
            }
        }).show();
    }

    /**
     * 打开标准地址选择
     */
    private void openAddressSelect() {
        Intent intent = new Intent(context, SelectAddressActivity.class);
        intent.putExtra("houseNum", true);
        intent.putExtra("is_jinjiang", true);
        intent.putExtra("is_ignore", false);
        intent.putExtra("defAddress", true);
        // Coordinates chosen in the location dialog are stored as uppercase X/Y and passed on here
        // as lowercase extras.
        if (requestParams.containsKey("X") && !TextUtils.isEmpty(requestParams.get("X"))) {
        	intent.putExtra("x", requestParams.get("X"));
        	intent.putExtra("y", requestParams.get("Y"));
        }
        // The user's org code is the default, replaced by the current address tag when one is set;
        // a tag cleared to "" is still passed.
        intent.putExtra("defaultCode", AppContextUtil.getValue(context, "rsOrgCode"));
        if(addressText.getTag()!=null){
        	intent.putExtra("defaultCode", addressText.getTag().toString());
        }
        intent.putExtra("fullAddress", addressText.getText().toString());
        // relExtras is null after the duplicate dialog is cancelled, and then no earlier selection
        // is passed on.
        if (relExtras != null) {
            RelExtrasHelper.putRelExtras(intent, relExtras);
        }
        startActivityForResult(intent, REQUEST_ADDRESS);
    }

    /**
     * 打开二维码扫描
     */
    private void openScanner() {
        // The scanner is reached through an ARouter path; its result comes back to
        // onActivityResult under REQUEST_SCAN.
        ARouter
                .getInstance()
                .build("/ZBarTwoDimensionActivity/cn.welravia.community.grid.module_zbar_scanner.activity.ZBarTwoDimensionActivity")
                .withBoolean("scan_address", true)
                .navigation(context, REQUEST_SCAN,
                        new NavCallback() {
                            @Override
                            public void onArrival(Postcard postcard) {
                            }

                            @Override
                            public void onLost(Postcard postcard) {
                                // onLost runs when no screen is registered for the path, and only
                                // shows an error.
                                ToastUtil.showError(context, "没有找到要启动的功能模块");
                            }
                        });
    }

    /**
     *  处理地址二维码的扫描结果
     */
    private void handleScanResult(String result) {
        // Reset on every scan, so no id from an earlier scan is sent again.
        ewmParams.clear();
        if (result != null && result.contains("id=")) {
            DialogHelper.showLoading(context);
            // Everything after the first "id=" is taken as the id: a result ending in "?id=ab12"
            // gives "ab12".
            String ewmId = result.substring(result.indexOf("id=")  + 3);
            ewmParams.put("ewmId", ewmId);
            ewmParams.put("searchType", "2");

            buildingApi.getAddressByQrCode(ewmParams, new ResultCallback() {
                @Override
                public void onSuccess(String response) {
                    DialogHelper.dismissLoading(context);
                    try {
                        // 按二维码ID查询地址，取第一条回写到界面后打开标准地址选择
                        JSONObject jo = new JSONObject(response);
                        JSONObject dataJo = jo.getJSONObject("data");
                        JSONArray jsonArray = dataJo.getJSONArray("addrlist");
                        if(jsonArray != null && jsonArray.length() > 0) {
                            JSONObject joo = jsonArray.getJSONObject(0);
                            addressText.setText(joo.optString("DZMC", ""));
                            // The region code falls back to the user's org code when it is missing
                            // or empty, so the grid lookup and the tag always get a code.
                            String ewmAddrCode = joo.optString("REGIONCODE", AppContextUtil.getValue(context, "userOrgCode"));
                            if (TextUtils.isEmpty(ewmAddrCode)) {
                                ewmAddrCode = AppContextUtil.getValue(context, "userOrgCode");
                            }
                            queryGridByOrg(ewmAddrCode);
                            addressText.setTag(ewmAddrCode);
                            // The scanned address only fills the form in advance; the user still
                            // confirms it on the standard-address screen.
                            openAddressSelect();
                        } else {
                            TipsToast.showShortError(context, "查询不到数据，请重新扫描");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortError(context, "数据出错，请重新扫描!");
                    }
                }

                @Override
                public void onError(RequestError error) {
                    DialogHelper.dismissLoading(context);
                    TipsToast.showShortError(context, "数据出错，请重新扫描!");
                }
            });
        } else {
            TipsToast.showShortError(context, "请扫描正确的二维码!");
        }
    }

    /**
     * 物理寻址
     */
    public void openAddressDialog() {
        // The selected item's name becomes the address text, its region code becomes the tag and
        // starts the grid lookup, and any coordinates are kept for openAddressSelect.
        AddressSelectDialog addressSearchDialog = new AddressSelectDialog(context, new CommonListDialog.ListDataCallback() {
            @Override
            public void onItemLoaded(Map<String, Object> item) {
                addressText.setText(item.get("name").toString());
                if (item.get("REGIONCODE") != null && !TextUtils.isEmpty(item.get("REGIONCODE").toString())) {
                    // 选中地址的区域编码作为默认编码带到落址界面
                    addressText.setTag(item.get("REGIONCODE").toString());
                    queryGridByOrg(item.get("REGIONCODE").toString());
                } else {
                    // With no region code the tag is cleared, so openAddressSelect falls back to
                    // the user's org code.
                    addressText.setTag(null);
                }
                if (item.containsKey("x") && item.get("x")!= null && !TextUtils.isEmpty(item.get("x").toString())) {
                    requestParams.put("X", item.get("x").toString());
                    requestParams.put("Y", item.get("y").toString());
                }
                openAddressSelect();
            }
        });
        addressSearchDialog.show();
    }

    /**
     * 调用接口判断是否存在同名楼栋
     */
    public void queryBuildingName(String buildingName ) {
        // Any building with this name counts; the user can switch to editing the first match or
        // drop the chosen address.
        Map<String, String> params = new HashMap<>();
        params.put("buildingName", buildingName);

        DialogHelper.showLoading(context, "正在查询");
        buildingApi.queryBuildingsByName(params, new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                DialogHelper.dismissLoading(context);
                try {
                    JSONObject json = new JSONObject(response);
                    JSONObject data = json.optJSONObject("data");
                    final JSONArray resultArray = data == null ? null : data.optJSONArray("result");
                    if (resultArray != null && resultArray.length() > 0) {
                        DialogHelper.showConfirm(context, "提示", "已存在相同楼栋，是否跳转进行编辑", "确定", "取消",
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        JSONObject o = resultArray.optJSONObject(0);
                                        // Setting the field before loadData makes it take
                                        // precedence over the intent extra and puts the screen
                                        // into edit mode.
                                        buildingId = o.optString("buildingId");
                                        if (!TextUtils.isEmpty(buildingId)) {
                                            loadData();
                                        } else {
                                            TipsToast.showShortError(context, "楼栋数据有误，请联系管理员");
                                        }
                                    }
                                },
                                new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 取消就清空地址和网格信息
                                        relExtras = null;
                                        addressText.setText("");
                                        gridId="";
                                        addressText.setTag("");
                                        requestParams.put("x", "");
                                        requestParams.put("y", "");
                                    }
                                });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(RequestError error) {
                DialogHelper.dismissLoading(context);
                // The server's error message is shown as it is.
                TipsToast.showShortError(context,error.getMessage());
            }
        });
    }
}
