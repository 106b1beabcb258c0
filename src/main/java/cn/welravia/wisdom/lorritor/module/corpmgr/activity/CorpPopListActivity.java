/*
 * Lists the employees of one organisation, named by the cbiId extra, and starts the add, edit and
 * delete flows for them. onContentInflated asks removeCbi for the departments, keeps that reply as
 * searchData for the detail screen and fills departmentOptions for the add dialog. loadData posts
 * queryParams with cbiId through updateForm to the base class's dataLoader. onDataLoaded turns
 * each itemList entry into a row map for MapListAdapter. Tapping a row opens
 * CorpPopDetailActivity, a long press sends the row's corpCiRsId through fetchByIdStr after a
 * confirm, and the add button opens CorpPopEditDialog, which picker results reach through this
 * activity.
 */
package cn.welravia.wisdom.lorritor.module.corpmgr.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSelectList;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.impopulation.activity.ImPopSelectActivity;
import cn.welravia.wisdom.lorritor.module.population.activity.PopulationDetailActivity;

import app.lorritor.remote.LorritorService;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构员工列表
 */
public class CorpPopListActivity extends BaseListActivity {
    /**
     * Read from the intent in onContentInflated. It is used in the list query, in the dialog's
     * form and in the detail screen's extras.
     */
    String cbiId;

    private MapListAdapter adapter;
    /**
     * This is the adapter's backing list, shared by reference. onDataLoaded changes it in place
     * and then notifies the adapter.
     */
    private List<Map<String, Object>> dataList;
    /**
     * Set only once removeCbi replies. A row tapped before that passes null to the detail screen.
     */
    private String searchData;
    LorritorService corpPopService;
    /**
     * The same list object is given to each dialog's spinner. The removeCbi reply clears it and
     * refills it in place.
     */
    private List<SpinnerItem> departmentOptions;
    /**
     * The dialog most recently opened by the add button. onActivityResult forwards picker data to
     * it.
     */
    private CorpPopEditDialog editDialog;
    private Map<String, String> formParams = new HashMap<>();

    /**
     * dataList is created here so that setupList can give the adapter its list before any data
     * arrives.
     */
    public CorpPopListActivity() {
        dataList = new ArrayList();
    }

