/*
 * Builds and submits a new resident-condition log entry. initComponents wires the form: the grid
 * spinner is preset from NetGridChooser and the reporter name from preferences. Picking a family
 * address fills read-only household fields and the member list that the person picker offers.
 * Every choice gathers in the shared formParams map, and changing the log type or the family
 * clears the chosen persons. The save button merges the form's values into formParams, checks a
 * few keys and posts the map through WlrsBo.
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
import cn.welravia.wisdom.lorritor.common.widget.NetGridChooser;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WlrsAddActivity extends BaseActivity{

	private BaseTitleView titleBar;
	private LinearLayout contentLayout;
	private ImageButton saveButton;
	
	private WlrsBo wlrsRequest;
	private ExpandSelectText typeSelect;
	private ExpandSelectText personSelect;
	private ExpandSelectList addressSelect;
	private ExpandGridSpinner gridSpinner;
	private ExpandImageShow photoView;
	
	private ExpandEditText houseHoldName;
	private ExpandEditText residentMobile;
	private ExpandEditText familyNum;
	private ExpandEditText lowIncomeCN;
	private ExpandText userText;
	
	/**
	 * Accumulates request parameters across dialogs and save attempts; keys such as familyId stay
	 * set once a family is picked and are reused by the next save.
	 */
	private Map<String, String> formParams = new HashMap<String, String>();
	//所有可选的人
	private List<SpinnerItem> members = new LinkedList<SpinnerItem>();
	
	private String gridName;
	
	@Override
	protected int getMainContentViewId() {
		return R.layout.wlrs_add;
	}

	@Override
	protected void requestData() {
		
	}

	@Override
	protected void initComponents() {
		wlrsRequest = new WlrsBo(context);
		contentLayout = (LinearLayout) findViewById(R.id.content);
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid);
		
		//默认选择网格
		gridSpinner.setGridId(NetGridChooser.getRids());
		// Grid name and code are applied in a runnable queued on the spinner's UI thread. A null
		// grid name leaves the spinner text unchanged, but the grid code is still set.
		gridSpinner.post(new Runnable() {
			@Override
			public void run() {
				gridName = NetGridChooser.getGridName();
				if (gridName != null) {
					gridSpinner.setText(gridName);
				}
				gridSpinner.setGridCode(NetGridChooser.getGridCode());
				System.out.println("~~~~"+gridSpinner.getGridCode());
			}
		});
		
		//填报人姓名默认填写为当前员工
		userText = (ExpandText) findViewById(R.id.user);
		// The reporter name comes from the stored partyName preference and is only displayed.
		String userName = PreferenceHelper.getString(context, "partyName");
		userText.setValue(userName);
		
		houseHoldName = (ExpandEditText) findViewById(R.id.houseHoldName);
		residentMobile = (ExpandEditText) findViewById(R.id.residentMobile);
		familyNum = (ExpandEditText) findViewById(R.id.familyNum);
		lowIncomeCN = (ExpandEditText) findViewById(R.id.lowIncomeCN);	
		// These four fields are read-only; they are filled from the family dialog and the member
		// query below.
		houseHoldName.setEditable(false);
		residentMobile.setEditable(false);
		familyNum.setEditable(false);
		lowIncomeCN.setEditable(false);
		
		titleBar = (BaseTitleView) findViewById(R.id.titlebar);
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setTitletText("新增民情日志");
		titleBar.setVisibility(View.VISIBLE);
		
		personSelect = (ExpandSelectText) findViewById(R.id.sel_pop);
		personSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showRsPicker();
			}
		});

		typeSelect = (ExpandSelectText) findViewById(R.id.sel_type);
		typeSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The choices come from the type dictionary held by DataManager; confirming a type
				// also clears the chosen persons.
				TypeSelectDialog dialog = new TypeSelectDialog(context, typeSelect.getText(), DataManager.getInstance().getType_(), new TypeSelectDialog.OnSelectionListener() {
					@Override
					public void onConfirm(Map<String, String> selections) {
						typeSelect.setSelectNValue(selections);
						formParams.put("type_", typeSelect.getNValue());
						clearChosenPersons();
					}
				});
				dialog.show();
			}
		});
		
		addressSelect = (ExpandSelectList) findViewById(R.id.familyAddress);
		addressSelect.setClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FamilySelectDialog fDialog = new FamilySelectDialog(context,
						gridSpinner.getInfoOrgCode(),
						new FamilySelectDialog.OnFamilySelectedListener() {
							@Override
							public void onSelected(Map<String, String> selecteds) {
								DialogHelper.showLoading(context);
								System.out.println("~~~~~"+selecteds.toString());
								// orgCode, familySn and familyId are stored before the member
								// query because that query sends the whole formParams map.
								formParams.put("orgCode", gridSpinner.getInfoOrgCode());
								formParams.put("familySn",selecteds.get("familySn"));
								formParams.put("familyId",selecteds.get("familyId"));
								// A new family clears the persons picked from the old one.
								clearChosenPersons();
								
								lowIncomeCN.setValue(selecteds.get("lowIncomeCN"));
								
								addressSelect.setText(selecteds.get("familyAddress"));
								
								loadFamilyMembers(selecteds);
							}
							
							// Queries the chosen family's members and rebuilds the person list;
							// the loading dialog opened in onSelected is closed in the finally
							// block.
							private void loadFamilyMembers(Map<String, String> selecteds) {
								wlrsRequest.queryFamilyMembers(formParams, new ResponseCallback(context) {
									@Override
									protected void onSuccess2(String response) {
										try {
											JSONObject obj = new JSONObject(response);
											JSONObject data = obj.getJSONObject("data");
											JSONArray membersList = data.getJSONArray("itemList");
											// The previous family's members and householder fields
											// are reset before the new rows are read.
											members.clear();
											residentMobile.setValue("");
											familyNum.setValue("");
											houseHoldName.setValue("");
											for (int i = 0; i < membersList.length(); i++) {
												// This local variable shadows the members field,
												// which is why the add below goes through
												// WlrsAddActivity.this.
												JSONObject members = (JSONObject) membersList.get(i);
												String holderRelation = StringUtil.nullToEmpty(members.optString("holderRelation"));
												
												String membersName = StringUtil.nullToEmpty(members.optString("name"));
												String rsId = StringUtil.nullToEmpty(members.optString("ciRsId"));
												SpinnerItem item = new SpinnerItem(membersName, rsId);
												WlrsAddActivity.this.members.add(item);
												// Only the householder row fills phone, name and
												// family size. If no row has that relation, these
												// fields stay empty.
												if("户主".equals(holderRelation)) {
													String phone = StringUtil.nullToEmpty(members.optString("residentMobile"));
													residentMobile.setValue(phone);
													// Family size counts every returned row, not only
													// the householder's; three rows give 3.
													familyNum.setValue(membersList.length());
													houseHoldName.setValue(StringUtil.nullToEmpty(members.optString("name")));
												} 
											}
										} catch (JSONException e) {
											e.printStackTrace();
										} finally {
											DialogHelper.dismissLoading(context);
										}
									}
								});
							}
						});
				fDialog.show();				
			}
		});
		
		photoView = (ExpandImageShow) findViewById(R.id.photo);
		photoView.setEventSeq("1");
		
		saveButton = (ImageButton) findViewById(R.id.footer_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
					// 采集参数
					formParams.putAll(FormViewHelper.collectValues(contentLayout));
					// The photo values are joined with commas in order.
					String attachmentId = StringUtil.join(photoView.getValue(), ",");
					formParams.put("status", "1");
					formParams.put("attachmentId", attachmentId);
					formParams.put("gridCode", gridSpinner.getGridCode());
					formParams.put("type_", typeSelect.getNValue());
					System.out.println("~~~!"+formParams.toString());
					
					// Each check rejects only an empty string; familyId is tested by presence,
					// because only the family dialog puts it.
					if ("".equals(formParams.get("fillTimeStr"))) {
						TipsToast.showShortToast(context, "请选择填报日期");
						return;
					}
					if ("".equals(formParams.get("type_"))) {
						TipsToast.showShortToast(context, "请选择民情日志类型");
						return;
					}
					if (!formParams.containsKey("familyId")) {
						TipsToast.showShortToast(context, "请选择有效的地址信息");
						return;
					}
					if ("".equals(formParams.get("title"))) {
						TipsToast.showShortToast(context, "日志标题不能为空");
						return;
					}
					if ("".equals(formParams.get("overview_"))) {
						TipsToast.showShortToast(context, "日志内容不能为空");
						return;
					}
					
					// On a "0" resultCode the DataMgr refresh flag is raised and the screen
					// closes; otherwise desc is shown as an error and the form stays open.
					wlrsRequest.addWlrs(formParams, new ResponseCallback(context) {
						@Override
						protected void onSuccess2(String response) {
							try {
								JSONObject obj = new JSONObject(response);
								JSONObject data = obj.getJSONObject("data");
								String desc = obj.getString("desc");
								if ("0".equals(data.getString("resultCode"))) {
									TipsToast.showShortSuccess(context, desc);
									DataMgr.getInstance().setRefreshList(true);
									finish();
								} else {
									TipsToast.showShortError(context, desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
								TipsToast.showShortError(context, "保存失败");
							}
						}
					});
				}
		});
	}
	
	// Empties the person picker and drops the persons it stored, rsNameStr and rsIdStr.
	private void clearChosenPersons() {
		personSelect.clearSelection();
		formParams.remove("rsNameStr");
		formParams.remove("rsIdStr");
	}

	/**
	 * Offers the members loaded for the current family; if no family has been picked, the list is
	 * empty.
	 */
	private void showRsPicker() {
		TypeSelectDialog dialog = new TypeSelectDialog(context,
				personSelect.getText(), members,
				new TypeSelectDialog.OnSelectionListener() {
					@Override
					public void onConfirm(Map<String, String> selections) {
						personSelect.setSelectNValue(selections);
						// Removing both keys first makes the first selection take the else branch
						// below; confirming with nothing selected leaves both keys absent.
						formParams.remove("rsNameStr");
						formParams.remove("rsIdStr");
						// 组织参数
						Set<String> keys = selections.keySet();
						// Selection keys are ids and values are names (TypeSelectDialog puts
						// value → text). Both strings grow in the same loop, so their order stays
						// aligned. For example, 1→A and 2→B give rsNameStr "A,B" and rsIdStr "1,2".
						for (String key : keys) {
							if (formParams.containsKey("rsNameStr")) {
								formParams.put("rsNameStr",
										formParams.get("rsNameStr") + "," + selections.get(key));
								formParams.put("rsIdStr",
										formParams.get("rsIdStr") + ","
												+ key);
							} else {
								formParams.put("rsNameStr", selections.get(key));
								formParams.put("rsIdStr", key);
							}
						}
					}
				});
		dialog.show();
	}
	
}
