/*
 * Shows the workers linked to the legalId intent extra as a searchable list, and lets the user
 * add, edit and delete them. A load starts in reloadWorkers, which rebuilds queryParams from the
 * search form and calls loadData. The response reaches onDataLoaded and parseWorkers, which fill
 * the workers list that the adapter renders. Adding and editing both open CorpNewAddWorkerActivity
 * for a result, and a RESULT_OK reply starts a fresh reload; onResume reloads as well. Deleting
 * goes through a confirm dialog and a remote call, then refreshList.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.title.SlideFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.drugevent.activity.DrugEventAddActivity;
import cn.welravia.wisdom.lorritor.utils.FormViewHelper;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import net.RequestError;

import api.RemoteDataService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpNewWorkerListActivity extends BaseListActivity {

    /*******************控件Start************************/
    SlideFooterView searchFooter;
    protected ExpandDialogSpinner departmentSpinner;
    protected ExpandEditText nameEdit;
    protected LinearLayout searchLayout;
    /*********************控件END***********************/

    /****************变量start**********************/

    private RemoteDataService workerService;
    /**
     * Shared by reference with workerAdapter, so every add or clear here shows in the list once
     * notifyDataSetChanged runs. Each row is a map built from one itemList entry plus a derived
     * url_photo key.
     */
    private List<Map<String, Object>> workers = new ArrayList<Map<String, Object>>();

    private MapListAdapter workerAdapter = null;

    private String pendingTitle;
    String legalId;

    View.OnClickListener emptyClickListener;
    /**
     * Tags both the add launch and the edit launch, so onActivityResult reloads only for replies
     * to these two.
     */
    public static int REQUEST_CODE_WORKER = 1001;

    List<Map<String, String>> departments = new ArrayList<>();

    @Override
    protected void setupViews() {
        this.titleBar.setVisibility(View.VISIBLE);
        this.titleBar.setTitletText("职工信息编辑");
        // Finishing with RESULT_OK tells the caller the list may have changed, the same as the
        // back key in onKeyUp.
        this.titleBar.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setResult(RESULT_OK);
                finish();
            }
        });

        workerService = new RemoteDataService(this.context);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // On back the result is set before finish, so the caller always receives RESULT_OK; the
        // event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();

        }


        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void setupSearchMenu() {
        this.addButton.setVisibility(View.VISIBLE);
        this.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CorpNewWorkerListActivity.this.context,
                        CorpNewAddWorkerActivity.class);
                // Tells the add screen whether any listed worker already has careerType "015". For
                // example, with three workers of which one has it, have_frdb is true.
                boolean have_frdb = false;
                for (int index = 0; index < workers.size(); index++) {
                    if ("015".equals(workers.get(index).get("careerType"))) {
                        have_frdb = true;
                    }
                }
                intent.putExtra("isAdd", true);
                intent.putExtra("legalId", getIntent().getStringExtra("legalId"));
                intent.putExtra("have_frdb", have_frdb);
                intent.putExtra("certTypeDC", getIntent().getSerializableExtra("certTypeDC"));
                intent.putExtra("careerTypeDC", getIntent().getSerializableExtra("careerTypeDC"));
                CorpNewWorkerListActivity.this.startActivityForResult(intent, REQUEST_CODE_WORKER);
            }
        });
        this.footerBar.setVisibility(View.GONE);
    }

    @Override
    protected void setupList() {
        this.countView.setVisibility(View.VISIBLE);
        this.workerAdapter = new MapListAdapter(this.context, this.workers, R.layout.item_corpnew_workers);
        this.listView.setAdapter(this.workerAdapter);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {

                // Same scan as the add button, but it skips the tapped worker. Editing the only
                // "015" worker passes false, while a second "015" row elsewhere makes it true.
                boolean have_frdb = false;
                for (int index = 0; index < workers.size(); index++) {
                    if ("015".equals(workers.get(index).get("careerType")) && index != position-1) {
                        have_frdb = true;
                    }
                }

                    Intent intent = new Intent(CorpNewWorkerListActivity.this.context,
                            CorpNewAddWorkerActivity.class);
                    // The adapter position is one ahead of the index into workers, so position 1
                    // maps to workers.get(0). The long-click handler uses the same offset.
                    intent.putExtra("workerDetails", (Serializable) workers.get(position - 1));
                    intent.putExtra("isAdd", false);
                    intent.putExtra("legalId", getIntent().getStringExtra("legalId"));
                    intent.putExtra("have_frdb", have_frdb);
                    intent.putExtra("certTypeDC", getIntent().getSerializableExtra("certTypeDC"));
                    intent.putExtra("careerTypeDC", getIntent().getSerializableExtra("careerTypeDC"));
                    intent.putExtra("have_frdb", have_frdb);

                    CorpNewWorkerListActivity.this.startActivityForResult(intent, REQUEST_CODE_WORKER);

            }
        });

            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                    // Deletion is refused while one or zero workers are listed, so the list can
                    // never be emptied from here. Returning true consumes the long click either
                    // way.
                    if (workers.size() <= 1) {
                        TipsToast.showShortError(context, "无法删除，至少要有一个职工存在!");
                        return true;
                    }

                    DialogHelper.showConfirm(CorpNewWorkerListActivity.this.context,
                            "提示", "是否删除人员？", "确定", "取消",
                            new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick3(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    DialogHelper.showLoading(context);
                                    Map<String, ?> item = workers.get(position - 1);
                                    Map<String, String> repo = new HashMap<String, String>();
                                    // delete_data is sent as the JSON array text of corpCiRsId
                                    // values; here it always holds exactly one, giving a value
                                    // like ["id"].
                                    JSONArray array = new JSONArray();
                                    array.put(item.get("corpCiRsId"));
                                    repo.put("delete_data", array.toString());

                                    /**
                                     * 删除人员
                                     */
                                    workerService.queryFloorList(new ResultCallback() {
                                        @Override
                                        public void onSuccess(String json) {
                                            DialogHelper.dismissLoading(context);
                                            try {
                                                JSONObject object = new JSONObject(json);
                                                // A status of 0 counts as success and reloads the
                                                // list through refreshList. Any other status shows
                                                // the server's desc text, and an unparsable reply
                                                // shows a generic error.
                                                if (object.getInt("status") == 0) {
                                                    TipsToast.showShortSuccess(context, "删除成功");
                                                    refreshList();
                                                } else {
                                                    TipsToast.showShortError(context, object.getString("desc"));
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                TipsToast.showShortError(context, "数据出错");
                                            }
                                        }

                                        @Override
                                        public void onError(RequestError error) {
                                            // The loading dialog opened before the call is closed
                                            // on both the success path and the error path, so
                                            // neither leaves it showing.
                                            DialogHelper.dismissLoading(context);
                                            TipsToast.showShortError(context, "删除失败");
                                        }
                                    }, repo);
                                }
                            }, null);

                    return true;
                }
            });
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(context, "数据获取中...");
        // Added after reloadWorkers has copied the form values, so legalId overrides any form
        // field of the same name. Every query is therefore scoped to the legalId from the intent.
        queryParams.put("legalId", getIntent().getStringExtra("legalId"));
        this.workerService.saveRecord(this.queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        // Only a refresh replaces the rows; otherwise the parsed items are appended to those
        // already listed.
        if (isRefresh) {
            this.workers.clear();
        }
        this.parseWorkers(data.toString());
    }

    // 解析职工列表
    private void parseWorkers(String json) {
        // Dismissed first, so the loading dialog from loadData closes whatever the reply contains.
        DialogHelper.dismissLoading(context);
        try {

            JSONObject reader = new JSONObject(json);

            // A null or missing data node leaves both the list and the adapter untouched.
            if (!reader.isNull("data")) {
                JSONObject objData = reader.getJSONObject("data");
                JSONArray subDatasArray = objData.getJSONArray("itemList");

                objData.getInt("totalSize");

                for (int nIndex = 0; nIndex < subDatasArray.length(); nIndex++) {
                    // Each entry is converted to an ordered map and added before url_photo is set.
                    // Because the same map object is stored, the later put still reaches the row.
                    Map<String, Object> tmpData = JsonUtil.toLinkedHashMap(subDatasArray.getString(nIndex));
                    workers.add(tmpData);

                    // A non-empty photo path is prefixed with the domain intent extra, so a photo
                    // of "a.jpg" becomes the domain followed by "a.jpg". Otherwise url_photo holds
                    // a drawable resource id rather than text, which gives the placeholder
                    // picture.
                    if (tmpData.containsKey("photo") && !TextUtils.isEmpty(tmpData.get("photo").toString())){
                        tmpData.put("url_photo", getIntent().getStringExtra("domain") +tmpData.get("photo"));
                    } else {
                        tmpData.put("url_photo", R.drawable.popu_photo);
                    }

                }

                workerAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            // Rows added before the failure stay in the list, so the adapter is told to redraw
            // them before the error toast appears.
            e.printStackTrace();
            workerAdapter.notifyDataSetChanged();
            TipsToast.showShortError(context, "数据出错");
        }
    }

    protected void refreshList() {
        this.refreshData();
    }

    public void reloadWorkers(boolean refresh) {
        // Clearing first drops stale filters; the current values from searchLayout then become the
        // whole query.
        this.queryParams.clear();
        Map<String, String> staticParams = FormViewHelper.collectValues(searchLayout);
        this.queryParams.putAll(staticParams);
        // Only a true argument sets isRefresh. Passing false leaves the previous flag unchanged,
        // so this method never switches it back.
        if (refresh) {
            this.isRefresh = refresh;
        }
        this.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen reloads and replaces the rows using the current data and
        // filters.
        this.reloadWorkers(true);
    }

    public void setupDrugEventAdd(boolean catchEvent) {
        this.addButton.setVisibility(View.VISIBLE);

        // Replaces the listener set in setupSearchMenu, so after this call the add button opens
        // DrugEventAddActivity without waiting for a result and no reload follows.
        this.addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CorpNewWorkerListActivity.this.context, DrugEventAddActivity.class);
                CorpNewWorkerListActivity.this.startActivity(intent);
            }
        });

    }

    /**
     * 部门列表转换为下拉选项
     */
    public List<SpinnerItem> convertDepartments(List<Map<String, String>> origin) {
        // Each department becomes one option, in the given order. Its value and code are both
        // corpDepartmentId, and its label is corpDepartmentName.
        List<SpinnerItem> retList = new ArrayList<SpinnerItem>();
        for (int nIndex = 0; nIndex < origin.size(); nIndex++) {
            SpinnerItem typeItem = new SpinnerItem();
            typeItem.setValue(origin.get(nIndex).get("corpDepartmentId"));
            typeItem.setText(origin.get(nIndex).get("corpDepartmentName"));
            typeItem.setCode(origin.get(nIndex).get("corpDepartmentId"));
            retList.add(typeItem);
        }

        return retList;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK reply to REQUEST_CODE_WORKER reloads; a cancelled or unrelated result
        // leaves the list as it is.
        if (requestCode == REQUEST_CODE_WORKER && resultCode == RESULT_OK) {
            this.reloadWorkers(true);
        }
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.search_workers;
    }

    @Override
    protected void onContentInflated(View content) {
        searchFooter = (SlideFooterView) content.findViewById(R.id.workers_fragment_search_button);
        departmentSpinner = (ExpandDialogSpinner) content.findViewById(R.id.workers_fragment_search_department);
        nameEdit = (ExpandEditText) content.findViewById(R.id.workers_fragment_search_name);
        searchLayout = (LinearLayout) content.findViewById(R.id.workers_fragment_search_linear);

        // The department list comes from the caller through the list_department extra and fills
        // the spinner before any search runs.
        departments = (List<Map<String, String>>) getIntent().getSerializableExtra("list_department");
        departmentSpinner.setSpinnerItem(convertDepartments(departments));

        emptyClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };

        this.searchFooter.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Search always reloads as a refresh, so the filtered results replace the rows
                // instead of being appended to them.
                reloadWorkers(true);
            }
        });


        this.searchFooter.setLeftButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reset clears the fields and queryParams but does not reload. The rows on screen
                // keep the old filter until the next search or resume.
                nameEdit.setValue("");
                departmentSpinner.setSelectedByValue("");
                queryParams.clear();
            }
        });
    }

    @Override
    protected void releaseResources() {

    }

}