    @Override
    protected void setupViews() {
        titleBar.setTitletText("机构员工");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer is hidden and only the add button is shown. Each tap builds a new dialog, so
        // the form starts empty every time.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog = new CorpPopEditDialog(context);
                editDialog.show();
            }
        });
    }

    @Override
    protected void setupList() {
        adapter = new MapListAdapter(context, dataList, R.layout.corppop_list_item);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Adapter positions run one ahead of dataList indices, so position 1 reads
                // dataList[0].
                Map<String, Object> detial = dataList.get(position - 1);
                Intent intent = new Intent(context, CorpPopDetailActivity.class);
                intent.putExtra("searchData", searchData);
                intent.putExtra("name", (String) detial.get("name"));
                intent.putExtra("identityCard", (String) detial.get("identityCard"));
                intent.putExtra("corpDepartmentName", (String) detial.get("corpDepartmentName"));
                intent.putExtra("curDuty", (String) detial.get("curDuty"));
                intent.putExtra("corpCiRsId", (String) detial.get("corpCiRsId"));
                // This is the screen's cbiId, not a row field, and the detail screen saves with
                // it.
                intent.putExtra("cbiId", cbiId);
                startActivity(intent);
            }
        });


        listView
                .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent,
                                                   View view, final int position, long id) {
                        // The row is looked up only when 确认 is pressed. The cancel handler
                        // dismisses the loading dialog.
                        DialogHelper.showConfirm(context, "提示", "确定删除该员工信息吗？", "确认",
                                "取消", new DialogHelper.DialogClickListener() {
                                    @Override
                                    public void onClick3(
                                            DialogInterface dialog, int which) {
                                        Map<String, Object> map = dataList.get(position - 1);
                                        String el = (String) map
                                                .get("corpCiRsId");
                                        // The row's corpCiRsId goes to fetchByIdStr. On success
                                        // the reply body is not read: a toast is shown and
                                        // refreshData reloads the list.
                                        corpPopService.fetchByIdStr(el,
                                                new ResponseCallback(context) {
                                                    @Override
                                                    protected void onSuccess2(
                                                            String response) {
                                                        TipsToast
                                                                .showShortSuccess(
                                                                        CorpPopListActivity.this.context,
                                                                        "删除成功！");
                                                        CorpPopListActivity.this
                                                                .refreshData();
                                                    }
                                                });

                                    }
                                }, new DialogHelper.DialogClickListener() {

                                    @Override
                                    public void onClick3(
                                            DialogInterface dialog, int which) {
                                        DialogHelper.dismissLoading(context);
                                    }
                                });
                        return true;
                    }
                });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.corppop_listview_search;
    }

    @Override
    protected void onContentInflated(View view) {

        final ExpandSpinner departmentSpinner = (ExpandSpinner) view.findViewById(R.id.type);
        departmentOptions = new ArrayList<>();
        // cbiId and the service are set here, so loadData, the long-press handler and the dialog
        // all need onContentInflated to have run first.
        cbiId = this.getIntent().getStringExtra("cbiId");
        corpPopService = new LorritorService(this.context);
        // The data object is kept whole as searchData, and its itemList becomes departmentOptions.
        // Here 暂无部门 "-1" is appended last, after the departments, unlike on the detail screen
        // where it comes first. If parsing throws, the list may be partly filled and populate is
        // not called.
        corpPopService.removeCbi(cbiId, new ResponseCallback(this.context) {
            @Override
            protected void onSuccess2(String response) {
                departmentOptions.clear();
                try {
                    JSONObject data;
                    data = new JSONObject(response).getJSONObject("data");
                    searchData = data.toString();
                    JSONArray array = data.getJSONArray("itemList");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject =
                                (JSONObject) array.get(i);
                        String className = StringUtil.nullToEmpty(jsonObject.getString("corpDepartmentName"));
                        String classNameValue = StringUtil.nullToEmpty(jsonObject.getString("corpDepartmentId"));
                        departmentOptions.add(new SpinnerItem(className, classNameValue));
                    }
                    departmentOptions.add(new SpinnerItem("暂无部门", "-1"));
                    departmentSpinner.populate(departmentOptions, true);
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    // 取消进度条
                    DialogHelper.dismissLoading(CorpPopListActivity.this.context);
                }
            }
        });
    }

    @Override
    protected void loadData() {
        // The loading dialog shown here is dismissed at the start of onDataLoaded.
        DialogHelper.showLoading(context);
        queryParams.put("cbiId", cbiId);
        // queryParams is the base class's map. cbiId is put again on each load, so a reload always
        // queries the same organisation.
        corpPopService.updateForm(queryParams, dataLoader);
    }

    @Override
    protected void onDataLoaded(JSONObject data) {
        DialogHelper.dismissLoading(context);
        // isRefresh decides whether new rows replace the current ones or are added after them.
        if (isRefresh) {
            dataList.clear();
        }
        try {
            JSONArray array = data.getJSONObject("data").getJSONArray("itemList");
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                JSONObject o = (JSONObject) array.get(i);
                // Every key is read with getString, so a row missing any of them throws. Rows
                // added before it stay and are shown, and an error toast is raised.
                map.put("name", StringUtil.nullToEmpty(o.getString("name")));
                map.put("birthday", StringUtil.nullToEmpty(o.getString("birthday")));
                map.put("phone", StringUtil.nullToEmpty(o.getString("phone")));
                map.put("residence", StringUtil.nullToEmpty(o.getString("residence")));
                map.put("corpCiRsBirthdayStr", StringUtil.nullToEmpty(o.getString("corpCiRsBirthdayStr")));
                map.put("ciRsId", StringUtil.nullToEmpty(o.getString("ciRsId")));
                map.put("residentMobile", StringUtil.nullToEmpty(o.getString("residentMobile")));
                map.put("corpCiRsId", StringUtil.nullToEmpty(o.getString("corpCiRsId")));
                map.put("curDuty", StringUtil.nullToEmpty(o.getString("curDuty")));
                map.put("identityCard", StringUtil.nullToEmpty(o.getString("identityCard")));
                map.put("corpDepartmentId", StringUtil.nullToEmpty(o.getString("corpDepartmentId")));
                map.put("corpDepartmentName", StringUtil.nullToEmpty(o.getString("corpDepartmentName")));
                map.put("familySn", StringUtil.nullToEmpty(o.getString("familySn")));
                // Only "男" and "女" store a drawable id under gender. Any other value leaves that
                // key out of the row map.
                String gender = StringUtil.nullToEmpty(o.getString("gender"));
                if ("男".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.man_icon);
                } else if ("女".equalsIgnoreCase(gender)) {
                    map.put("gender", R.drawable.woman_icon);
                }
                dataList.add(map);
            }
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            TipsToast.showShortError(context, "数据解析失败");
        }
    }

    @Override
    protected void releaseResources() {
        // Cancels work on the one service instance shared by the list, the delete and the dialog.
        corpPopService.cancelTask();
    }

    /**
     * Reloads with the current queryParams through the same loadData path.
     */
    protected void onRefresh() {
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The dialog starts the picker through this activity, so the request code 1 result lands
        // here and its map is handed on to the current dialog.
        if (1 == requestCode && data != null
                && data.getExtras().containsKey("map")) {
            Map result = (Map) (data.getExtras().get("map"));
            if (editDialog != null) {
                editDialog.fillForm(result);
            }
        }
    }

    /**
     * An add/edit form shown over the list. The one-argument constructor gives an empty form for
     * adding. The map constructor fills it from a row, fetches the person's ids and shows a button
     * to PopulationDetailActivity. On save, a form holding corpCiRsId goes straight to submit.
     * Without it, submitAudit is asked first, and submit runs only when data.result is false.
     */
    public class CorpPopEditDialog extends Dialog implements android.view.View.OnClickListener {
        LinearLayout container;

        Context context;
        /**
         * Each dialog's own map, created in initViews. Whether it holds corpCiRsId decides which
         * save path runs.
         */
        Map<String, String> formParams;
        Button saveButton;
        ImageButton closeButton;

        ExpandSelectList nameList;

        ExpandSelectList identityCardList;

        ExpandSpinner departmentSpinner;

        ExpandEditText dutyEdit;

        /**
         * These are set by the edit constructor's fetch, or for ciRsId also by fillForm. The add
         * path sends ciRsId as the picker left it.
         */
        String orgCode;
        String ciRsId;
        String familySn;

        /**
         * The window is centred and an empty form is built. formParams gets no corpCiRsId, so save
         * takes the submitAudit path.
         */
        public CorpPopEditDialog(Context context) {
            super(context, R.style.CustomDialogStyle);
            setContentView(R.layout.corppop_add);
            this.context = context;
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            initViews(context);
        }

        /**
         * The row map uses the same keys onDataLoaded stores. The department is chosen by id here,
         * while the detail screen chooses it by name.
         */
        public CorpPopEditDialog(Context context, Map<String, Object> detail) {
            super(context, R.style.CustomDialogStyle);
            setContentView(R.layout.corppop_add);
            this.context = context;
            Window window = getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            window.setAttributes(params);
            initViews(context);
            nameList.setText((String) detail.get("name"));
            identityCardList.setText((String) detail.get("identityCard"));
            departmentSpinner.setSelectedByValue((String) detail.get("corpDepartmentId"));
            dutyEdit.setValue((String) detail.get("curDuty"));
            String corpCiRsId = (String) detail.get("corpCiRsId");
            // Putting corpCiRsId marks this dialog as editing, so save skips the submitAudit
            // check. This works only because initViews has already created formParams.
            formParams.put("corpCiRsId", corpCiRsId);
            Button footerButton = (Button) findViewById(R.id.foot_base);
            // Shown before the fetch and dismissed in its finally block, whether parsing works or
            // not.
            DialogHelper.showLoading(CorpPopListActivity.this.context);
            // The reply is parsed as on the detail screen: orgCode comes from data.ciRs, then
            // familySn and ciRsId from data.detail. A missing key stops at that field.
            corpPopService.removeCorpRecord(corpCiRsId, new ResponseCallback(CorpPopListActivity.this.context) {
                @Override
                protected void onSuccess2(String response) {
                    try {
                        JSONObject data;
                        JSONObject detailJsonObject;
                        JSONObject ciRsJsonObject;
                        data = new JSONObject(response).getJSONObject("data");
                        detailJsonObject = data.getJSONObject("detail");
                        ciRsJsonObject = data.getJSONObject("ciRs");
                        orgCode = StringUtil.nullToEmpty(ciRsJsonObject.getString("orgCode"));
                        familySn = StringUtil.nullToEmpty(detailJsonObject.getString("familySn"));
                        ciRsId = StringUtil.nullToEmpty(detailJsonObject.getString("ciRsId"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        // 取消进度条
                        DialogHelper.dismissLoading(CorpPopListActivity.this.context);
                    }
                }
            });
            // The button reads orgCode, familySn and ciRsId at tap time, so before the fetch
            // replies it sends nulls.
            footerButton.setVisibility(View.VISIBLE);
            footerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(CorpPopListActivity.this.context, PopulationDetailActivity.class);
                    intent.putExtra("orgCode", orgCode);
                    intent.putExtra("familySn", familySn);
                    intent.putExtra("ciRsId", ciRsId);
                    CorpPopListActivity.this.startActivity(intent);
                }
            });
        }

        private void initViews(final Context context) {
            // formParams must exist before the edit constructor puts corpCiRsId, which is why both
            // constructors call initViews first.
            formParams = new HashMap<>();
            dutyEdit = (ExpandEditText) findViewById(R.id.curDuty);
            nameList = (ExpandSelectList) findViewById(R.id.name);
            identityCardList = (ExpandSelectList) findViewById(R.id.identityCard);
            departmentSpinner = (ExpandSpinner) findViewById(R.id.type);
            // The spinner gets the activity's departmentOptions object. Before removeCbi has
            // replied, that list is still empty.
            departmentSpinner.setSpinnerItem(departmentOptions);
            nameList.setClickListener(this);
            identityCardList.setClickListener(this);

            closeButton = (ImageButton) findViewById(R.id.close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            saveButton = (Button) findViewById(R.id.foot_save);
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // These three keys are put on every save. The edit path submits right after
                    // them, and the audit path adds the remaining fields first.
                    formParams.put("cbiId", cbiId);
                    formParams.put("identityCard", identityCardList.getText());
                    formParams.put("curDuty", dutyEdit.getValue());
                    if (formParams.containsKey("corpCiRsId")) {
                        submit();
                    } else {
                        // submitAudit receives the map as built so far. If data.result is true,
                        // 该员工已经存在! is shown and nothing is saved. If it is false, the remaining
                        // fields are added and submit runs. A malformed reply is only logged.
                        corpPopService.submitAudit(formParams, new ResponseCallback(CorpPopListActivity.this.context) {
                            @Override
                            protected void onSuccess2(String response) {
                                try {
                                    JSONObject data = new JSONObject(response);
                                    data.getString("desc");
                                    boolean result = data.getJSONObject("data").getBoolean("result");
                                    if (false == Boolean.valueOf(result)) {
                                        formParams.remove(cbiId);
                                        // On the add path this is the picker's CI_RS_ID from
                                        // fillForm, or null if no person was picked.
                                        formParams.put("ciRsId", ciRsId);
                                        formParams.put("name", nameList.getText());
                                        formParams.put("corpDepartmentId", departmentSpinner.getSelectedItemValue());
                                        formParams.put("corpId", cbiId);
                                        formParams.put("curDuty", dutyEdit.getValue());
                                        submit();
                                    } else {
                                        TipsToast.showShortError(CorpPopListActivity.this.context, "该员工已经存在!");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        }

        /**
         * Reads the picker map keys I_NAME, I_IDENTITY_CARD and CI_RS_ID. The picked ciRsId
         * replaces any ciRsId fetched earlier.
         */
        public void fillForm(Map<String, String> result) {
            nameList.setText(result.get("I_NAME"));
            identityCardList.setText(result.get("I_IDENTITY_CARD"));
            ciRsId = result.get("CI_RS_ID");
        }

        @Override
        public void onClick(View v) {
            // The picker is started from the activity, not from the dialog, so its result reaches
            // CorpPopListActivity.onActivityResult under code 1.
            Intent intent = new Intent(CorpPopListActivity.this.context, ImPopSelectActivity.class);
            CorpPopListActivity.this.startActivityForResult(intent, 1);
        }

        /**
         * A "0" resultCode toasts desc, reloads the list through loadData and closes the dialog.
         * Any other code shows desc and keeps the dialog open for correction. A malformed reply is
         * only logged.
         */
        private void submit() {
            corpPopService.submitApproval(formParams, new ResponseCallback(CorpPopListActivity.this.context) {
                @Override
                protected void onSuccess2(String response) {
                    try {
                        JSONObject data = new JSONObject(response);
                        String desc = data.getString("desc");
                        String code = StringUtil.nullToEmpty(data.getJSONObject("data").getString("resultCode"));
                        if ("0".equals(code)) {
                            TipsToast.showShortSuccess(CorpPopListActivity.this.context, desc);
                            CorpPopListActivity.this.loadData();
                            CorpPopEditDialog.this.dismiss();
                        } else {
                            TipsToast.showShortError(CorpPopListActivity.this.context, desc);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
