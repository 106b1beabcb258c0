/*
 * Shows one problem report read-only and hands it to the edit screen. Each onResume reloads the
 * record named by the "errId" extra, keeps the raw errType and priorityType codes, writes their
 * display texts into the form and rebuilds the attachment lists. The title bar's edit button is
 * shown only when the intent has "isEdit". It passes the form values with the raw codes restored,
 * plus the attachment paths and ids, to QuestionAddActivity.
 */
package cn.welravia.wisdom.lorritor.module.problem.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import feedback.submit.FeedbackBo;
import http2.ResponseCallback;

import app.config.ApiUrls;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionDetailActivity extends BaseDetailActivity {

	private LinearLayout formLayout;
	private FeedbackBo questionService;
	private String errId;
	/**
	 * These hold the raw codes from the last load. The form shows their texts, so these fields are
	 * what the edit screen receives.
	 */
	private String errType;
	private String priorityType;

	private ExpandImageShow attachmentView;
	private List<String> attachmentPaths = new ArrayList<String>();
	private List<String> attachmentIds = new ArrayList<String>();
	@Override
	protected void initData() {
		// This dialog is dismissed in loadDetail's callback once the first reply arrives.
		DialogHelper.showLoading(context);
	}
	
	@Override
	protected void onResume() {
        super.onResume();
        // Reloading on every resume means changes saved in the edit screen appear when the user
        // returns.
        loadDetail();
	}
	
	private void loadDetail() {
		this.errId = this.getIntent().getStringExtra("errId");
		questionService.loadFeedbackError(this.errId,
				new ResponseCallback(context) {
					@Override
					protected void onSuccess2(String result) {
						try {
							JSONObject data = new JSONObject(result).getJSONObject("data");
							JSONObject detail = data.getJSONObject("detail");
							// The codes are read before the two puts below replace them in detail
							// with display text.
							errType = JsonUtil.getStringOrEmpty(detail, "errType");
							priorityType = JsonUtil.getStringOrEmpty(detail, "priorityType");
							detail.put("errType", translateCode("errType",detail,DataManager.getInstance().getErrType()));
							detail.put("priorityType", translateCode("priorityType",detail,DataManager.getInstance().getPriorityType()));
							FormViewHelper.setValuesFromJson(contentLayout,detail);
							String domain = data.getString("domain");
							//清除原图片和ID
							attachmentPaths.clear();
							attachmentIds.clear();
							attachmentView.clearImages();
							// Each entry yields a path, built from domain joined with filePath and
							// then normalised, and an id. Both lists are appended in the same
							// order, so index i of each refers to the same attachment.
							JSONArray attachment = data.getJSONArray("attachmentList");
							for (int i = 0; i < attachment.length(); i++) {
								JSONObject actionListObject = (JSONObject) attachment.get(i);
								attachmentPaths.add(FileUtils.normalizeUrl(domain + actionListObject.getString("filePath")));
								attachmentIds.add(actionListObject.getString("attachmentId"));
							}
							attachmentView.showImagePaths(attachmentPaths);
						} catch (JSONException e) {
							e.printStackTrace();
						} finally {
							DialogHelper.dismissLoading(context);
						}
					}
				});
	}
	/**
	 * Looks up the display text for the code stored under the given key in data. It returns ""
	 * when data is null or when the lookup throws.
	 */
	private String translateCode(String code,JSONObject data,List<SpinnerItem> dataList){
		String mData = "";
		if (data!=null){
			try{
				String errTypeKey = JsonUtil.getStringOrEmpty(data, code);
				mData = DictListUtils.findTextByValue(dataList, errTypeKey);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return mData;
	}
	@Override
	protected void initViews() {
		initFooter();
		this.titleBar.setTitletText("我的问题详情");
		this.titleBar.setRightButtonImage(R.drawable.head_edit_btn);
		this.titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QuestionAddActivity.class);
				List<Map<String, String>> list = new ArrayList<Map<String, String>>();
				Map<String, String> stringStringMap = FormViewHelper.collectValues(formLayout);
				list.add(stringStringMap);
				intent.putExtra("errId", errId);
				// The collected values hold the translated texts, and these two puts restore the
				// raw codes before the map is passed on.
				stringStringMap.put("errType",errType);
				stringStringMap.put("priorityType",priorityType);
				intent.putExtra("list", (Serializable) list);
				intent.putExtra("lists", (Serializable) attachmentPaths);
				intent.putExtra("idLists", (Serializable) attachmentIds);
				startActivity(intent);
			}
		});
		// QuestionListActivity sets isEdit only for items whose status text is the draft label, so
		// all other items open without the edit button.
		if(!this.getIntent().hasExtra("isEdit")){
			this.titleBar.setRightButtonVisibility(ExpandImageShow.GONE);
		}
	}

	protected void initFooter() {
		// 隐藏底部导航
		this.footerBar.setVisibility(View.GONE);

	}

	@Override
	protected int getContentLayoutId() {
		return R.layout.question_detail;
	}

	@Override
	protected void initContent() {
		this.questionService = new FeedbackBo(context);
		this.formLayout = (LinearLayout) this
				.findViewById(R.id.content_layout);
		this.attachmentView = (ExpandImageShow) this.findViewById(R.id.attachmentId);
		// The attachment widget is display-only on this screen because its add button is hidden.
		this.attachmentView.setModule("common");
		this.attachmentView.setAddBtnVisibility(ExpandImageShow.GONE);
		this.attachmentView.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);
	}

	@Override
	protected void onBackPressedAction() {
		this.questionService.cancelTask();
	}
}
