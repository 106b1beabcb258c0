/*
 * Provides an Android form for adding one person record, in which the user picks an existing
 * person on another screen and then fills in status, dates, risk grade and visit fields.
 * initComponents finds most input views by their tags, fills the spinners and sets up the grid
 * tree loader and the footer save button. Tapping the name or ID card field opens
 * ImPopSelectActivity, and onActivityResult copies the chosen name, ID card, grid, subdistrictId
 * and ciRsId back into the form. On save, the handler checks the inputs, copies every field into
 * paramMap and sends an existence check. Only a negative answer leads to the save request, and a
 * successful save finishes the screen.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import callback2.ResultCallback;

import app.api2.RequestApi;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.TreeSelectDialog;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the name and ID card fields can share one click handler that
 * opens the person selector.
 */
public class DrugJxAddActivity extends BaseActivity implements View.OnClickListener {

    private ExpandEditText drugTypesEdit;
    private ExpandEditText controlStatusEdit;
    private ExpandEditText treatmentNumEdit;
    private ExpandEditText recoveredTeamEdit;
    private ExpandEditText punishmentEdit;
    private ExpandEditText remarksEdit;
    private ExpandEditText extraEdit;
    private ExpandEditText helpersEdit;
    private ExpandEditText visitCycleEdit;
    private ExpandSpinner convergenceSpinner;
    private ExpandSpinner methadoneSpinner;
    private ExpandSpinner controlDescSpinner;
    private ExpandSpinner crimeHistorySpinner;
    private ExpendSelectTree gridTree;
    /**
     * Set only from the selection result's CI_RS_ID and sent under the key "ciRsId". It stays null
     * until a selection returns.
     */
    private String ciRsId;
    /**
     * Set from the selection result's SUBDISTRICTID and sent as gridId whenever gridLoaded is
     * still false.
     */
    private String subdistrictId;
    /**
     * Becomes true once the tree loader has parsed a grid node, and from then on the tree's value
     * is sent as gridId instead of subdistrictId.
     */
    private boolean gridLoaded;
    private ExpandDatePicker firstDatePicker;
    private ExpandDatePicker nextVisitDatePicker;
    private ExpandDatePicker tubeDatePicker;
    private ExpandDatePicker treatmentDatePicker;
    private ExpandDialogSpinner riskGradeSpinner;
    /**
     * A single map kept for the activity's lifetime and passed to both requests. Each save tap
     * overwrites its keys rather than clearing it.
     */
    private Map<String, String> paramMap = new HashMap<String, String>();
    private RequestApi drugService;
    private EditText idCardEdit;
    private EditText nameEdit;
    private ExpandSpinner dtypeSpinner;
    private LinearLayout popupNameLayout;
    private String savedText;
    private ExpandEditText wentEdit;


    @Override
    protected int getLayoutId() {

        // The layout must contain views carrying every tag looked up in initComponents, plus the
        // riskGrade, title, foot and popuName_layout ids.
        return R.layout.impopulation_drug_jx_detail_edit;
    }

