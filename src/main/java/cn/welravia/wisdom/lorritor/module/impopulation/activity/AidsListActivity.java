/*
 * Shows a list of AIDS-population records and lets the user open a record's detail screen, add a
 * new record, or long-press a row to delete it after a confirmation. setupList creates the
 * RequestApi and binds dataList to a MapListAdapter. loadData then sends the shared queryParams to
 * queryAidsList, passing dataLoader for the response. onDataLoaded reads the response twice. Gson
 * builds an IMPopuDetailResp whose dictionary lists go to DataMgr and turn codes into labels, and
 * org.json builds one display map per itemList row. Deleting reuses queryParams by adding idStr,
 * then calls refreshData on success.
 */
package cn.welravia.wisdom.lorritor.module.impopulation.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dispute.adapter.MapListAdapter;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;

import app.api2.RequestApi;

import http2.ResponseCallback;

import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandDialogSpinner;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.po.IMPopuDetailResp;
import cn.welravia.wisdom.lorritor.tools.DataManager;
import cn.welravia.wisdom.lorritor.utils.DictListUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 艾滋病人员界面
 *
 */
public class AidsListActivity extends BaseListActivity {

    /**
     * Created in setupList and used by the delete, the list query and releaseResources, so all of
     * those depend on setupList having run first.
     */
    private RequestApi presenter;
    /**
     * Rows behind the list, one map of display strings per record. onDataLoaded changes this same
     * list in place, and the click handlers index into it by position.
     */
    private List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
    private MapListAdapter adapter;

