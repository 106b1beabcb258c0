/*
 * Shows one rectification record read-only. initData reads three intent extras, queries the record
 * from the server, and fills the form fields, the original and earlier results, and three image
 * groups sorted by batchId. The raw response is kept in detailJson so the edit action can pass it
 * to SafeCheckZgAddActivity. When status is "001", a menu with edit, rectify and finish items is
 * built and shown from the title bar's right button. The rectify and finish items both open
 * SafeCheckZgStepActivity and differ only in the type extra. initData relies on the views looked
 * up in initComponents.
 */
package cn.welravia.wisdom.lorritor.module.safeCheck.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import safe.check.request.SafeCheckRequest;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Title:整改详细
 */
public class SafeCheckZgDetailActivity extends BaseActivity {

	private BaseTitleView titleBar;
	private LinearLayout baseLayout;
	// 数据解析
	private SafeCheckRequest apiClient;
	private String safeCheckId;
	private String safeCheckDetailId;
	/**
	 * Holds the whole raw response of the detail query, stored as-is on success and handed
	 * unchanged to the edit screen. It stays null until the query returns.
	 */
	private String detailJson;
	private String status;// 整改状态

	/**
	 * Built only by showActionMenu, so it exists only when status is "001". That is also the only
	 * case in which the right button that shows it is visible.
	 */
	private MenuPopup actionMenu;

	private ExpandText oldView;// 原安全检查结果
	private ExpandText tx1View;// 上一次整改结果
	// 图片列表
	private ExpandImageShow preImage;
	private ExpandImageShow middleImage;
	private ExpandImageShow afterImage;

	/**
	 * Attachment URL prefix from the response. addAttachment prepends it to each attPath, so it
	 * must be set before the attList loop runs.
	 */
	private String domain;

