/*
 * Builds a dropdown list of grid-domain names fetched from the server and shows them as a
 * one-level tree: the first name becomes an expanded root and each later name becomes its child.
 * The constructor starts two background tasks that share the gridJsons list. fetchTopGrids adds
 * the top-level rows to it. fetchGrids sends the gridId of the last entry then in gridJsons to the
 * second endpoint, adds those rows too, and on the UI thread passes every collected gridName to
 * bindRootNodes. Tapping a row reports that row's name through OrgSelectCallback and closes the
 * popup. The popup is three fifths of the screen wide and offset like a centered dropdown.
 */
package widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import app.config.ApiUrls;
import app.http.HttpRequest;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.node.Node;
import cn.welravia.wisdom.lorritor.common.node.NodeAdapter;
import cn.welravia.wisdom.lorritor.common.view.TopListView;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 树形下拉列表
 */
public class TreePopup extends PopupWindow {
    private OrgSelectCallback orgSelectListener;
    private Context context;
    /**
     * 宽度和偏移量
     */
    private int xOffset, popupWidth;
    private ListView listView;
    /**
     * 一级列表名称
     **/
    private List<String> rootNames = new ArrayList<String>();
    private Node rootNode;
    private NodeAdapter nodeAdapter;
    /**
     * 一级网格域的id存放
     **/
    private String gridId = null;
    private TopListView.OnItemListener topListener;
    /**
     * 返回的数据集
     **/
    private List<JSONObject> gridJsons = new ArrayList<JSONObject>();
    /**
     * 网格域级联URL
     **/
    public static String TOP_GRID_URL = ApiUrls.getBaseUrl() + "/api/v4/index/getTopGridDoamin.json?";
    /**
     * TOP_GRID_URL is built once when the class loads, while GRID_URL is built each time an
     * instance is created.
     */
    String GRID_URL = ApiUrls.getBaseUrl() + "/api/v4/index/getGridDoamin.json?";

    public TreePopup(Context context) {
        super(context);
        this.context = context;
        initView();
        // The list stays empty until fetchGrids' onPostExecute binds the adapter. With the
        // platform's default serial AsyncTask executor, the top-level task's background work
        // finishes before fetchGrids starts.
        fetchTopGrids();
        fetchGrids();
    }

