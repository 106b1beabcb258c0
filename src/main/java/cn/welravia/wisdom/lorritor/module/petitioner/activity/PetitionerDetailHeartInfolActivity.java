/*
 * Edits one heart-visit member record that arrives in the launching Intent as a string map under
 * "map". The Intent's "type" extra (zj, zy, zf or zyz) chooses which set of visHeart…Member keys
 * the name, post, tel and org-level fields read from and write to. loadData fills the fields from
 * those keys and makes the name field open PetitionerHeartSelectActivity with request code 1;
 * onActivityResult copies a picked member back into all four fields. The left footer button checks
 * the phone, writes the fields back into the same map through saveMemberInfo and submits the whole
 * map with MemberApi.
 */
package cn.welravia.wisdom.lorritor.module.petitioner.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.utils.ValidateUtil;

import app.api3.MemberApi;

import http2.ResponseCallback;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 心访人员的显示,编辑和保存
 */
public class PetitionerDetailHeartInfolActivity extends BaseDetailActivity {

    /**
     * Container of the four ExpandEditText fields; initContent finds them inside it by tag, not by
     * id.
     */
    private LinearLayout leaderLayout;
    /**
     * Map taken from the Intent: loadData reads it, saveMemberInfo writes into it, and the whole
     * map is what submitRecord sends, including keys this screen never shows.
     */
    private Map<String, String> memberMap;

    /**
     * Set from the "type" extra; it picks the key prefix Pro (zj), Exp (zy), Pol (zf) or Vol
     * (zyz). It stays null when the extra is absent, and then no keys are read or written.
     */
    private String infoType;

    private ExpandEditText nameEdit; // 姓名
    private ExpandEditText postEdit; // 职务
    private ExpandEditText telEdit; // 电话
    private ExpandEditText orgLevelEdit; // 组织层级

    /**
     * Created in initContent and shared by the save request and onBackPressedAction, which cancels
     * it.
     */
    private MemberApi requestTask;

    @Override
    protected void initViews() {
        super.titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("心访人员");
    }

