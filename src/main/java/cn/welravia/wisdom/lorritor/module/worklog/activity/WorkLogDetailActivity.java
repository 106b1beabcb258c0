/*
 * Shows one work log. initData builds the code-to-label map and requests the log by the logId from
 * the intent. The callback built in initView turns the response into flat form fields, type rows
 * and an attachment list. The title button opens a menu that either passes the raw response to the
 * edit screen or, after confirmation, deletes the log with the same parameters and opens the list
 * with a refresh flag. initData relies on initView having already created netTask and
 * loadCallback.
 */
package cn.welravia.wisdom.lorritor.module.worklog.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.attachment.AttachmentSubmitBo;

import app.config.AppConstants;

import app.dialog.DialogHelper;
import app.dialog.DialogHelper.DialogClickListener;

import callback2.ResultCallback;

import http2.ResponseCallback;

import net.RequestError;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkLogDetailActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private MenuPopup popupMenu;

	protected LinearLayout attachLayout;
	protected ExpandAttachList attachList;

	/**
	 * Built in initView and handed to submitSecond in initData; its success handler fills the
	 * whole screen.
	 */
	protected ResultCallback loadCallback = null;

	/**
	 * Maps type code to label, filled from the paired AppConstants arrays; only read in the load
	 * callback to build the comma-separated type names.
	 */
	private Map<String, String> typeNames = null;

	/**
	 * Holds only logId, used both to load and to delete the log.
	 */
	protected Map<String, String> requestParams = new HashMap<String, String>();

	private AttachmentSubmitBo netTask;
	private ScrollView scrollView;

	/**
	 * Raw response of the last successful load; the edit menu passes it on as the entity extra,
	 * and it stays null until a load succeeds.
	 */
	private String detailJson;

	/**
	 * Prefix put in front of each attachment path before the path is turned into a download URL.
	 */
	private String domain;

	private String jsonString;

	@Override
	protected int getLayoutId() {
		return R.layout.worklog_detail_activity;
	}

	@Override
	protected void initView() {
		titleBar = (BaseTitleView) this.findViewById(R.id.detialtitlebar);
		titleBar.setTitletText("驻点工作日志信息");
		titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		popupMenu = new MenuPopup(context);
		popupMenu.addItem("编辑日志", new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(WorkLogDetailActivity.this,
						WorkLogAddActivity.class);
				Log.i("WorkLogDetailActivity", String.valueOf(detailJson));
				intent.putExtra("entity", detailJson);
				WorkLogDetailActivity.this.startActivity(intent);
				popupMenu.dismiss();
			}
		});
		popupMenu.addItem("删除日志", new View.OnClickListener() {
			public void onClick(View v) {
				DialogHelper.showConfirm(WorkLogDetailActivity.this, "提示",
						"确定要删除该日志吗", "确定", "取消", new DialogClickListener() {
							@Override
							public void onClick3(DialogInterface dialog,
									int which) {
								// Deletes with requestParams, the same logId map that loaded this
								// screen.
								netTask.submitThird(requestParams,
										new ResponseCallback(
												WorkLogDetailActivity.this) {
											@Override
											protected void onSuccess2(
													String response) {
												Intent intent = new Intent(
														WorkLogDetailActivity.this,
														WorkLogListActivity.class);
												// Set before opening the list so that the list
												// reloads and drops the deleted log.
												DataMgr.getInstance()
														.setRefreshList(true);
												WorkLogDetailActivity.this
														.startActivity(intent);
											}

										});
								popupMenu.dismiss();
							}
						}, null);
			}
		});
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupMenu.showAtCenter(context
						.findViewById(R.id.LinearView));
			}
		});

		attachLayout = (LinearLayout) this
				.findViewById(R.id.attach_layout);
		attachList = (ExpandAttachList) this.findViewById(R.id.attach_list);

		// The loading dialog is dismissed only in onSuccess2; onError just defers to the base
		// callback.
		DialogHelper.showLoading(context, "正在加载数据...");
		loadCallback = new ResponseCallback(this) {
			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);
				detailJson=response;
				ViewGroup formView = (ViewGroup) findViewById(R.id.LinearView);
				JSONObject param;
				try {
					param = new JSONObject(response);
					JSONObject data = param.getJSONObject("data");
					domain=data.getString("domain");
					JSONObject detail = data.getJSONObject("detail");
					JSONArray filePaths = data.getJSONArray("workAttList");
					// The parsed response object is reused as the form map: the flat keys added
					// here sit beside the original top-level keys, and FormViewHelper.fillForm
					// matches them against the form's fields.
					param.put("logId",
							StringUtil.nullToEmpty(detail.getString("logId")));
					param.put("name", StringUtil.nullToEmpty(detail.getString("name")));
					param.put("beginTime", DateUtils.format(detail
							.getLong("beginTime"), "yyyy-MM-dd HH:mm"));
					param.put(
							"endTime",
							DateUtils.format(detail.getLong("endTime"),
									"yyyy-MM-dd HH:mm"));
					param.put("gridName",
							StringUtil.nullToEmpty(detail.getString("gridName")));
					param.put("logTitle",
							StringUtil.nullToEmpty(detail.getString("logTitle")));
					// Strips HTML markup so the description shows as plain text.
					param.put("description", Html.fromHtml(detail.getString("description")).toString());
					param.put("stayTotal",
							StringUtil.nullToEmpty(detail.getString("stayTotal")));
					param.put("logType",
							StringUtil.nullToEmpty(detail.getString("logType")));
					// Each entry reveals the view tagged logType plus its code, adds its label to
					// the summary, and stores a value under that same key: the others text for 004
					// and 005, otherwise collectTotal with a unit, e.g. code 002 with total 12
					// gives "12  (户)".
					JSONArray collectTypes = detail
							.getJSONArray("workLogTypeList");
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < collectTypes.length(); i++) {
						JSONObject type = (JSONObject) collectTypes.get(i);
						String logType = type.getString("logType");
						View field = formView
								.findViewWithTag("logType" + logType);
						field.setVisibility(View.VISIBLE);
						sb.append(typeNames.get(logType));
						sb.append(",");
						if("004".equals(logType)||"005".equals(logType)){
							param.put("logType"+logType, StringUtil.nullToEmpty(type.getString("others"))); 
						}else{
							String unit = "";
							if ("001".equals(logType)) {
								unit = "  (人)";
							}
							if ("002".equals(logType)) {
								unit = "  (户)";
							}
							if ("003".equals(logType)) {
								unit = "  (人次)";
							}
							param.put("logType"+logType, StringUtil.nullToEmpty(type.getString("collectTotal")+unit)); 
						}
					}
					// Drops the trailing comma, e.g. labels A and B give "A,B"; with no types the
					// detail's own logType value stays in place.
					if(sb.length()>0){
						param.put("logType", sb.substring(0, sb.length()-1));
					}
					// The attachment section is made visible only when the list is non-empty; the
					// uploader is left blank for every file.
					if (filePaths.length() > 0) {
						attachLayout.setVisibility(View.VISIBLE);
						ArrayList<AttachPo> attachFiles = new ArrayList<AttachPo>();
						for (int i = 0; i < filePaths.length(); i++) {
							JSONObject fileobj = (JSONObject) filePaths.get(i);
							AttachPo attach = new AttachPo();
							attach.setAttachName(fileobj.getString("downName"));
							attach.setAttachUploadUser("");
							attach.setAttachUploadDate(DateUtils.format(
									fileobj.getLong("createTime"),
									"yyyy-MM-dd HH:mm"));
							attach.setAttachDownUrl(FileUtils.toDownloadUrl(
									domain+fileobj.getString("attPath")));
							attachFiles.add(attach);
						}
						attachList.setAttachData(attachFiles);
					}

					// Reached only if every parse step above succeeded; a JSONException skips
					// filling and only prints the stack trace.
					FormViewHelper.fillForm(formView, param);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onError(RequestError error) {
				super.onError(error);
			}
		};

		netTask = new AttachmentSubmitBo(this);
		scrollView =(ScrollView) this.findViewById(R.id.scrollView);
		// Posted so the scroll runs after the view has been laid out.
		scrollView.post(new Runnable() {
		    public void run() {
		    	scrollView.fullScroll(View.FOCUS_FORWARD);
		    }
		});
	}

	@Override
	protected void initData() {
		typeNames = new LinkedHashMap<String, String>();
		for (int i = 0; i < AppConstants.collectTypeLabels.length; i++) {
			typeNames.put(AppConstants.collectTypeCodes[i],
					AppConstants.collectTypeLabels[i]);
		}
		// The extra is parsed as JSON just to read logId; if parsing fails, no request is sent.
		jsonString = this.getIntent().getStringExtra("jsonString");
		try {
			JSONObject param = new JSONObject(jsonString);
			requestParams.put("logId", param.getString("logId"));
			netTask.submitSecond(requestParams, loadCallback);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops any work netTask still has pending before the activity goes away.
		if(netTask!=null){
			netTask.cancelTask();
		}
		super.onDestroy();
	}

}
