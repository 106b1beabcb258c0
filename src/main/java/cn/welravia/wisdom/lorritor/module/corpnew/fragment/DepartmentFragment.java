/*
 * Shows a company's department hierarchy as an expandable tree and opens a workers screen for a
 * tapped department. On every resume it clears the tree and asks the host CorpNewDetailActivity
 * for the legal info. It parses data.Depatree into a flat list of string maps, hands that list to
 * the activity, and adds as roots the entries whose pCorpDepartmentId is "0". Children are built
 * lazily: expanding a node calls addChildNodes, which scans the same flat list for entries whose
 * parent id equals the node's id. The host must be a CorpNewDetailActivity because initViews casts
 * it to that type.
 */
package cn.welravia.wisdom.lorritor.module.corpnew.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import net.RequestError;

import callback2.ResultCallback;

import cn.welravia.wisdom.base.activity.BaseFragment;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewDepartmentWorkersActivity;
import cn.welravia.wisdom.lorritor.module.corpnew.activity.CorpNewDetailActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DepartmentFragment extends BaseFragment {
	/**
	 * Assigned at the end of initViews; the click listener and loadDepartments read domain,
	 * legalId and requestLegalInfo from it.
	 */
	CorpNewDetailActivity detailActivity;
	TreeView treeView;
	TextView noDataView;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_corpnew_department;
	}

	@Override
	protected void initViews(View rootView) {
		treeView = (TreeView) rootView.findViewById(R.id.treeNode);
		noDataView = (TextView) rootView.findViewById(R.id.list_nodata);
		// Every node shares this listener, which passes the host's domain and legalId plus the
		// node's value, its corpDepartmentId.
		treeView.setNodeClickListener(new TreeNodeListener() {
			@Override
			public void listener(TreeMetadata metadata) {
				Intent intent = new Intent(getActivity(), CorpNewDepartmentWorkersActivity.class);
				intent.putExtra("domain", detailActivity.domain);
				intent.putExtra("legalId", detailActivity.legalId);
				intent.putExtra("corpDepartmentId", metadata.getValue());
				startActivity(intent);
			}
		});
		detailActivity = (CorpNewDetailActivity) this.getActivity();
	}

	/**
	 * Flat list from the last successful load; addChildNodes searches it, so any later expansion
	 * uses the most recent data.
	 */
	List<Map<String,String>> departments = new ArrayList<Map<String, String>>();
	public void loadDepartments(){
        // 重新加载时清空所有节点
        treeView.removeAllChild();
		detailActivity.requestLegalInfo(new ResultCallback() {
			@Override
			public void onSuccess(String tag) {
				try {
					JSONObject jsonObject = new JSONObject(tag);
					JSONArray array = jsonObject.getJSONObject("data").getJSONArray("Depatree");
					Gson gson = new Gson();
					departments = gson.fromJson(array.toString(), new TypeToken<List<Map<String, String>>>() {}.getType());
					detailActivity.setDepartmentList(departments);
					// The visibility check runs before the loop, so an empty array shows only the
					// no-data view.
					if(departments == null || departments.size() <= 0){
						noDataView.setVisibility(View.VISIBLE);
						treeView.setVisibility(View.GONE);
					} else {
						noDataView.setVisibility(View.GONE);
						treeView.setVisibility(View.VISIBLE);
					}
					for(int i = 0; i < departments.size(); i++){
						if(departments.get(i).get("pCorpDepartmentId").equals("0")){
							// 添加根结点
							final TreeNode rootNode = new TreeNode(detailActivity);
							// A node is a leaf only when no entry names it as parent; the nested
							// scan costs n squared comparisons over the list.
							boolean isLeaf = true;
							for(int j = 0; j < departments.size(); j++){
								if(departments.get(j).get("pCorpDepartmentId").equals(departments.get(i).get("corpDepartmentId"))){
									isLeaf = false;
								}
							}
							rootNode.setValue(toTreeMetadata(departments.get(i), isLeaf));
							rootNode.setClickListener(treeView.getNodeClickListener());
							rootNode.setExpendListener(new TreeNodeListener() {
								@Override
								public void listener(TreeMetadata metadata) {
									addChildNodes(metadata.getId(), rootNode);
								}
							});
							treeView.addChild(rootNode);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing data or Depatree key ends here and shows the no-data view instead
					// of the tree.
					noDataView.setVisibility(View.VISIBLE);
					treeView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(RequestError e) {
				// On a failed request the tree, already cleared before the call, stays empty
				// behind the no-data view.
				noDataView.setVisibility(View.VISIBLE);
				treeView.setVisibility(View.GONE);

			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume rebuilds the tree whenever the fragment returns to the
		// foreground.
		loadDepartments();
	}

	/**
	 * 子级结点
	 */
	public void addChildNodes(String id, TreeNode node){
		// Applies the same leaf test and listener wiring as the roots, to entries whose parent id
		// equals id, and appends each as a new child of node.
		for(int i = 0; i < departments.size(); i++){
			if(departments.get(i).get("pCorpDepartmentId").equals(id)){
				// 添加下级结点
				final TreeNode childNode = new TreeNode(detailActivity);
				boolean isLeaf = true;
				for(int j = 0; j < departments.size(); j++){
					if(departments.get(j).get("pCorpDepartmentId").equals(departments.get(i).get("corpDepartmentId"))){
						isLeaf = false;
					}
				}
				childNode.setValue(toTreeMetadata(departments.get(i), isLeaf));
				childNode.setClickListener(treeView.getNodeClickListener());
				childNode.setExpendListener(new TreeNodeListener() {
					@Override
					public void listener(TreeMetadata metadata) {
						addChildNodes(metadata.getId(), childNode);
					}
				});
				node.addChild(childNode);
			}
		}
	}

    /**
     * Map to TreeMetadata
     */
    private TreeMetadata toTreeMetadata(Map<String, String> source, boolean isLeaf) {
        // Both value and id hold corpDepartmentId: id drives the child lookup in addChildNodes and
        // value is sent as corpDepartmentId on click, while name and text both hold the department
        // name.
        TreeMetadata metadata = new TreeMetadata();
        metadata.setValue(source.get("corpDepartmentId"));
        metadata.setName(source.get("corpDepartmentName"));
        metadata.setId(source.get("corpDepartmentId"));
        metadata.setText(source.get("corpDepartmentName"));
        metadata.setLeaf(isLeaf);
        return metadata;
    }
}
