/*
 * Shows the detail rows of one work-log report and lets the user confirm that report. requestData
 * uses titleView and reportRequest, so initContent must run before it. requestData reads reportId,
 * catalog and gridCode from the launching Intent, fills the shared params map and fetches the
 * detail, which fills items and attaches an adapter chosen by report type. The title-bar confirm
 * button sends that same params map, so it depends on requestData having filled it. On success the
 * button raises DataMgr's refresh flag and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.wlreport.activity;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.net.attach.AttachmentBo;

import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseFlowMenuView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WlReportDetailActivity extends BaseDetailActivity {
	
	/**
	 * Sends both the detail query and the confirm request; it is created in initContent, and its
	 * task is cancelled when the user backs out.
	 */
	private AttachmentBo reportRequest;
	
	private ListView reportList;
	private MapListAdapter listAdapter;
	
	private BaseFlowMenuView titleView;

	private List<String> names = new ArrayList<String>();
	
	/**
	 * Backing rows for whichever adapter the report type picks; each parsed detail entry becomes
	 * one map, and its keys depend on that type.
	 */
	private List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	
	private String reportId;
	
	private String catalog;
	
	private String gridCode;
	
	/**
	 * Shared by the detail query and the confirm request: requestData puts reportId and gridCode
	 * here, and the confirm button sends the map as it stands.
	 */
	private Map<String,String> params = new HashMap<String,String>();
	/**
	 * 初始化标题栏及确认按钮。
	 */
	@Override
	protected void initViews() {
		titleBar.setTitletText("工作日志详情");
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent until the user accepts the dialog; the second listener handles
				// cancel and does nothing.
				DialogHelper.showConfirm(context, "提示", "确认该条日志?", "确认", "取消", new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// 发起请求
						reportRequest.confirmReport(params, new ResponseCallback(context) {
							@Override
							protected void onSuccess2(String response) {
								// The result code sits in data.resultCode and the message in the
								// top-level desc. "0" means success, any other code shows desc as
								// an error, and an unparsable body shows a generic failure toast.
								try {
									JSONObject obj = new JSONObject(response);
									JSONObject data = obj.getJSONObject("data");
									String desc = obj.getString("desc");
									if ("0".equals(data.getString("resultCode"))) {
										TipsToast.showShortSmile(context, desc);
										// The refresh flag is raised before finish so that a
										// screen reading DataMgr can reload.
										DataMgr.getInstance().setRefreshList(true);
										finish();
									} else {
										TipsToast.showShortError(context, desc);
									}
								} catch (JSONException e) {
									e.printStackTrace();
									TipsToast.showShortError(context, "确认失败");
								}
							}
						});
					}
				}, new DialogHelper.DialogClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
					}
				});
			}
		});

	}
	/**
	 * 隐藏底部操作栏。
	 */
	@Override
	protected void initData() {
		footerBar.setVisibility(View.GONE);
	}
	/**
	 * 设置主体内容视图。
	 */
	@Override
	protected int getContentLayoutId() {
		return R.layout.wlreport_detail;
	}

	@Override
	protected void initContent() {
		reportRequest = new AttachmentBo(context);
		
		titleView = (BaseFlowMenuView) findViewById(R.id.title);
		reportList = (ListView)findViewById(R.id.wlreportList);
	}
	
	@Override
	protected void onBackPressedAction() {
		reportRequest.cancelTask();
	}

	@Override
	protected void requestData() {
		// All three extras come from the list screen's Intent; reportId and gridCode go into
		// params below, while catalog is only shown in the header.
		reportId = getIntent().getStringExtra("reportId");
		catalog = getIntent().getStringExtra("catalog");
		gridCode = getIntent().getStringExtra("gridCode");
		titleView.setText("上报类型:" + catalog);
		// This loading dialog is closed in the callback's finally block, whether parsing succeeds
		// or throws.
		DialogHelper.showLoading(context);
		
		params.put("reportId", reportId);
		params.put("gridCode", gridCode);
		reportRequest.getReportDetail(params, new ResponseCallback(context) {
			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					JSONObject data = obj.getJSONObject("data");
					JSONArray detailList = data.getJSONArray("detail");
					String reportType = data.getString("type");
					
					// The response's type picks both the row layout and the fields copied. A type
					// other than other, wlrs or inspection leaves listAdapter as it was (null on
					// the first load), so no rows appear.
					if ("other".equals(reportType)) {
						listAdapter = new MapListAdapter(context, items, R.layout.wlreport_list_item_other);
						// Every key read below must exist, because getString throws JSONException
						// for a missing key. That ends the loop and skips setAdapter, leaving the
						// rows added so far in items.
						for (int i = 0; i < detailList.length(); i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							JSONObject detail = (JSONObject) detailList.get(i);
							item.put("gridName", StringUtil.nullToEmpty(detail
									.getString("gridName")));
							item.put("createTime", DateUtils.formatTimestamp(StringUtil
									.nullToEmpty(detail.getString("createTime"))));
							item.put("title", StringUtil.nullToEmpty(detail
									.getString("title")));
							items.add(item);
						}
					} else if ("wlrs".equals(reportType)) {
						listAdapter = new MapListAdapter(context, items, R.layout.wlreport_list_item_wlrs);
						for (int i = 0; i < detailList.length(); i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							JSONObject detail = (JSONObject) detailList.get(i);
							item.put("title", StringUtil.nullToEmpty(detail
									.getString("title")));
							item.put("rsName", StringUtil.nullToEmpty(detail
									.getString("rsName")));
							item.put("familyAddr", StringUtil.nullToEmpty(detail
									.getString("familyAddr")));
							item.put("createTime", DateUtils
									.formatTimestamp(StringUtil.nullToEmpty(detail
											.getString("createTime"))));
							items.add(item);
						}
					}else if ("inspection".equals(reportType)) {
						// Inspection rows carry no createTime, so no date is formatted for them.
						listAdapter = new MapListAdapter(context, items, R.layout.wlreport_list_item_inspection);
						for (int i = 0; i < detailList.length(); i++) {
							Map<String, Object> item = new HashMap<String, Object>();
							JSONObject detail = (JSONObject) detailList.get(i);
							item.put("eventTitle", StringUtil.nullToEmpty(detail
									.getString("eventTitle")));
							item.put("relEventDesc", StringUtil.nullToEmpty(detail
									.getString("relEventDesc")));
							item.put("gridName", StringUtil.nullToEmpty(detail
									.getString("gridName")));
							items.add(item);
						}
					}
					reportList.setAdapter(listAdapter);
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					DialogHelper.dismissLoading(context);
				}
			}
		});
	}
}
