/*
 * Screen for recording a new visit for one resident. The resident's identity fields arrive as
 * intent extras and are displayed on the form. The user picks a visit time, fills the form and may
 * attach one photo. On save, the click handler gathers the form values, adds the resident id and
 * the first uploaded photo URL, and submits them through KtypeRemoteBo. The response callback
 * closes the screen only when the server's data.resultCode is "0".
 */
package cn.welravia.wisdom.lorritor.module.loldman.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import app.config.ApiUrls;

import callback2.ResultCallback;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDateTimePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.ktype.remote.KtypeRemoteBo;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LOMVisitAddActivity extends BaseActivity {

	private LinearLayout baseInfoLayout;
	private LinearLayout infoLayout;
	private BaseTitleView titleView;
	private ExpandDateTimePicker visitTimePicker;
	private Button saveButton;
	/**
	 * Starts null and is assigned at the end of initComponents, after the click listener is
	 * registered; the listener reads the field at click time, so it sees the assigned callback.
	 */
	private ResultCallback saveCallback = null;
	private KtypeRemoteBo submitLoader;
	/**
	 * Replaced on each save by the map FormViewHelper returns, so it holds only the latest
	 * submission's values.
	 */
	private Map<String, String> visitData = new HashMap<String, String>();

	private ExpandImageShow picShow;
	private List<String> uploadKeys = new ArrayList<String>();
	/**
	 * Resident id from the launching intent, set in initData and added to every submission under
	 * "ciRsId".
	 */
	private String ciRsId;

	@Override
	protected void initComponents() {
		// 标题栏设置
		titleView = (BaseTitleView) this.findViewById(R.id.titlebar);
		titleView.setTitletText("人员走访新增");
		titleView.setRightButtonVisibility(View.GONE);

		// 走访日期时间选择
		baseInfoLayout = (LinearLayout) findViewById(R.id.baseinfo);
		infoLayout = (LinearLayout) findViewById(R.id.infolayout);
		// The time picker is looked up by its view tag inside the base info layout rather than by
		// id.
		visitTimePicker = (ExpandDateTimePicker) baseInfoLayout
				.findViewWithTag("visitTimeStr");

		// 显示图片控件
		picShow = (ExpandImageShow) findViewById(R.id.picShow);
		picShow.setModule("common");// 设置图片上传的模块
		// The save handler sends only the first entry of getUploadUrl(), which matches this limit
		// of one picture.
		picShow.setCount(1);// 设置图片上传的数量
		picShow.setFileUploadUrl(ApiUrls.UPLOAD_IMAGE_URL);
		picShow.setAddBtnVisibility(View.VISIBLE);

		// 提交数据
		submitLoader = new KtypeRemoteBo(activity);
		saveButton = (Button) findViewById(R.id.tofile);
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty picker value blocks the save with an error toast, and no loading dialog
				// is shown on this path.
				if ("".equals(visitTimePicker.getValue())) {
					TipsToast.showShortError(activity, "请填写走访时间!");
					return;
				} else {
					DialogHelper.showLoading(activity, "保存中...");
					visitData.clear();
					// collectValues builds the parameter map from the views in infoLayout. ciRsId
					// and the photo URL are put afterward, so they replace any form values under
					// the same keys.
					visitData = FormViewHelper.collectValues(infoLayout);
					visitData.put("ciRsId", ciRsId);
					// When the picture widget reports no uploaded URL, visitPhotoUrl is left out
					// of the request entirely.
					if (picShow.getUploadUrl().size() > 0) {
						visitData.put("visitPhotoUrl", picShow.getUploadUrl()
								.get(0));
					}
					submitLoader.submitKtypes(saveCallback, visitData,
							uploadKeys);
				}
			}
		});

		// Expects a response shaped like {"data":{"resultCode":...}}. A missing key or malformed
		// JSON throws and reaches the catch, which shows the same failure toast as a non-"0" code.
		saveCallback = new ResponseCallback(activity) {
			@Override
			protected void onSuccess2(String json) {
				// The loading dialog is dismissed before parsing, so it closes on success, on a
				// failure code and on a parse error alike.
				DialogHelper.dismissLoading(LOMVisitAddActivity.this.activity);
				try {
					JSONObject jsonObj = new JSONObject(json);
					JSONObject data = jsonObj.getJSONObject("data");
					String resultCode = data.getString("resultCode");
					if ("0".equals(resultCode)) {

						TipsToast.showShortSuccess(LOMVisitAddActivity.this.activity, "保存成功！");
						// Result code 2 is set only when the caller passed an "impopu" extra;
						// otherwise the activity finishes with its default result.
						if (getIntent().hasExtra("impopu")) {
							LOMVisitAddActivity.this.activity.setResult(2);
						}
						finish();

					} else {
						TipsToast.showShortError(LOMVisitAddActivity.this.activity, "保存失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortError(LOMVisitAddActivity.this.activity, "保存失败");
				}
			}

		};
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.loldman_visit_add_activity;
	}

	@Override
	protected void initData() {
		ciRsId = getIntent().getStringExtra("ciRsId");
		ExpandText name = (ExpandText) findViewById(R.id.name);
		ExpandText identityCard = (ExpandText) findViewById(R.id.identityCard);
		ExpandText birthday = (ExpandText) findViewById(R.id.birthday);
		ExpandText gender = (ExpandText) findViewById(R.id.gender);
		
		name.setValue(getIntent().getStringExtra("name"));
		identityCard.setValue(getIntent().getStringExtra("identityCard"));
		birthday.setValue(getIntent().getStringExtra("birthday"));
		gender.setValue(getIntent().getStringExtra("gender"));
	}

}
