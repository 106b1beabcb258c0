/*
 * Loads one supervision check record by checkId through submitStep4 and shows it in a tagged form.
 * FormViewHelper fills the whole form first; then a few tagged fields are overwritten with
 * formatted text. The success callback also copies the record's id, name, address and status into
 * fields, which the popup menu items read when tapped. It keeps the raw response in detailJson,
 * and each category button forwards that to NorriRaSubDetailActivity. initData depends on
 * initViews having created httpTask and found the tagged views.
 */
package cn.welravia.wisdom.lorritor.module.norrira.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import http2.ResponseCallback;

import widget.MenuPopup;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.DateUtils;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandText;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import norrira.net.NorriraSubmitBo;

import app.dialog.DialogHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorriRaDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Carries only checkId, which is put once in initData before the detail request.
     */
    private Map<String, String> requestParams = new HashMap<>();
    private NorriraSubmitBo httpTask;//网络请求类
    /**
     * Stays null until the request succeeds, so a category button tapped earlier passes a null
     * "detail" extra.
     */
    private String detailJson;//详情

    private BaseTitleView titleView;
    private MenuPopup popupMenu;//编辑菜单
    private LinearLayout baseLayout;//基础布局
    private ExpandText checkTimeText;// 初检时间
    private ExpandText registrationAddrText;// 登记注册地址
    private ExpandText credentialStatusText;// 证件情况
    private ExpandText hasRecordText;// 是否有备案、承诺
    private ExpandText startPermitDateText;// 许可开始时间
    private ExpandText endPermitDateText;// 许可截止时间
    private ExpandText rectifyUserText;// 处理人
    private ExpandText rectifyTimeText;// 处理时间
    private ExpandText rectifyContentText;// 处理内容
    private Button splitButton;// 食品流通
    private Button catererButton;// 餐饮服务
    private Button snackButton;// 食品小作坊
    private Button drugButton;// 药品流通
    private Button healthButton;// 保健品
    private Button cosmeticButton;// 化妆品
    private Button equipmentButton;// 器械流通
    private Button historyButton;// 历史记录

    /**
     * This field and the four below are null until the success callback fills them. The menu items
     * read them only at click time.
     */
    private String checkId;//检查对象id --识别key
    private String checkObjectId;//主表id -- 获取巡查记录
    private String corName;//对象名称
    private String checkAddress;//对象地址
    private String rectifyStatus;//对象状态 -- 判断是否能修改
    /*
     * 生命周期
     */

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("监管详情");
        titleView.setRightButtonImage(R.drawable.hc_head_more);
        // popupMenu is created later, in initData, so this listener looks it up when clicked
        // rather than when registered.
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.showAtCenter(getWindow().getDecorView().getRootView());
            }
        });

        baseLayout = (LinearLayout) findViewById(R.id.baseLayout);

        // These tags match keys of the response record. A tag missing from the layout gives null
        // here, and the setVisibility calls below would then throw.
        checkTimeText = (ExpandText) baseLayout.findViewWithTag("checkTime");
        registrationAddrText = (ExpandText) baseLayout.findViewWithTag("registrationAddr");
        credentialStatusText = (ExpandText) baseLayout.findViewWithTag("credentialStatus");
        hasRecordText = (ExpandText) baseLayout.findViewWithTag("hasRecord");
        startPermitDateText = (ExpandText) baseLayout.findViewWithTag("startPermitDateStr");
        endPermitDateText = (ExpandText) baseLayout.findViewWithTag("endPermitDateStr");
        rectifyUserText = (ExpandText) baseLayout.findViewWithTag("rectifyUser");
        // All three rectify fields start hidden. The success callback shows them together when the
        // record has any rectify value.
        rectifyUserText.setVisibility(View.GONE);
        rectifyTimeText = (ExpandText) baseLayout.findViewWithTag("rectifyTime");
        rectifyTimeText.setVisibility(View.GONE);
        rectifyContentText = (ExpandText) baseLayout.findViewWithTag("rectifyContent");
        rectifyContentText.setVisibility(View.GONE);

        splitButton = (Button) findViewById(R.id.splt);
        splitButton.setOnClickListener(this);
        catererButton = (Button) findViewById(R.id.cyfw);
        catererButton.setOnClickListener(this);
        snackButton = (Button) findViewById(R.id.spxzf);
        snackButton.setOnClickListener(this);
        drugButton = (Button) findViewById(R.id.yplt);
        drugButton.setOnClickListener(this);
        healthButton = (Button) findViewById(R.id.bjp);
        healthButton.setOnClickListener(this);
        cosmeticButton = (Button) findViewById(R.id.hzp);
        cosmeticButton.setOnClickListener(this);
        equipmentButton = (Button) findViewById(R.id.qxlt);
        equipmentButton.setOnClickListener(this);
        historyButton = (Button) findViewById(R.id.lsjl);
        historyButton.setOnClickListener(this);
        // INVISIBLE keeps the button's space in the layout. The same history screen is still
        // reachable from the "历史处理状态" menu item.
        historyButton.setVisibility(View.INVISIBLE);
        httpTask = new NorriraSubmitBo(activity);
    }

    @Override
    protected void initData() {//初始化数据
        // Without a checkId extra no request is sent and all record fields stay null, but the menu
        // is still built below.
        if (getIntent().getStringExtra("checkId") != null) {
            checkId = getIntent().getStringExtra("checkId");
            requestParams.put("checkId", checkId);
            // Dismissed at the start of onSuccess2, before any parsing that could fail.
            DialogHelper.showLoading(activity);
            //获取详情
            httpTask.submitStep4(requestParams, new ResponseCallback(activity) {
                @Override
                protected void onSuccess2(String data) {
                    DialogHelper.dismissLoading(activity);
                    try {
                        // Stored before parsing, so the sub-detail buttons receive the raw
                        // response even when a later step throws.
                        detailJson = data;
                        JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
                        JSONObject record = jsonObject.getJSONObject("record");
                        // Runs before the setValue calls below. Those calls deliberately replace
                        // what the helper wrote into the tagged fields.
                        FormViewHelper.setValuesFromJson(baseLayout, record);
                        rectifyStatus = JsonUtil.getStringOrEmpty(record, "rectifyStatus");
                        checkObjectId = JsonUtil.getStringOrEmpty(record, "checkObjectId");
                        corName = JsonUtil.getStringOrEmpty(record, "corName");
                        checkAddress = JsonUtil.getStringOrEmpty(record, "checkAddress");
                        //重新赋值标签上的值
                        if (TextUtils.isEmpty(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(record, "checkTime")))) {
                            checkTimeText.setValue(JsonUtil.getStringOrEmpty(record, "checkTime"));
                        } else {
                            checkTimeText.setValue(DateUtils.formatTimestamp(JsonUtil.getStringOrEmpty(record, "checkTime")));
                        }
                        registrationAddrText.setValue(JsonUtil.getStringOrEmpty(record, "checkAddress"));
                        // The code label comes from the record, but newestCS is read from the
                        // outer data object. For example, credentialStatus "2" with newestCS "X"
                        // shows "有证有亮(最新证件情况:X)". An unknown code gives an empty label, so the
                        // text then begins with "(".
                        credentialStatusText.setValue(getCredentialStatusText(JsonUtil.getStringOrEmpty(record, "credentialStatus")) + "(最新证件情况:" + JsonUtil.getStringOrEmpty(jsonObject, "newestCS") + ")");
                        startPermitDateText.setValue(JsonUtil.getStringOrEmpty(record, "startPermitDateStr"));
                        endPermitDateText.setValue(JsonUtil.getStringOrEmpty(record, "endPermitDateStr"));
                        //处理内容 处理时间  处理人中只要有一个不为空 三个都进行显示
                        if (!"".equals(JsonUtil.getStringOrEmpty(record, "rectifyUser")) || !"".equals(JsonUtil.getStringOrEmpty(record, "rectifyTime")) || !"".equals(JsonUtil.getStringOrEmpty(record, "rectifyContent"))) {
                            rectifyUserText.setVisibility(View.VISIBLE);
                            rectifyTimeText.setVisibility(View.VISIBLE);
                            rectifyContentText.setVisibility(View.VISIBLE);
                            rectifyUserText.setValue(JsonUtil.getStringOrEmpty(record, "rectifyUser"));
                            String temp = JsonUtil.getStringOrEmpty(record, "rectifyTime");
                            // rectifyTime is parsed as a long before formatting, and a value that
                            // does not parse is shown as is. Any other exception from here on ends
                            // the try block, so hasRecord below is not set.
                            try {
                                rectifyTimeText.setValue(DateUtils.formatTimestampWithPattern(Long.valueOf(temp), "yyyy-MM-dd HH:mm:ss"));
                            } catch (NumberFormatException e) {
                                rectifyTimeText.setValue(temp);
                            }
                            rectifyContentText.setValue(JsonUtil.getStringOrEmpty(record, "rectifyContent"));
                        }
                        //是否有备案
                        hasRecordText.setValue(("1".equals(JsonUtil.getStringOrEmpty(record, "hasRecord")) ? "是" : "否"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Runs whether or not a request was sent, so the title's right button always has a menu
        // once initData has run.
        initPopupMenu();
    }

    /*
     * 事件
     */

    //证件情况获取
    private String getCredentialStatusText(String found) {
        String temp = "";
        if ("1".equals(found)) {
            temp = "无证";
        } else if ("2".equals(found)) {
            temp = "有证有亮";
        } else if ("3".equals(found)) {
            temp = "有证无亮";
        }
        return temp;
    }

    //编辑按钮
    private void initPopupMenu() {//初始化菜单
        // Each item starts its screen from the current field values and then closes the menu.
        popupMenu = new MenuPopup(activity);
        popupMenu.addItem("编辑", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //编辑
                Intent intent = new Intent(activity, NorriRaAddActivity.class);
                intent.putExtra("checkId", checkId);
                startActivity(intent);
                // The detail screen is finished after the edit screen starts, so going back from
                // the edit screen does not return here.
                finish();
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("巡查记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //巡查记录
                Intent intent = new Intent(activity, NorriRaXcListActivity.class);
                // The next screen takes the record's checkObjectId under the key "cbiId". Before
                // the response arrives, this and the name and address are null.
                intent.putExtra("cbiId", checkObjectId);
                intent.putExtra("corName", corName);
                intent.putExtra("corAddr", checkAddress);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("历史处理状态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //历史记录列表界面
                Intent intent = new Intent(activity, NorriRaHistoryListActivity.class);
                intent.putExtra("checkId", checkId);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });
        popupMenu.addItem("修改处理状态", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //进行修改
                Intent intent = new Intent(activity, NorriRaUpdateStatusActivity.class);
                // Passes the record's current rectifyStatus, and "from" set to "detail", so the
                // status screen knows its caller.
                intent.putExtra("status", rectifyStatus);
                intent.putExtra("from", "detail");
                intent.putExtra("checkId", checkId);
                startActivity(intent);
                popupMenu.dismiss();
            }
        });
    }

    //点击实现跳转
    @Override
    public void onClick(View view) {
        // The seven category buttons open the same sub-detail screen with the same detailJson;
        // only the title and type code differ. The lsjl button does what the "历史处理状态" menu item
        // does.
        if (view.getId() == R.id.splt) {
            //进入子详情界面 食品流通
            Intent intent = new Intent(activity, NorriRaSubDetailActivity.class);
            intent.putExtra("title", "食品流通");
            intent.putExtra("type", "SPLT");
            intent.putExtra("detail", detailJson);
            startActivity(intent);
        } else if (view.getId() == R.id.cyfw) {
            //进入子详情界面 餐饮服务
            Intent intent = new Intent(activity, NorriRaSubDetailActivity.class);
            intent.putExtra("title", "餐饮服务");
            intent.putExtra("type", "CYFW");
            intent.putExtra("detail", detailJson);
            startActivity(intent);
        } else if (view.getId() == R.id.spxzf) {
            //进入子详情界面 食品小作坊
            Intent intent = new Intent(activity, NorriRaSubDetailActivity.class);
            intent.putExtra("title", "食品小作坊");
            intent.putExtra("type", "SPXZF");
            intent.putExtra("detail", detailJson);
            startActivity(intent);
        } else if (view.getId() == R.id.yplt) {
            //进入子详情界面 药品流通
            Intent intent = new Intent(activity, NorriRaSubDetailActivity.class);
            intent.putExtra("title", "药品流通");
            intent.putExtra("type", "YPLT");
            intent.putExtra("detail", detailJson);
            startActivity(intent);
        } else if (view.getId() == R.id.bjp) {
            //进入子详情界面 保健品
            Intent intent = new Intent(activity, NorriRaSubDetailActivity.class);
            intent.putExtra("title", "保健品");
            intent.putExtra("type", "BJP");
            intent.putExtra("detail", detailJson);
            startActivity(intent);
        } else if (view.getId() == R.id.hzp) {
            //进入子详情界面 化妆品
            Intent intent = new Intent(activity, NorriRaSubDetailActivity.class);
            intent.putExtra("title", "化妆品");
            intent.putExtra("type", "HZP");
            intent.putExtra("detail", detailJson);
            startActivity(intent);
        } else if (view.getId() == R.id.qxlt) {
            //进入子详情界面 器械流通
            Intent intent = new Intent(activity, NorriRaSubDetailActivity.class);
            intent.putExtra("title", "器械流通");
            intent.putExtra("type", "QXLT");
            intent.putExtra("detail", detailJson);
            startActivity(intent);
        } else if (view.getId() == R.id.lsjl) {
            //历史记录列表界面
            Intent intent = new Intent(activity, NorriRaHistoryListActivity.class);
            intent.putExtra("checkId", checkId);
            startActivity(intent);
        }
    }

    //获取布局id
    @Override
    protected int getLayoutId() {
        return R.layout.activity_norrira_detail;
    }
}
