/*
 * Builds the leader home screen: a title bar whose image button opens org selection, a flipping
 * notice banner with dot indicators, and three tiles that open the data radar, ranking and grid
 * work screens. On start it loads the stored user and may force the org picker, or else copies the
 * user's org fields into preferences and shows the sub-org name in the title. Choosing an org
 * stores it in preferences, starts a version check and opens a tree dialog. Choosing a tree node
 * stores the sub-org, saves everything through UserNewDao and refreshes the title.
 */
package cn.welravia.wisdom.lorritor.module.leader.frame.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.InfoDomainSelectDialog;
import app.dialog.OrgSelectDialog;
import app.http.HttpRequest;
import app.user.db.UserInfo;
import app.user.db.UserNewDao;
import callback2.ErrorToaster;
import callback2.UploadTask;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.module_notice.notice_dialog.NoticeListDialog;
import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.LeaderMainTitleView;
import cn.welravia.wisdom.lorritor.common.view.NotifiableViewFlipper;
import cn.welravia.wisdom.lorritor.module.leader.achieve.activity.RankListActivity;
import cn.welravia.wisdom.lorritor.module.leader.complete.activity.NewTabRadarActivity;
import cn.welravia.wisdom.lorritor.module.leader.work.activity.GridWorkActivity;
import cn.welravia.wisdom.lorritor.module.login.activity.WelcomeActivity;
import cn.welravia.wisdom.lorritor.module.notice.activity.NoticeDetailActivity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.List;
import java.util.Map;

public class LeaderHomeActivity extends BaseFragment {

    private LeaderMainTitleView titleView;

    private NotifiableViewFlipper noticeFlipper;

    private RadioGroup noticePoints;

    private RadioButton noticeButton0;

    private RadioButton noticeButton1;

    private RadioButton noticeButton2;

    private RadioButton noticeButton3;

    private RadioButton noticeButton4;


    /**
     * Set to 3 in initTitleAndNotice. It decides both how many flipper children are built and how
     * a displayed child maps back to a dot.
     */
    private int noticeCount;

    private LinearLayout dataModuleLayout;
    private LinearLayout rankModuleLayout;
    private LinearLayout gridModuleLayout;

    /**
     * Built the first time showEvtaTec finds cached orgs, then reused on later calls.
     */
    private OrgSelectDialog evtaTec;

    private OrgSelectCallback orgSelectCallback;

    private InfoDomainSelectDialog treeDialog;

    private NotifiableViewFlipper.OnFlipListener flipListener = new NotifiableViewFlipper.OnFlipListener() {
        @Override
        public void onShowPrevious(NotifiableViewFlipper v) {
            System.out.println("previous:" + v.getDisplayedChild());
        }

        @Override
        public void onShowNext(NotifiableViewFlipper v) {
            // Every dot is cleared first, so only the dot chosen below ends up selected.
            clearNoticeSelection();

            // A child index below noticeCount selects the dot with the same index. A higher index
            // wraps by subtracting noticeCount: with 3 notices, child 4 selects dot 1.
            if (v.getDisplayedChild() >= 0 && v.getDisplayedChild() < noticeCount) {
                noticePoints.getChildAt(v.getDisplayedChild()).setSelected(true);
            } else if (v.getDisplayedChild() >= noticeCount) {
                noticePoints.getChildAt(v.getDisplayedChild() - noticeCount).setSelected(true);
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.frame_leader_total;
    }

    @Override
    protected void initViews(View root) {
        // Must run first, because it sets noticeFlipper and noticeCount, which are used just
        // below.
        this.initTitleAndNotice(root);

        noticeFlipper.setInAnimation(
                AnimationUtils.loadAnimation(context, R.anim.push_right_in));
        noticeFlipper.setOutAnimation(
                AnimationUtils.loadAnimation(context, R.anim.push_left_out));

        // Adds one single-line white TextView per notice, three here. Each one opens
        // NoticeDetailActivity with an empty "data" extra.
        for (int i = 0; i < noticeCount; i++) {
            TextView textView = new TextView(context);
            textView.setSingleLine(true);
            textView.setPadding(20, 0, 0, 0);
            textView.setTextColor(Color.rgb(255, 255, 255));
            textView.setText("公告数据测试" + i);

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, NoticeDetailActivity.class);
                    intent.putExtra("data", "");
                    context.startActivity(intent);
                }
            });

