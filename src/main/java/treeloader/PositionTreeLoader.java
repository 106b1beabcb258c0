/*
 * Builds an organisation tree inside a dialog's TreeView, starting from a position. loadRoots
 * posts the position id, reads a single org object from data.org and makes it the only root.
 * Expanding a node calls loadChildren, which clears that node, posts its infoOrgId, and turns each
 * entry in data.itemList that has an orgId into a child that expands the same way. toOrgMetadata
 * converts both JSON shapes. loadRoots must run first, because it sets the treeView used for the
 * children's click listener.
 */
package treeloader;

import android.app.Dialog;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.po.GridInfoEntity;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.UploadTask;
import http2.ResponseCallback;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 岗位树初始化加载器
 */
public class PositionTreeLoader {
    /**
     * The dialog holding the tree, which also supplies the Context for requests, progress, toasts
     * and nodes.
     */
    private Dialog dialog;
    private TreeView treeView;

    public PositionTreeLoader(Dialog parentDialog) {
        dialog = parentDialog;
    }

    public void loadRoots(final String selectedId, final String initPosId) {
        // Closed after the try/catch in onSuccess2, so both the success path and the
        // caught-failure path close it.
        DialogToastUtil.showProgress(dialog.getContext(), "正在获取数据");

        treeView = (TreeView) dialog.findViewById(R.id.treeNode);
        treeView.removeAllChild();

        //请求
        HttpRequest httpRequest = new HttpRequest(ApiUrls.POSITION_ORG_URL, "post");
        RequestHelper.addCommonParams(httpRequest, dialog.getContext());
        // Only initPosId is sent; the server answers with the org the position belongs to.
        httpRequest.setParam("positionId", initPosId);
        ResponseCallback callback = new ResponseCallback(dialog.getContext()) {
            @Override
            public void onSuccess2(String responseInfo) {

                JSONObject resp = null;
                try {
                	// Expects {"data":{"org":{...}}}. A missing data or org object throws into the
                	// catch below, which shows a toast and adds no root.
                	resp = (new JSONObject(responseInfo)).getJSONObject("data");
                	JSONObject orgInfoEntity = resp.getJSONObject("org");
                	final TreeNode node = new TreeNode(dialog.getContext());
                    // The root keeps its id in infoOrgId rather than in flag, and infoOrgId is
                    // what loadChildren sends.
                    node.setValue(toOrgMetadata(orgInfoEntity));

                    // 设置异步加载列表数据
                    node.setExpendListener(new TreeNodeListener() {
                        @Override
                        public void listener(TreeMetadata metadata) {
                            loadChildren(node);
                        }
                    });

                    // Exactly one root is added per successful call.
                    treeView.addChild(node);
                } catch (Exception e) {
                    e.printStackTrace();
                    DialogToastUtil.showToast(dialog.getContext(), "数据加载失败");
                }
                DialogToastUtil.dismissProgress();
            }

        };

        new UploadTask(httpRequest, callback).execute();
    }

    /**
     * Each key is read in turn, and the first missing one throws into the catch, leaving it and
     * all later fields unset. For example, without orgCode the infoOrgId is set, but infoOrgCode,
     * text and leaf are not.
     */
    private TreeMetadata toOrgMetadata(JSONObject orgInfoEntity) {
        TreeMetadata metadata = new TreeMetadata();
        try {
        	metadata.setInfoOrgId(orgInfoEntity.getString("orgId"));
        	metadata.setInfoOrgCode(orgInfoEntity.getString("orgCode"));
        	metadata.setText(orgInfoEntity.getString("orgName"));
        	metadata.setLeaf(orgInfoEntity.getBoolean("leaf"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return metadata;
    }

    private TreeMetadata toGridMetadata(GridInfoEntity gridInfoEntity) {
        TreeMetadata metadata = new TreeMetadata();
        metadata.setFlag(gridInfoEntity.getGridId().toString());
        metadata.setLeaf(gridInfoEntity.isLeaf());
        metadata.setText(gridInfoEntity.getGridName());
        metadata.setDesc(gridInfoEntity.getGridCode());
        return metadata;
    }


    /**
     * 加载子组织
     *
     * @param parent
     */
    public void loadChildren(final TreeNode parent) {
        DialogToastUtil.showProgress(dialog.getContext(), "正在获取数据");
        // Removes existing children, so expanding the node again doesn't duplicate them.
        parent.removeAllChild();
        //请求
        HttpRequest httpRequest = new HttpRequest(ApiUrls.POSITION_ORG_CHILDREN_URL, "post");
        RequestHelper.addCommonParams(httpRequest, dialog.getContext());
        // Uses the infoOrgId that toOrgMetadata copied from orgId, so every node built here can be
        // expanded the same way.
        httpRequest.setParam("orgId", parent.getValue().getInfoOrgId());
        ResponseCallback callback = new ResponseCallback(dialog.getContext()) {
            @Override
            public void onSuccess2(String responseInfo) {
                JSONObject resp = null;
                try {
                	resp = (new JSONObject(responseInfo)).getJSONObject("data");
                    // Children come from data.itemList, not data.org as in loadRoots.
                    JSONArray jsonArray = resp.getJSONArray("itemList");
                	 for (int i = 0; i < jsonArray.length(); i++) {
                		 JSONObject orgInfoEntity = (JSONObject) jsonArray .get(i);
                		 // isNull is true for a missing key as well as a JSON null, so entries
                		 // without a usable orgId are skipped.
                		 if (orgInfoEntity.isNull("orgId")) {
                			 continue;
                		 }
	                     final TreeNode node = new TreeNode(dialog.getContext());
	                     node.setValue(toOrgMetadata(orgInfoEntity));
	                     // Children share the tree's click listener; the root built in loadRoots
	                     // is not given one.
	                     node.setClickListener(treeView.getNodeClickListener());

	                     // 设置异步加载列表数据
	                     node.setExpendListener(new TreeNodeListener() {
	                         @Override
	                         public void listener(TreeMetadata metadata) {
	                             // Each expansion fetches this node's children again from the
	                             // server.
	                             loadChildren(node);
	                         }
	                     });

	                     parent.addChild(node);
                	 }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Nodes added before the failure stay attached to the parent.
                    DialogToastUtil.showToast(dialog.getContext(), "数据加载失败");
                }
                DialogToastUtil.dismissProgress();
            }
        };
        new UploadTask(httpRequest, callback).execute();

    }

}
