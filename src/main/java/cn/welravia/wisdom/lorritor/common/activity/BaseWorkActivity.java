/*
 * Base activity for work-order screens. It inflates a shared frame, looks up the title, footer,
 * content, attachment, next-step and workflow views, and hands control to four abstract hooks in a
 * fixed order. Two binders turn a JSON response into spinner items, attachment rows and workflow
 * history rows, and make the matching sections visible. One reads the current shape under a data
 * object. The other reads an older top-level shape whose key names depend on which keys are
 * present. Picking a next step in the spinner asks the presenter to load staff for that step,
 * using workId and sourceType.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.lansalin.NextStaffSelector;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandAttachList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandFlowList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.po.AttachPo;
import cn.welravia.wisdom.lorritor.po.WorkFlowEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公用的工单处理Activity，继承后获得工单处理的主要界面元素
 */
public abstract class BaseWorkActivity extends BaseActivity {

    /**
     * Only titleBar and footerBar are assigned before initCustomViews and initCustomData run.
     * Every other view field below is still null inside those two hooks and is usable only from
     * onViewsReady on.
     */
    protected BaseTitleView titleBar;
    protected DetailFooterView footerBar;
    protected LinearLayout contentLayout;
    protected LinearLayout attachLayout;
    protected ExpandAttachList attachList;
    protected LinearLayout todoLayout;
    protected ExpandSpinner nextStepSpinner;
    protected ExpandSelectText nextStepStaffSelect;
    protected LinearLayout workflowLayout;
    protected BaseMenuView flowTopMenu;
    protected ExpandFlowList flowList;
    protected ScrollView scrollView;

    /**
     * Not assigned in this class. Whatever value it holds when a next step is selected is passed
     * to loadNextStaff, so it stays null until a subclass sets it.
     */
    protected String workId;
    /**
     * Sent unchanged with every loadNextStaff call. Because it is protected and not final, a
     * subclass can reassign it before the user picks a step.
     */
    protected String sourceType = "41";
    /**
     * Created during field initialization, before any lifecycle callback runs, with this activity
     * passed to its constructor.
     */
    protected NextStaffSelector presenter = new NextStaffSelector(this);

    @Override
    protected int getMainLayoutId() {
        // Shared frame layout. Every id looked up in initComponents must exist in it, and subclass
        // content is added into its content_layout.
        return R.layout.common_work_activity;
    }

    @Override
    protected void initComponents() {
        // 获取页面布局的顶部按钮栏对象，底部按钮栏对象
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        footerBar = (DetailFooterView) findViewById(R.id.footerbar);
        // 子类初始化视图
        initCustomViews();
        // 子类初始化数据
        initCustomData();

        // 内容布局
        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        // The subclass layout is inflated without a parent, so layout_ attributes on its root are
        // ignored and contentLayout's default layout params apply. The cast requires that root to
        // be a LinearLayout, or a ClassCastException is thrown here.
        LinearLayout ll = (LinearLayout) LayoutInflater.from(this).inflate(getContentLayoutId(), null);
        contentLayout.addView(ll);
        // 附件
        attachLayout = (LinearLayout) findViewById(R.id.attach_layout);
        attachList = (ExpandAttachList) findViewById(R.id.attach_list);
        // 流转
        todoLayout = (LinearLayout) findViewById(R.id.todo_layout);
        nextStepSpinner = (ExpandSpinner) findViewById(R.id.nextStepInfoArray);
        nextStepStaffSelect = (ExpandSelectText) findViewById(R.id.nextStepStaffArray);
        // 流程图
        workflowLayout = (LinearLayout) findViewById(R.id.workflow_layout);
        flowTopMenu = (BaseMenuView) findViewById(R.id.flow_top);
        flowList = (ExpandFlowList) findViewById(R.id.flow_list);
        scrollView = (ScrollView) findViewById(R.id.mScrollowView);

        // Each selection whose value is non-null and non-empty triggers a staff load for that
        // step. Selecting an item with a null or empty value does nothing, and onNothingSelected
        // is ignored.
        nextStepSpinner
                .setListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {

                        // 选完下一环节
                        if (nextStepSpinner.getSelectedItemValue() != null && !"".equals(nextStepSpinner.getSelectedItemValue())) {
                            // 加载所选下一环节的信息
                            presenter.loadNextStaff(nextStepSpinner.getSelectedItemValue(), workId, sourceType);
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> view) {
                    }
                });

