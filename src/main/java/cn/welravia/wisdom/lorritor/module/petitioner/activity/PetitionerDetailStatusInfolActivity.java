/*
 * Edits a petitioner's current status. The form is prefilled from the intent's "map" extra,
 * together with a catalog spinner and two rows of checkboxes. One row holds five yes/no flags and
 * the other holds petition levels from DataManager. Each checkbox writes its state straight into a
 * SpinnerItem. Saving first rejects a yearly visit count above 999 or one that is not a number. It
 * then rewrites the map from the form views, the flags ("1" or "") and the comma-joined checked
 * level values, and submits it through MemberApi.submitRecord. The reply is handled the same way
 * as on the interested-party screens: a result code ending in "0" closes the screen and flags a
 * list refresh.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.AutoLineLayout;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description : 目前状态
 */
public class PetitionerDetailStatusInfolActivity extends BaseDetailActivity{

	private MemberApi requestTask;
    private LinearLayout formLayout;
	
	/**
	 * This initial empty map is replaced by the intent's map in loadFormData; collectCheckedFlags
	 * and collectLevelValues write into whichever map is current.
	 */
	private Map<String, String> formData = new HashMap<String, String>();
	/**
	 * The five yes/no flags; each item's value is the form key it is saved under.
	 */
	private List<SpinnerItem> checkItems = new ArrayList<SpinnerItem>();
	/**
	 * Petition levels from DataManager; the checked values are joined into petitionLevel.
	 */
	private List<SpinnerItem> checkItems2 = new ArrayList<SpinnerItem>();

    private ExpandDialogSpinner catalogSpinner;
    private AutoLineLayout stateLayout;
    private AutoLineLayout typeLayout;
    private ExpandEditText visitNumInput;
    
    @Override
    protected void initViews(){
    	titleBar.setRightButtonVisibility(View.GONE);
    	titleBar.setTitletText("目前状态");
    }
    