    @Override
    protected void initData() {
        // The right footer button is hidden and the left one acts as save.
        super.footerBar.setRightButtonVisibility(View.GONE);

        super.footerBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 电话非空时须为有效号码
                if (!"".equals(telEdit.getValue())) {
                    // A non-empty number passes if any one of the three validators accepts it, so
                    // a valid mobile number alone is enough. Otherwise a toast is shown and
                    // nothing is written or sent.
                    if (ValidateUtil.isMobileNumber(telEdit.getValue())
                            || ValidateUtil.isPhoneNumber(telEdit.getValue())
                            || ValidateUtil.isLandlineNumber(telEdit.getValue())) {
                    } else {
                        TipsToast.showShortToast(context, "请输入有效电话号码或手机号码");
                        return;
                    }
                }

                // The field values must be copied into memberMap before submitRecord, because the
                // request sends the map and not the views.
                saveMemberInfo();

                DialogHelper.showLoading(context, "保存中...");
                requestTask.submitRecord(memberMap, new ResponseCallback(
                        context) {
                    @Override
                    protected void onSuccess2(String data) {
                        try {
                            JSONObject json = new JSONObject(data);
                            JSONObject doJsonArray = json.getJSONObject("data");
                            String result = doJsonArray.getString("resultCode");
                            String desc = json.getString("desc");
                            // Success is read from data.resultCode, and the message shown in both
                            // cases is the top-level desc. Any resultCode whose last character is
                            // 0, such as "0", counts as success.
                            if (result.endsWith("0")) {
                                TipsToast.showShortSuccess(context, desc);
                                finish();
                                // finish() does not end this method, so the shared DataMgr refresh
                                // flag is still set to true after the screen is asked to close.
                                DataMgr.getInstance().setRefreshList(true);
                            } else {
                                TipsToast.showShortToast(context, desc);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } finally {
                            // Runs on both the parsed path and the JSONException path, so the
                            // loading dialog opened before submitRecord is dismissed either way.
                            DialogHelper.dismissLoading(context);
                        }
                    }
                });

            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.petitioner_detail_heart_info_edit;
    }

    @Override
    protected void initContent() {
        // The layout must tag the fields name, post, tel and orgLevel. loadData, the save listener
        // and onActivityResult all rely on the references set here.
        requestTask = new MemberApi(context);
        leaderLayout = (LinearLayout) findViewById(R.id.leader_layout);

        nameEdit = (ExpandEditText) leaderLayout.findViewWithTag("name");
        // Only the name field gets setEditFocusable(false); its value comes from memberMap or from
        // the selection screen's result.
        nameEdit.setEditFocusable(false);
        postEdit = (ExpandEditText) leaderLayout.findViewWithTag("post");
        telEdit = (ExpandEditText) leaderLayout.findViewWithTag("tel");
        orgLevelEdit = (ExpandEditText) leaderLayout
                .findViewWithTag("orgLevel");
    }

    @Override
    protected void onBackPressedAction() {
        // Cancels the request held by requestTask when the user goes back.
        requestTask.cancelTask();
    }

    @SuppressWarnings("unchecked")
    private void saveMemberInfo() {
        // Writes the four field values under the key set that matches infoType. For example, with
        // infoType zf the tel field goes to visHeartPolMemberTel. A null or unmatched infoType
        // leaves memberMap as it came in.
        if ("zj".equals(infoType)) {
            memberMap.put("visHeartProMemberName", nameEdit.getValue());
            memberMap.put("visHeartProMemberDuty", postEdit.getValue());
            memberMap.put("visHeartProMemberTel", telEdit.getValue());
            memberMap.put("visHeartProMemberLvl", orgLevelEdit.getValue());
        } else if ("zy".equals(infoType)) {
            memberMap.put("visHeartExpMemberName", nameEdit.getValue());
            memberMap.put("visHeartExpMemberDuty", postEdit.getValue());
            memberMap.put("visHeartExpMemberTel", telEdit.getValue());
            memberMap.put("visHeartExpMemberLvl", orgLevelEdit.getValue());
        } else if ("zf".equals(infoType)) {
            memberMap.put("visHeartPolMemberName", nameEdit.getValue());
            memberMap.put("visHeartPolMemberDuty", postEdit.getValue());
            memberMap.put("visHeartPolMemberTel", telEdit.getValue());
            memberMap.put("visHeartPolMemberLvl", orgLevelEdit.getValue());
        } else if ("zyz".equals(infoType)) {
            memberMap.put("visHeartVolMemberName", nameEdit.getValue());
            memberMap.put("visHeartVolMemberDuty", postEdit.getValue());
            memberMap.put("visHeartVolMemberTel", telEdit.getValue());
            memberMap.put("visHeartVolMemberLvl", orgLevelEdit.getValue());
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void loadData() {
        // The "map" extra is required, because every branch below reads from it.
        memberMap = (Map<String, String>) super.getIntent().getExtras()
                .get("map");
        // Without a type extra no field is filled and no selection listener is set.
        if (getIntent().getStringExtra("type") != null) {
            infoType = getIntent().getStringExtra("type");

            // Each branch uses the same keys as saveMemberInfo and differs only in prefix and in
            // the memberType sent to the selection screen: zj 01, zy 03, zf 04, zyz 02.
            if ("zj".equals(infoType)) {
                nameEdit.setValue(memberMap.get("visHeartProMemberName"));
                nameEdit.setSelectClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                PetitionerHeartSelectActivity.class);
                        intent.putExtra("memberType", "01");
                        // Request code 1 is the one onActivityResult looks for.
                        startActivityForResult(intent, 1);
                    }
                });
                postEdit.setValue(memberMap.get("visHeartProMemberDuty"));
                telEdit.setValue(memberMap.get("visHeartProMemberTel"));
                orgLevelEdit.setValue(memberMap.get("visHeartProMemberLvl"));
            } else if ("zy".equals(infoType)) {
                nameEdit.setValue(memberMap.get("visHeartExpMemberName"));
                nameEdit.setSelectClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                PetitionerHeartSelectActivity.class);
                        intent.putExtra("memberType", "03");
                        startActivityForResult(intent, 1);
                    }
                });
                postEdit.setValue(memberMap.get("visHeartExpMemberDuty"));
                telEdit.setValue(memberMap.get("visHeartExpMemberTel"));
                orgLevelEdit.setValue(memberMap.get("visHeartExpMemberLvl"));

            } else if ("zf".equals(infoType)) {
                nameEdit.setValue(memberMap.get("visHeartPolMemberName"));
                nameEdit.setSelectClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                PetitionerHeartSelectActivity.class);
                        intent.putExtra("memberType", "04");
                        startActivityForResult(intent, 1);
                    }
                });
                postEdit.setValue(memberMap.get("visHeartPolMemberDuty"));
                telEdit.setValue(memberMap.get("visHeartPolMemberTel"));
                orgLevelEdit.setValue(memberMap.get("visHeartPolMemberLvl"));
            } else if ("zyz".equals(infoType)) {
                nameEdit.setValue(memberMap.get("visHeartVolMemberName"));
                nameEdit.setSelectClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context,
                                PetitionerHeartSelectActivity.class);
                        intent.putExtra("memberType", "02");
                        startActivityForResult(intent, 1);
                    }
                });
                postEdit.setValue(memberMap.get("visHeartVolMemberDuty"));
                telEdit.setValue(memberMap.get("visHeartVolMemberTel"));
                orgLevelEdit.setValue(memberMap.get("visHeartVolMemberLvl"));
            }
        }

    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and the presence of a "map" extra decide this. A returned member
        // fills all four fields whatever infoType is.
        if (1 == requestCode && data != null
                && data.getExtras().containsKey("map")) {
            Map<String, String> map = (Map<String, String>) data.getExtras()
                    .get("map");
            // The selection map uses its own keys name, tel, post and orgLevelStr. These values
            // reach memberMap only later, when saveMemberInfo runs on save.
            this.nameEdit.setValue(map.get("name"));
            this.telEdit.setValue(map.get("tel"));
            this.postEdit.setValue(map.get("post"));
            this.orgLevelEdit.setValue(map.get("orgLevelStr"));
        }
    }

}
