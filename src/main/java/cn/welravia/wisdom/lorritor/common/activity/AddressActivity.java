/*
 * Screen that lists the address divisions under a parent code and returns the one the user taps.
 * initData reads the selected code, parent code and grid from the intent, shows a loading dialog
 * and queries OrgQueryBo. The callback parses the node list into areaItems, which the AreaAdapter
 * created in initComponents displays. Tapping a row puts its name and code into the result intent
 * and closes the screen.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import adapter.AreaAdapter;

import app.dialog.DialogHelper;
import app.request4.OrgQueryBo;
import http2.ResponseCallback;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 地址选择弹出框
 */
public class AddressActivity extends BaseActivity {

    private BaseTitleView titleView;
    private TextView noDataView;
    private ListView areaList;
    /**
     * The adapter holds this same list, so new rows appear only after items are added here and
     * notifyDataSetChanged is called.
     */
    private List<SpinnerItem> areaItems = new LinkedList<SpinnerItem>();
    private AreaAdapter adapter;
    private OrgQueryBo areaRequest;
    private String code; // 已选地址code
    private String parentCode; // 传递进来的父地址code

    @Override
    protected void initComponents() {
        titleView = (BaseTitleView) this.findViewById(R.id.title);
        titleView.setTitletText("地址选择");
        titleView.setRightButtonVisibility(View.GONE);

        areaList = (ListView) this.findViewById(R.id.areaList);
        adapter = new AreaAdapter(mContext, this.areaItems);
        areaList.setAdapter(adapter);
        areaList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // 设置所点击的地址显示选中图标
                ((ImageView) view.findViewById(R.id.imageview))
                        .setVisibility(View.VISIBLE);

                Intent intent = new Intent();
                // 设置地址名跟地址code并返回
                intent.putExtra("name", areaItems.get(position).getText());
                intent.putExtra("code", areaItems.get(position).getValue());
                AddressActivity.this.setResult(RESULT_CANCELED, intent);
                AddressActivity.this.finish();
            }

        });

        // The request object is created here and used by initData, so initComponents must run
        // first.
        this.areaRequest = new OrgQueryBo(mContext);
        noDataView = (TextView) findViewById(R.id.noData);

    }

    @Override
    protected void initData() {
        if (getIntent().getStringExtra("code") != null) {
            this.code = getIntent().getStringExtra("code");
        }

        if (getIntent().getStringExtra("pcode") != null) {
            this.parentCode = getIntent().getStringExtra("pcode");
        } else {
            // Without a pcode extra the query uses "-1" as parent code; a missing grid stays null
            // and is passed on as null.
            this.parentCode = "-1";
        }

        String grid = null;
        if (getIntent().getStringExtra("grid") != null) {
            grid = getIntent().getStringExtra("grid");
        }
        DialogHelper.showLoading(mContext);
        this.areaRequest.queryByDivision(this.parentCode, grid,
                new ResponseCallback(mContext) {

                    @Override
                    protected void onSuccess2(final String response) {
                        // The dialog is dismissed before parsing, so it closes even when the
                        // response is malformed.
                        DialogHelper.dismissLoading(AddressActivity.this.mContext);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONObject dataObj = jsonObject
                                    .getJSONObject("data");
                            JSONArray nodesObj = dataObj.getJSONArray("nodes");
                            // An empty node array shows the no-data label, and the loop below then
                            // adds nothing.
                            if (nodesObj.length() == 0) {
                                noDataView.setVisibility(View.VISIBLE);
                            }
                            for (int i = 0; i < nodesObj.length(); i++) {
                                JSONObject areaObj = nodesObj.getJSONObject(i);
                                String name = JsonUtil.getStringOrEmpty(areaObj,
                                        "name");
                                String value = JsonUtil.getStringOrEmpty(
                                        areaObj, "divisionCod");

                                // With no preselected code every item is unselected. Otherwise
                                // only the item whose divisionCod equals code is marked selected.
                                if (StringUtil.isBlankOrNullString(code)) {
                                    areaItems.add(new SpinnerItem(name, value));
                                } else {
                                    areaItems
                                            .add(new SpinnerItem(name, value,
                                                    code.equals(value)));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

    }

    @Override
    protected int getMainContentViewId() {
        return R.layout.address_activity;
    }

}
