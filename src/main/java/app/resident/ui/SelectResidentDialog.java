/*
 * Dialog that lets the user search party records, page through them and return a selection. The
 * search button builds queryParams from the name, address and organisation fields and loads page
 * one through PartyManPageBo; searchCallback then replaces the adapter's list. The adapter's click
 * listener asks for the next page with the same queryParams, and pageCallback appends the results.
 * Pull-to-refresh clears the filters and reloads page one. The title's save button passes the
 * adapter's selected residents and ids to the listener and closes the dialog.
 */
package app.resident.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import app.adapter2.PartyManAdapter;
import app.dialog.DialogHelper;
import app.resident.request.PartyManPageBo;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandEditText;
import cn.welravia.wisdom.lorritor.common.widget.ExpendSelectTree;
import cn.welravia.wisdom.lorritor.po.PartyManEntity;
import cn.welravia.wisdom.lorritor.po.PartyManResp;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import http2.ResponseCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectResidentDialog extends Dialog {

    private BaseTitleView titleView;

    private PullToRefreshListView listView;

    private PartyManPageBo residentBo;

    private OnResidentSelectedListener listener;

    private PartyManAdapter residentAdapter;

    private List<PartyManEntity> selectedList = new ArrayList<PartyManEntity>();

    private Context context;

    private ExpandEditText nameInput;

    private ExpandEditText addressInput;

    private ExpendSelectTree orgTypeTree;

    private Button searchButton;

    private ResultCallback searchCallback = null;

    private ResultCallback pageCallback = null;

    /**
     * Filters shared by first-page and next-page loads, so later pages keep the filters of the
     * last search.
     */
    private Map<String, String> queryParams = new HashMap<String, String>();

    public SelectResidentDialog(final Context ctx, OnResidentSelectedListener listener) {
        super(ctx);
        this.context = ctx;
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.select_resident);
        this.listener = listener;
        titleView = (BaseTitleView) findViewById(R.id.header);
        titleView.setTitletText("当事人");
        titleView.setLeftButtonVisibility(View.GONE);
        titleView.setRightButtonImage(R.drawable.head_save_btn);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears only of non-empty selections; the dialog closes either way.
                if (listener != null && residentAdapter.selectedResidents.size() > 0) {
                    listener.onResidentSelected(residentAdapter.selectedResidents,
                            residentAdapter.selectedIds);
                }
                SelectResidentDialog.this.cancel();
            }
        });
        nameInput = (ExpandEditText) findViewById(R.id.name);
        addressInput = (ExpandEditText) findViewById(R.id.address);
        orgTypeTree = (ExpendSelectTree) findViewById(R.id.orgType);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        residentBo = new PartyManPageBo(context);
        residentAdapter = new PartyManAdapter(this);
        residentAdapter.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.showLoading(context, "数据加载中...");
                // Appends to the list through pageCallback, whose finally block dismisses the
                // loading indicator.
                residentBo.loadNextPage(pageCallback, queryParams);
            }
        });
        listView.setAdapter(residentAdapter);
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Drops all filters so a refresh reloads page one unfiltered. searchCallback is
                // read when the event fires, after the constructor has assigned it.
                queryParams.clear();
                residentBo.loadFirstPage(searchCallback, queryParams);
            }
        });
        // Parses the reply as PartyManResp and replaces the list with its result. If parsing
        // fails, the error is printed and the list keeps its rows, and onRefreshComplete is
        // reached only on success. The loading indicator is dismissed in both cases.
        searchCallback = new ResponseCallback(ctx) {
            @Override
            public void onSuccess2(String s) {
                try {
                    Type type = new TypeToken<PartyManResp>() {
                    }.getType();
                    PartyManResp resp = new Gson().fromJson(s, type);
                    residentAdapter.residents.clear();
                    residentAdapter.residents.addAll(resp.getResult());
                    residentAdapter.notifyDataSetChanged();
                    listView.onRefreshComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }
        };
        // Parses the reply the same way as searchCallback, but appends the page to the rows
        // already shown.
        pageCallback = new ResponseCallback(ctx) {
            @Override
            public void onSuccess2(String s) {
                try {
                    Type type = new TypeToken<PartyManResp>() {
                    }.getType();
                    PartyManResp resp = new Gson().fromJson(s, type);
                    residentAdapter.residents.addAll(resp.getResult());
                    residentAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    DialogHelper.dismissLoading(context);
                }
            }
        };
        searchButton = (Button) findViewById(R.id.searchBtn);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buildQuery();
                DialogHelper.showLoading(context, "数据加载中...");
                residentBo.loadFirstPage(searchCallback, queryParams);
            }
        });
    }

    /**
     * name and address are always overwritten. orgId and orgCode, taken from the tree's value and
     * description, are set only when a value is chosen; since the map is not cleared here, an
     * earlier organisation otherwise stays in place.
     */
    public void buildQuery() {
        queryParams.put("name", nameInput.getValue());
        queryParams.put("address", addressInput.getValue());
        if (!"".equals(orgTypeTree.getValue())) {
            queryParams.put("orgId", orgTypeTree.getValue());
            queryParams.put("orgCode", orgTypeTree.getDesc());
        }
    }

    /**
     * Reloads page one with queryParams as they stand, without reading the input fields again.
     */
    public void search() {
        DialogHelper.showLoading(context, "数据加载中...");
        residentBo.loadFirstPage(searchCallback, queryParams);
    }

    public interface OnResidentSelectedListener {

        /**
         * selectedIds are the ids the adapter keeps alongside the residents it marked.
         */
        public void onResidentSelected(List<PartyManEntity> residents, List<String> selectedIds);
    }
}