        // 子类覆写的控件初始化
        onViewsReady();
    }

    /**
     * 子类初始化视图
     */
    protected abstract void initCustomViews();

    /**
     * 初始化自定义的运行数据
     */
    protected abstract void initCustomData();

    /**
     * 获取子类对应View的布局ID
     */
    protected abstract int getContentLayoutId();

    /**
     * 界面元素初始化完成后由子类继续初始化
     */
    protected abstract void onViewsReady();


    /**
     * 绑定工单数据
     *
     * @param result 接口返回的JSON
     */
    protected void bindWorkData(JSONObject result) {
        // Each section is bound as soon as it is parsed. An exception part way through, such as a
        // missing flowName or a non-object array element, is caught below. Sections bound before
        // it stay shown and later ones are left untouched.
        try {
            // A null result, or a data key that is missing or JSON null, leaves every view
            // unchanged.
            if (result == null) {
                return;
            }

            if (result.isNull("data")) {
                return;
            }

            JSONObject data = result.getJSONObject("data");

            // domain is only used to prefix relative attachment URLs. When it is absent, those
            // attachments get no download URL.
            String domain = null;
            if (!data.isNull("domain")) {
                domain = data.getString("domain");
            }
            //解析流转信息
            //下一环节信息
            if (!data.isNull("nextStepInfoList")) {
                // Each entry becomes a SpinnerItem with flowName as label and flowId as value.
                // getString throws when either key is missing, which aborts the rest of the
                // binding. An empty array still replaces the spinner items with an empty list.
                JSONArray nsJa = data.getJSONArray("nextStepInfoList");
                List<SpinnerItem> dataList = new ArrayList<>();
                for (int i = 0; i < nsJa.length(); i++) {
                    JSONObject loc_Object = (JSONObject) nsJa.get(i);
                    dataList.add(new SpinnerItem(loc_Object
                            .getString("flowName"), loc_Object
                            .getString("flowId")));
                }
                nextStepSpinner.setSpinnerItem(dataList);
            }

            // attachList takes precedence over annexList. If attachList is present, even as an
            // empty array, annexList is never read, so attachList [] with a non-empty annexList
            // shows no attachments.
            if (!data.isNull("attachList")) {
                //解析附件信息
                JSONArray annexJa = data.getJSONArray("attachList");
                // An empty array leaves attachLayout's visibility as it was rather than hiding it.
                if (annexJa.length() > 0) {
                    attachLayout.setVisibility(View.VISIBLE);
                    ArrayList<AttachPo> dataList = new ArrayList<>();
                    for (int i = 0; i < annexJa.length(); i++) {
                        JSONObject annexObject = (JSONObject) annexJa.get(i);
                        AttachPo entity = new AttachPo();
                        entity.setAttachName(JsonUtil.getStringOrEmpty(annexObject, "annexName"));
                        entity.setAttachUploadUser(JsonUtil.getStringOrEmpty(annexObject, "staffName"));
                        entity.setAttachUploadDate(JsonUtil.getStringOrEmpty(annexObject, "createTime"));

                        String annexUrl = JsonUtil.getStringOrEmpty(annexObject, "annexUrl");
                        // This is a substring test, so any URL containing http anywhere is kept as
                        // is. Otherwise domain and a slash are prepended: domain D and annexUrl
                        // files/a.doc give D/files/a.doc. With no domain, the download URL is left
                        // unset.
                        if (annexUrl.contains("http")) {
                            entity.setAttachDownUrl(annexUrl);
                        } else if (domain != null) {
                            entity.setAttachDownUrl(domain + "/" + annexUrl);
                        }
                        dataList.add(entity);
                    }
                    attachList.setAttachData(dataList);
                }
            } else if (!data.isNull("annexList")) {
                //解析附件信息
                JSONArray annexJa = data.getJSONArray("annexList");
                // Same mapping and URL rule as the attachList branch, applied to the annexList
                // key.
                if (annexJa.length() > 0) {
                    attachLayout.setVisibility(View.VISIBLE);
                    ArrayList<AttachPo> dataList = new ArrayList<>();
                    for (int i = 0; i < annexJa.length(); i++) {
                        JSONObject annexObject = (JSONObject) annexJa.get(i);
                        AttachPo entity = new AttachPo();
                        entity.setAttachName(JsonUtil.getStringOrEmpty(annexObject, "annexName"));
                        entity.setAttachUploadUser(JsonUtil.getStringOrEmpty(annexObject, "staffName"));
                        entity.setAttachUploadDate(JsonUtil.getStringOrEmpty(annexObject, "createTime"));

                        String annexUrl = JsonUtil.getStringOrEmpty(annexObject, "annexUrl");
                        if (annexUrl.contains("http")) {
                            entity.setAttachDownUrl(annexUrl);
                        } else if (domain != null) {
                            entity.setAttachDownUrl(domain + "/" + annexUrl);
                        }
                        dataList.add(entity);
                    }
                    attachList.setAttachData(dataList);
                }
            }

            if (!data.isNull("insFlowList")) {
                //解析工作流程信息
                JSONArray flowJa = data.getJSONArray("insFlowList");
                // An empty flow array leaves the workflow section and expand icon as they were and
                // installs no toggle listener.
                if (flowJa.length() > 0) {
                    workflowLayout.setVisibility(View.VISIBLE);
                    flowTopMenu.setExpendImageVisibility(View.VISIBLE);
                    ArrayList<WorkFlowEntity> dataList = new ArrayList<>();
                    for (int i = 0; i < flowJa.length(); i++) {
                        JSONObject loc_Object = (JSONObject) flowJa
                                .get(i);
                        WorkFlowEntity workFlowEntity = new WorkFlowEntity();
                        workFlowEntity.setFlowId(JsonUtil.getStringOrEmpty(loc_Object, "insFlowKeyId"));
                        workFlowEntity.setFlowTodo(JsonUtil.getStringOrEmpty(loc_Object, "nodeName"));
                        workFlowEntity.setFlowPeople(JsonUtil.getStringOrEmpty(loc_Object, "partyName"));
                        workFlowEntity.setFlowTime(JsonUtil.getStringOrEmpty(loc_Object, "stateDate"));
                        // Only a state of exactly 001 is shown as 已处理; any other value is shown as
                        // 正在处理.
                        workFlowEntity.setFlowStatus(JsonUtil.getStringOrEmpty(loc_Object, "state").equals("001") ? "已处理" : "正在处理");
                        // The day count gets 天 appended, so a processDay of 3 is shown as 3天.
                        workFlowEntity.setFlowTaste(JsonUtil.getStringOrEmpty(loc_Object, "processDay") + "天");
                        dataList.add(workFlowEntity);
                    }
                    flowList.setWorkFlowData(dataList);

                    // The tag on flowTopMenu holds the expand state. A null tag counts as closed,
                    // so the first tap opens the list.
                    flowTopMenu.setExpendImageOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (flowTopMenu.getTag() == null || "closed".equals(flowTopMenu.getTag())) {
                                flowList.setVisibility(View.VISIBLE);
                                flowTopMenu.setTag("opened");
                                // The offset is captured at tap time so the scroll is relative to
                                // where the user was. Posting runs scrollTo later on the UI
                                // thread's queue instead of inside the click. For example, scrollY
                                // 200 gives a target of 700.
                                final int scrollY = scrollView.getScrollY();
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.scrollTo(0, scrollY + 500);
                                    }
                                });
                            } else {
                                // Closing only hides the list and leaves the current scroll
                                // position alone.
                                flowList.setVisibility(View.GONE);
                                flowTopMenu.setTag("closed");
                            }
                        }
                    });
                }
            }

        } catch (Exception e) {
            // Every failure, including JSONException and ClassCastException from the casts, is
            // only printed; nothing reaches the caller.
            e.printStackTrace();
        }
    }

    /**
     * 绑定旧格式的工单数据
     *
     * @param result 接口返回的JSON
     */
    protected void bindLegacyWorkData(JSONObject result) {
        new ArrayList<>();
        try {
            // Reads the arrays directly from result rather than from a nested data object.
            // Attachment URLs are stored exactly as received, with no domain prefix.
            if (result != null) {
                // Whether nextStepInfoList is present picks the whole key set. Without it, the
                // keys are nextStepInfoArray, attachArray and insFlowArray, with lower-case
                // snake_case flow fields. With it, they are nextStepInfoList, attachList and
                // insFlowList, with upper-case flow fields.
                String KEYSUFFIX;
                String INS_FLOW_KEY_ID;
                String NODE_NAME;
                String PARTY_NAME;
                String STATEDATE;
                String STATE;
                String PROCESS_DAY;
                // 没有nextStepInfoList时使用Array后缀的键名
                if (result.isNull("nextStepInfoList")) {
                    KEYSUFFIX = "Array";

                    INS_FLOW_KEY_ID = "ins_flow_key_id";
                    NODE_NAME = "node_name";
                    PARTY_NAME = "party_name";
                    STATEDATE = "statedate";
                    STATE = "state";
                    PROCESS_DAY = "process_day";
                } else {
                    KEYSUFFIX = "List";

                    INS_FLOW_KEY_ID = "INS_FLOW_KEY_ID";
                    NODE_NAME = "NODE_NAME";
                    PARTY_NAME = "PARTY_NAME";
                    STATEDATE = "STATEDATE";
                    STATE = "STATE";
                    PROCESS_DAY = "PROCESS_DAY";
                }

                //解析流转信息
                if (!result.isNull("nextStepInfo" + KEYSUFFIX)) {
                    // Same flowName and flowId mapping as bindWorkData. A missing key throws and
                    // skips all remaining sections.
                    JSONArray nsJa = result.getJSONArray("nextStepInfo" + KEYSUFFIX);
                    List<SpinnerItem> dataList = new ArrayList<>();
                    for (int i = 0; i < nsJa.length(); i++) {
                        JSONObject loc_Object = (JSONObject) nsJa
                                .get(i);
                        dataList.add(new SpinnerItem(loc_Object
                                .getString("flowName"), loc_Object
                                .getString("flowId")));
                    }
                    nextStepSpinner.setSpinnerItem(dataList);
                }

                //解析附件信息
                if (!result.isNull("attach" + KEYSUFFIX)) {
                    JSONArray annexJa = result.getJSONArray("attach" + KEYSUFFIX);
                    // Unlike bindWorkData there is no annexList fallback, and an empty array
                    // leaves attachLayout's visibility unchanged.
                    if (annexJa.length() > 0) {
                        attachLayout.setVisibility(View.VISIBLE);
                        ArrayList<AttachPo> dataList = new ArrayList<>();
                        for (int i = 0; i < annexJa.length(); i++) {
                            JSONObject locObject = (JSONObject) annexJa
                                    .get(i);
                            AttachPo attachPo = new AttachPo();
                            attachPo.setAttachName(JsonUtil
                                    .getStringOrEmpty(locObject,
                                            "annexName"));
                            attachPo.setAttachUploadUser(JsonUtil
                                    .getStringOrEmpty(locObject,
                                            "staffName"));
                            attachPo.setAttachUploadDate(JsonUtil
                                    .getStringOrEmpty(locObject,
                                            "createTime"));
                            attachPo.setAttachDownUrl(JsonUtil
                                    .getStringOrEmpty(locObject,
                                            "annexUrl"));
                            dataList.add(attachPo);
                        }
                        attachList.setAttachData(dataList);
                    }
                }

                //解析工作流程信息
                if (!result.isNull("insFlow" + KEYSUFFIX)) {
                    JSONArray flowJa = result.getJSONArray("insFlow" + KEYSUFFIX);
                    if (flowJa.length() > 0) {
                        workflowLayout.setVisibility(View.VISIBLE);
                        flowTopMenu.setExpendImageVisibility(View.VISIBLE);
                        ArrayList<WorkFlowEntity> dataList = new ArrayList<>();
                        for (int i = 0; i < flowJa.length(); i++) {
                            JSONObject loc_Object = (JSONObject) flowJa
                                    .get(i);
                            WorkFlowEntity en = new WorkFlowEntity();
                            // Flow fields are read through the key names chosen above, e.g.
                            // node_name in the Array shape and NODE_NAME in the List shape.
                            en.setFlowId(JsonUtil.getStringOrEmpty(loc_Object, INS_FLOW_KEY_ID));
                            en.setFlowTodo(JsonUtil.getStringOrEmpty(loc_Object, NODE_NAME));
                            en.setFlowPeople(JsonUtil.getStringOrEmpty(loc_Object, PARTY_NAME));
                            en.setFlowTime(JsonUtil.getStringOrEmpty(loc_Object, STATEDATE));
                            // Same 001 status mapping and 天 suffix as bindWorkData, applied to the
                            // chosen STATE and PROCESS_DAY keys.
                            en.setFlowStatus(JsonUtil.getStringOrEmpty(loc_Object, STATE).equals("001") ? "已处理" : "正在处理");
                            en.setFlowTaste(JsonUtil.getStringOrEmpty(loc_Object, PROCESS_DAY) + "天");
                            dataList.add(en);
                        }
                        flowList.setWorkFlowData(dataList);

                        // Same open and close toggle as bindWorkData, keyed on the same
                        // flowTopMenu tag. If both binders run, the expand state carries over
                        // between them.
                        flowTopMenu.setExpendImageOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (flowTopMenu.getTag() == null || "closed".equals(flowTopMenu.getTag())) {
                                    flowList.setVisibility(View.VISIBLE);
                                    flowTopMenu.setTag("opened");
                                    final int scrollY = scrollView.getScrollY();
                                    scrollView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            scrollView.scrollTo(0, scrollY + 500);
                                        }
                                    });
                                } else {
                                    flowList.setVisibility(View.GONE);
                                    flowTopMenu.setTag("closed");
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed and swallowed, leaving any section bound before the failure in
            // place.
            e.printStackTrace();
        }
    }

}
