/*
 * Handles editing an existing case-analysis document. The base class restores detailResp, the
 * recipients and the attachments. This class looks up its own widgets, loads the document-level
 * options and hands detailResp to GwlzFormBo.fillForm. Both footer buttons validate the input and
 * build the same field map, then call updateDocument with detailResp and the base class's staffIds
 * and groupIds. The left button sends action "1" and the right sends "2". Only the right button
 * also requires a recipient.
 */
package cn.welravia.wisdom.lorritor.module.jalvinex.activity;

import android.view.View;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDatePicker;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import jalvinex.form.GwlzFormBo;

import java.util.HashMap;
import java.util.Map;

public class GafxUpdateActivity extends BaseGwlzUpdateActivity {

	private ExpandEditText titleEdit;
	private ExpandGridSpinner gridSpinner;
	private ExpandSpinner smsSpinner;
	private ExpandEditText gdkEdit;
	private ExpandEditText subjectEdit;
	private ExpandSpinner docLevelSpinner;
	private ExpandEditText relativeEdit;
	private ExpandEditText curStateEdit;
	private ExpandEditText nextOpinionEdit;
	private ExpandDatePicker anaTimePicker;
	private BaseTitleView titleView;
	private GwlzFormBo submitHelper;

	@Override
	public void initComponents() {
		// This must run first, because it sets detailResp, staffIds and groupIds, which fillForm
		// and the button handlers read.
		super.initComponents();
		titleEdit = (ExpandEditText) findViewById(R.id.mqrz_title);
		gridSpinner = (ExpandGridSpinner) findViewById(R.id.grid_expet);
		smsSpinner = (ExpandSpinner) findViewById(R.id.smsRemind);
		gdkEdit = (ExpandEditText) findViewById(R.id.gdk);
		subjectEdit = (ExpandEditText) findViewById(R.id.subject);
		docLevelSpinner = (ExpandSpinner) findViewById(R.id.docLevel);
		// The options are set before fillForm runs, so the form is populated after the spinner has
		// its choices.
		docLevelSpinner.setKeyValues(DataMgr.getInstance().getDocLevels());
		relativeEdit = (ExpandEditText) findViewById(R.id.relative);
		curStateEdit = (ExpandEditText) findViewById(R.id.curState);
		nextOpinionEdit = (ExpandEditText) findViewById(R.id.nextDealOpinion);
		anaTimePicker = (ExpandDatePicker) findViewById(R.id.anaTimeStr);
		// These ids are the same ones the base class already looked up, so the fields end up
		// pointing at the same widgets.
		userNamesSelect = (ExpandSelectText) findViewById(R.id.userNamesText);
		groupNamesSelect = (ExpandSelectText) findViewById(R.id.groupNamesText);

		titleView = (BaseTitleView) findViewById(R.id.header);
		titleView.setTitletText("修改个案分析");
		titleView.setRightButtonVisibility(View.GONE);
		submitHelper = new GwlzFormBo(this);
		// This runs after every widget lookup, so the form can be filled from detailResp.
		submitHelper.fillForm(detailResp);

		DetailFooterView footer = (DetailFooterView) findViewById(R.id.foot);

		footer.setLeftButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no recipient check on this path, so staffIds and groupIds may be null
				// if nothing was restored or picked.
				if(validateInput()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("docLevel", docLevelSpinner.getSelectedItemValue());
				map.put("gridName", gridSpinner.getGridName());
				map.put("appoint", gdkEdit.getValue());
				map.put("anaTimeStr", anaTimePicker.getDate());
				map.put("relaPerson", relativeEdit.getValue());
				map.put("title", titleEdit.getValue());
				map.put("matterReason", subjectEdit.getValue());
				map.put("curState", curStateEdit.getValue());
				map.put("nextDealOpinion", nextOpinionEdit.getValue());
				map.put("smsRemind", smsSpinner.getSelectedItemValue());
				submitHelper.updateDocument(detailResp, "1", staffIds, groupIds,
						map);
				}
			}
		});

		footer.setRightButtonOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(validateInput()) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("docLevel", docLevelSpinner.getSelectedItemValue());
				map.put("gridName", gridSpinner.getGridName());
				map.put("appoint", gdkEdit.getValue());
				map.put("anaTimeStr", anaTimePicker.getDate());
				map.put("relaPerson", relativeEdit.getValue());
				map.put("title", titleEdit.getValue());
				map.put("matterReason", subjectEdit.getValue());
				map.put("curState", curStateEdit.getValue());
				map.put("nextDealOpinion", nextOpinionEdit.getValue());
				map.put("smsRemind", smsSpinner.getSelectedItemValue());
				// The ids come from restored flow data or the base class's picker callbacks; if
				// both are empty, the update is not sent.
				if (StringUtil.isEmpty(staffIds)
						&& StringUtil.isEmpty(groupIds)) {
					TipsToast.showShortSmile(GafxUpdateActivity.this, "请选择阅办人员或阅办群组");
					DialogHelper.dismissLoading(GafxUpdateActivity.this);
					return;
				}
				submitHelper.updateDocument(detailResp, "2", staffIds,
						groupIds, map);
				}
			}
		});
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.gafx;
	}
	
	/**
	 * Runs the same three checks in the same order as the create form, stopping at the first empty
	 * field.
	 */
	private boolean validateInput() {
		if (titleEdit.getValue() == null || "".equals(titleEdit.getValue())) {
			TipsToast.showShortSmile(GafxUpdateActivity.this, "请填写标题");
			DialogHelper.dismissLoading(activity);
			return false;
		} else if (subjectEdit.getValue() == null
				|| "".equals(subjectEdit.getValue())) {
			TipsToast.showShortSmile(GafxUpdateActivity.this, "请填写事由");
			DialogHelper.dismissLoading(activity);
			return false;
		} else if (StringUtil.isEmpty(gridSpinner.getGridName())) {
            TipsToast.showShortSmile(GafxUpdateActivity.this, "请选择所属网格");
			DialogHelper.dismissLoading(activity);
			return false;
		}
		return true;
	}

	@Override
	protected void initData() {
	}

}
