/*
 * Dialog that shows a tree loaded level by level through a TreeDataLoader. setDataLoader with a
 * non-null loader builds the view and starts loading the roots. Each load runs loadNodes on a
 * background AsyncTask, then builds TreeNodes in onPostExecute on the UI thread with a progress
 * indicator around it. Expanding a node reloads its children, and clicking a node passes its
 * metadata to selectListener and cancels the dialog.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.Window;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.widget.tree.TreeMetadata;
import cn.welravia.wisdom.base.widget.tree.TreeNode;
import cn.welravia.wisdom.base.widget.tree.TreeNodeListener;
import cn.welravia.wisdom.base.widget.tree.TreeView;
import cn.welravia.wisdom.lorritor.R;

import java.util.List;

/**
 * 树形选择对话框
 */
public class TreeSelectDialog extends Dialog {

	private TextView titleView;

	private TreeNodeListener selectListener;

	private TreeView treeView;

	private TreeDataLoader dataLoader;

	/**
	 * No content is built here; the view appears only after setDataLoader is given a loader.
	 */
	public TreeSelectDialog(Context context, TreeNodeListener selectListener) {
		super(context, R.style.CustomDialogStyle);
		this.selectListener = selectListener;
	}

	/**
	 * requestWindowFeature must come before setContentView, otherwise the platform rejects it. The
	 * title is always the fixed text shown here.
	 */
	public void initView() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.frame_select_info_dialog);
		titleView = (TextView) this.findViewById(R.id.dialog_title);
		titleView.setText("网格");
		treeView = (TreeView) this.findViewById(R.id.treeNode);
		loadRoots();
	}

	public void loadRoots() {
		DialogToastUtil.showProgress(getContext(), "正在获取数据");
		treeView = (TreeView) this.findViewById(R.id.treeNode);
		// The listener forwards the chosen node's metadata and then cancels, so any selection
		// closes the dialog.
		treeView.setNodeClickListener(new TreeNodeListener() {

			@Override
			public void listener(TreeMetadata value) {
				if (selectListener != null) {
					selectListener.listener(value);
				}
				cancel();
			}
		});
		// Existing roots are removed so that reloading does not duplicate them.
		treeView.removeAllChild();
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				// A null parent asks the loader for the root nodes.
				return dataLoader.loadNodes(null);
			}

			protected void onPostExecute(Object result) {
				@SuppressWarnings("unchecked")
				List<TreeMetadata> children = (List<TreeMetadata>) result;
				// The loader's result must be a non-null list of TreeMetadata, because it is cast
				// and iterated here.
				for (TreeMetadata treeMetadata : children) {
					final TreeNode node = new TreeNode(getContext());
					node.setValue(treeMetadata);
					node.setExpendListener(new TreeNodeListener() {

						@Override
						public void listener(TreeMetadata value) {
							loadChildren(node);
						}
					});
					treeView.addChild(node);
				}
				DialogToastUtil.dismissProgress();
				super.onPostExecute(result);
			}

		}.execute();

	}

	public void loadChildren(final TreeNode parent) {
		DialogToastUtil.showProgress(getContext(), "正在获取数据");
		// Children are cleared before each load, so every expand fetches them again from the
		// loader.
		parent.removeAllChild();
		new AsyncTask<Object, Object, Object>() {

			@Override
			protected Object doInBackground(Object... params) {
				return dataLoader.loadNodes(parent);
			}

			protected void onPostExecute(Object result) {
				@SuppressWarnings("unchecked")
				List<TreeMetadata> children = (List<TreeMetadata>) result;
				for (TreeMetadata treeMetadata : children) {
					final TreeNode node = new TreeNode(getContext());
					node.setValue(treeMetadata);
					// Child nodes reuse the tree's click listener, so a selection at any depth
					// closes the dialog.
					node.setClickListener(treeView.getNodeClickListener());
					node.setExpendListener(new TreeNodeListener() {

						@Override
						public void listener(TreeMetadata value) {
							loadChildren(node);
						}
					});
					parent.addChild(node);
				}
				DialogToastUtil.dismissProgress();
			}

		}.execute();
	}

	/**
	 * With a null loader nothing is built. Calling this again with another loader rebuilds the
	 * view and reloads the roots.
	 */
	public void setDataLoader(TreeDataLoader dataLoader) {
		this.dataLoader = dataLoader;
		if (dataLoader != null) {
			initView();
		}
	}

	/**
	 * 用于获取数据的抽象类
	 */
	public static abstract class TreeDataLoader {
		/**
		 * Available to subclasses for their loading work.
		 */
		protected Context context;

		public TreeDataLoader(Context context) {
			this.context = context;
		}

		// 传一个空指针过来表示获取根节点，如果传具体的节点则表示获取该节点下的节点
		public abstract List<TreeMetadata> loadNodes(TreeNode parent);
	}

	/**
	 * 即 TreeDataLoader
	 */
	public static abstract class DataLoader extends TreeDataLoader {

		/**
		 * Adds nothing to TreeDataLoader; subclasses of either class behave the same.
		 */
		public DataLoader(Context context) {
			super(context);
		}
	}
}
