/*
 * Shows a list of organisations with filter spinners, and lets the user open, add or delete
 * entries. loadData starts two requests at the same time. The first is the paged list, whose rows
 * reach onDataLoaded and are flattened into string maps for MapListAdapter. The second is a
 * dictionary load whose industry, organisation-type, certificate, career and ID-card lists fill
 * the spinners, DataManager and the extras passed to the add and detail screens. The flags
 * industryLoaded and legalLoaded keep the loading dialog open until both requests have answered,
 * and everything reloads on each onResume and refresh.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import api.RemoteDataService;

import net.RequestError;

import app.dispute.adapter.MapListAdapter;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ComDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandGridSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ExpandIndustrySpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.po.LegalTypeEntity;
import cn.welravia.wisdom.lorritor.tools.DataManager;

import industry.IndustryEntity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 组织列表
 *
 */
public class CorpNewListActivity extends BaseListActivity {
    /**
     * A new instance is made on every loadData call, so releaseResources cancels only the task of
     * the latest one.
     */
    private RemoteDataService remoteService;
    /**
     * Backing list of the adapter, with one map per row keyed by JSON field name. It is cleared
     * only on a refresh, so other loads append.
     */
    private List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
    private Map<String, String> rawLegalIds = new HashMap<String, String>();
    private MapListAdapter mapAdapter;

    ExpandIndustrySpinner industrySpinner;
    /**
     * Top-level industries, each holding its children after buildIndustryTree. The same list
     * instance goes to the spinner and into intents, so it is cleared and refilled rather than
     * replaced.
     */
    private List<IndustryEntity> industryList = new ArrayList<IndustryEntity>();

    ExpandGridSpinner gridSpinner;
    ComDialogSpinner typeSpinner;
    private ExpandDialogSpinner gridFilterSpinner;

    /**
     * These three lists are replaced with new Gson results on each dictionary load, so holders of
     * the old reference keep the old data.
     */
    private List<Map<String, String>> careerTypes = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> certTypes = new ArrayList<Map<String, String>>();
    private List<Map<String, String>> zjcardList = new ArrayList<Map<String, String>>();

    @Override
    protected void setupViews() {
        titleBar.setTitletText("单位组织列表");
    }

