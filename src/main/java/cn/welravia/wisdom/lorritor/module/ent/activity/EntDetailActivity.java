/*
 * Shows one food and drug enterprise record as a read-only form and offers ways to edit it or view
 * its risk levels. initViews reads the stored user org code and sets zhangzhouMode, which decides
 * the title bar's right button and which detail layouts and labels are shown. initData takes cbiId
 * from the intent, loads the record through CbiBo and fills the form under baseLayout from the
 * returned JSON. The popup menu, the edit button and the menu items all read the cbiId field when
 * clicked, so they pass on whatever initData stored.
 */
package cn.welravia.wisdom.lorritor.module.ent.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormDataCollector;

import taltafen.CbiBo;

import http2.ResponseCallback;

import org.json.JSONObject;

public class EntDetailActivity extends BaseActivity {

    ExpandText corName;
    ExpandText category;
    ExpandText categoryExtra;
    ExpandText registrationNum;
    ExpandText registeredCapital;
    ExpandText fax;
    ExpandText email;
    LinearLayout reduceLayout;
    LinearLayout addLayout;
    ExpandText gridName;
    ExpandText phone;

    private BaseTitleView titleBar;

    private LinearLayout baseLayout;

    private CbiBo entService;

    private String cbiId;

    private MenuPopup actionMenu;

    /**
     * Set once in initViews when the stored "userOrgCode" starts with "3506". For example,
     * "350602" turns the mode on and "350100" leaves it off. In the mode the right button opens
     * the popup menu; otherwise it opens the edit screen directly.
     */
    boolean zhangzhouMode = false;