	@Override
	protected void initComponents() {
		// 初始化控件
		titleBar = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleBar.setTitletText("整改详情");
		titleBar.setRightButtonImage(R.drawable.hc_head_more);
		titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				actionMenu.showAtCenter(baseLayout);
			}
		});
		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		oldView = (ExpandText) baseLayout.findViewWithTag("old");
		tx1View = (ExpandText) baseLayout.findViewWithTag("tx1");

		apiClient = new SafeCheckRequest(context);
		// 初始化附件控件
		preImage = (ExpandImageShow) baseLayout.findViewWithTag("preImage");
		// The sequences "0", "1" and "2" on the three image views match the batchId values that
		// sort attachments into them below.
		preImage.setEventSeq("0");
		preImage.setBusCode("safeCheckDetail");// 文件上传的业务代码
		preImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		// The add button is hidden on all three image views, so this screen only displays
		// attachments.
		preImage.setAddBtnVisibility(View.GONE);
		middleImage = (ExpandImageShow) baseLayout
				.findViewWithTag("middleImage");
		middleImage.setEventSeq("1");
		middleImage.setBusCode("safeCheckDetail");// 文件上传的业务代码
		middleImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		middleImage.setAddBtnVisibility(View.GONE);
		afterImage = (ExpandImageShow) baseLayout
				.findViewWithTag("afterImage");
		afterImage.setEventSeq("2");
		afterImage.setBusCode("safeCheckDetail");// 文件上传的业务代码
		afterImage.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
		afterImage.setAddBtnVisibility(View.GONE);
	}

	@Override
	protected void initData() {
		// If any of the three extras is missing, the screen stays empty: no query is sent and no
		// menu is built.
		if (getIntent().getStringExtra("safeCheckId") == null
				|| getIntent().getStringExtra("status") == null
				|| getIntent().getStringExtra("safeCheckDetailId") == null) {
			return;
		}

		safeCheckDetailId = getIntent().getStringExtra("safeCheckDetailId");
		safeCheckId = getIntent().getStringExtra("safeCheckId");
		status = getIntent().getStringExtra("status");
		// Only status "001" gets actions. Any other value, including the "002" the list sends when
		// editing is off, hides the right button.
		if ("001".equals(status)) {
			titleBar.setRightButtonVisibility(View.VISIBLE);
			showActionMenu();
		} else {
			titleBar.setRightButtonVisibility(View.GONE);
		}

		apiClient.queryDetail(new ResponseCallback(context) {

			@Override
			protected void onSuccess2(String response) {
				try {
					// Stored before parsing, so the edit screen still receives the response if a
					// later step throws.
					detailJson = response;
					JSONObject obj = new JSONObject(response);
					if (!obj.isNull("data")) {
						JSONObject data = obj.getJSONObject("data");
						JSONObject safeCheckDetail = data
								.getJSONObject("safeCheckDetail");
						FormViewHelper.setValuesFromJson(baseLayout,
								safeCheckDetail);
						oldView.setValue(data.getString("old"));

						JSONArray tx1Array = data.getJSONArray("tx1");
						StringBuffer tx1Buf = new StringBuffer();
						// Joins the entries with a blank line between them and none after the
						// last. For example, ["a","b","c"] becomes "a<br><br>b<br><br>c", and an
						// empty array gives "".
						for (int i = 0; i < tx1Array.length(); i++) {
							String item = tx1Array.getString(i);
							if ( i < tx1Array.length() - 1) {
								tx1Buf.append(item + "<br><br>");
							} else {
								tx1Buf.append(item);
							}
						}
						tx1View.setHtmlValue(tx1Buf.toString());

						domain = JsonUtil.getStringOrEmpty(data, "domain");
						if (!data.isNull("attList")) {
							List<Map<String, String>> preImageList = new ArrayList<Map<String, String>>();
							List<Map<String, String>> middleImageList = new ArrayList<Map<String, String>>();
							List<Map<String, String>> afterImageList = new ArrayList<Map<String, String>>();
							JSONArray attList = data
									.getJSONArray("attList");
							for (int i = 0, length = attList.length(); i < length; i++) {
								JSONObject attItem = attList.getJSONObject(i);

								// Sorts each attachment by batchId into the before, middle or
								// after group. Any other batchId, including a missing one read as
								// "", is dropped.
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

							// Empty groups are not passed on, so a view with no matching
							// attachment keeps what it already shows.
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
					// A parse error is only printed. Fields filled before the failing step keep
					// their new values, and later ones stay unfilled.
					ex.printStackTrace();
				}
			}
		}, safeCheckId, safeCheckDetailId);
	}

	/**
	 * Converts one server attachment into the map form the image views take. fullPath is domain
	 * plus attPath (domain "D" and attPath "a/1.jpg" give "Da/1.jpg"), uploadedUrl keeps the bare
	 * path, and id holds attId. fileName and fileId are fixed to "" and "0".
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

	private void showActionMenu() {
		actionMenu = new MenuPopup(context);
		actionMenu.addItem("编辑", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SafeCheckZgAddActivity.class);
				intent.putExtra("detailJson", detailJson);
				intent.putExtra("safeCheckDetailId", safeCheckDetailId);
				intent.putExtra("safeCheckId", safeCheckId);
				startActivity(intent);
				// Only the edit item finishes this activity. The rectify and finish items leave it
				// on the back stack.
				finish();
				actionMenu.dismiss();
			}
		});
		actionMenu.addItem("整改", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SafeCheckZgStepActivity.class);
				intent.putExtra("safeCheckDetailId", safeCheckDetailId);
				intent.putExtra("safeCheckId", safeCheckId);
				// Type "1" puts the step screen in rectify mode; the finish item below sends "0"
				// instead.
				intent.putExtra("type", "1");
				startActivity(intent);
				actionMenu.dismiss();
			}
		});
		actionMenu.addItem("结束", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, SafeCheckZgStepActivity.class);
				intent.putExtra("safeCheckDetailId", safeCheckDetailId);
				intent.putExtra("safeCheckId", safeCheckId);
				intent.putExtra("type", "0");
				startActivity(intent);
				actionMenu.dismiss();
			}
		});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.activity_safe_check_zg_detail;
	}
}
