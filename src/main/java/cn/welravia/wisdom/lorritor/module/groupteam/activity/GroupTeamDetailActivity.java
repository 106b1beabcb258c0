/*
 * Shows one team member's details. The memberId extra from the launching Intent is sent as the
 * only query parameter. One response fills two form sections. Generic JSON-to-view binding fills
 * each section by tag first, and then the coded fields (sex, education, political status, level)
 * are overwritten with display text looked up in dictionary lists from the same response's data
 * object. The callback writes straight into the view fields that initComponents looks up.
 */
package cn.welravia.wisdom.lorritor.module.groupteam.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import http2.ResponseCallback;

import org.ralmeno.OrgSearchBo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GroupTeamDetailActivity extends BaseActivity {
	private BaseTitleView titleView;
	private LinearLayout baseLayout;
	private LinearLayout memLayout;

	private ImageView photoView;
	private ExpandText sexText;
	private ExpandText eduText;
	private ExpandText politicalText;
	private ExpandText levelText;
	private ExpandText teamNameText;
	private String memberId;

	private OrgSearchBo detailTask;
	/**
	 * Request parameters; initData puts only memberId into this map.
	 */
	private Map<String, String> params = new HashMap<String, String>();

	@Override
	protected int getMainContentViewId() {
		return R.layout.zzteam_detail_activity;
	}

	@Override
	protected void initComponents() {
		titleView = (BaseTitleView) findViewById(R.id.titlebar);
		titleView.setTitletText("群防群治队伍详情");
		titleView.setRightButtonVisibility(View.GONE);

		baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
		memLayout = (LinearLayout) findViewById(R.id.memLayout);
		photoView = (ImageView) findViewById(R.id.popImage);
		// Each field is found by tag inside its own section, so a tag missing from the layout
		// leaves the field null.
		sexText = (ExpandText) baseLayout.findViewWithTag("sex");
		eduText = (ExpandText) baseLayout.findViewWithTag("edu");
		politicalText = (ExpandText) baseLayout
				.findViewWithTag("politicalLandscape");
		// Level and team name sit in the member section, not the base section.
		levelText = (ExpandText) memLayout.findViewWithTag("level_");
		teamNameText = (ExpandText) memLayout.findViewWithTag("teamName");
		detailTask = new OrgSearchBo(mContext);
	}

	@Override
	protected void initData() {
		// Without a memberId extra no request is sent and every field stays as the layout left it.
		if (getIntent().getStringExtra("memberId") != null) {
			memberId = getIntent().getStringExtra("memberId");
			params.put("memberId", memberId);
			DialogHelper.showLoading(mContext);
			detailTask.querySecondary(params, new ResponseCallback(mContext) {
				@Override
				protected void onSuccess2(String response) {
					// The loading dialog is dismissed before parsing, so a parse failure below
					// still removes it.
					DialogHelper.dismissLoading(mContext);
					try {
						JSONObject root = new JSONObject(response);
						JSONObject data = root.getJSONObject("data");
						// getJSONObject throws when "data" or "detail" is missing; the catch below
						// then leaves the form unfilled.
						JSONObject detail = data.getJSONObject("detail");
						String domain;
						List<SpinnerItem> eduList = DictListUtils
								.parseItemsFromObject(data, "edu");
						List<SpinnerItem> politicalList = DictListUtils
								.parseItemsFromObject(data, "politicalLandscape");
						List<SpinnerItem> levelList = DictListUtils
								.parseItemsFromObject(data, "level_");

						// The photo URL is the response's domain prefix joined to the detail's
						// relative photo path, then normalized; a blank path skips loading.
						domain = JsonUtil.getStringOrEmpty(data, "domain");
						String photo = JsonUtil
								.getStringOrEmpty(detail, "photoPath");
						if (!StringUtil.isBlankOrNullString(photo)) {
							ImageHelper.displayImage3(
									FileUtils.normalizeUrl(domain + photo),
									photoView);
						}

						// Generic binding runs first, so the explicit setValue calls that follow
						// replace whatever it wrote into the same fields with dictionary labels.
						FormViewHelper.setValuesFromJson(baseLayout, detail);
						// "M" in either case shows male, and an empty or missing value shows
						// nothing. Any other value shows female.
						String sex = JsonUtil.getStringOrEmpty(detail, "sex");
						if ("M".equalsIgnoreCase(sex)) {
							sexText.setValue("男");
						} else if (StringUtil.isBlankOrNullString(sex)) {
							sexText.setValue("");
						} else {
							sexText.setValue("女");
						}
						// The stored code is mapped to its label through the education dictionary
						// sent in the same response.
						eduText.setValue(DictListUtils.findTextByValue(eduList,
								JsonUtil.getStringOrEmpty(detail, "edu")));
						politicalText.setValue(DictListUtils.findTextByValue(
								politicalList, JsonUtil.getStringOrEmpty(detail,
										"politicalLandscape")));

						// Team name has no explicit setter here, so this binding is the only thing
						// that fills it.
						FormViewHelper.setValuesFromJson(memLayout, detail);
						levelText.setValue(DictListUtils.findTextByValue(
								levelList,
								JsonUtil.getStringOrEmpty(detail, "level_")));

					} catch (Exception e) {
						// Fields filled before an exception keep their values; the rest stay
						// unfilled.
						e.printStackTrace();
					}
				}
			});
		}
	}
	
}
