/*
 * Edits whether a petitioner is a heart-protection key person, and which members of four teams
 * serve them. loadFormData fills formLayout from the "map" extra, then either restores the saved
 * level and member ids or asks the server for a level. The checkbox shows or hides the level, the
 * case id and the team section together. Each team's name field opens
 * PetitionerHeartSelectActivity with its own memberType and request code; onActivityResult copies
 * the picked member in, and the team's title menu clears it. Saving validates the form, merges the
 * form values and ids into formData and submits it; on success the screen finishes and raises
 * DataMgr's refresh flag so the record list reloads.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import app.api3.MemberApi;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleMenuView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import http2.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信访编辑
 */
public class PetitionerXfEditActivity extends BaseDetailActivity {
	/**
	 * Root layout found by R.id.villageLayout; FormViewHelper writes the loaded values into its
	 * tagged fields and reads them back on save.
	 */
	private LinearLayout formLayout;
	private LinearLayout protectLayout;
	/**
	 * Its change listener, set in initContent, shows or hides levelText, caseIdInput and
	 * protectLayout together.
	 */
	private CheckBox heartProtectCheckBox;
	private ExpandText levelText;
	private ExpandEditText caseIdInput;

	private LinearLayout expertLayout;
	private BaseTitleMenuView expertMenuView;
	private ExpandEditText expertMemberName;
	private ExpandText expertMemberTel;
	private ExpandText expertMemberDuty;
	private ExpandText expertMemberLevel;

	private LinearLayout proLayout;
	private BaseTitleMenuView proMenuView;
	private ExpandEditText proMemberName;
	private ExpandText proMemberTel;
	private ExpandText proMemberDuty;
	private ExpandText proMemberLevel;

	private LinearLayout policeLayout;
	private BaseTitleMenuView policeMenuView;
	private ExpandEditText policeMemberName;
	private ExpandText policeMemberTel;
	private ExpandText policeMemberDuty;
	private ExpandText policeMemberLevel;

	private LinearLayout volunteerLayout;
	private BaseTitleMenuView volunteerMenuView;
	private ExpandEditText volunteerMemberName;
	private ExpandText volunteerMemberTel;
	private ExpandText volunteerMemberDuty;
	private ExpandText volunteerMemberLevel;

	/**
	 * Ids of the chosen members, empty while none is chosen. collectFormData writes expertMemberId
	 * under visHeartProMemberId and proMemberId under visHeartExpMemberId, matching the view tags
	 * each team uses.
	 */
	private String expertMemberId = "";
	private String proMemberId = "";
	private String policeMemberId = "";
	private String volunteerMemberId = "";

	private MemberApi editService;

	// 表单数据
	private Map<String, String> formData;

	@Override
	protected int getContentLayoutId() {
		return R.layout.petitioner_detail_xf_info_edit;
	}

	@Override
	protected void initViews() {
		titleBar.setRightButtonVisibility(View.GONE);
		titleBar.setTitletText("心防重点");
	}

