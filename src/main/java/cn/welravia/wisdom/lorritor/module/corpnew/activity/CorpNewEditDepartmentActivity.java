/*
 * Shows one legal entity's departments as an expandable tree and sends clicks to a details screen
 * for adding or editing. initData reads legalId from the intent and finishes at once if it is
 * empty, then installs the node click listener. onResume calls loadDepartmentTree, which fetches
 * the flat department list, replaces the departments field and adds only the top-level nodes.
 * Deeper levels are added when a node expands: its listener calls loadChildNodes, which scans the
 * same departments list for rows whose pCorpDepartmentId matches. Because the tree builders and
 * the click listener all read departments, it must hold the latest fetched list.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import net.RequestError;

import callback2.ResultCallback;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import api.RemoteDataService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CorpNewEditDepartmentActivity extends BaseActivity {

    TreeView treeView;
    RemoteDataService departmentService;
    BaseTitleView titleView;
    /**
     * Flat list of department rows as string maps, keyed by corpDepartmentId, pCorpDepartmentId,
     * corpDepartmentName and remake; replaced as a whole on each successful fetch.
     */
    List<Map<String, String>> departments = new ArrayList<>();
    /**
     * Legal entity id from the launching intent; sent with every fetch and passed on to the
     * details screen.
     */
    String legalId = "";

    @Override
    protected int getMainContentViewId() {
        return R.layout.activity_corpnew_edit_department;
    }

    @Override
    protected void initComponents() {

        titleView = (BaseTitleView) findViewById(R.id.titleView);
        titleView.setTitletText("部门信息编辑");
        titleView.setRightButtonImage(R.drawable.footer_list_add_a);
        titleView.setLeftButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView.setRightButtonVisibility(View.VISIBLE);
        titleView.setRightButtonOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CorpNewEditDepartmentDetailsActivity.class);
                intent.putExtra("legalId", legalId);
                // With isAdd true the details screen shows the parent spinner and treats confirm
                // as an add.
                intent.putExtra("isAdd", true);
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on each resume lets the tree pick up adds, edits and deletes made in the
        // details screen once it finishes and this screen is back in front.
        loadDepartmentTree();
    }

    /**
     * Sends legalId through saveInspection and expects a body shaped like
     * {"data":{"Depatree":[...]}}. Both keys are read before the tree is cleared, so a
     * JSONException from a missing key shows the error toast and leaves the previous tree in
     * place.
     */
    public void loadDepartmentTree() {
        Map<String, String> reqParam = new HashMap<String, String>();
        reqParam.put("legalId", legalId);
        departmentService.saveInspection(reqParam, new ResultCallback() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");

                    JSONArray dataArray = jsonObject.getJSONArray("Depatree");

                    // Clearing first keeps repeated resumes from stacking duplicate roots.
                    treeView.removeAllChild();
                    departments.clear();
                    // Gson turns each array element into a Map<String,String>; the loops below
                    // call equals on pCorpDepartmentId, so every row must carry that key.
                    departments = new Gson().fromJson(dataArray.toString(),
                            new TypeToken<List<Map<String, String>>>() {
                            }.getType());

                    for (int i = 0; i < departments.size(); i++) {
                        // Roots are rows whose parent id is the string "0".
                        if (departments.get(i).get("pCorpDepartmentId").equals("0")) {
                            final TreeNode node = new TreeNode(context);
                            // A row is a leaf unless some row names it as parent; with A (id 1,
                            // parent 0) and B (id 2, parent 1), A gets leaf false because B's
                            // parent is "1", and B stays leaf true since no row has parent "2".
                            boolean leaf = true;
                            for (int j = 0; j < departments.size(); j++) {
                                if (departments.get(j).get("pCorpDepartmentId").equals(departments.get(i).get("corpDepartmentId"))) {
                                    leaf = false;
                                }
                            }
                            node.setValue(buildMetadata(departments.get(i), leaf));
                            node.setClickListener(treeView.getNodeClickListener());
                            // The listener captures this node so loadChildNodes attaches children
                            // under it; data.getId() is the corpDepartmentId set by buildMetadata.
                            node.setExpendListener(new TreeNodeListener() {

                                @Override
                                public void listener(TreeMetadata data) {
                                    // 加载子节点
                                    loadChildNodes(data.getId(), node);
                                }
                            });
                            treeView.addChild(node);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    TipsToast.showShortError(context, "数据出错");
                }
            }

            @Override
            public void onError(RequestError error) {
                TipsToast.showShortError(context, "数据出错");


            }
        });
    }

    @Override
    protected void initData() {

        legalId = getIntent().getStringExtra("legalId");
        // A missing or empty legalId ends the screen before the service and tree are set up.
        if (TextUtils.isEmpty(legalId)) {
            TipsToast.showShortError(context, "数据出错");
            finish();
            return;
        }

        departmentService = new RemoteDataService(context);

        treeView = (TreeView) findViewById(R.id.treeNode);
        // Every node takes this listener through getNodeClickListener, so it has to be set before
        // any node is built.
        treeView.setNodeClickListener(new TreeNodeListener() {

            @Override
            public void listener(TreeMetadata data) {

                Intent intent = new Intent(context, CorpNewEditDepartmentDetailsActivity.class);
                intent.putExtra("legalId", legalId);
                intent.putExtra("isAdd", false);
                // getValue holds the department id, because buildMetadata puts corpDepartmentId
                // into both value and id.
                intent.putExtra("corpDepartmentId", data.getValue());
                intent.putExtra("corpDepartmentName", data.getText());
                // Finds the clicked row to pass its remake and, for a non-root row, its parent id;
                // the inner loop looks up the parent row's name, and if no row matches,
                // pCorpDepartmentName is not put in the intent.
                for (int i = 0; i < departments.size(); i++) {
                    if (departments.get(i).get("corpDepartmentId").equals(data.getValue())) {
                        intent.putExtra("remake", departments.get(i).get("remake"));
                        if (!departments.get(i).get("pCorpDepartmentId").equals("0")) {
                            intent.putExtra("pCorpDepartmentId", departments.get(i).get("pCorpDepartmentId"));
                            for (int j = 0; j < departments.size(); j++) {
                                if (departments.get(i).get("pCorpDepartmentId").equals(departments.get(j).get("corpDepartmentId"))) {
                                    intent.putExtra("pCorpDepartmentName", departments.get(j).get("corpDepartmentName"));
                                }
                            }
                        }
                    }
                }
                startActivity(intent);
            }
        });

        // Builds roots from whatever departments holds now, with the same leaf test and lazy
        // expansion as loadDepartmentTree.
        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).get("pCorpDepartmentId").equals("0")) {
                final TreeNode node = new TreeNode(context);
                boolean leaf = true;
                for (int j = 0; j < departments.size(); j++) {
                    if (departments.get(j).get("pCorpDepartmentId").equals(departments.get(i).get("corpDepartmentId"))) {
                        leaf = false;
                    }
                }
                node.setValue(buildMetadata(departments.get(i), leaf));
                node.setClickListener(treeView.getNodeClickListener());
                node.setExpendListener(new TreeNodeListener() {

                    @Override
                    public void listener(TreeMetadata data) {
                        // 加载子节点
                        loadChildNodes(data.getId(), node);
                    }
                });
                treeView.addChild(node);
            }
        }
    }

    /**
     * Adds under node one child for each row whose pCorpDepartmentId equals corpDepartmentId, each
     * with the same leaf test and its own expand listener, so every level is built only when its
     * parent expands.
     */
    public void loadChildNodes(String corpDepartmentId, TreeNode node) {

        for (int i = 0; i < departments.size(); i++) {
            if (departments.get(i).get("pCorpDepartmentId").equals(corpDepartmentId)) {
                final TreeNode child = new TreeNode(context);
                boolean leaf = true;
                for (int j = 0; j < departments.size(); j++) {
                    if (departments.get(j).get("pCorpDepartmentId").equals(departments.get(i).get("corpDepartmentId"))) {
                        leaf = false;
                    }
                }
                child.setValue(buildMetadata(departments.get(i), leaf));
                child.setClickListener(treeView.getNodeClickListener());
                child.setExpendListener(new TreeNodeListener() {

                    @Override
                    public void listener(TreeMetadata data) {
                        // 加载子节点
                        loadChildNodes(data.getId(), child);
                    }
                });
                node.addChild(child);
            }
        }
    }

    /**
     * Id and value both get corpDepartmentId, name and text both get corpDepartmentName; the click
     * listener matches rows on value and the expand listeners search on id.
     */
    private TreeMetadata buildMetadata(Map<String, String> department, boolean isLeaf) {
        TreeMetadata metadata = new TreeMetadata();
        metadata.setValue(department.get("corpDepartmentId"));
        metadata.setName(department.get("corpDepartmentName"));
        metadata.setId(department.get("corpDepartmentId"));
        metadata.setText(department.get("corpDepartmentName"));
        metadata.setLeaf(isLeaf);
        return metadata;
    }
}
