/*
 * Fetches organization tree levels from the org tree endpoint and turns them into TreeNode views
 * inside the dialog's tree view. loadOrgTree fills the top level for a given org id. Each node it
 * adds gets an expand listener that calls loadChildNodes with that node, which requests the node's
 * own id and adds the results as its children, so the tree grows one level per expansion. Both
 * requests show a progress indicator, parse with Gson a JSON string nested in the response, and
 * build node metadata through toMetadata.
 */
package app.category;

import android.app.Dialog;
import android.view.View;

import app.config.ApiUrls;
import app.http.HttpRequest;
import callback2.UploadTask;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.eventflow.om.OrgEntity;
import cn.welravia.wisdom.lorritor.module.eventflow.resp.OrgResp;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import http2.ResponseCallback;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class OrgTreeLoader {
    private Dialog dialog;

    public OrgTreeLoader(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Set from the dialog by addRootNode or loadOrgTree; loadChildNodes reads its node click
     * listener, so one of those must run first.
     */
    private TreeView treeView;

    /**
     * Replaces the whole tree with a single non-leaf node built from the given flag and text;
     * expanding that node loads its children using the flag as the org id.
     */
    public void addRootNode(String flag, String text, String desc) {
        treeView = (TreeView) dialog.findViewById(R.id.treeNode);

        treeView.removeAllChild();
        TreeMetadata metadata = new TreeMetadata();
        final TreeNode node = new TreeNode(dialog.getContext());
        metadata.setFlag(flag);
        metadata.setText(text);
        metadata.setLeaf(false);
        node.setValue(metadata);

        node.setExpendListener(new TreeNodeListener() {
            @Override
            public void listener(TreeMetadata metadata) {
                loadChildNodes(node);
            }
        });

        // 将根节点加到树中
        treeView.addChild(node);

    }

    /**
     * Clears the tree, then posts the org id along with the common request parameters. On success
     * it adds one expandable node per organization in the returned list.
     */
    public void loadOrgTree(String orgId, String name) {

        DialogToastUtil.showProgress(dialog.getContext(), "正在获取数据");
        treeView = (TreeView) dialog.findViewById(R.id.treeNode);
        treeView.removeAllChild();
        HttpRequest request = new HttpRequest(ApiUrls.orgTreeUrl,"post");
        RequestHelper.addCommonParams(request,dialog.getContext());
        request.setParam("orgId", orgId);
        ResponseCallback callback = new ResponseCallback(dialog.getContext()) {
            @Override
            public void onSuccess2(String result) {
                // 解析响应结果

                Type type = new TypeToken<OrgResp>(){}.getType();
                Gson gson = new Gson();
                // The response carries the tree as a JSON string in data.orgTreeJson, so that
                // string is parsed a second time as a list of OrgEntity.
                OrgResp resp = gson.fromJson(result,type);
                String orgTreeJsonStr = resp.getData().getOrgTreeJson();
                System.out.println(orgTreeJsonStr);

                Type listType =new TypeToken<List<OrgEntity>>(){}.getType();
                List<OrgEntity> orgEntityList = gson.fromJson(orgTreeJsonStr, listType);

                // 将根节点添加到Layout中
                for (OrgEntity orgEntity : orgEntityList) {
                    final TreeNode node = new TreeNode(dialog.getContext());
                    node.setValue(toMetadata(orgEntity));

                    node.setExpendListener(new TreeNodeListener() {
                        @Override
                        public void listener(TreeMetadata metadata) {
                            loadChildNodes(node);
                        }
                    });

                    treeView.addChild(node);
                }

                DialogToastUtil.dismissProgress();
            }
        };



        UploadTask task = new UploadTask(request,callback);
        task.execute();
    }

    /**
     * Maps an entity to node metadata: the id becomes the flag that later serves as the org id for
     * child requests, and the code becomes the description. isParent decides the leaf flag; for
     * example, isParent false gives a leaf.
     */
    private TreeMetadata toMetadata(OrgEntity orgEntity) {
        TreeMetadata metadata = new TreeMetadata();
        metadata.setFlag(orgEntity.getId());
        if(orgEntity.isParent()){
            metadata.setLeaf(false);
        }else{
            metadata.setLeaf(true);
        }
        metadata.setText(orgEntity.getName());
        metadata.setDesc(orgEntity.getCode());
        return metadata;
    }

    /**
     * Removes the node's current children before the request, so expanding the same node again
     * reloads them instead of adding duplicates.
     */
    public void loadChildNodes(View pView) {
        DialogToastUtil.showProgress(dialog.getContext(), "正在获取数据");
        final View view = pView;
        ((TreeNode) view).removeAllChild();
        HttpRequest request = new HttpRequest(ApiUrls.orgTreeUrl,"post");
        RequestHelper.addCommonParams(request,dialog.getContext());
        // The expanded node's flag, which toMetadata set from the entity id, is sent as the org id
        // whose direct children are wanted.
        request.setParam("orgId", ((TreeNode) view).getValue().getFlag());
        ResponseCallback callback = new ResponseCallback(dialog.getContext()) {
            @Override
            public void onSuccess2(String result) {
                // 解析响应结果

                Type type = new TypeToken<OrgResp>(){}.getType();
                Gson gson = new Gson();
                OrgResp resp = gson.fromJson(result,type);
                String orgTreeJsonStr = resp.getData().getOrgTreeJson();
                System.out.println(orgTreeJsonStr);

                Type listType =new TypeToken<List<OrgEntity>>(){}.getType();
                List<OrgEntity> orgEntityList = gson.fromJson(orgTreeJsonStr, listType);

                for (OrgEntity orgEntity : orgEntityList) {
                    final TreeNode node = new TreeNode(dialog.getContext());
                    node.setValue(toMetadata(orgEntity));
                    // Child nodes share the tree view's click listener, so a click on any loaded
                    // child reaches the handler the dialog set.
                    node.setClickListener(treeView.getNodeClickListener());
                    node.setExpendListener(new TreeNodeListener() {
                        @Override
                        public void listener(TreeMetadata metadata) {
                            loadChildNodes(node);
                        }
                    });
                    // 将子节点加到展开的节点下
                    ((TreeNode) view).addChild(node);
                }
                DialogToastUtil.dismissProgress();
            }
        };
        UploadTask task = new UploadTask(request,callback);
        task.execute();

    }

}