	@Override
	protected void initContent() {
		editService = new MemberApi(context);

		formLayout = (LinearLayout) findViewById(R.id.villageLayout);
		heartProtectCheckBox = (CheckBox) findViewById(R.id.isAddHeartProtect);
		// The listener uses levelText, caseIdInput and protectLayout, which are found below; it
		// only runs later, after all three are assigned.
		heartProtectCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							levelText.setVisibility(View.VISIBLE);
							caseIdInput.setVisibility(View.VISIBLE);
							protectLayout.setVisibility(View.VISIBLE);
						} else {
							levelText.setVisibility(View.GONE);
							caseIdInput.setVisibility(View.GONE);
							protectLayout.setVisibility(View.GONE);
						}
					}
				});

		levelText = (ExpandText) findViewById(R.id.xfLevel);
		caseIdInput = (ExpandEditText) findViewById(R.id.caseId);

		protectLayout = (LinearLayout) findViewById(R.id.xfLayout);

		// 专家服务团队
		expertLayout = (LinearLayout) findViewById(R.id.zjLayout);
		expertMenuView = (BaseTitleMenuView) findViewById(R.id.zjMenuView);
		expertMenuView.setExpendImage(R.drawable.menu_detele);
		// A click anywhere on the title menu view clears the team, whether or not its delete icon
		// is showing.
		expertMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearMember(R.id.zjMenuView);
			}
		});

		expertMemberName = (ExpandEditText) expertLayout
				.findViewWithTag("visHeartProMemberName");
		// The name cannot be typed; it is set only by picking a member, which also fills the tel,
		// duty and level fields.
		expertMemberName.setEditFocusable(false);
		expertMemberName.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转页面选择专家信息
				Intent intent = new Intent(context,
						PetitionerHeartSelectActivity.class);
				// Each team has its own memberType and request code: expert "01"/2, pro "03"/3,
				// police "04"/4, volunteer "02"/5. onActivityResult tells the teams apart by the
				// request code.
				intent.putExtra("memberType", "01");
				startActivityForResult(intent, 2);
			}
		});
		expertMemberTel = (ExpandText) expertLayout
				.findViewWithTag("visHeartProMemberTel");
		expertMemberDuty = (ExpandText) expertLayout
				.findViewWithTag("visHeartProMemberDuty");
		expertMemberLevel = (ExpandText) expertLayout
				.findViewWithTag("visHeartProMemberLvl");

		// 专业服务团队
		proLayout = (LinearLayout) findViewById(R.id.zyLayout);
		proMenuView = (BaseTitleMenuView) findViewById(R.id.zyMenuView);
		proMenuView.setExpendImage(R.drawable.menu_detele);
		proMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearMember(R.id.zyMenuView);
			}
		});

		proMemberName = (ExpandEditText) proLayout
				.findViewWithTag("visHeartExpMemberName");
		proMemberName.setEditFocusable(false);
		proMemberName.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转页面选择人员信息
				Intent intent = new Intent(context,
						PetitionerHeartSelectActivity.class);
				intent.putExtra("memberType", "03");
				startActivityForResult(intent, 3);

			}
		});
		proMemberTel = (ExpandText) proLayout
				.findViewWithTag("visHeartExpMemberTel");
		proMemberDuty = (ExpandText) proLayout
				.findViewWithTag("visHeartExpMemberDuty");
		proMemberLevel = (ExpandText) proLayout
				.findViewWithTag("visHeartExpMemberLvl");

		// 政法干警团队
		policeLayout = (LinearLayout) findViewById(R.id.zfLayout);
		policeMenuView = (BaseTitleMenuView) findViewById(R.id.zfMenuView);
		policeMenuView.setExpendImage(R.drawable.menu_detele);
		policeMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearMember(R.id.zfMenuView);
			}
		});

		policeMemberName = (ExpandEditText) policeLayout
				.findViewWithTag("visHeartPolMemberName");
		policeMemberName.setEditFocusable(false);
		policeMemberName.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转页面选择人员信息
				Intent intent = new Intent(context,
						PetitionerHeartSelectActivity.class);
				intent.putExtra("memberType", "04");
				startActivityForResult(intent, 4);

			}
		});
		policeMemberTel = (ExpandText) policeLayout
				.findViewWithTag("visHeartPolMemberTel");
		policeMemberDuty = (ExpandText) policeLayout
				.findViewWithTag("visHeartPolMemberDuty");
		policeMemberLevel = (ExpandText) policeLayout
				.findViewWithTag("visHeartPolMemberLvl");

		// 志愿者团队
		volunteerLayout = (LinearLayout) findViewById(R.id.zyzLayout);
		volunteerMenuView = (BaseTitleMenuView) findViewById(R.id.zyzMenuView);
		volunteerMenuView.setExpendImage(R.drawable.menu_detele);
		volunteerMenuView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clearMember(R.id.zyzMenuView);
			}
		});

		volunteerMemberName = (ExpandEditText) volunteerLayout
				.findViewWithTag("visHeartVolMemberName");
		volunteerMemberName.setEditFocusable(false);
		volunteerMemberName.setClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 跳转页面选择人员信息
				Intent intent = new Intent(context,
						PetitionerHeartSelectActivity.class);
				intent.putExtra("memberType", "02");
				startActivityForResult(intent, 5);
			}
		});
		volunteerMemberTel = (ExpandText) volunteerLayout
				.findViewWithTag("visHeartVolMemberTel");
		volunteerMemberDuty = (ExpandText) volunteerLayout
				.findViewWithTag("visHeartVolMemberDuty");
		volunteerMemberLevel = (ExpandText) volunteerLayout
				.findViewWithTag("visHeartVolMemberLvl");

		// This must run last in initContent: it writes into every view found above, and
		// setChecked(true) fires the listener that needs levelText, caseIdInput and protectLayout.
		loadFormData();
	}

	/**
	 * 清除人员信息
	 * 
	 * @param viewId 被点击的菜单视图ID
	 */
	private void clearMember(int viewId) {
		// 专家
		if (R.id.zjMenuView == viewId) {
			// Empties the team's four fields and its id, and hides the delete icon that
			// onActivityResult showed; a viewId that matches none of the four menus changes
			// nothing.
			expertMemberName.setValue("");
			expertMemberTel.setValue("");
			expertMemberDuty.setValue("");
			expertMemberLevel.setValue("");
			expertMemberId = "";
			expertMenuView.setExpendImageVisibility(View.GONE);
		}
		// 专干
		else if (R.id.zyMenuView == viewId) {
			proMemberName.setValue("");
			proMemberTel.setValue("");
			proMemberDuty.setValue("");
			proMemberLevel.setValue("");
			proMemberId = "";
			proMenuView.setExpendImageVisibility(View.GONE);
		}
		// 政干
		else if (R.id.zfMenuView == viewId) {
			policeMemberName.setValue("");
			policeMemberTel.setValue("");
			policeMemberDuty.setValue("");
			policeMemberLevel.setValue("");
			policeMemberId = "";
			policeMenuView.setExpendImageVisibility(View.GONE);
		}
		// 志愿者
		else if (R.id.zyzMenuView == viewId) {
			volunteerMemberName.setValue("");
			volunteerMemberTel.setValue("");
			volunteerMemberDuty.setValue("");
			volunteerMemberLevel.setValue("");
			volunteerMemberId = "";
			volunteerMenuView.setExpendImageVisibility(View.GONE);
		}
	}

	/**
	 * 获取选择人员返回的数据
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 专家
		if (2 == requestCode) {
			// A null Intent or one without a "map" extra, for example when the picker returns no
			// data, leaves the team unchanged.
			if (data != null && data.getExtras().containsKey("map")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> info = (Map<String, Object>) data
						.getExtras().get("map");
				expertMemberName.setValue(info.get("name"));
				expertMemberTel.setValue((String) info.get("tel"));
				expertMemberDuty.setValue((String) info.get("post"));
				expertMemberLevel.setValue((String) info.get("orgLevelStr"));
				// The picked map supplies name, tel, post, orgLevelStr and memberId; post fills
				// the duty field and orgLevelStr fills the level field.
				expertMemberId = (String) info.get("memberId");
				// The visible delete icon marks the team as filled; clearMember hides it again.
				expertMenuView.setExpendImageVisibility(View.VISIBLE);
			}
		}
		// 专干
		else if (3 == requestCode) {
			if (data != null && data.getExtras().containsKey("map")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> info = (Map<String, Object>) data
						.getExtras().get("map");
				proMemberName.setValue(info.get("name"));
				proMemberTel.setValue((String) info.get("tel"));
				proMemberDuty.setValue((String) info.get("post"));
				proMemberLevel.setValue((String) info.get("orgLevelStr"));
				proMemberId = (String) info.get("memberId");
				proMenuView.setExpendImageVisibility(View.VISIBLE);
			}
		}
		// 政干
		else if (4 == requestCode) {
			if (data != null && data.getExtras().containsKey("map")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> info = (Map<String, Object>) data
						.getExtras().get("map");
				policeMemberName.setValue(info.get("name"));
				policeMemberTel.setValue((String) info.get("tel"));
				policeMemberDuty.setValue((String) info.get("post"));
				policeMemberLevel.setValue((String) info.get("orgLevelStr"));
				policeMemberId = (String) info.get("memberId");
				policeMenuView.setExpendImageVisibility(View.VISIBLE);
			}
		}
		// 志愿者
		else if (5 == requestCode) {
			if (data != null && data.getExtras().containsKey("map")) {
				@SuppressWarnings("unchecked")
				Map<String, Object> info = (Map<String, Object>) data
						.getExtras().get("map");
				volunteerMemberName.setValue(info.get("name"));
				volunteerMemberTel.setValue((String) info.get("tel"));
				volunteerMemberDuty.setValue((String) info.get("post"));
				volunteerMemberLevel.setValue((String) info.get("orgLevelStr"));
				volunteerMemberId = (String) info.get("memberId");
				volunteerMenuView.setExpendImageVisibility(View.VISIBLE);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		// Only the left footer button is used, and it saves.
		footerBar.setRightButtonVisibility(View.GONE);
		View.OnClickListener onClickListener = null;
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validation comes first; when it fails, nothing is collected or sent.
				if (validateInput()) {
					// 收集表单设置的值
					formData.putAll(FormViewHelper.collectValues(formLayout));
					collectFormData();
					// 提交服务器
					DialogHelper.showLoading(context, "保存中...");
					editService.submitRecord(formData, new ResponseCallback(
							context) {
						@Override
						protected void onSuccess2(String str) {
							try {
								JSONObject result = new JSONObject(str);
								JSONObject data = result.getJSONObject("data");
								String resultCode = data
										.getString("resultCode");
								String desc = result.getString("desc");
								// Any resultCode ending in "0" counts as success, so "0" and "10"
								// succeed while "1" shows desc as a plain toast and keeps the
								// screen open. desc is read from the top level and resultCode from
								// inside data.
								if (resultCode.endsWith("0")) {
									TipsToast.showShortSuccess(context, desc);
									finish();
									// Raising the flag makes PetitionerRecordListActivity reload
									// in onResume when it returns to the front.
									DataMgr.getInstance().setRefreshList(true);
								} else {
									TipsToast.showShortToast(context, desc);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// This runs even when the response cannot be parsed, so the saving
								// dialog closes whenever onSuccess2 is reached.
								DialogHelper.dismissLoading(context);
							}
						}
					});
				}
			}
		};

		footerBar.setLeftButtonOnClickListener(onClickListener);
	}

	/**
	 * 收集表单数据
	 */
	private void collectFormData() {
		// 心防信息
		if (heartProtectCheckBox.isChecked()) {
			// Only a selected member's id is written. An empty id leaves whatever value formData
			// already holds for that key, except the optional volunteer, whose id is always sent (empty
			// once cleared).
			if (!"".equals(expertMemberId)) {
				formData.put("visHeartProMemberId", expertMemberId);
			}
			if (!"".equals(proMemberId)) {
				formData.put("visHeartExpMemberId", proMemberId);
			}
			if (!"".equals(policeMemberId)) {
				formData.put("visHeartPolMemberId", policeMemberId);
			}
			formData.put("visHeartVolMemberId", volunteerMemberId);
			formData.put("isAddHeartProtect", "1");

			// 市级或者县级重点对象
			if ("县级".equals(levelText.getValue())) {
				formData.put("isCountyLevel", "1");
			} else {
				formData.put("isCityLevel", "1");
			}
		} else {
			// With the box unchecked, every heart-protection key is dropped, including the name
			// keys that end in an underscore, so none of them is submitted.
			formData.remove("visHeartProMemberName_");
			formData.remove("visHeartExpMemberName_");
			formData.remove("visHeartPolMemberName_");
			formData.remove("visHeartVolMemberName_");

			formData.remove("isAddHeartProtect");
			formData.remove("isCityLevel");
			formData.remove("isCountyLevel");
			formData.remove("caseId");

			formData.remove("visHeartProMemberId");
			formData.remove("visHeartExpMemberId");
			formData.remove("visHeartPolMemberId");
			formData.remove("visHeartVolMemberId");
		}
	}

	/**
	 * The rules apply only while the box is checked; otherwise the form is always valid. The first
	 * rule that fails shows its toast and returns false.
	 */
	private boolean validateInput() {
		// 已选择增加至心防重点
		if (heartProtectCheckBox.isChecked()) {
			// Case id and the expert, pro and police members are required; the volunteer is
			// optional.
			if ("".equals(caseIdInput.getValue())) {
				TipsToast.showShortToast(context, "个案编号不能为空");
				return false;
			}

			if ("".equals(expertMemberName.getValue())) {
				TipsToast.showShortToast(context, "请选择专家服务团队成员");
				return false;
			} else {
				if (!"".equals(expertMemberTel.getValue())) {
					// A non-empty tel passes if ValidateUtil accepts it as a landline, a mobile or
					// a hotline number; an empty tel is accepted.
					if (!ValidateUtil.isLandline(expertMemberTel.getValue())
							&& !ValidateUtil
									.isMobile(expertMemberTel.getValue())
							&& !ValidateUtil
									.isHotline(expertMemberTel.getValue())) {
						TipsToast.showShortToast(context, "专家联系电话输入异常");
						return false;
					}
				}
			}

			if ("".equals(proMemberName.getValue())) {
				TipsToast.showShortToast(context, "请选择专业服务团队成员");
				return false;
			} else {
				if (!"".equals(proMemberTel.getValue())) {
					if (!ValidateUtil.isLandline(proMemberTel.getValue())
							&& !ValidateUtil
									.isMobile(proMemberTel.getValue())
							&& !ValidateUtil
									.isHotline(proMemberTel.getValue())) {
						TipsToast.showShortToast(context, "专业联系电话输入异常");
						return false;
					}
				}
			}

			if ("".equals(policeMemberName.getValue())) {
				TipsToast.showShortToast(context, "请选择政法干警团队成员");
				return false;
			} else {
				if (!"".equals(policeMemberTel.getValue())) {
					if (!ValidateUtil.isLandline(policeMemberTel.getValue())
							&& !ValidateUtil
									.isMobile(policeMemberTel.getValue())
							&& !ValidateUtil
									.isHotline(policeMemberTel.getValue())) {
						TipsToast.showShortToast(context, "政法联系电话输入异常");
						return false;
					}
				}
			}

			// The volunteer needs no name, but a tel that is present is checked the same way as
			// the others.
			if (!"".equals(volunteerMemberTel.getValue())) {
				if (!ValidateUtil.isLandline(volunteerMemberTel.getValue())
						&& !ValidateUtil
								.isMobile(volunteerMemberTel.getValue())
						&& !ValidateUtil
								.isHotline(volunteerMemberTel.getValue())) {
					TipsToast.showShortToast(context, "志愿者联系电话输入异常");
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 取消网络任务
	 */
	@Override
	protected void onBackPressedAction() {
		editService.cancelTask();
	}

	protected void loadFormData() {
		// The launching intent must carry a "map" extra of string values; this same map object
		// becomes formData.
		formData = (Map<String, String>) getIntent().getExtras().get("map");
		FormViewHelper.setValuesFromMap(formLayout, formData);

		// 已加入心防重点则回显人员信息，否则查询心防等级
		if (formData.containsKey("isAddHeartProtect")) {
			// A value of "1" restores the checked state, shows the section and reloads the member
			// ids and level from the map; any other value asks the server for the level. Without
			// an isAddHeartProtect key, neither happens.
			if ("1".equals(formData.get("isAddHeartProtect"))) {
				heartProtectCheckBox.setChecked(true);
				levelText.setVisibility(View.VISIBLE);
				caseIdInput.setVisibility(View.VISIBLE);
				protectLayout.setVisibility(View.VISIBLE);

				// The same crossed key pairing that collectFormData writes back: expertMemberId
				// comes from visHeartProMemberId and proMemberId from visHeartExpMemberId.
				expertMemberId = formData.get("visHeartProMemberId");
				proMemberId = formData.get("visHeartExpMemberId");
				policeMemberId = formData.get("visHeartPolMemberId");
				volunteerMemberId = formData.get("visHeartVolMemberId");

				levelText.setValue(formData.get("level"));
			} else {
				loadHeartLevel();
			}
		}
	}

	/**
	 * 查询心防等级，填充等级
	 */
	private void loadHeartLevel() {
		editService.fetchAll(new ResponseCallback(context) {
			@SuppressLint("NewApi")
			@Override
			protected void onSuccess2(String info) {
				try {
					JSONObject jsonObject = new JSONObject(info);
					if (!jsonObject.isNull("data")) {
						JSONObject data = jsonObject.getJSONObject("data");
						// 无等级则不能选择
						if (data.isNull("level")) {
							heartProtectCheckBox.setEnabled(false);
							heartProtectCheckBox.setAlpha(0.3f);
						} else {
							// 市级 - city / 县级 - county
							String level = JsonUtil.getStringOrEmpty(data,
									"level");
							// "city" shows as 市级 and "county" as 县级; any other value leaves
							// levelText as it was.
							if ("city".equals(level)) {
								levelText.setValue("市级");
							} else if ("county".equals(level)) {
								levelText.setValue("县级");
							}
						}
					}

				} catch (Exception e) {
					// Parse errors are printed and otherwise ignored, leaving the checkbox and
					// level as they were.
					e.printStackTrace();
				}

			}
		});
	}

}
