/*
 * List screen of units for the user's org, built on BaseListActivity's query and loading flow.
 * loadData puts the stored userOrgId into queryParams and submits them through EnterpriseBo with
 * the base dataLoader. The resulting JSON arrives in onDataLoaded. A refresh replaces the
 * adapter's items and caches the response's unit types in DataMgr, which both the type filter here
 * and the add form read; otherwise the new items are appended. The add button opens the empty add
 * form.
 */
package cn.welravia.wisdom.lorritor.module.imcompany.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.BaseListActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.EnterpriseBo;
import cn.welravia.wisdom.lorritor.po.ZdqyResp;
import enterprise.EnterpriseAdapter;
import app.dialog.DialogHelper;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImcompanyListActivity extends BaseListActivity {

    private EnterpriseAdapter enterpriseAdapter;

    private EnterpriseBo enterpriseBo;

    /**
     * An empty list that is handed to the adapter when setupList builds it.
     */
    private List<ZdqyResp.Enterprise> enterpriseList = new ArrayList<ZdqyResp.Enterprise>();

    private ExpandSpinner typeSpinner;

    @Override
    protected void setupViews() {
        titleBar.setTitletText("重点单位");
    }

    @Override
    protected void setupSearchMenu() {
        footerBar.setVisibility(View.GONE);
        // The add button opens ImcompanyAddActivity without extras, so that screen shows the add
        // title and empty fields.
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ImcompanyAddActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setupList() {
        // loadData uses this instance, so setupList has to run before the first load.
        enterpriseBo = new EnterpriseBo(mContext);
        enterpriseAdapter = new EnterpriseAdapter(this, enterpriseBo, enterpriseList);
        listView.setAdapter(enterpriseAdapter);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.imcompany_slidingmenu;
    }

    @Override
    protected void onContentInflated(View menu) {
        // The filter spinner is looked up in the inflated content view, so it stays null until
        // this hook runs.
        typeSpinner = (ExpandSpinner) menu.findViewById(R.id.spinnerTpye);
    }

    @Override
    protected void loadData() {
        DialogHelper.showLoading(mContext);
        // The org id is read from the stored app values and set again on every load.
        queryParams.put("orgId", AppContextUtil.getValue(mContext, "userOrgId"));
        enterpriseBo.submitMap(queryParams, dataLoader);
    }

    // Fills the type filter once, from the unit types of the first response
    private void fillTypeSpinner() {
        // An empty selection value is taken to mean the spinner is not yet populated. Once a type
        // is picked, later refreshes leave the spinner's types as they are.
        if (TextUtils.isEmpty(typeSpinner.getSelectedItemValue())) {
            List<SpinnerItem> mMainCategoryDC = new ArrayList<SpinnerItem>();
            for (ZdqyResp.UnitType item : DataMgr.getInstance().getUnitTypes()) {
                SpinnerItem spItem = new SpinnerItem();
                spItem.setText(item.getName());
                spItem.setValue(item.getValue());
                mMainCategoryDC.add(spItem);
            }
            typeSpinner.populate(mMainCategoryDC, true);
        }
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void onDataLoaded(JSONObject json) {
        // The loading dialog is dismissed before parsing, so it closes even when the body is
        // malformed; a parse error is only logged and leaves the current items shown.
        try {
            DialogHelper.dismissLoading(mContext);
            Type type = new TypeToken<ZdqyResp>() {
            }.getType();
            ZdqyResp resp = new Gson().fromJson(json.toString(), type);
            // isRefresh comes from the base list. When it is true, the items are replaced and the
            // type cache is reloaded; when it is false, the returned items are added after the
            // existing ones.
            if (isRefresh) {
                // The types are cached before fillTypeSpinner reads them from DataMgr, and the add
                // form reads the same cache later.
                DataMgr.getInstance().setUnitTypes(resp.getZddwData().getTypeDC());
                enterpriseAdapter.setItems(resp.getZddwData().getItemList());
                fillTypeSpinner();
            } else {
                enterpriseAdapter.addItems(resp.getZddwData().getItemList());
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void releaseResources() {
        // Cancels any pending request when the base screen releases its resources.
        enterpriseBo.cancelTask();
    }
}