    @Override
    protected void setupSearchMenu() {

        footerBar.setVisibility(View.GONE);
        // The footer is hidden and the add button shown. The add screen gets the current industry
        // and type lists, which are still empty if the dictionary load has not finished.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            // 添加
            public void onClick(View v) {
                Intent i = new Intent(context, CorpNewAddActivity.class);
                i.putExtra("industry", (Serializable) industryList);
                i.putExtra("legal_type", (Serializable) legalTypeItems);
                i.putExtra("isAdd", true);
                startActivity(i);
            }
        });

    }

    @Override
    protected void setupList() {
        /* 设置数据列表 */
        mapAdapter = new MapListAdapter(context, dataList, R.layout.corpnew_list_item);
        listView.setAdapter(mapAdapter);

        /* 注册监听 */
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // A row opens the detail screen only if its view contains the chiId text view.
                // Other views in the list are ignored.
                TextView titleV = (TextView) view.findViewById(R.id.chiId);
                if (titleV != null) {
                    Intent i = new Intent(context, CorpNewDetailActivity.class);
                    // position counts one ahead of dataList, so position 1 reads dataList.get(0).
                    i.putExtra("legalId", dataList.get(position - 1).get("legalId"));// legalId用于请求数据
                    i.putExtra("industry", (Serializable) industryList);
                    i.putExtra("legal_type", (Serializable) legalTypeItems);
                    i.putExtra("certTypeDC", (Serializable) certTypes);
                    i.putExtra("careerTypeDC", (Serializable) careerTypes);
                    i.putExtra("zjcardDC", (Serializable) zjcardList);

                    context.startActivity(i);
                }
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "确定删除该组织信息？", "确认", "取消", new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        // After confirmation, the row's legalId and legalType are sent as id and
                        // type. On success a toast is shown and the list reloads through
                        // refreshData.
                        final String cbiId = dataList.get(position - 1).get("cbiId");
                        Map<String, String> params = new HashMap<>();
                        params.put("id", dataList.get(position - 1).get("legalId"));
                        params.put("type", dataList.get(position - 1).get("legalType"));
                        remoteService.queryPageList(new ResponseCallback(context) {

                            @Override
                            protected void onSuccess2(String result) {
                                TipsToast.showShortSuccess(context, "删除成功！");
                                refreshData();
                            }
                        }, params);
                    }
                }, new DialogHelper.DialogClickListener() {
                    @Override
                    public void onClick3(DialogInterface dialog, int which) {
                        // Cancelling only dismisses any loading dialog and sends nothing.
                        DialogHelper.dismissLoading(context);
                    }
                });
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.corpnew_jj_listview_search_slidingmenu;
    }

    @Override
    protected void onContentInflated(View contentView) {
        gridSpinner = (ExpandGridSpinner) contentView.findViewById(R.id.grid_expet);
        industrySpinner = (ExpandIndustrySpinner) contentView.findViewById(R.id.corpnew_industry);
        industrySpinner.setIndustry(industryList);

        typeSpinner = (ComDialogSpinner) contentView.findViewById(R.id.type);
        // At this point the spinners are bound to lists that are still empty. The dictionary
        // callback in loadData binds them again once data arrives.
        typeSpinner.setSpinnerItem(legalTypeItems);
        typeSpinner.setLabel("组织类别");

        // 仅在此包名下显示入格状态与污染源筛选
        if ("cn.welravia.wisdom.lorritor.jj.na".equals(context.getPackageName())) {
            gridFilterSpinner = (ExpandDialogSpinner) contentView.findViewWithTag("isGrid");
            gridFilterSpinner.setVisibility(View.VISIBLE);
            List<SpinnerItem> gridItems = new ArrayList<>();
            gridItems.add(new SpinnerItem("全部", "1"));
            gridItems.add(new SpinnerItem("未入格", "2"));
            gridItems.add(new SpinnerItem("已入二级网格", "3"));
            gridFilterSpinner.setSpinnerItem(gridItems);
            gridFilterSpinner.setSelectedByText("全部");
            //是否污染源
            ExpandDialogSpinner pollutionSources = (ExpandDialogSpinner) contentView.findViewWithTag("pollutionSources");
            pollutionSources.setVisibility(View.VISIBLE);
            List<SpinnerItem> pollutionSourcesItems = new ArrayList<>();
            pollutionSourcesItems.add(new SpinnerItem("否", "0"));
            pollutionSourcesItems.add(new SpinnerItem("是", "1"));
            pollutionSources.setSpinnerItem(pollutionSourcesItems);
        }
    }


    @Override
    protected void loadData() {
        // The dialog closes only after both requests below have reported, through the
        // industryLoaded and legalLoaded flags.
        industryLoaded = false;
        legalLoaded = false;
        DialogHelper.showLoading(context);
        remoteService = new RemoteDataService(context);
        // addrType is written into the shared queryParams on each load, so it goes out along with
        // any other parameters already in that map.
        queryParams.put("addrType", "1");
        remoteService.queryHistory(dataLoader, queryParams);
        remoteService.loadDefault(new ResultCallback() {
            @Override
            public void onError(RequestError e) {
                industryLoaded = true;
                if (legalLoaded && industryLoaded) {
                    DialogHelper.dismissLoading(context);
                }
            }

            @Override
            public void onSuccess(String result) {
                // The dialog check runs before parsing, so a malformed answer still lets the
                // dialog close.
                industryLoaded = true;
                if (legalLoaded && industryLoaded) {
                    DialogHelper.dismissLoading(context);
                }
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // All five arrays under data are fetched before anything is assigned. If any
                    // one is missing, JSONException skips every assignment below, and no partial
                    // set of lists is stored.
                    JSONArray a_industry = jsonObject.getJSONObject("data").getJSONArray("industryClassificationDC");
                    JSONArray a_legal = jsonObject.getJSONObject("data").getJSONArray("legalTypeDC");
                    JSONArray a_certType = jsonObject.getJSONObject("data").getJSONArray("certTypeDC");
                    JSONArray a_careerType = jsonObject.getJSONObject("data").getJSONArray("careerTypeDC");
                    JSONArray a_imcard = jsonObject.getJSONObject("data").getJSONArray("zjcardDC");

                    Gson gson = new Gson();
                    List<IndustryEntity> list_industry = gson.fromJson(a_industry.toString(), new TypeToken<ArrayList<IndustryEntity>>() {
                    }.getType());
                    List<LegalTypeEntity> list_legal = gson.fromJson(a_legal.toString(), new TypeToken<ArrayList<LegalTypeEntity>>() {
                    }.getType());
                    careerTypes = gson.fromJson(a_careerType.toString(), new TypeToken<ArrayList<Map<String, String>>>() {
                    }.getType());
                    certTypes = gson.fromJson(a_certType.toString(), new TypeToken<ArrayList<Map<String, String>>>() {
                    }.getType());
                    zjcardList = gson.fromJson(a_imcard.toString(), new TypeToken<ArrayList<Map<String, String>>>() {
                    }.getType());
                    // The tree and the type items are built into the existing field lists. The
                    // same lists are then handed to DataManager and rebound to both spinners.
                    buildIndustryTree(list_industry);
                    buildLegalTypeItems(list_legal);

                    DataManager.getInstance().setListIndustryEntity(industryList);
                    DataManager.getInstance().setListLegalType(legalTypeItems);
                    DataManager.getInstance().setList_careerTypeDC(careerTypes);
                    DataManager.getInstance().setList_certTypeDC(certTypes);
                    DataManager.getInstance().setList_zjcardDC(zjcardList);

                    industrySpinner.setIndustry(industryList);
                    typeSpinner.setSpinnerItem(legalTypeItems);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reset by loadData, so the loading dialog closes only after both callbacks of that load have
     * reported.
     */
    boolean industryLoaded = false;
    boolean legalLoaded = false;

    @Override
    protected void onDataLoaded(JSONObject result) {
        // Marks the list request as answered. Whichever of the two responses arrives second closes
        // the dialog.
        legalLoaded = true;
        if (industryLoaded && legalLoaded) {
            DialogHelper.dismissLoading(context);
        }
        if (isRefresh) {
            dataList.clear();
        }
        try {
            // Each item becomes a map. Display fields carry a label prefix, so representativeName
            // "X" is stored as "法人代表：X", while legalName, legalType, legalTypeLabel and legalId
            // are stored bare.
            JSONArray dataArray = result.getJSONObject("data").getJSONArray("itemList");

            for (int i = 0; i < dataArray.length(); i++) {
                Map<String, String> map = new HashMap<String, String>();
                JSONObject dataObject = (JSONObject) dataArray.opt(i);
                map.put("legalName", StringUtil.nullToEmpty(dataObject.optString("legalName")));
                map.put("legalTypeLabel", StringUtil.nullToEmpty(dataObject.optString("legalTypeLabel")));
                map.put("legalType", StringUtil.nullToEmpty(dataObject.optString("legalType")));
                map.put("representativeName", "法人代表：" + StringUtil.nullToEmpty(dataObject.optString("representativeName")));
                map.put("industryClassificationLabel", "行业分类：" + StringUtil.nullToEmpty(dataObject.optString("industryClassificationLabel")));
                map.put("regAddr", "组织地址：" + StringUtil.nullToEmpty(dataObject.optString("regAddr")));
                map.put("legalId", StringUtil.nullToEmpty(dataObject.optString("legalId")));
                rawLegalIds.put(StringUtil.nullToEmpty(dataObject.optString("legalId")), dataObject.optString("legalId"));
                dataList.add(map);
            }
            mapAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            // The adapter is notified even when data or itemList is missing, so a refresh that
            // cleared dataList then shows an empty list.
            mapAdapter.notifyDataSetChanged();
            e.printStackTrace();
        }

    }

    protected void onRefresh() {
        // A refresh repeats the full load, including the dictionary request.
        loadData();
    }

    @Override
    protected void releaseResources() {
        // Cancels only the requests of the RemoteDataService most recently created by loadData.
        remoteService.cancelTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen refetches both the list and the dictionaries, for example
        // after the add or detail screen closes.
        loadData();
    }

    /**
     * 数据预处理,组装树形结构的list
     *
     * @param orginAllList
     */
    public void buildIndustryTree(List<IndustryEntity> orginAllList) {
        // Entries whose isNocheck() is true become top-level, and all others are candidate
        // children. The list is cleared first, so repeated loads do not duplicate entries.
        industryList.clear();
        List<IndustryEntity> industryList_temp = new ArrayList<IndustryEntity>();
        // 将源数据分为一级和子组织两个list
        for (int i = 0; i < orginAllList.size(); i++) {
            if (orginAllList.get(i).isNocheck()) {
                industryList.add(orginAllList.get(i));
            } else {
                industryList_temp.add(orginAllList.get(i));
            }

        }
        // 将一级分类与其子分类绑定
        int n = industryList.size();
        // Each top-level entry gets a new child list of the entries whose pid equals its id, in
        // source order. For example, with tops "01" and "02" and children with pid "01", "01" and
        // "03", top "01" gets two children, top "02" gets none, and the "03" child is dropped.
        for (int j = 0; j < n; j++) {
            List<IndustryEntity> industryChildList = new ArrayList<IndustryEntity>();
            for (IndustryEntity i_temp : industryList_temp) {
                if (industryList.get(j).getId().equals(i_temp.getPid())) {
                    industryChildList.add(i_temp);
                }
            }
            industryList.get(j).setList_child(industryChildList);
        }
    }

    // 组织类别
    List<SpinnerItem> legalTypeItems = new ArrayList<SpinnerItem>();

    /**
     * Codes of 7 characters or fewer get code "-1", while longer codes are kept, and value always
     * holds the original code. For example, "1234567" gives code "-1" and value "1234567", while
     * "12345678" gives "12345678" for both. The text comes from tagName, and the list is cleared
     * first.
     */
    private void buildLegalTypeItems(List<LegalTypeEntity> list) {
        legalTypeItems.clear();
        SpinnerItem item;
        for (LegalTypeEntity entity : list) {
            item = new SpinnerItem();
            if (entity.getCode().length() <= 7) {
                item.setCode("-1");
            } else {
                item.setCode(entity.getCode());
            }
            item.setText(entity.getTagName());
            item.setValue(entity.getCode());
            legalTypeItems.add(item);
        }
    }
}
