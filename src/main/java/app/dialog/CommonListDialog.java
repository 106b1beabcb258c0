/*
 * Base dialog that shows a paged, pull-to-refresh list whose data subclasses request, and keeps
 * its footer and record count in step with the server's total. Each constructor stores its options
 * and then builds the view. Building the view may inflate a subclass search area, installs the
 * shared response callback, calls initAdapter and, when autoLoad is on, loads the first page.
 * resetAndLoad, refreshList and loadNextPage put pageNum and pageSize into params and call the
 * subclass's loadData. The response callback parses the reply, hands it to onDataParsed, records
 * totalSize from page one and picks the footer state from totalSize, pageNum and pageSize. A
 * failed next-page request rolls pageNum back through the nextPagePending flag.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.RequestError;
import app.dispute.adapter.MapListAdapter;
import callback2.ResultCallback;
import http2.ResponseCallback;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.ListCountView;
import cn.welravia.wisdom.lorritor.module.imcompany.bo.DataMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class CommonListDialog extends Dialog{

    /**
     * 对话框标题
     */
    private TextView titleView;

    /**
     * 数据集合
     */
    protected List<Map<String,Object>> dataList = new ArrayList<Map<String,Object>>();

    /**
     * 数据加载器
     */
    protected MapListAdapter loader = null;

    /**
     * Request parameters for the subclass's loadData. This class only puts pageNum and pageSize,
     * as decimal strings, and only in resetAndLoad, refreshList and loadNextPage, so the automatic
     * first load runs without these keys unless initAdapter puts them.
     */
    protected Map<String ,String > params = new HashMap<String, String>();

    /**
     * 列表视图
     */
    protected PullToRefreshListView listView;

    /**
     * True when the coming reply belongs to a reset or refresh to page one, false after
     * loadNextPage; this class sets it but never reads it.
     */
    protected boolean isRefresh = true;

    /**
     * 1-based page number. loadNextPage raises it by one, and a failed next page lowers it again.
     */
    protected int pageNum = 1;

    /**
     * Used both as the rows-per-request parameter and as the step in the footer arithmetic of the
     * response callback, so changing it changes both.
     */
    protected int pageSize = 20;
    /**
     * 总记录数
     */
    protected int totalSize = -1;

    /**
     * 正在加载中
     */
    protected LinearLayout loadingLayout;

    /**
     * 回调类
     */
    protected ListDataCallback itemListener;
    /**
     * 列表的底部
     */
    protected View footerView;

    /**
     * 加载更多
     */
    protected TextView loadMoreView;

    /**
     * 没有更多信息
     */
    protected TextView noDataView;

    /**
     * 记录数
     */
    protected ListCountView countView;

    /**
     * 刷新监听器
     */
    protected RefreshListener refreshListener;

    /**
     * 搜索区域
     */
    protected LinearLayout searchContent;

    /**
     * 排序的字段
     */
    protected String sortField;

    /**
     * 排序规则
     */
    protected String sortOrder;

    /**
     * 排序方向
     */
    protected String sortDirection;

    /**
     * 关键字
     */
    protected String keyword ;

    /**
     * 属性名称
     */
    protected TextView selectName;

    /**
     * 模块名称
     */
    protected TextView moduleName;

    /**
     * 显示部分
     */
    protected LinearLayout selectLayout;

    /**
     * 标题
     */
    protected  String title;

    /**
     * Response callback built in initView before initAdapter and loadData run. Its success and
     * error paths keep pageNum, totalSize, nextPagePending and the footer in step.
     */
    protected ResultCallback adapter;

    protected Context context;

    protected Button deleteButton;

    /**
     * When false the constructor builds the view without requesting data, and the first load waits
     * for a later call such as resetAndLoad or refreshList.
     */
    private boolean autoLoad = true;

    /**
     * True while a request started by loadNextPage has not returned.
     */
    private boolean nextPagePending = false;

    /**
     * 列表类型
     */
    protected int listType = 0;

    /**
     * Each constructor stores its options before calling initView, because initView may already
     * call the subclass hooks and loadData, which then see these values.
     */
    public CommonListDialog(Context context, ListDataCallback listener){
        super(context, R.style.CustomDialogStyle);
        this.itemListener = listener;
        this.context = context;
        initView();
    }

    public CommonListDialog(Context context, ListDataCallback listener ,int listType){
        super(context, R.style.CustomDialogStyle);
        this.itemListener = listener;
        this.context = context;
        this.listType = listType;
        initView();
    }

    public CommonListDialog(Context context, ListDataCallback listener, String keyword){
        super(context, R.style.CustomDialogStyle);
        this.itemListener = listener;
        this.context = context;
        this.keyword = keyword;
        initView();
    }

    public CommonListDialog(Context context, ListDataCallback listener , String title , RefreshListener refreshListener){
        super(context, R.style.CustomDialogStyle);
        this.itemListener = listener;
        this.refreshListener = refreshListener;
        this.title = title;
        this.context = context;
        initView();
    }

    public CommonListDialog(Context context, ListDataCallback listener , String title , RefreshListener refreshListener , boolean autoLoad){
        super(context, R.style.CustomDialogStyle);
        this.itemListener = listener;
        this.refreshListener = refreshListener;
        this.title = title;
        this.context = context;
        this.autoLoad = autoLoad;
        initView();
    }

    public CommonListDialog(Context context, ListDataCallback listener , String title , RefreshListener refreshListener , boolean autoLoad, int listType){
        super(context, R.style.CustomDialogStyle);
        this.itemListener = listener;
        this.refreshListener = refreshListener;
        this.title = title;
        this.context = context;
        this.autoLoad = autoLoad;
        this.listType = listType;
        initView();
    }

    public CommonListDialog(Context context, ListDataCallback listener , String sortField , String sortOrder ,String sortDirection){
        super(context, R.style.CustomDialogStyle);
        this.itemListener = listener;
        this.context = context;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
        this.sortDirection = sortDirection;
        initView();
    }

    public CommonListDialog(Context context, ListDataCallback listener , boolean autoLoad){
        super(context, R.style.CustomDialogStyle);
        this.itemListener = listener;
        this.context = context;
        this.autoLoad = autoLoad;
        initView();
    }

    /**
     * Runs inside the superclass constructor, so the hooks it calls (getSearchLayoutId,
     * initSearchView, initAdapter, loadData) run before any field initializer or constructor body
     * of the subclass. Anything they need must come from fields of this class.
     */
    private void initView(){
        // load view
        setContentView(R.layout.common_list_dialog);

        ImageButton btnclose = (ImageButton) findViewById(R.id.close);
        btnclose.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CommonListDialog.this.dismiss();
            }
        });
        titleView = (TextView)findViewById(R.id.dialog_title);
        selectLayout = (LinearLayout)findViewById(R.id.selectLayout);
        selectName = (TextView)findViewById(R.id.selectName);
        moduleName = (TextView)findViewById(R.id.moduleName);
        deleteButton = (Button)findViewById(R.id.delBtn);

        // A layout id of -1 means no search area; any other id is inflated into search_content and
        // handed to initSearchView.
        if(getSearchLayoutId() != -1){
            searchContent = (LinearLayout)findViewById(R.id.search_content);
            View view = LayoutInflater.from(context).inflate(getSearchLayoutId(),null);
            searchContent.addView(view);
            initSearchView(view);
        }

        // 列表区域
        listView = (PullToRefreshListView)findViewById(R.id.list_view);

        // A pull-down goes through refreshList, which resets to page one.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
                refreshList();
            }

        });

        // The footer stays hidden until a reply decides between load-more, a message, or nothing.
        footerView = getLayoutInflater().inflate(R.layout.list_footer_view, null);
        // 默认隐藏底部
        footerView.setVisibility(View.GONE);
        loadMoreView = (TextView) footerView.findViewById(R.id.list_more);
        noDataView = (TextView) footerView.findViewById(R.id.list_nodata);
        noDataView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

            }
        });
        loadMoreView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadNextPage();
            }
        });
        listView.addFooterView(footerView);

        countView = (ListCountView)findViewById(R.id.count_view);

        adapter = new ResponseCallback(context) {
            @Override
            public void onSuccess2(String result) {
                // Cleared first, so a page that arrived is kept even if parsing below fails.
                nextPagePending = false;
                try {
                    listView.onRefreshComplete();
                    JSONObject jsonObject = new JSONObject(result);
                    // onDataParsed runs before totalSize is read, so during a page-one reply it
                    // still sees the previous count (-1 on the very first load).
                    onDataParsed(jsonObject);
                    // 第一页查询的时候设置记录总数
                    if (pageNum == 1 && !jsonObject.isNull("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        // Read only from a page-one reply whose data object is not null. Later
                        // pages, a null data and a parse failure leave the earlier value, and the
                        // footer logic below uses that value.
                        totalSize = data.getInt("totalSize");
                    }
                }catch (JSONException e){
                    // 解析失败时仍由 finally 更新底部状态
                }finally {
                    // With pageSize 20: totalSize 0 shows the empty message and disables the list.
                    // 1 to 20, or the unknown -1, hides the footer. 45 on page 2 (45 > 40) offers
                    // load more, and 45 on page 3 (45 <= 60) shows the last-page message.
                    // AddressSelectDialog skips this choice.
                    if(!(CommonListDialog.this instanceof AddressSelectDialog)){
                        if(totalSize == 0){
                            showNoData("暂无数据");
                            listView.setEnabled(false);
                        }
                        else if(totalSize <= pageSize * 1){
                            hideFooter();
                            listView.setEnabled(true);
                        }else if(totalSize <= pageNum * pageSize){
                            showNoData("已经是最后一页");
                        }else{
                            showLoadMore();
                            listView.setEnabled(true);
                        }
                    }

                    // GridAddressSearchPopup shows a count of 0 while totalSize is still -1.
                    // Otherwise AddressSelectDialog gets the last-page message and no count
                    // update, and any other dialog shows totalSize.
                    if(CommonListDialog.this instanceof GridAddressSearchPopup && totalSize == -1){
                        countView.setListCount(String.valueOf(0));
                    }else{
                        if(CommonListDialog.this instanceof AddressSelectDialog)
                            showNoData("已经是最后一页");
                        else
                            countView.setListCount(String.valueOf(totalSize));
                    }
                }
            }



            @Override
            public void onError(RequestError error) {
                // Only the refresh header is reset. totalSize and the footer keep their state, and
                // a failed next page is undone so that it is requested again.
                super.onError(error);
                listView.onRefreshComplete();
                // The pageNum > 1 guard keeps the page from dropping below 1. With pageNum 3 after
                // a failed loadNextPage it returns to 2, so the next tap asks for page 3 again.
                if (nextPagePending && pageNum > 1) {
                    pageNum--;
                }
                nextPagePending = false;
            }
        };

        loadingLayout = (LinearLayout)findViewById(R.id.ct_loading);
        // 初始化加载器并按需加载数据
        initAdapter();

        // The first page is requested only after initAdapter has run.
        if(autoLoad)
             loadData();
    }

    /**
     * 重新加载第一页
     */
    public void resetAndLoad(){
        // Same reset as refreshList, but without touching DataMgr. showLoading replaces any
        // loading dialog already tracked for this context.
        DialogHelper.showLoading(context);
        isRefresh = true;
        pageNum = 1;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        loadData();
    }

    /**
     * 刷新列表
     */
    public void refreshList(){
        DialogHelper.showLoading(context);
        isRefresh = true;
        pageNum = 1;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        DataMgr.getInstance().setRefreshList(false);
        loadData();
    }

    /**
     * 加载下一页
     */
    public void loadNextPage(){
        DialogHelper.showLoading(context);
        isRefresh = false;
        // The pre-increment stores pageNum + 1 and the assignment writes that same value back, so
        // pageNum rises by exactly one, for example from 2 to 3.
        pageNum = ++pageNum;
        // Set before loadData so that onError knows this request may be rolled back; onSuccess2
        // clears it.
        nextPagePending = true;
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        loadData();
    }

    /**
     * 显示加载按钮
     */
    public void showLoadMore(){
        footerView.setVisibility(View.VISIBLE);
        loadMoreView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * 显示没有更多按钮
     */
    public void showNoData(String msg){
        // Shows the footer with only the message view; it is used both for an empty list and for
        // the last page.
        noDataView.setVisibility(View.VISIBLE);
        noDataView.setText(msg);
        loadMoreView.setVisibility(View.GONE);
        footerView.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏底部按钮
     */
    public void hideFooter(){
        footerView.setVisibility(View.GONE);
        loadMoreView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
    }

    /**
     * 获取对话框标题
     */
    public String getTitle(){
        return  titleView.getText().toString();
    }

    /**
     * 设置对话框标题
     */
    public void setTitle(String title){
        // Overloads rather than overrides Dialog.setTitle(CharSequence), so only a call with a
        // String argument reaches dialog_title.
        titleView.setText(title);
    }

    public void setTitleText(String title){
        setTitle(title);
    }



    public String getModuleName(){
        return  moduleName.getText().toString();
    }

    /**
     * 设置模块名称
     */
    public void setModuleName(String title){
        moduleName.setText(title);
    }


    /**
     * 初始化搜索栏
     */
    protected abstract void initSearchView(View view);

    /**
     * 返回搜索区域的视图
     */
    protected abstract int getSearchLayoutId();

    /**
     * 初始化列表的加载器
     */
    protected abstract void initAdapter();

    /**
     * 加载数据
     */
    protected abstract void loadData();

    /**
     * 数据加载成功后的处理
     */
    protected abstract void onDataParsed(JSONObject jsonObject);

    /**
     * 点击某一行时候的回调
     */
    public interface ListDataCallback {
        /**
         * Row data has the same map type that dataList holds.
         */
        void onItemLoaded(Map<String, Object> values);
    }

    public interface RefreshListener{
        void onRefresh();
    }
}
