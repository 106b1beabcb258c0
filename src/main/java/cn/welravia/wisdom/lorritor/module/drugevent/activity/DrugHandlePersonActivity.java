/*
 * Hosts the person-picker fragment declared in the layout and sets it up from the launching
 * intent. initData picks a mode from the extras. When transitionCode, eventId and nodeId are all
 * present, the fragment shows the organisation list for submitting an event node. Otherwise, when
 * all three default extras are present, it shows the flat person list used while adding an event.
 * A back press while the fragment is in delete mode leaves delete mode instead of closing the
 * screen.
 */
package cn.welravia.wisdom.lorritor.module.drugevent.activity;

import android.view.KeyEvent;
import android.view.View;

import cn.welravia.wisdom.base.activity.BaseFragmentActivity;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.module.drugevent.fragment.FragmentHandlePerson;

/**
 * 选择处理人员列表
 */
public class DrugHandlePersonActivity extends BaseFragmentActivity {
    // 标题栏
    private BaseTitleView titleView;
    private String transitionCode;
    private String eventId;
    private String nodeId;
    private String module;
    // 子页面
    private FragmentHandlePerson handlePersonFragment;
    /**
     * These three are set only when userIds, userNames and orgIds all arrive in the intent,
     * otherwise all stay null. This check does not depend on which mode is chosen.
     */
    private String userIds; // 父页面处理人用户id
    private String userNames; // 父页面处理人用户名
    private String orgIds; // 父页面处理人单位id
    /**
     * The defaults start as empty strings, so the getters return "" rather than null when the
     * intent carries no defaults.
     */
    private String defaultUserIds = ""; // 默认处理人用户id
    private String defaultUserNames = ""; // 默认处理人用户名
    private String defaultOrgIds = ""; // 默认处理人单位id

    @Override
    protected void initViews() {
        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("人员选择");
        titleView.setRightButtonVisibility(View.GONE);
        // initData calls switchList on this reference, so the layout must declare a
        // FragmentHandlePerson under this id.
        handlePersonFragment = (FragmentHandlePerson) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    protected void initData() {
        // 是从事件添加的子页面跳转过来，还是从节点提交的子页面跳转过来
        if (getIntent().getStringExtra("userIds") != null && getIntent().getStringExtra("userNames") != null
                && getIntent().getStringExtra("orgIds") != null) {
            // 父页面选中的处理人
            userIds = getIntent().getStringExtra("userIds");
            userNames = getIntent().getStringExtra("userNames");
            orgIds = getIntent().getStringExtra("orgIds");
        }
        // The submit mode wins when both sets of extras are present. If neither set is complete,
        // switchList is never called.
        if (getIntent().getStringExtra("transitionCode") != null && getIntent().getStringExtra("eventId") != null &&
                getIntent().getStringExtra("nodeId") != null) {
            // 从节点提交的子页面跳转
            // 事件提交必须参数
            transitionCode = getIntent().getStringExtra("transitionCode");
            eventId = getIntent().getStringExtra("eventId");
            nodeId = getIntent().getStringExtra("nodeId");
            // module is read in both branches and is null when the extra is absent.
            module = getIntent().getStringExtra("module");
            // 事件提交的处理组织列表
            handlePersonFragment.switchList("org");
        } else if (getIntent().getStringExtra("defaultUserIds") != null && getIntent().getStringExtra("defaultUserNames") != null
                && getIntent().getStringExtra("defaultOrgIds") != null){
            // 从事件添加的子页面跳转
            // 从上个页面过来
            defaultUserIds = getIntent().getStringExtra("defaultUserIds");
            defaultUserNames = getIntent().getStringExtra("defaultUserNames");
            defaultOrgIds = getIntent().getStringExtra("defaultOrgIds");
            module = getIntent().getStringExtra("module");
            // 事件添加的处理人列表（平铺显示）
            handlePersonFragment.switchList("person");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_drug_handle_person;
    }

    /**
     * 还原按删除按钮之前的UI
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 判断是否按下返回键
        if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Only the key-down of back is intercepted. Returning false without calling super
            // keeps that press from reaching the default back handling, so the press only hides
            // the delete icons.
            if (handlePersonFragment.deleteMode) {
                handlePersonFragment.hideDeleteIcons();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    // GET SET 方法
    public String getTransitionCode() {
        return transitionCode;
    }

    public void setTransitionCode(String transitionCode) {
        this.transitionCode = transitionCode;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public String getDefaultUserIds() {
        return defaultUserIds;
    }

    public void setDefaultUserIds(String defaultUserIds) {
        this.defaultUserIds = defaultUserIds;
    }

    public String getDefaultUserNames() {
        return defaultUserNames;
    }

    public void setDefaultUserNames(String defaultUserNames) {
        this.defaultUserNames = defaultUserNames;
    }

    public String getDefaultOrgIds() {
        return defaultOrgIds;
    }

    public void setDefaultOrgIds(String defaultOrgIds) {
        this.defaultOrgIds = defaultOrgIds;
    }

    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public String getUserNames() {
        return userNames;
    }

    public void setUserNames(String userNames) {
        this.userNames = userNames;
    }

    public String getOrgIds() {
        return orgIds;
    }

    public void setOrgIds(String orgIds) {
        this.orgIds = orgIds;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }
}
