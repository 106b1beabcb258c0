/*
 * Hosts the two-tab screen that adds, edits or rechecks an inspection record and submits it.
 * initTabs registers the tabs, copies the intent extras into formParams, titles the screen by the
 * operate extra, and wires the save button. On save, the child activity registered as "base"
 * validates first. buildIntents then merges that child's params with either the "check" child's
 * values or extraParams, adds gridId, and posts everything through FormBo. A "0" resultCode flags
 * the list for refresh and closes the screen.
 */
package cn.welravia.wisdom.lorritor.module.sycheck.activity;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import api4.FormBo;

import cn.welravia.wisdom.base.activity.BaseTabActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import http2.ResponseCallback;

import tab.BaseTabClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 食药检查
 */
public class SyCheckAddTabActivity extends BaseTabActivity {
    /* 初始化基础表单参数 */
    // 检查对象ID
    private String checkObjectId;
    // 检查对象类型
    private String checkObjectType;
    // 网格ID
    private String gridId;
    // 企业名称
    private String corName;
    // 检查ID
    private String checkId;
    // 上次检查ID
    private String pCheckId;
    // 操作类型（修改或复查）
    private String operate;
    // 提交请求接口
    private FormBo checkService;
    // 表单参数集合
    public Map<String, String> formParams = new HashMap<String, String>();
    // 组件表单集合
    Map<String, List<Map<String, String>>> componentGroups = new LinkedHashMap<String, List<Map<String, String>>>();
    // 额外提交参数（键值对）
	private List<String[]> extraParams = new ArrayList<String[]>();
    // 保存按钮
    private Button saveButton;


