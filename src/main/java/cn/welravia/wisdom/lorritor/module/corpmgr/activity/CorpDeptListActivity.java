/*
 * Lists a company's departments and lets the user open, add, edit or delete them. The company id
 * arrives as the "cbiId" extra in initData, and the list is then fetched by loadDeptList.
 * loadDeptList rebuilds the shared deptList of name/id maps that the adapter displays. A tap opens
 * the department detail screen, and a long press offers edit or delete. The footer button opens an
 * empty DeptEditDialog. Every successful save or delete calls loadDeptList again, so the list is
 * always rebuilt from the server rather than patched locally.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.lorritor.remote.LorritorService;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpDeptListActivity extends BaseActivity{
	
	private BaseTitleView titleView;
	private LorritorService deptService;
	private ListView deptListView;
	/**
	 * Shared between the adapter and every click handler. Each entry holds exactly two String
	 * values, "corpDepartmentName" and "corpDepartmentId", which is what makes the (String) casts
	 * below hold.
	 */
	private  List<Map<String, Object>> deptList = new ArrayList<Map<String,Object>>();
	private ImageView addButton;
	private MapListAdapter adapter;
	private String cbiId;
	
	@Override
	protected void initComponents() {
		deptListView = (ListView)findViewById(R.id.corpList);
		adapter = new MapListAdapter(mActivity, deptList, R.layout.corpcept_list_item);
		deptListView.setAdapter(adapter);
		deptListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The detail screen gets the tapped department's name and id plus the company's
				// cbiId.
				Intent i = new Intent(mActivity, CorpCeptDetailActivity.class);
				i.putExtra("name", (String)deptList.get(position).get("corpDepartmentName"));
				i.putExtra("cbiId", cbiId);
				i.putExtra("corpDepartmentId", (String)deptList.get(position).get("corpDepartmentId"));
				startActivity(i);
			}
		});
		deptListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				// The first listener prepares an edit dialog prefilled from the pressed row, and
				// the second opens a further delete confirmation.
				DialogHelper.showConfirm(mActivity, "提示", "请选择", "编辑", "删除", new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						final String name = (String) deptList.get(position).get("corpDepartmentName");
						final String corpDepartmentId2 = (String) deptList.get(position).get("corpDepartmentId");
						Map<String, String> deptInfo = new HashMap<String, String>();
						deptInfo.put("corpDepartmentName", name);
						deptInfo.put("corpDepartmentId", corpDepartmentId2);
						new DeptEditDialog(mActivity, deptInfo).show();
					}
				}, new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick3(DialogInterface dialog, int which) {
						DialogHelper.showConfirm(mActivity, "提示", "确定删除该部门信息？", "确认", "取消", new DialogHelper.DialogClickListener() {
							
							@Override
							public void onClick3(DialogInterface dialog, int which) {
								// The id is read from deptList at the moment of confirmation,
								// using the position captured at the long press.
								final String corpDepartmentId = (String) deptList.get(position).get("corpDepartmentId");
								deptService.removeByIdStr(corpDepartmentId, new ResponseCallback(mActivity) {

									@Override
									protected void onSuccess2(String response) {
										try {
											JSONObject re = new JSONObject(response);
											String desc = re.getString("desc");
											JSONObject data = re.getJSONObject("data");
											// A resultCode of "0" counts as success and shows desc
											// as a success toast, then reloads the list. Any other
											// value, including an empty one, shows desc as an
											// error. A malformed response is only printed.
											String resultCode = StringUtil.nullToEmpty(data.getString("resultCode"));
				    						if("0".equals(resultCode)) {
				    							TipsToast.showShortSuccess(mActivity, desc);
												loadDeptList();
				    						}else{
												TipsToast.showShortError(mActivity, desc);
				    						}
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
							}
						}, new DialogHelper.DialogClickListener() {
							
							@Override
							public void onClick3(DialogInterface dialog, int which) {
								DialogHelper.dismissLoading(mActivity);
							}
						});
					}
				});
				
				// 返回true，使OnItemClick不再有效
				return true;
			}
		});
		titleView = (BaseTitleView)findViewById(R.id.title);
		titleView.setTitletText("部门列表");
		titleView.setRightButtonVisibility(View.GONE);
		
		deptService = new LorritorService(mActivity);
		addButton = (ImageView)findViewById(R.id.footerAdd);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new DeptEditDialog(mActivity).show();
			}
		});
	}

	@Override
	protected void initData() {
		// cbiId is needed by the list request, by every save, and by the detail screen. It is read
		// before loadDeptList is called.
		cbiId = getIntent().getStringExtra("cbiId");
		// The loading indicator is closed in the finally block of loadDeptList's callback.
		DialogHelper.showLoading(mActivity);
		loadDeptList();
	}
	
	private void loadDeptList() {
		// The list is requested through removeCbi with the company id, and the response is read as
		// data.itemList.
		deptService.removeCbi(cbiId, new ResponseCallback(mActivity) {

			@Override
			protected void onSuccess2(String response) {
				// The list is cleared before parsing, so a parse failure leaves an empty list
				// rather than stale rows. That is why the catch block also notifies the adapter.
				deptList.clear();
				JSONObject re;
				try {
					re = new JSONObject(response);
					JSONObject data = re.getJSONObject("data");
					JSONArray itemList = data.getJSONArray("itemList");
					for(int i =0;i<itemList.length();i++){
						Map<String, Object> item = new HashMap<String, Object>();
						JSONObject jo = (JSONObject) itemList.get(i);
						// Missing names or ids are normalised to "" so the later casts and the
						// putExtra calls never see a non-String value.
						item.put("corpDepartmentName", StringUtil.nullToEmpty(jo.getString("corpDepartmentName")));
						item.put("corpDepartmentId", StringUtil.nullToEmpty(jo.getString("corpDepartmentId")));
						deptList.add(item);
					}
					adapter.notifyDataSetChanged();
				} catch (JSONException e) {
					adapter.notifyDataSetChanged();
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(mActivity);
				}
			}
		});
	}
	
	/**
	 * A non-static inner dialog, so it uses the activity's cbiId, deptService and loadDeptList.
	 * The one-argument constructor creates a new department. The two-argument one edits an
	 * existing department, and its formData then also carries "corpDepartmentId" into saveCorp.
	 */
	public class DeptEditDialog extends Dialog {

		Button saveButton;
		Button cancelButton;
		ImageButton closeButton;
		Context context;
		ExpandEditText nameInput;
		Map<String, String> formData;
		TextView titleText;
		LinearLayout layout;

		public DeptEditDialog(Context context) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.corpcept_list_edit);
			this.context = context;
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			initViews(context);
		}

		public DeptEditDialog(Context context, Map<String, String> param) {
			super(context, R.style.CustomDialogStyle);
			setContentView(R.layout.corpcept_list_edit);
			this.context = context;
			Window dialogWindow = getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;
			dialogWindow.setAttributes(lp);
			initViews(context);
			// formData is created inside initViews, so this putAll only works after initViews has
			// run.
			this.formData.putAll(param);
			
			String name = "corpDepartmentName";
			if (!"".equals(param.containsKey(name))) {
				this.nameInput.setValue(param.get(name));
			}
		}

		private void initViews(final Context context) {
			// A fresh map per dialog, so fields from one dialog never leak into another.
			formData = new HashMap<String, String>();
			this.nameInput = (ExpandEditText) findViewById(R.id.corpDepartmentName);
			closeButton = (ImageButton) findViewById(R.id.close);
			closeButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

			// 保存按钮
			saveButton = (Button) findViewById(R.id.foot_save);
			saveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The typed name and the current cbiId are written at save time, overriding
					// any prefilled name.
					formData.put("corpDepartmentName", nameInput.getValue());
					formData.put("cbiId", cbiId);
					DialogHelper.showLoading(mActivity);
					deptService.saveCorp(formData, new ResponseCallback(mActivity) {

						@Override
						protected void onSuccess2(String response) {
							try {
								JSONObject re = new JSONObject(response);
								String desc = re.getString("desc");
								JSONObject data = re.getJSONObject("data");
								String resultCode = StringUtil.nullToEmpty(data.getString("resultCode"));
	    						if("0".equals(resultCode)) {
									TipsToast.showShortSuccess(mActivity, desc);
									loadDeptList();
									// The dialog closes only on success, so after an error the
									// user can correct the name and save again.
									DeptEditDialog.this.dismiss();
	    						}else{
									TipsToast.showShortError(mActivity, desc);
	    						}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								DialogHelper.dismissLoading(mActivity);
							}
						}
					});
				}
			});
		}
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.corpcept_list;
	}

}