    @Override
    protected void initData(){
    	footerBar.setRightButtonVisibility(View.GONE);
    	footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Validation runs before anything is collected, so a rejected count leaves the map
            	// untouched.
            	if(!validateVisitCount()) {
            		return ;
            	}
            	
            	// Flags and levels are collected after this merge, so the checkbox state wins over
            	// any same-named value read from the views.
            	formData.putAll(FormViewHelper.collectValues(formLayout));
                // 收集是否
                collectCheckedFlags();
            	// typeLayout 选中的值
                collectLevelValues();
            	
            	DialogHelper.showLoading(context, "保存中...");
        		requestTask.submitRecord(formData, new ResponseCallback(context) {
        			@Override
    				protected void onSuccess2(String resp) {
    					try {
    						JSONObject jsonObj = new JSONObject(resp);
    						JSONObject data = jsonObj.getJSONObject("data");
    						String resultCode = data.getString("resultCode");
    						String descInfo = jsonObj.getString("desc");
    						// Only the final character of resultCode decides success, e.g. "10"
    						// succeeds and "1" does not.
    						if(resultCode.endsWith("0")){//成功
    							TipsToast.showShortSuccess(context, descInfo);
    							finish();
    							DataMgr.getInstance().setRefreshList(true);
    						} else {
    							TipsToast.showShortToast(context, descInfo);
    						}
    					} catch (JSONException e) {
    						e.printStackTrace();
    					}finally{
    						// Closes the loading dialog on success, on an error code and on
    						// malformed JSON.
    						DialogHelper.dismissLoading(context);
    					}
    				}
        		});
        		
            }
        });
    }
    
    @Override
    protected int getContentLayoutId() {
        return R.layout.petitioner_detail_status_info_edit;
    }

    @Override
    protected void initContent() {
    	requestTask = new MemberApi(context);
        formLayout = (LinearLayout) findViewById(R.id.status_layout);
		catalogSpinner =(ExpandDialogSpinner) findViewById(R.id.petitionCatalog);
		// The catalog choices come from DataManager's shared petition catalog list.
		catalogSpinner.setSpinnerItem(DataManager.getInstance().getPetitionCatalog());
        stateLayout = (AutoLineLayout)findViewById(R.id.stateContent);
        typeLayout = (AutoLineLayout) findViewById(R.id.typeContent);
        // Found by tag inside formLayout; validateVisitCount reads this field directly instead of
        // reading the collected map.
        visitNumInput = (ExpandEditText) formLayout.findViewWithTag("visitNum");
        loadFormData();
    }
    
    @Override
    protected void onBackPressedAction()
    {
    	this.requestTask.cancelTask();
    }
    
    protected void loadFormData() {
    	Map<String,String> dataMap = (Map<String, String>) getIntent().getExtras().get("map");
    	formData = dataMap;
    	// The views are filled before the checkbox lists are built; the lists read the same map
    	// for their initial state.
    	FormViewHelper.setValuesFromMap(formLayout, formData);
    	
    	// 收集是否
        buildChoiceItems();
    	
        addCheckItems(stateLayout,checkItems);
        // Rows are added to the layouts in list order, so the flags appear in the order
        // buildChoiceItems adds them.
        addCheckItems(typeLayout,checkItems2);
    }

    /**
     * Only the exact string "1" gives true; null, "", "0" or "true" all give false.
     */
    private boolean parseFlag(String flag) {
        boolean result = false;
        if (flag == null) {
            result = false;
        } else if ("1".equals(flag)) {
            result = true;
        }
        return result;
    }

    private void buildChoiceItems() {
        // Each label is paired with its map key and starts checked when the stored value is "1".
        SpinnerItem item = new SpinnerItem("是否化解", "isResolve", parseFlag(formData.get("isResolve")));
        checkItems.add(item);
        item = new SpinnerItem("稳控在当地", "isControl", parseFlag(formData.get("isControl")));
        checkItems.add(item);
        item = new SpinnerItem("三跨人员", "isThreeCross", parseFlag(formData.get("isThreeCross")));
        checkItems.add(item);
        item = new SpinnerItem("滞留在京", "isStayBeijing", parseFlag(formData.get("isStayBeijing")));
        checkItems.add(item);
        item = new SpinnerItem("三级终结", "isThreeStage", parseFlag(formData.get("isThreeStage")));
        checkItems.add(item);
        // Cleared before refilling so the level list holds only the DataManager entries.
        checkItems2.clear();
        checkItems2.addAll(DataManager.getInstance().getPetitionLevel());
        
        // The stored petitionLevel string is used to preset which level items start checked.
        DictListUtils.checkByValues(checkItems2,formData.get("petitionLevel"));
    }
    
    private void collectCheckedFlags() {
        for (SpinnerItem item : checkItems) {
            // Unchecked flags are saved as "" rather than "0", the same value parseFlag reads back
            // as false.
            if (item.getCheck())
                formData.put(item.getValue(), "1");
            else
                formData.put(item.getValue(), "");
        }
    }

    private void collectLevelValues() {
        StringBuffer sb = new StringBuffer();
    	for (SpinnerItem item : checkItems2) {
    		if (item.getCheck()) {
    			sb.append(item.getValue());
    			sb.append(",");
    		}
    	}
    	// Checked values are joined with commas and the trailing comma dropped, so "2" and "3"
    	// give "2,3". With nothing checked, petitionLevel is written as "".
    	if (sb.toString().length() > 0) {
    		String myData = sb.toString();
    		formData.put("petitionLevel", myData.substring(0, myData.length() - 1));
    	} else {
    		formData.put("petitionLevel", "");
    	}
    }

    //年上访次数<=999
    private boolean validateVisitCount() {
        try{
            if(!"".equals(visitNumInput.getValue()))
            {
                // Throws NumberFormatException for text such as "abc" or "12a", which the catch
                // below turns into a rejection.
                int num=Integer.valueOf(visitNumInput.getValue());
                // Exactly 999 passes and 1000 is rejected; negative numbers are not checked here.
                if(num>999)
                {
                    DialogToastUtil.showToast(context, "年上访次数大于999", new Object[] {});
                    return false;
                }
                else
                {
                    return true;
                }
            }
            // An empty input counts as valid and is saved as entered.
            return true;
        }catch (Exception e){
            DialogToastUtil.showToast(context, "年上访次数输入非法", new Object[] {});
            return false;
        }
    }
    
    private void addCheckItems(AutoLineLayout contentLayout,List<SpinnerItem> items){
    	for( final SpinnerItem item:items){
    		String showstr=item.getText();
    		final LinearLayout formViewItem = (LinearLayout) LayoutInflater
  					.from(this).inflate(R.layout.muti_item_pages, null);
    		TextView titleText = (TextView) formViewItem.findViewWithTag("textview");
            titleText.setText(showstr);
    		
            CheckBox checkBox = (CheckBox) formViewItem.findViewWithTag("checkbox");
            //设置监听，改变item的check值
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                        boolean isChecked) {
                    if(isChecked){
                        item.setCheck(true);
                    }
                    else{
                        item.setCheck(false);
                    }
                }
            });
            // The listener is attached before this call, so presetting the box also runs it and
            // sets the item to true, which it already is.
            if(item.getCheck()){
                checkBox.setChecked(true);
            }
            contentLayout.addView(formViewItem);
    	}
    }
}