    @Override
    public void initTabs() {
        tabs.put(SyCheckAddActivity.class, R.drawable.b_tab);
        tabs.put(SyCheckObjectInfoActivity.class, R.drawable.b_tab);

        // The array is sized from tabs, so each registered tab gets its own listener, and a tab
        // added above needs no change here.
        TabClickListener[] listeners = new TabClickListener[tabs.size()];
        for (int i = 0; i < tabs.size(); i++) {
            listeners[i] = new TabClickListener();
        }
        setTabListeners(listeners);

	    // 初始化TITLE
	    BaseTitleView titlePlugin = (BaseTitleView) this.findViewById(R.id.title);
	    titlePlugin.setTitletText("食药监巡查新增");
	    titlePlugin.setRightButtonVisibility(View.GONE);

        // 初始化表单参数集合
        if (getIntent().getStringExtra("checkObjectId") != null) {
            checkObjectId = getIntent().getStringExtra("checkObjectId");
            formParams.put("checkObjectId", checkObjectId);
        }
        if (getIntent().getStringExtra("checkObjectType") != null) {
            checkObjectType = getIntent().getStringExtra("checkObjectType");
            formParams.put("checkObjectType", checkObjectType);
        }
        if (getIntent().getStringExtra("gridId") != null) {
            gridId = getIntent().getStringExtra("gridId");
            formParams.put("gridId", gridId);
        }
        if (getIntent().getStringExtra("corName") != null) {
            corName = getIntent().getStringExtra("corName");
            formParams.put("corName", corName);
        }
        if (getIntent().getStringExtra("checkId") != null) {
            checkId = getIntent().getStringExtra("checkId");
            formParams.put("checkId", checkId);
        }
        if (getIntent().getStringExtra("pCheckId") != null) {
            pCheckId = getIntent().getStringExtra("pCheckId");
            formParams.put("pCheckId", pCheckId);
        }
        if (getIntent().getStringExtra("operate") != null) {
	        operate = getIntent().getStringExtra("operate");
	        // An operate value other than "check" or "edit" keeps the add title but is still
	        // stored in formParams.
	        if ("check".equals(operate)) {
		        titlePlugin.setTitletText("食药监复查");
	        }
	        else if ("edit".equals(operate)) {
		        titlePlugin.setTitletText("食药监巡查修改");
	        }
	        formParams.put("operate", operate);
        }

        // infoOrgCode comes from stored preferences, not from the intent.
        formParams.put("infoOrgCode", PreferenceHelper.getString5(activity, "userOrgCode"));

        // 初始化提交保存接口
        checkService = new FormBo(activity);
        // 保存按钮
        saveButton = (Button) this.findViewById(R.id.save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading dialog opens before validation, so every early return after this
                // point has to dismiss it itself.
                DialogHelper.showLoading(activity, "保存中...");
                SyCheckAddActivity baseActivity = (SyCheckAddActivity) SyCheckAddTabActivity.this
                        .getLocalActivityManager().getActivity("base");
                // The cast assumes the child registered as "base" is a SyCheckAddActivity; a
                // failed validation stops the save here.
                if (!baseActivity.validateInput()) {
                    DialogHelper.dismissLoading(activity);
                    return;
                }
                // From here on, buildIntents is responsible for closing the loading dialog.
                buildIntents();
            }
        });
    }

	/**
	 * 收集各页面表单参数并提交保存
	 */
	public void buildIntents() {
		SyCheckAddActivity baseActivity = (SyCheckAddActivity) getLocalActivityManager()
				.getActivity("base");
		// The base child's params are the starting map; everything added later is put into the
		// same map.
		Map<String, String> params = baseActivity.collectParams();
		params.put("checkType", baseActivity.getCheckType());

		SyCheckObjectInfoActivity checkActivity = (SyCheckObjectInfoActivity) this
				.getLocalActivityManager().getActivity("check");
		// The "check" child's values are used only when the local activity manager holds that
		// child; otherwise extraParams fill in.
		if (checkActivity != null) {
			// A non-editable check child cancels the save without a request, after closing the
			// dialog.
			if (!checkActivity.isEditable()) {
				DialogHelper.dismissLoading(activity);
				return;
			}
			params.putAll(checkActivity.getValues());
		}
		else {
			// Each entry is read as key at [0] and value at [1]; a later entry with the same key
			// overwrites an earlier one.
			for (String[] param : this.extraParams) {
				params.put(param[0], param[1]);
			}
		}
		// gridId is put last, so the intent's value replaces any gridId the children supplied, and
		// it is null when the extra was absent.
		params.put("gridId", gridId);

		checkService.submitWithFiles(params, new ResponseCallback(activity) {

			@Override
			protected void onSuccess2(String result) {
				// The dialog is dismissed before parsing, so a malformed response still closes it;
				// the parse error is printed and shown as a failed save.
				DialogHelper.dismissLoading(activity);
				try {
					// The response is expected to look like {"data":{"resultCode":...}}; a missing
					// "data" or "resultCode" throws and is reported as a failure below.
					JSONObject jsonObject = new JSONObject(result)
							.getJSONObject("data");

					// Only the string "0" counts as success; any other code shows the failure
					// toast and keeps the screen open.
					if ("0".equals(jsonObject.getString("resultCode"))) {
						TipsToast.showShortSuccess(activity, "保存成功！");
						// 通知列表页面刷新数据
						DataMgr.getInstance().setRefreshList(true);
						// Closing only on success lets the user retry after a failed save without
						// re-entering the form.
						finish();
					} else {
						TipsToast.showShortError(activity, "保存失败");
					}

				} catch (Exception e) {
					e.printStackTrace();
					TipsToast.showShortError(activity, "保存失败");
				}
			}

		});
	}

    @Override
    public void initData() {
        // The first tab is opened when data is initialised.
        selectTab(0);
    }

    @Override
    public void onTabSelecting(int index) {
    }

    @Override
    public void onTabSelected(int index) {
        // A slide-in animation plays on the current tab view after every tab switch.
        Animation slideIn = AnimationUtils.makeInAnimation(activity, true);
        tabHost.getCurrentView().startAnimation(slideIn);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sycheck_add_tab_activity;
    }

    @Override
    public LinearLayout getTabContainer() {
        return (LinearLayout) findViewById(R.id.menu_bg);
    }

	/**
	 * Returns the field itself, so a caller that changes the map changes this activity's map.
	 */
	public Map<String, List<Map<String, String>>> addTabs() {
		return componentGroups;
	}

    public class TabClickListener extends BaseTabClickListener {
		@Override
		public void onClick(View v) {
			selectTab(this.getIndex());
		}
	}
	public void  setComponentGroups(Map<String, List<Map<String, String>>> params){
	}

	

	/**
	 * @param extraParams the extraParams to set
	 */
	public void setExtraParams(List<String[]> extraParams) {
		// Keeps the caller's list reference; buildIntents reads it only when no "check" child
		// exists.
		this.extraParams = extraParams;
	}

	/**
	 * @return the extraParams
	 */
	public List<String[]> getExtraParams() {
		return extraParams;
	}
}