    @Override
    protected void initComponents() {
        // 初始化控件
    	BaseTitleView title = (BaseTitleView) this.findViewById(R.id.title);
		// Hides the title's right button and the footer's left button, so the footer's right
		// button is the only action, and it saves.
		title.setRightButtonVisibility(View.GONE);
		title.setTitletText("吸毒人员新增");
		DetailFooterView footerView = (DetailFooterView) findViewById(R.id.foot);
		footerView.setLeftButtonVisibility(View.GONE);
		footerView.setRightButtonOnClickListener(new View.OnClickListener() {
			
			// The checks run in order, and the first one that fails shows a warning and returns
			// before any request is made.
			@Override
			public void onClick(View v) {
				
				//校验逻辑
		        if(null == nameEdit.getText() || nameEdit.getText().length() <= 0 || "" == nameEdit.getText().toString()) {
		          TipsToast.showShortWarning(context, "姓名不能为空");
		          return;
		        }
		      //校验逻辑
		        if(null == gridTree.getValue() || gridTree.getValue().length() <= 0 || "" == gridTree.getValue()) {
		          TipsToast.showShortWarning(context, "网格不能为空");
		          return;
		        }
		      //校验逻辑
		        if(null == idCardEdit.getText() || idCardEdit.getText().length() <= 0 || "" == idCardEdit.getText().toString()) {
		          TipsToast.showShortWarning(context, "公民身份号码不能为空");
		          return;
		        }
		        
		        // An empty selected value from these spinners is treated as no choice made.
		        if("".equals(convergenceSpinner.getSelectedItemValue())){
                    TipsToast.showShortWarning(context, "请选择是否衔接");
                    return;
                }
                if("".equals(methadoneSpinner.getSelectedItemValue())){
                    TipsToast.showShortWarning(context, "请选择是否服用美沙酮解毒");
                    return;
                }
                if("".equals(dtypeSpinner.getSelectedItemValue())){
                    TipsToast.showShortWarning(context, "请选择吸毒人员类型");
                    return;
                }
                // The limit is measured with String.length. A 65-character entry is rejected and a
                // 64-character one passes.
                if(!"".equals(controlStatusEdit.getValue()) && controlStatusEdit.getValue().length() > 64){
                    TipsToast.showShortWarning(context,  "人员现状超过64个字符");
                    return;
                }
                if(!"".equals(punishmentEdit.getValue()) && punishmentEdit.getValue().length() > 64){
                    TipsToast.showShortWarning(context,  "处罚情况超过64个字符");
                    return;
                }
                if(!"".equals(wentEdit.getValue()) && wentEdit.getValue().length() > 64){
                    TipsToast.showShortWarning(context,  "人员去向超过64个字符");
                    return;
                }
                // Runs only when both dates are set, and both are parsed as yyyy-MM-dd. A
                // ParseException is printed and the check is skipped, so the save goes on.
                if(!"".equals(firstDatePicker.getDate()) && !"".equals(treatmentDatePicker.getDate())){
                    try {
                        if(!DateUtils.isBeforeStrings(firstDatePicker.getDate(), "yyyy-MM-dd",treatmentDatePicker.getDate(), "yyyy-MM-dd")){
                            TipsToast.showShortWarning(context,  "数据输入错误，首吸日期不应该大于戒毒期限");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The trimmed text goes through Integer.valueOf. For example, "1000" gets the
                // over-999 warning, while "abc" throws, is caught and gets the input-error
                // warning.
                if(!"".equals(visitCycleEdit.getValue().trim())){
                    try {
                        if(Integer.valueOf(visitCycleEdit.getValue().trim()) > 999){
                            TipsToast.showShortWarning(context, "走访周期不能大于999");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        TipsToast.showShortWarning(context, "走访周期输入错误");
                        return;
                    }
                    
                }
		        
		        // If the tree loader has produced nodes, the tree's value is used as gridId.
		        // Otherwise the subdistrictId from the selection result is used.
		        String gridId = gridTree.getValue();
                if(gridLoaded){
                    paramMap.put("gridId", gridId);
                }else{
                    paramMap.put("gridId", subdistrictId);
                }
				paramMap.put("ciRsId", ciRsId);
				paramMap.put("idcard", idCardEdit.getText().toString());
				paramMap.put("gridName", gridTree.getText());
				paramMap.put("isConvergence", convergenceSpinner.getSelectedItemValue());
				paramMap.put("isTakingMethadone", methadoneSpinner.getSelectedItemValue());
				paramMap.put("firstDateStr", firstDatePicker.getDate());
				paramMap.put("controlStatus", controlStatusEdit.getValue());
				paramMap.put("drugTypes", drugTypesEdit.getValue());
				paramMap.put("tubeTimeStr", tubeDatePicker.getDate());
				paramMap.put("controlDesc", controlDescSpinner.getSelectedItemValue());
				paramMap.put("treatmentNum", treatmentNumEdit.getValue());
				paramMap.put("recoveredTeam", recoveredTeamEdit.getValue());
				paramMap.put("treatmentDateStr", treatmentDatePicker.getDate());
				paramMap.put("punishment", punishmentEdit.getValue());
				paramMap.put("remarks", remarksEdit.getValue());
				paramMap.put("helpers", helpersEdit.getValue());
				paramMap.put("punishment", punishmentEdit.getValue());
				paramMap.put("isCrimeHistory", crimeHistorySpinner.getSelectedItemValue());
				paramMap.put("riskGrade", riskGradeSpinner.getSelectedItemValue());
				// The map keys are the same strings as the view tags used to find each field.
				paramMap.put("visitArrange.cycle", visitCycleEdit.getValue());
				paramMap.put("visitArrange.nextTimeStr", nextVisitDatePicker.getValue());
				paramMap.put("went", wentEdit.getValue());
				paramMap.put("dtype", dtypeSpinner.getSelectedItemValue());
				// A new RequestApi is built on each tap. The loading dialog shown here is
				// dismissed on every success, error and parse-failure path below.
				drugService = new RequestApi(context);
				DialogHelper.showLoading(context);
				// The save is a two-step chain: the existence check runs first, and saveDrugPerson
				// is only called when data.isExists is false.
				drugService.checkDrugPersonExists(paramMap, new ResultCallback() {
					
					@Override
					public void onSuccess(String response) {
						try {
							// Expects a body shaped like {"data":{"isExists":...}}. A missing
							// object or key throws JSONException and ends in the generic
							// save-error toast.
							JSONObject i = new JSONObject(response);
							JSONObject result = i.getJSONObject("data");
							boolean isExists = result.getBoolean("isExists");
							if(isExists){
								DialogHelper.dismissLoading(context);
								TipsToast.showShortWarning(context, "人员已存在！");
							}else{
								// Sends the same paramMap that was used for the check.
								drugService.saveDrugPerson(paramMap, new ResultCallback() {
									
									@Override
									public void onSuccess(String response2) {
										try {
											JSONObject i = new JSONObject(response2);
											JSONObject result = i.getJSONObject("data");
											// Only a resultCode of "0" inside data counts as
											// success. Any other value shows the save-error text.
											String code = result.getString("resultCode");
											// The value is discarded, but getString throws when
											// the top-level desc key is absent. A response with
											// code "0" and no desc therefore goes to the catch
											// block as an error.
											i.getString("desc");
											if ("0".equals(code)) {
												DialogHelper.dismissLoading(context);
												TipsToast.showShortSuccess(context, "新增成功");
												// Raises the shared refresh flag on the DataMgr
												// singleton before closing this screen.
												DataMgr.getInstance().setRefreshList(true);
												finish();
											} else {
												DialogHelper.dismissLoading(context);
												TipsToast.showShortError(context,
														getResources().getString(
																R.string.text_save_error_tip));
											}
										} catch (JSONException e) {
											e.printStackTrace();
											DialogHelper.dismissLoading(context);
											TipsToast.showShortError(context,
													getResources().getString(
															R.string.text_save_error_tip));
										}
									}
									
									@Override
									public void onError(RequestError error) {
										// Shows the request error's own text, whereas a failed
										// existence check below shows a fixed add-error string.
										DialogHelper.dismissLoading(context);
										TipsToast.showShortError(context,
												error.toString());
									}
								});
								
							}
						   
						} catch (JSONException e) {
							TipsToast.showShortError(
									context,
									getResources().getString(
											R.string.text_save_error_tip));
							DialogHelper.dismissLoading(context);
						}
						
					}
					
					@Override
					public void onError(RequestError error) {
						TipsToast.showShortError(context, getResources().getString(R.string.text_add_error_tip));
						DialogHelper.dismissLoading(context);
					}
				});
			}
		});
        
        // Shows the layout that holds the name and ID card fields.
        popupNameLayout = (LinearLayout) findViewById(R.id.popuName_layout);
        popupNameLayout.setVisibility(View.VISIBLE);
        // findViewWithTag returns the first view whose tag equals the string. A tag missing from
        // the layout yields null, which fails as soon as the field is used.
        gridTree = (ExpendSelectTree)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("gridId");
        // Disabled so that the grid is filled only by onActivityResult from the chosen person.
        gridTree.setEnable(false);
        convergenceSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("isConvergence");
        methadoneSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("isTakingMethadone");
        controlDescSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("controlDesc");
        crimeHistorySpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("isCrimeHistory");
        controlStatusEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("controlStatus");
        drugTypesEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("drugTypes");
        treatmentNumEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("treatmentNum");
        recoveredTeamEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("recoveredTeam");
        punishmentEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("punishment");
        remarksEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("remarks");
        helpersEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("helpers");

        riskGradeSpinner = (ExpandDialogSpinner)findViewById(R.id.riskGrade);
        firstDatePicker = (ExpandDatePicker)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("firstDateStr");
        tubeDatePicker = (ExpandDatePicker)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("tubeTimeStr");
        treatmentDatePicker = (ExpandDatePicker)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("treatmentDateStr");
        // Must run after the crime history, convergence, methadone and risk grade spinners above
        // are assigned, because initSpinners dereferences all four.
        initSpinners();
        visitCycleEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.cycle");
        wentEdit = (ExpandEditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("went");
        nextVisitDatePicker = (ExpandDatePicker)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("visitArrange.nextTimeStr");
        
        dtypeSpinner = (ExpandSpinner)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("dtype");
        // The person-type choices come from the DataManager singleton rather than from a resource
        // array.
        dtypeSpinner.setSpinnerItem(DataManager.getInstance().getDtype());
        
        idCardEdit = (EditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_IDENTITY_CARD");
        // Both the ID card and name fields route their clicks to this activity's onClick, which
        // opens the selector.
        idCardEdit.setOnClickListener(this);
        
        nameEdit = (EditText)findViewById(android.R.id.content).getRootView()
                .findViewWithTag("I_NAME");
        nameEdit.setOnClickListener(this);
        
        // Loads the tree one level at a time. A null node fetches the top level in mode 0 with no
        // body, and any other node fetches its children in mode 1 with {"gridId": node flag}.
        gridTree.setAdapter(new TreeSelectDialog.TreeDataLoader(this) {
            @Override
            public List<TreeMetadata> loadNodes(TreeNode node) {
                List<JSONObject> objs = null;
                if(null == node){
                    objs = NetGridChooser.fetchGrids(0, null, context);
                }else{
                    // The node's flag holds the gridId stored for it when its parent level was
                    // loaded.
                    String gridId = node.getValue().getFlag();
                    JSONObject req = new JSONObject();
                    try {
                        req.put("gridId", gridId);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    objs = NetGridChooser.fetchGrids(1, req, context);
                }
                List<TreeMetadata> nodes =  new ArrayList<TreeMetadata>();
                // A null fetch result yields an empty list, so the tree shows no children.
                if(null != objs){
                    TreeMetadata meta;
                    for (JSONObject obj : objs) {
                        meta = new TreeMetadata();
                        // If a key is missing, the exception is printed and the partly filled meta
                        // is still added. gridLoaded is only set when all six fields parse.
                        try {
                            meta.setFlag(obj.getString("gridId"));
                            meta.setLeaf(obj.getBoolean("isLeaf"));
                            meta.setText(obj.getString("gridName"));
                            meta.setDesc(obj.getString("gridCode"));
                            meta.setInfoOrgId(obj.getString("infoOrgId"));
                            meta.setInfoOrgCode(obj.getString("infoOrgCode"));
                            gridLoaded = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        nodes.add(meta);
                    }
                }
                return nodes;
            }
        });
    }

    @Override
    protected void initData() {
    }
    
    /**
     * Crime history uses populate with true, while the other three set their items directly. Risk
     * grade items come from DataManager and the rest from resource arrays.
     */
    private void initSpinners(){
        crimeHistorySpinner.populate(DictListUtils.loadItemsFromArray(context, R.array.array_yes_and_no),true);

        convergenceSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_connect_and_disconnect));

        methadoneSpinner.setSpinnerItem(DictListUtils.loadItemsFromArray(context, R.array.array_isTakingMethadone));

        riskGradeSpinner.setSpinnerItem(DataManager.getInstance().getRiskGradetype());
    }
    
    /**
     * Any view registered with this listener opens the person selector under request code 1, which
     * onActivityResult checks for.
     */
    @Override
    public void onClick(View v) {
        Intent mIntent = new Intent(this.context,
                ImPopSelectActivity.class);
        this.startActivityForResult(mIntent, 1);
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == requestCode) {
            // Only acts when the result carries a "map" extra holding a String-to-String map keyed
            // by I_NAME, I_IDENTITY_CARD, SUBDISTRICTID, CI_RS_ID, GRID_NAME and GRID_ID.
            if (null != data && data.getExtras().containsKey("map")) {
                Map<String, String> map = (Map<String, String>) data
                        .getExtras().get("map");
                nameEdit.setText(map.get("I_NAME"));
                idCardEdit.setText(map.get("I_IDENTITY_CARD"));
                // These two values are kept in fields because they have no visible input. The save
                // handler reads them as gridId fallback and ciRsId.
                subdistrictId = map.get("SUBDISTRICTID");
                ciRsId = map.get("CI_RS_ID");
                String gridName = map.get("GRID_NAME");
                // With a null or empty grid name, the placeholder text is shown and the
                // tree's value is cleared.
                if("".equals(StringUtil.nullToEmpty(gridName))){
                    gridTree.setText("请选择");
                    gridTree.setValue("");
                }else{
                    gridTree.setText(map.get("GRID_NAME"));
                    // A null GRID_ID becomes "", which the grid check in the save handler rejects.
                    gridTree.setValue(StringUtil.nullToEmpty(map.get("GRID_ID")));
                }
            }
        }
    }
}
