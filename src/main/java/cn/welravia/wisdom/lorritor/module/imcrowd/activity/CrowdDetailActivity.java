/*
 * Shows one key-crowd record, passed in the intent as "entity", together with its visit records.
 * initData reads the record and requests its detail from CrowdService. On success it copies three
 * shared attributes into detailResp, keeps the visit list, stores three visit dictionaries in
 * DataMgr and binds the list. initContent fills the form from the record, wires up the collapsible
 * list and builds the action popup that the title button opens. onResume runs initData again
 * whenever DataMgr's refresh flag is set.
 */
package cn.welravia.wisdom.lorritor.module.imcrowd.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import app.dialog.DialogHelper;

import widget.MenuPopup;

import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseDetailActivity;
import cn.welravia.wisdom.lorritor.common.title.BaseMenuView;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.CrowdDetailResp;
import cn.welravia.wisdom.lorritor.po.CrowdResp;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import crowd.CrowdHistoryAdapter;

import crowd2.CrowdService;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.List;

/**
 * 重点人群详细信息画面
 */
public class CrowdDetailActivity extends BaseDetailActivity {

    private BaseMenuView menuView;
    private ListCountView countView;
    private ListView listView;
    private LinearLayout listLayout;
    private MenuPopup actionMenu;
    private BaseAdapter visitAdapter;
    private List<CrowdDetailResp.VisitRecordList> visitRecords;
    private CrowdService detailBo;
    private CrowdResp.Crowd crowd;
    /**
     * Created up front so it can be passed to the add-visit screen. Only visitType, identityCard
     * and gender from the response are copied into its visit record object.
     */
    private CrowdDetailResp detailResp=new CrowdDetailResp();

    @Override
    protected void initViews() {
        // initData, which sends the detail request, runs before initContent.
        detailBo = new CrowdService(this);
        // detailBo is used by initData and by onBackPressedAction, so it has to exist before
        // either of them runs.
        initFooter();
        titleBar.setTitletText("详细信息");
        titleBar.setRightButtonVisibility(View.VISIBLE);
        titleBar.setLeftButtonVisibility(View.VISIBLE);
        titleBar.setRightButtonImage(R.drawable.head_edit_btn);
        titleBar.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // actionMenu is built by showActionMenu, which initContent calls.
                actionMenu.showAtCenter(context.findViewById(R.id.contentView));
            }
        });
    }

    protected void initFooter() {
        this.footerBar.setVisibility(View.GONE);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.imcrowd_detail_layout;
    }

    @Override
    protected void initContent() {
        // The content layout exists only from here on (BaseDetailActivity inflates it after initData).
        FormViewHelper.setValuesFromEntity((ViewGroup) findViewById(R.id.linearView), crowd);
        countView = (ListCountView) findViewById(R.id.list_count);
        listView = (ListViewNoScroll) findViewById(R.id.listView);
        listLayout = (LinearLayout) findViewById(R.id.layoutList);
        menuView = (BaseMenuView) findViewById(R.id.mBaseMenuView);
        menuView.setExpendImageVisibility(View.VISIBLE);
        menuView.setArrowDirection(true);
        menuView.setExpendImageOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The expand image toggles the visit list between visible and gone.
                if (listLayout.getVisibility() == View.GONE) {
                    listLayout.setVisibility(View.VISIBLE);
                } else {
                    listLayout.setVisibility(View.GONE);
                }
            }
        });
        showActionMenu();
    }

    @Override
    protected void initData() {
        DialogHelper.showLoading(context);
        // The record is re-read from the intent on every call, including reloads triggered from
        // onResume. A reload therefore fetches the same record again.
        crowd = (CrowdResp.Crowd) getIntent().getExtras().getSerializable("entity");
        // Both ids are turned into strings by concatenating with an empty string before the
        // request is sent.
        detailBo.fetchCrowdDetail(crowd.getCiRsId() + "", crowd.getKind() + "",
                new ResponseCallback(context) {
                    @Override
                    protected void onSuccess2(String s) {
                        try {
                            Type listType = new TypeToken<CrowdDetailResp>() {
                            }.getType();
                            Gson gson = new Gson();
                            CrowdDetailResp resp = gson.fromJson(s, listType);
                            // 共同的属性赋予
                            CrowdDetailActivity.this.detailResp.getVisitRecordList().setVisitType(resp.getData().getVisitType());
                            CrowdDetailActivity.this.detailResp.getVisitRecordList().setIdentityCard(resp.getData().getIdentityCard());
                            CrowdDetailActivity.this.detailResp.getVisitRecordList().setGender(resp.getData().getGender());
                            // The visit list replaces any earlier one, and bindVisitList builds a
                            // new adapter for it.
                            CrowdDetailActivity.this.visitRecords = resp.getData().getVisitRecordList();
                            // The visit effect, form and recent-status dictionaries are kept in
                            // DataMgr for later screens to read.
                            DataMgr.getInstance().setVisitEffectDD(resp.getData().getVisitEffectDD());
                            DataMgr.getInstance().setVisitFormDD(resp.getData().getVisitFormDD());
                            DataMgr.getInstance().setRecentStatusDD(resp.getData().getRecentStatusDD());
                            bindVisitList();
                            DialogHelper.dismissLoading(context);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                            DialogHelper.dismissLoading(context);
                            Toast.makeText(context, "数据解析失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void showActionMenu() {
        actionMenu = new MenuPopup(context);
        actionMenu.addItem("修改", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Editing hands the record to CrowdUpdateActivity and finishes this screen. Adding
                // a visit keeps this screen open, so its onResume can reload when the refresh flag
                // is set.
                Intent intent = new Intent(context, CrowdUpdateActivity.class);
                intent.putExtra("entity", crowd);
                startActivity(intent);
                finish();
                actionMenu.dismiss();
            }
        });
        actionMenu.addItem("新增走访记录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CrowdHistoryAddActivity.class);
                intent.putExtra("entity", crowd);
                intent.putExtra("entity2",detailResp);
                startActivity(intent);
                actionMenu.dismiss();
            }
        });
    }

    private void bindVisitList() {
        // The count label shows the list size as text. For example, three records display "3".
        countView.setListCount("" + visitRecords.size());
        visitAdapter = new CrowdHistoryAdapter(getApplicationContext(), visitRecords);
        listView.setAdapter(visitAdapter);
        // The scroll is posted so it runs after the new adapter's rows have been laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(View.FOCUS_FORWARD);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (DataMgr.getInstance().isRefreshList()) {
            // The flag is cleared before reloading, so each setting of it causes only one reload.
            DataMgr.getInstance().setRefreshList(false);
            initData();
        }
    }

    @Override
    protected void onBackPressedAction() {
        // Pressing back cancels the pending request on detailBo.
        detailBo.cancelTask();
    }
}