    @Override
    protected void initViews() {
        String oraCode = PreferenceHelper.getString5(context, "userOrgCode");
        if (oraCode.startsWith("3506")) {
            zhangzhouMode = true;
        }
        // 添加功能菜单

        this.setupActionMenu();
        phone = (ExpandText) findViewById(R.id.phone);
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setTitletText("食药企业详情");
        // This image only lasts in the mode branch; the else branch below replaces it with the
        // edit image.
        titleBar.setRightButtonImage(R.drawable.hc_head_more);
        registeredCapital = (ExpandText) findViewById(R.id.registeredCapital);
        email = (ExpandText) findViewById(R.id.email);
        fax = (ExpandText) findViewById(R.id.fax);
        category = (ExpandText) findViewById(R.id.categoryLabel);
        categoryExtra = (ExpandText) findViewById(R.id.categoryLabel);
        corName = (ExpandText) findViewById(R.id.corName);
        gridName = (ExpandText) findViewById(R.id.gridName);
        if (zhangzhouMode) {
            titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This local variable hides the titleBar field, so the popup is centred on the
                    // view with id linear_parent, not on the title view.
                    LinearLayout titleBar = (LinearLayout) findViewById(R.id.linear_parent);
                    // actionMenu is not null here, because setupActionMenu runs at the start of
                    // initViews, before any click can happen.
                    actionMenu.showAtCenter(titleBar);
                }
            });
            category.setLabelRequired(true);
            categoryExtra.setLabelRequired(true);
            corName.setLabelRequired(true);
            gridName.setLabelRequired(true);
        } else {
            titleBar.setRightButtonImage(R.drawable.head_edit_btn);
            titleBar.setRightButtonOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // cbiId is read when the button is clicked, not when the listener is built, so
                    // it holds the value set in initData. It is null if the screen was opened
                    // without that extra.
                    Intent i = new Intent(context, EntAddActivity.class);
                    i.putExtra("cbiId", cbiId);
                    startActivity(i);
                }
            });
        }
        // Must be created here, because initData calls loadRecord on it.
        entService = new CbiBo(context);
        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);
        reduceLayout = (LinearLayout) findViewById(R.id.zhangzhou_jianshao);
        addLayout = (LinearLayout) findViewById(R.id.detail_zhangzhou_xinzeng);
        registrationNum = (ExpandText) findViewById(R.id.ent_detail_tv_registrationNum);
        if (zhangzhouMode) {
            // Outside the mode, neither layout is touched, so both keep the visibility set in the
            // layout file.
            reduceLayout.setVisibility(LinearLayout.GONE);
            addLayout.setVisibility(LinearLayout.VISIBLE);
            registrationNum.setText("工商注册号(营业执照)");
            registeredCapital.setText("注册资本/资金总额");
            email.setText("电子邮箱地址");
            fax.setText("企业传真");
            phone.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    protected void initData() {

        // Without the extra, nothing is requested: the form stays empty and cbiId stays null for
        // the edit and menu actions.
        if (getIntent().getStringExtra("cbiId") != null) {
            cbiId = getIntent().getStringExtra("cbiId");
            DialogHelper.showLoading(context);
            entService.loadRecord(new ResponseCallback(context) {
                                      @Override
                                      protected void onSuccess2(String response) {
                                          // The loading indicator is dismissed before parsing, so
                                          // a parse failure below still removes it.
                                          DialogHelper.dismissLoading(context);
                                          try {
                                              // Expects a response shaped like
                                              // {"data":{"detail":{...}}}. If either level is
                                              // missing, an exception is thrown and caught below.
                                              JSONObject data = new JSONObject(response)
                                                      .getJSONObject("data").getJSONObject("detail");
                                              String regeCapital = JsonUtil.getStringOrEmpty(data, "registeredCapital");
                                              // The unit suffix is added only to non-empty values,
                                              // so "500" becomes "500万" while an empty value stays
                                              // empty instead of showing a bare suffix.
                                              if (!StringUtil.isEmpty(regeCapital)) {
                                                  data.put("registeredCapital", regeCapital + "万");
                                              }

                                              // 营业起时间格式化
                                              String stat_date = JsonUtil.getStringOrEmpty(data,
                                                      "startDoBusiDate");
                                              if (!StringUtil.isEmpty(stat_date)) {
                                                  // The raw server value is replaced by
                                                  // DateUtils.formatTimestamp's output, so the form
                                                  // shows the formatted date. An empty value is left
                                                  // as it is.
                                                  data.put("startDoBusiDate", DateUtils.formatTimestamp(stat_date));
                                              }
                                              // 营业止时间格式化
                                              String end_date = JsonUtil.getStringOrEmpty(data, "endDoBusiDate");
                                              if (!StringUtil.isEmpty(end_date)) {
                                                  data.put("endDoBusiDate", DateUtils.formatTimestamp(end_date));
                                              }

                                              // Runs after all three adjustments, so the views
                                              // under baseLayout get the formatted capital and
                                              // dates rather than the raw server values.
                                              FormDataCollector.setValuesFromJson(baseLayout, data);

                                          } catch (Exception e) {
                                              // Errors are only printed. The user sees no message,
                                              // and the form keeps whatever was filled before the
                                              // failure.
                                              e.printStackTrace();
                                          }
                                      }

                                  },
                    cbiId);
        }
    }

    /**
     * 为标题栏设置菜单组件。
     */
    private void setupActionMenu() {

        // 创建对象
        actionMenu = new MenuPopup(context);

        // Items are added in display order. Each one starts a screen with the current cbiId and
        // then closes the popup.
        actionMenu.addItem("企业编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(context, EntAddActivity.class);
                i.putExtra("cbiId", cbiId);
                startActivity(i);
                actionMenu.dismiss();
            }
        });

        actionMenu.addItem("风险等级", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // EntFXListActivity closes itself with an error toast if cbiId is empty, which is
                // the case here when this screen got no cbiId extra.
                Intent i = new Intent(context, EntFXListActivity.class);
                i.putExtra("cbiId", cbiId);
                startActivity(i);
                actionMenu.dismiss();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ent_detail_activity;
    }

}
