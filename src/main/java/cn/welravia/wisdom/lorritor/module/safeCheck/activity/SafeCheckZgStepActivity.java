/*
 * Saves one rectification step in rectify or finish mode, chosen by the type extra ("1" or "0").
 * initData checks the extras, retitles the screen for finish mode and calls loadDetail. loadDetail
 * shows the earlier results as joined HTML and fills three image views from attList by batchId. On
 * save, validateInput checks the result text. submit then fills submitParams, gathers the added
 * and removed file ids from the image views through collectFileIds, and sends everything in one
 * request. On success it flags DataMgr for a list refresh and opens the list for the safeCheckId
 * given in the intent.
 */
package cn.welravia.wisdom.lorritor.module.safeCheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import safe.check.request.SafeCheckRequest;

import http2.ResponseCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title:整改步骤
 */
public class SafeCheckZgStepActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private LinearLayout baseLayout;
	// 数据解析
	private SafeCheckRequest apiClient;
	private String safeCheckDetailId;
	private String type;// 结束状态：0，整改状态：1

	private ExpandEditText checkResultInput;

	private ExpandText preCheckResultView;// 上一次安全检查结果

	private Button saveButton;

	// 图片列表
	private ExpandImageShow preImage;
	private ExpandImageShow middleImage;
	private ExpandImageShow afterImage;
	// 附件地址前缀
	private String domain;

	/**
	 * collectFileIds clears these lists and refills them. Each submit sends only the views'
	 * current ids.
	 */
	private Map<String, String> submitParams = new HashMap<String, String>();
	/**
	 * Filled from the before, middle and after views in that order. delFileIds follows the same
	 * order.
	 */
	private List<String> addFileIds = new ArrayList<String>();
	private List<String> delFileIds = new ArrayList<String>();

	@Override
	protected void initComponents() {
		// 初始化控件
		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleBar.setTitletText("新增整改记录");
		titleBar.setRightButtonVisibility(View.GONE);

		apiClient = new SafeCheckRequest(context);

		baseLayout = (LinearLayout) this.findViewById(R.id.baseLayout);
		checkResultInput = (ExpandEditText) baseLayout
				.findViewWithTag("checkResult");
		preCheckResultView = (ExpandText) baseLayout
				.findViewWithTag("preCheckResult");

		saveButton = (Button) this.findViewById(R.id.save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A failed check shows a toast and sends nothing.
				if (validateInput()) {
					submit();
				}
			}
		});

		// 初始化附件控件
		preImage = (ExpandImageShow) baseLayout.findViewWithTag("preImage");
		preImage.setEventSeq("0");
		preImage.setBusCode("safeCheckDetail");// 文件上传的业务代码
		preImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		// Unlike the detail screen, the add buttons stay visible here, so images can be added or
		// removed before saving.
		middleImage = (ExpandImageShow) baseLayout
				.findViewWithTag("middleImage");
		middleImage.setEventSeq("1");
		middleImage.setBusCode("safeCheckDetail");// 文件上传的业务代码
		middleImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		afterImage = (ExpandImageShow) baseLayout
				.findViewWithTag("afterImage");
		afterImage.setEventSeq("2");
		afterImage.setBusCode("safeCheckDetail");// 文件上传的业务代码
		afterImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
	}

	@Override
	protected void initData() {
		// Without either extra, no detail is loaded and the title stays in add mode.
		if (getIntent().getStringExtra("safeCheckDetailId") == null
				|| getIntent().getStringExtra("type") == null) {
			return;
		}
		
		safeCheckDetailId = getIntent().getStringExtra(
				"safeCheckDetailId");
		type = getIntent().getStringExtra("type");
		// Only "0" switches to the finish title and button text. Any other type keeps the rectify
		// wording.
		if ("0".equals(type)) {
			titleBar.setTitletText("结束整改记录");
			saveButton.setText("结束");
		}
		loadDetail();
	}

	private void loadDetail() {
		apiClient.queryStepDetail(new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if (!obj.isNull("data")) {
						JSONObject data = obj.getJSONObject("data");

						// Same joining as the detail screen: entries are separated by a blank
						// line, with none after the last.
						JSONArray tx1Array = data.getJSONArray("tx1");
						StringBuffer tx1Buf = new StringBuffer();
						for (int i = 0; i < tx1Array.length(); i++) {
							String item = tx1Array.getString(i);
							if ( i < tx1Array.length() - 1) {
								tx1Buf.append(item + "<br><br>");
							} else {
								tx1Buf.append(item);
							}
						}
						preCheckResultView.setHtmlValue(tx1Buf.toString());
						
						// Must be set before the loop, because addAttachment reads it for every
						// attachment.
						domain = JsonUtil.getStringOrEmpty(data, "domain");
						if (!data.isNull("attList")) {
							List<Map<String, String>> preImageList = new ArrayList<Map<String, String>>();
							List<Map<String, String>> middleImageList = new ArrayList<Map<String, String>>();
							List<Map<String, String>> afterImageList = new ArrayList<Map<String, String>>();
							JSONArray attList = data
									.getJSONArray("attList");
							for (int i = 0, length = attList.length(); i < length; i++) {
								JSONObject attItem = attList.getJSONObject(i);

								// batchId "0", "1" and "2" match the event sequences set on the
								// three views. Other values are dropped.
								if ("0".equals(JsonUtil.getStringOrEmpty(
										attItem, "batchId"))) {
									addAttachment(attItem, preImageList);
								} else if ("1".equals(JsonUtil
										.getStringOrEmpty(attItem, "batchId"))) {
									addAttachment(attItem, middleImageList);
								} else if ("2".equals(JsonUtil
										.getStringOrEmpty(attItem, "batchId"))) {
									addAttachment(attItem, afterImageList);
								}
							}

							// An empty group leaves its view unchanged.
							if (preImageList.size() > 0) {
								preImage.setImagesFromMaps(preImageList);
							}
							if (middleImageList.size() > 0) {
								middleImage.setImagesFromMaps(middleImageList);
							}
							if (afterImageList.size() > 0) {
								afterImage.setImagesFromMaps(afterImageList);
							}
						}

					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, safeCheckDetailId);
	}

	/**
	 * Builds the image-view map for one attachment. fullPath is domain plus attPath, uploadedUrl
	 * is the bare path, id is attId, and fileName and fileId are fixed.
	 */
	private void addAttachment(JSONObject attItem,
			List<Map<String, String>> imageList) {
		Map<String, String> image = new HashMap<String, String>();
		image.put("fullPath",
				domain
						+ JsonUtil.getStringOrEmpty(attItem,
								"attPath"));
		image.put("fileName", "");
		image.put("uploadedUrl",
				JsonUtil.getStringOrEmpty(attItem, "attPath"));
		image.put("domain", domain);
		image.put("id",
				JsonUtil.getStringOrEmpty(attItem, "attId"));
		image.put("fileId", "0");
		imageList.add(image);
	}

	private void collectFileIds(){
		addFileIds.clear();
		delFileIds.clear();
		// Ids are read from the views at call time, so they reflect every add and delete made
		// since loading.
		addFileIds.addAll(preImage.getAddFileId());
		delFileIds.addAll(preImage.getDelValue());
		addFileIds.addAll(middleImage.getAddFileId());
		delFileIds.addAll(middleImage.getDelValue());
		addFileIds.addAll(afterImage.getAddFileId());
		delFileIds.addAll(afterImage.getDelValue());
	}
	
	private boolean validateInput() {
		// Only an exactly empty value is rejected. Whitespace-only text passes.
		if ("".equals(checkResultInput.getValue())) {
			TipsToast.showShortToast(context, "当前整改结果不能为空");
			return false;
		}
		try {
			// Length is measured in GBK bytes, where a Chinese character takes two. For example,
			// 127 Chinese characters (254 bytes) pass, while 128 (256 bytes) are rejected.
			if (checkResultInput.getValue().getBytes("GBK").length > 255) {
				TipsToast.showShortToast(context, "当前整改结果长度大于255个字符");
				return false;
			}
		} catch (UnsupportedEncodingException e) {
			// If GBK is unavailable, the length check is skipped and the input passes.
			e.printStackTrace();
		}

		return true;
	}

	private void submit() {
		// The map is reused between submits. Each key is overwritten, so a repeat submit sends the
		// current values.
		submitParams.put("safeCheckDetailId", safeCheckDetailId);
		submitParams.put("zgtype", type);
		submitParams.put("checkResult", checkResultInput.getValue());
		collectFileIds();

		// The loading dialog is dismissed in onSuccess2.
		DialogHelper.showLoading(context, "数据提交中...");
		
		apiClient.updateCheckWithFiles(new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				DialogHelper.dismissLoading(context);
				try {
					JSONObject obj = new JSONObject(response);
					if (!obj.isNull("data")) {
						JSONObject data = obj.getJSONObject("data");
						// resultCode is read as a string, so a numeric 0 also matches "0".
						if ("0".equals(data.getString("resultCode"))) {
							TipsToast.showShortToast(context, "操作成功");

							// Sets a shared refresh flag in DataMgr before the list is opened.
							DataMgr.getInstance().setRefreshList(true);
							
							// Starts a new list activity without finishing this one, so this
							// screen stays on the back stack.
							Intent intent = new Intent(context, SafeCheckZgListActivity.class);
							intent.putExtra("safeCheckId", getIntent().getStringExtra("safeCheckId"));
							startActivity(intent);
						} else {
							TipsToast.showShortToast(context, "操作失败");
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, submitParams, addFileIds, delFileIds);
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_safe_check_zg_step;
	}
}