    /**
     * Looked up in onContentInflated and filled in onDataLoaded, so the content must be inflated
     * before the first response is handled.
     */
    private ExpandDialogSpinner infectRouteSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("艾滋病人员管理");
    }

    @Override
    protected void setupSearchMenu() {
        // The footer bar is hidden and the add button shown. Tapping it opens AidsAddActivity with
        // no extras.
        footerBar.setVisibility(View.GONE);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AidsAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        presenter = new RequestApi(context);
        // 显示数据
        adapter = new MapListAdapter(context, dataList, R.layout.impopulation_aids_item);
        // dataList is the list handed to the adapter here, so rows must be changed through that
        // same list and followed by notifyDataSetChanged.
        listView.setAdapter(adapter);

        // 设置列表项的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(context, ImPopuLationDetailActivity.class);
                // The detail screen receives the whole row list and the row index, plus that row's
                // aidsId and gridId. The cast holds because dataList is an ArrayList of HashMaps
                // holding strings.
                intent.putExtra("listData", (Serializable) dataList);
                intent.putExtra("class", "aids");
                // Click positions are shifted down by one before indexing dataList, so a tap at
                // position 3 reads dataList.get(2).
                intent.putExtra("id", (String) dataList.get(position - 1).get("aidsId"));
                intent.putExtra("gridId", (String) dataList.get(position - 1).get("gridId"));
                intent.putExtra("position", position - 1);
                startActivity(intent);
            }
        });

        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirm(context, "提示", "是否删除？", "是", "否",
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // idStr is put on the shared queryParams map, and loadData removes
                                // it again before the list query after a successful delete.
                                queryParams.put("idStr", (String) dataList.get(position - 1).get("aidsId"));
                                // Only the success path is overridden here. It shows a short toast
                                // and calls refreshData.
                                presenter.deleteAids(queryParams, new ResponseCallback(context) {
                                    @Override
                                    protected void onSuccess2(String response) {
                                        TipsToast.showShortSuccess(AidsListActivity.this.context, "删除成功！");
                                        AidsListActivity.this.refreshData();
                                    }
                                });
                            }
                        },
                        new DialogHelper.DialogClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DialogHelper.dismissLoading(context);
                            }
                        });
                return true;
            }
        });
    }


    /**
     * Supplies the search area whose infectRoute spinner onContentInflated looks up.
     */
    @Override
    protected int getContentLayoutId() {
        return R.layout.impopulation_aids_searchview;
    }

    @Override
    protected void onContentInflated(View contentView) {

        infectRouteSpinner = (ExpandDialogSpinner) contentView.findViewById(R.id.infectRoute);
    }

    /**
     * 加载数据
     */
    @Override
    protected void loadData() {

        // Paired with the dismissLoading call at the start of onDataLoaded.
        DialogHelper.showLoading(context);

        // An empty orgCode is removed so the query carries no blank filter.
        if (StringUtil.isEmpty(queryParams.get("orgCode"))) {
            queryParams.remove("orgCode");
        }

        queryParams.remove("idStr");
        presenter.queryAidsList(queryParams, dataLoader);
    }


    @Override
    protected void onDataLoaded(JSONObject jsonObject) {
        // The loading dialog is closed before parsing, so it goes away even when parsing fails.
        DialogHelper.dismissLoading(context);
        // A refresh replaces all rows. Otherwise the new rows are appended after the ones already
        // shown.
        if (isRefresh) {
            dataList.clear();
        }

        try {
            // If data or itemList is missing, a JSONException is thrown and control jumps to the
            // catch block.
            JSONObject json = jsonObject.getJSONObject("data");

            String result = jsonObject.toString();
            Type type = new TypeToken<IMPopuDetailResp>() {
            }.getType();
            // The same whole response is parsed again with Gson. Each of its dictionary lists is
            // stored through DataMgr.getInstance() and used below to map codes to labels.
            IMPopuDetailResp bean = new Gson().fromJson(result, type);

            DataMgr.getInstance().setHelpingDC(bean.getData().getHelpingDC());
            DataMgr.getInstance().setAttentTypeDC(bean.getData().getAttentTypeDC());
            DataMgr.getInstance().setAdmittedCasesDC(bean.getData().getAdmittedCasesDC());
            DataMgr.getInstance().setAdmittedLevDC(bean.getData().getAdmittedLevelDC());
            DataMgr.getInstance().setInfectRouteDC(bean.getData().getInfectRouteDC());
            DataMgr.getInstance().setCrimeTypeDC(bean.getData().getCrimeTypeDC());

            // The infect route dictionary is also parsed from the raw data object into
            // DataManager, and that list becomes the spinner's items.
            DataManager.getInstance().setInfectRoute(DictListUtils.parseItemsFromObject(json, "infectRouteDC"));  //传染途径
            infectRouteSpinner.setSpinnerItem(DataManager.getInstance().getInfectRoute());



            JSONArray itemList = json.getJSONArray("itemList");

            for (int i = 0; i < itemList.length(); i++) {
                Map<String, Object> entity = new HashMap<String, Object>();
                // Every field is read through getStringOrEmpty and nullToEmpty, so each value
                // stored in the row map is a string.
                JSONObject ao = (JSONObject) itemList.get(i);

                // An absent or null key reads as an empty string. A criminal value of "false" is
                // shown as 无, an empty one as blank, and any other value as 有.
                String criminal = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "criminal"));
                if ("false".equals(criminal)) {
                    entity.put("criminal", "无");
                } else if (criminal.length() == 0) {
                    entity.put("criminal", "");
                } else {
                    entity.put("criminal", "有");
                }
                entity.put("criminalCase", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "criminalCase")));
                entity.put("helpingUname", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "helpingUname")));
                entity.put("helpingUcontact", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "helpingUcontact")));
                entity.put("admittedName", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "admittedName")));
                entity.put("name", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "name")));
                entity.put("aidsId", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "id")));
                entity.put("ciRsId", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "ciRsId")));
                entity.put("orgCode", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "orgCode")));
                entity.put("gridName", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "gridName")));
                entity.put("gridId", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "gridId")));
                entity.put("birthday", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "birthday")));
                entity.put("identityCard", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "identityCard")));
                entity.put("awardSituation", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "awardSituation")));
                entity.put("rescueSituation", StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "rescueSituation")));
                String isaward = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "isaward"));
                // isaward maps 0 to 无 and 1 to 有. Any other value, including blank, becomes an
                // empty string.
                if ("0".equals(isaward)) {
                    entity.put("isaward", "无");
                } else if ("1".equals(isaward)) {
                    entity.put("isaward", "有");
                } else {
                    entity.put("isaward", "");
                }

                // Every row gets the same fixed visitedType.
                entity.put("visitedType", "009");

                // Each coded field is matched against its dictionary by COLUMN_VALUE, and the
                // first match's COLUMN_VALUE_REMARK is stored. For example, if infectRoute equals
                // an entry's COLUMN_VALUE, that entry's remark becomes the row's infectRoute. When
                // nothing matches, the key is never put, so the row has no entry for it.
                String vlInfectRoute = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "infectRoute"));
                List<IMPopuDetailResp.infectRouteDC> vlInfectRouteList = bean.getData().getInfectRouteDC();
                for(int j = 0; j < vlInfectRouteList.size(); j++){
                    if(vlInfectRoute.equals(vlInfectRouteList.get(j).getCOLUMN_VALUE())){
                        entity.put("infectRoute", vlInfectRouteList.get(j).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }

                // Same first-match lookup, against attentTypeDC.
                String vlAttentType = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "attentType"));
                List<IMPopuDetailResp.attentTypeDC> vlAttentTypeList = bean.getData().getAttentTypeDC();
                for(int j = 0; j < vlAttentTypeList.size(); j++){
                    if(vlAttentType.equals(vlAttentTypeList.get(j).getCOLUMN_VALUE())){
                        entity.put("attentType", vlAttentTypeList.get(j).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }

                // Same lookup against crimeTypeDC. An unmatched crimeType leaves the key absent.
                String vlCrimeType = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "crimeType"));
                List<IMPopuDetailResp.crimeTypeDC> vlCrimeTypeList = bean.getData().getCrimeTypeDC();
                for(int j = 0; j < vlCrimeTypeList.size(); j++){
                    if(vlCrimeType.equals(vlCrimeTypeList.get(j).getCOLUMN_VALUE())){
                        entity.put("crimeType", vlCrimeTypeList.get(j).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }

                // Same lookup against the admittedLevelDC list, which is also the list stored as
                // AdmittedLevDC above.
                String vlAdmittedLevel = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "admittedLevel"));
                List<IMPopuDetailResp.admittedLevelDC> vlAdmittedLevelList = bean.getData().getAdmittedLevelDC();
                for(int j = 0; j < vlAdmittedLevelList.size(); j++){
                    if(vlAdmittedLevel.equals(vlAdmittedLevelList.get(j).getCOLUMN_VALUE())){
                        entity.put("admittedLevel", vlAdmittedLevelList.get(j).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }

                // Same lookup against helpingDC.
                String vlHelping = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "helping"));
                List<IMPopuDetailResp.helpingDC> vlHelpingList = bean.getData().getHelpingDC();
                for(int j = 0; j < vlHelpingList.size(); j++){
                    if(vlHelping.equals(vlHelpingList.get(j).getCOLUMN_VALUE())){
                        entity.put("helping", vlHelpingList.get(j).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }

                // Same lookup against admittedCasesDC.
                String vlAdmittedCases = StringUtil.nullToEmpty(JsonUtil.getStringOrEmpty(ao, "admittedCases"));
                List<IMPopuDetailResp.admittedCasesDC> vlAdmittedCasesList = bean.getData().getAdmittedCasesDC();
                for(int j = 0; j < vlAdmittedCasesList.size(); j++){
                    if(vlAdmittedCases.equals(vlAdmittedCasesList.get(j).getCOLUMN_VALUE())){
                        entity.put("admittedCases", vlAdmittedCasesList.get(j).getCOLUMN_VALUE_REMARK());
                        break;
                    }
                }

                // The row is added only after all of its fields are set, so a JSONException part
                // way through drops that row.
                dataList.add(entity);
            }

            // Notified once after the whole batch rather than once per row.
            adapter.notifyDataSetChanged();

        } catch (JSONException e) {
            // Rows added before the failure stay in dataList, and the adapter is still notified.
            e.printStackTrace();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Reloads with the current queryParams, so the orgCode and idStr cleanup in loadData runs
     * again.
     */
    protected void onRefresh() {
        loadData();
    }

    /**
     * Relies on presenter having been created in setupList.
     */
    @Override
    protected void releaseResources() {
        // 取消异步任务
        presenter.cancelTask();
    }
}