    /**
     * 初始化窗口状态
     */
    private void initView() {
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        // For a 1080 px wide screen, popupWidth is 648 and xOffset is (1080 - 648) / 2 = 216.
        popupWidth = widthPixels * 3 / 5;
        xOffset = (widthPixels - popupWidth) / 2;
        View v = LayoutInflater.from(context).inflate(R.layout.testpopwindow, null);
        listView = (ListView) v.findViewById(R.id.test_listview);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String selectedItem = ((NodeAdapter) parent.getAdapter()).getItemName(position);
                // setOrgListener must have been called before a row is tapped, because the
                // callback is used without a check.
                orgSelectListener.onOrgSelected("orgCode", selectedItem);
                dismiss();
            }
        });
        this.setContentView(v);
        this.setWidth(popupWidth);
        this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    // 根据返回的数据集初始化一级
    public void bindRootNodes(List<String> list) {
        // An empty list leaves the previous names and adapter in place.
        if (list.size() > 0) {
            this.rootNames.clear();
            // clear() empties the old list object, and the field then refers to the caller's list.
            this.rootNames = list;
            List<Node> nodes = new ArrayList<Node>();
            // Example: ["A","B","C"] gives root A, with children B and C under it.
            rootNode = new Node(list.get(0));
            rootNode.setIcon(R.drawable.arr3);
            for (int i = 1; i < list.size(); ++i) {
                Node node = new Node(list.get(i));
                nodes.add(node);
            }
            for (int i = 0; i < nodes.size(); ++i) {
                nodes.get(i).setParent(rootNode);
                rootNode.add(nodes.get(i));
            }

            nodeAdapter = new NodeAdapter(context, rootNode);
            // Expanding position 0 opens the root so its children appear as rows.
            nodeAdapter.expand(0);

            listView.setAdapter(nodeAdapter);
        }
    }

    /**
     * 加入二级列表
     */
    public void addChildNodes(List<String> list) {
        // Appends under the existing root. rootNode is set only by bindRootNodes with a non-empty
        // list.
        for (int i = 0; i < list.size(); ++i) {
            Node node = new Node(list.get(i));
            node.setParent(rootNode);
            rootNode.add(node);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {

        showAsDropDown(anchor, xOffset, 0);
    }

    public void toggle(View view) {
        if (this.isShowing()) {
            this.dismiss();
        } else {
            this.showAsDropDown(view);
        }
    }

    public void setOrgListener(OrgSelectCallback orgListener) {
        this.orgSelectListener = orgListener;
    }

    public void setTopListener(TopListView.OnItemListener topListener){
        this.topListener = topListener;
    }

    public class TopGridListener implements TopListView.OnItemListener {

        @Override
        public void onItem(Object object) {
            if (object instanceof JSONObject) {
                JSONObject json = (JSONObject) object;
                try {
                    // Forwards the orgCode and orgName fields; a missing key is printed and
                    // nothing is forwarded.
                    orgSelectListener.onOrgSelected(json.getString("orgCode"), json.getString("orgName"));
                    Log.i("DATA",object.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public interface OrgSelectCallback {
        public void onOrgSelected(String orgCode, String orgName);
    }

    // 异步网络获取一级网格域
    @SuppressWarnings("rawtypes")
    public void fetchTopGrids() {
        // onPostExecute does nothing, so this task's results reach the screen only through
        // gridJsons when fetchGrids later collects names.
        new AsyncTask() {
            protected List<String> loadTopGrids(Object... params) {
                List<String> childrens = new ArrayList<String>();
                HttpRequest topReq = new HttpRequest(TOP_GRID_URL);
                RequestHelper.prepare(topReq, context);
                try {
                    // Any failure, whether network, non-JSON text or a missing data array, is
                    // printed and swallowed. Rows added before the failure stay in gridJsons.
                    String resultString = topReq.execute();
                    JSONObject rootJsonObj = new JSONObject(resultString);
                    JSONArray jsonArray = rootJsonObj.getJSONArray("data");
                    int length = jsonArray.length();

                    for (int i = 0; i < length; i++) {
                        JSONObject jsonChild = jsonArray.getJSONObject(i);
                        gridJsons.add(jsonChild);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Collects names from everything in gridJsons, not only from this response.
                return collectField("gridName", childrens);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return loadTopGrids(params);
            }

            @Override
            protected void onPostExecute(Object result) {
            }

        }.execute();
    }

    // 异步网络获取二级网格域
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void fetchGrids() {
        new AsyncTask() {
            protected List<String> loadGrids(Object... params) {
                List<String> childrens = new ArrayList<String>();
                HttpRequest topReq = new HttpRequest(GRID_URL);
                // Each iteration overwrites gridId, so the last non-null entry with a gridId wins.
                // If the list is empty, gridId keeps its earlier value, which is null at first.
                for (Object object : gridJsons) {
                    if (object != null) {
                        JSONObject json = (JSONObject) object;
                        try {
                            gridId = json.getString("gridId");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // The parameter is set only after the loop has settled on a single gridId.
                topReq.setParam("gridId", gridId);
                RequestHelper.prepare(topReq, context);
                try {
                    String resultString = topReq.execute();
                    JSONObject rootJsonObj = new JSONObject(resultString);
                    JSONArray jsonArray = rootJsonObj.getJSONArray("data");
                    int length = jsonArray.length();

                    for (int i = 0; i < length; i++) {
                        JSONObject jsonChild = jsonArray.getJSONObject(i);
                        gridJsons.add(jsonChild);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Includes top-level and second-level rows, so the first top-level name becomes
                // the tree root.
                return collectField("gridName", childrens);
            }

            @Override
            protected Object doInBackground(Object[] params) {
                return loadGrids(params);
            }

            @Override
            protected void onPostExecute(Object result) {
                // Runs on the UI thread, which is where the ListView adapter may be set.
                List<String> list = (List<String>) result;
                bindRootNodes(list);
                System.out.println("children:" + list.toString());
            }

        }.execute();
    }

    /**
     * 取出每条数据中指定字段的值加入集合
     **/
    public List<String> collectField(String key, List<String> collect) {
        // Appends to the given list and returns that same list. Entries without the key are
        // skipped after printing the exception. Example: rows {gridName:"X"}, {}, {gridName:"Y"}
        // give ["X","Y"].
        String keyValue = "";
        for (Object object : gridJsons) {
            if (object != null) {
                JSONObject json = (JSONObject) object;
                try {
                    keyValue = json.getString(key);
                    collect.add(keyValue);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        return collect;

    }

}