            noticeFlipper.addView(textView);
        }

        // The user row is looked up by the "userName" preference.
        UserInfo user = new UserNewDao(context).queryUser(PreferenceHelper.getString(context, "userName"));
        // Any blank org code or sub-org code, a missing user, or an org absent from the cached
        // list forces the org picker, shown as not cancelable. Otherwise the stored user's values
        // are copied into preferences.
        if (user == null || StringUtil.isBlankOrNullString(user.getOrgCode())
                || StringUtil.isBlankOrNullString(user.getRsOrgCode()) || isNewOrg(user)) {

            showEvtaTec(false);

        } else {

            PreferenceHelper.putString(context, "orgName", user.getOrgName());
            PreferenceHelper.putString(context, "userOrgCode", user.getOrgCode());
            PreferenceHelper.putString(context, "orgcode", user.getOrgCode());
            PreferenceHelper.putString(context, "orgId", user.getOrgId());

            PreferenceHelper.putString(context, "rsOrgCode", user.getRsOrgCode());
            PreferenceHelper.putString(context, "rsOrgId", user.getRsOrgId());
            PreferenceHelper.putString(context, "rsOrgName", user.getRsOrgName());

            // Boolean.valueOf yields true only for "true" in any letter case; null or any other
            // text gives false.
            PreferenceHelper.putBoolean(context, "isNewEvent", Boolean.valueOf(user.getIsNewEvent()));

            updateTitle();
        }
    }

    /**
     * Wires the title bar, the notice dots and the three module tiles, and sets noticeCount, which
     * initViews relies on.
     */
    private void initTitleAndNotice (View root) {
        titleView = (LeaderMainTitleView) root.findViewById(R.id.my_title_view);
        titleView.setImageButtonText("选择社区");
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setLeftButtonVisibility(View.VISIBLE);
            titleView.setLeftButtonImage(R.drawable.head_sliding_menu_btn);
        // The left and right title buttons get empty click listeners; only the image button acts.
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        titleView.setImageButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showEvtaTec(true);
            }
        });
        titleView.setRightButtonImage(R.drawable.leader_icon2_a);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        this.noticeFlipper = (NotifiableViewFlipper) root.findViewById(R.id.home_notice);
        this.noticePoints = (RadioGroup) root.findViewById(R.id.flipperPoints);

        noticeFlipper.setOnFlipListener(flipListener);
        noticeCount = 3;

        // All five dot buttons are hidden first, so that only the first noticeCount dots are shown
        // again below.
        noticeButton0 = (RadioButton) root.findViewById(R.id.notice0);
        noticeButton0.setVisibility(View.GONE);
        noticeButton1 = (RadioButton) root.findViewById(R.id.notice1);
        noticeButton1.setVisibility(View.GONE);
        noticeButton2 = (RadioButton) root.findViewById(R.id.notice2);
        noticeButton2.setVisibility(View.GONE);
        noticeButton3 = (RadioButton) root.findViewById(R.id.notice3);
        noticeButton3.setVisibility(View.GONE);
        noticeButton4 = (RadioButton) root.findViewById(R.id.notice4);
        noticeButton4.setVisibility(View.GONE);


        // With 3 notices, group children 0 to 2 are shown and the first dot starts selected. A
        // count of 0 hides the whole dot group instead.
        if (noticeCount > 0) {
            this.noticeButton0.setSelected(true);
            for (int i = 0; i < noticeCount; i++) {
                noticePoints.getChildAt(i).setVisibility(View.VISIBLE);
            }
        } else {
            noticePoints.setVisibility(View.GONE);
        }

        // Each tile starts its screen with a plain Intent that carries no extras.
        dataModuleLayout = (LinearLayout) root.findViewById(R.id.dataModule);
        dataModuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, NewTabRadarActivity.class);
                context.startActivity(intent);
            }
        });
        rankModuleLayout = (LinearLayout) root.findViewById(R.id.jixiaoModule);
        rankModuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RankListActivity.class);
                context.startActivity(intent);
            }
        });
        gridModuleLayout = (LinearLayout) root.findViewById(R.id.gridModule);
        gridModuleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, GridWorkActivity.class);
                context.startActivity(intent);
            }
        });

    }

    /**
     * Casts every child of the dot group to RadioButton and unselects it.
     */
    private void clearNoticeSelection() {
        for(int i = 0; i < noticePoints.getChildCount(); i++) {
            ((RadioButton)noticePoints.getChildAt(i)).setSelected(false);
        }
    }

    /**
     * Sends the app's version code as "clientVersion" in a GET to the version-check URL, with the
     * common headers added. The response is only logged. Any exception thrown while building or
     * starting the request is printed and goes no further.
     */
    private void checkVersion(Activity activity) {
        try {
            String versionCode = String.valueOf(AppUtil.getVersionCode(activity));

            HttpRequest request = new HttpRequest(ApiUrls.VERSION_CHECK_URL, "get");
            RequestHelper.addCommonHeaders(request, activity);
            request.setParam("clientVersion", versionCode);

            UploadTask uploadTask = new UploadTask(request, new ErrorToaster(activity) {
                @Override
                public void onSuccess(String response) {
                    super.onSuccess(response);
                    Log.d("MainActivity", response);
                }
            });
            uploadTask.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is built once and reused. Its callback is given the current call's cancelable
     * flag, and that flag is passed on to the tree dialog after a selection. The flags set below
     * use the current call's value.
     */
    private void showEvtaTec(boolean cancelable) {
        if (evtaTec == null) {
            // With no cached orgs, no dialog is built and an alert sends the user to
            // WelcomeActivity. Because evtaTec stays null, the next call checks again.
            if (CommData.getInstance().getOrgs() == null) {
                DialogHelper.showAlert(context, "提示", "登录超时,请退出重新登录", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Intent intent = new Intent(context, WelcomeActivity.class);
                        context.startActivity(intent);
                    }
                });
                return;
            } else {
                orgSelectCallback = new OrgSelectCallback(cancelable);
                evtaTec = new OrgSelectDialog(getActivity(), CommData.getInstance().getOrgs(), orgSelectCallback);
            }
        }
        orgSelectCallback.cancelable = cancelable;
        evtaTec.show();
        evtaTec.setCanceledOnTouchOutside(cancelable);
        evtaTec.setCancelable(cancelable);
    }

    /**
     * Builds a new InfoDomainSelectDialog on every call and replaces the previous treeDialog.
     */
    private void showTreeDialog(final String orgId,String positionId, boolean cancelable) {
        treeDialog = new InfoDomainSelectDialog(context, orgId,positionId, new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata node) {

                // Each node pick creates a notice list dialog and tells it to load notices.
                NoticeListDialog noticeListDialog = new NoticeListDialog(context);
                noticeListDialog.loadNotices();

                // The node's desc, flag and text become the rsOrgCode, rsOrgId and rsOrgName
                // preferences.
                PreferenceHelper.putString(context, "rsOrgCode", node.getDesc());
                PreferenceHelper.putString(context, "rsOrgId", node.getFlag());
                PreferenceHelper.putString(context, "rsOrgName", node.getText());

                // Must come after the three puts above, because saveOrgInfo reads those
                // preferences back.
                saveOrgInfo();
                updateTitle();
            }
        });
        treeDialog.show();
        treeDialog.setCanceledOnTouchOutside(cancelable);
        treeDialog.setCancelable(cancelable);
    }

    private void updateTitle() {
        // Reads rsOrgName from preferences, so callers must store it first.
        titleView.setImageButtonText(PreferenceHelper.getString(context, "rsOrgName"));
    }

    /**
     * Builds a UserInfo from preference values alone and inserts it. This includes positionId and
     * positionName, which this class never writes. isNewEvent is stored as the text "true" or
     * "false".
     */
    private void saveOrgInfo() {
        UserInfo user = new UserInfo();
        user.setUserName(PreferenceHelper.getString(context, "userName"));
        user.setOrgCode(PreferenceHelper.getString(context, "orgcode"));
        user.setOrgName(PreferenceHelper.getString(context, "orgName"));
        user.setOrgId(PreferenceHelper.getString(context, "orgId"));
        user.setPositionId(PreferenceHelper.getString(context, "positionId"));
        user.setPositionName(PreferenceHelper.getString(context, "positionName"));

        user.setRsOrgId(PreferenceHelper.getString(context, "rsOrgId"));
        user.setRsOrgCode(PreferenceHelper.getString(context, "rsOrgCode"));
        user.setRsOrgName(PreferenceHelper.getString(context, "rsOrgName"));

        user.setIsNewEvent(String.valueOf(PreferenceHelper.getBoolean(context, "isNewEvent")));

        new UserNewDao(context).insertUser(user);
    }

    /**
     * Returns true when no cached entity has the user's org code, including when the list is
     * empty or absent.
     */
    private boolean isNewOrg(UserInfo user) {
        List<OrgEntity> data = CommData.getInstance().getOrgs();
        if (data == null) {
            return true;
        }
        for (OrgEntity entity : data) {
            // An exact, case-sensitive match on org code; the first match ends the search.
            if (entity.getOrgCode().equals(user.getOrgCode())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Listener for the org dialog. Its cancelable field is mutable so that showEvtaTec can update
     * the reused instance.
     */
    private class OrgSelectCallback implements OrgSelectDialog.OrgSelectListener {

        private boolean cancelable;

        public OrgSelectCallback(boolean cancelable) {
            this.cancelable = cancelable;
        }

        @Override
        public void onSelected(Map<String, String> map) {
            // The chosen orgcode goes into both the "userOrgCode" and "orgcode" keys, the same
            // pair that initViews writes from the stored user.
            PreferenceHelper.putString(getActivity().getApplicationContext(), "orgName", map.get("orgName"));
            PreferenceHelper.putString(getActivity().getApplicationContext(), "userOrgCode", map.get("orgcode"));
            PreferenceHelper.putString(getActivity().getApplicationContext(), "orgcode", map.get("orgcode"));
            PreferenceHelper.putString(getActivity().getApplicationContext(), "orgId", map.get("orgId"));

            // A missing isNewEvent defaults to true. A present value goes through Boolean.valueOf,
            // so "TRUE" gives true and "yes" gives false.
            PreferenceHelper.putBoolean(getActivity().getApplicationContext(), "isNewEvent",
                    map.containsKey("isNewEvent") ? Boolean.valueOf(map.get("isNewEvent")) : true);


            checkVersion(getActivity());
            // The tree dialog gets the chosen org's id and position id, plus the cancelable flag
            // currently held by this callback.
            showTreeDialog(map.get("orgId"), map.get("positionId"), this.cancelable);
        }
    }

    /**
     * Empty, so a refresh request does nothing on this screen.
     */
    public void onRefresh() {
    }
}
