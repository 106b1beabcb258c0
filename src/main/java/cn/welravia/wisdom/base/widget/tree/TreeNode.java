/*
 * A collapsible tree row made of a label, an arrow, a loading spinner and a container for child
 * rows, inflated from widget_adapter_tree. Callers give the node its TreeMetadata with setValue,
 * attach children with addChild (which nests them and shifts their indent) and register listeners.
 * A tap on the arrow asks the expand listener to load children when the container is empty, and
 * otherwise toggles the container's visibility. A tap on the label notifies the click listener and
 * briefly flashes the row background.
 */
package cn.welravia.wisdom.base.widget.tree;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.R;

public class TreeNode extends LinearLayout implements View.OnClickListener {
	// 是否展开
	public boolean isOpen = false;
	public boolean isLeaf = false;
	/**
	 * Left indent handed down to children. Each level adds 15: a node with the default 15 pads its
	 * children by 15 and gives them indent 30, so grandchildren are padded by 30.
	 */
	private int indent = 15;
	private LinearLayout container;
	private TextView labelView;
	private RelativeLayout unitLayout;
	private RelativeLayout arrlayout;
	private ImageView arrImg;
	private ProgressBar progressBar;
	private TreeMetadata treeData;
	private TreeNodeListener expendListener;
	private TreeNodeListener clickListener;

	public boolean isOpen() {
		return isOpen;
	}

	public boolean isLeaf() {
		return isLeaf;
	}
	
	public void setIndentByParent(int left,int top,int right,int bottom){
		unitLayout.setPadding(left, top, right, bottom);
	}
	
	public TreeNode(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		// 填充容器
		View view = inflater.inflate(R.layout.widget_adapter_tree, this, true);
		labelView = (TextView) view.findViewById(R.id.labelView);
		labelView.setOnClickListener(this);
		container = (LinearLayout) view.findViewById(R.id.container);
		unitLayout = (RelativeLayout) view.findViewById(R.id.unitLayout);
		arrlayout = (RelativeLayout) view.findViewById(R.id.arrlayout);
		arrlayout.setOnClickListener(this);
		arrImg = (ImageView) view.findViewById(R.id.arrImg);
		arrImg.setOnClickListener(this);
		progressBar = (ProgressBar)view.findViewById(R.id.progressbar);
	}

	public void setLabel(String label)
	{
		labelView.setText(label);
	}
	
	/**
	 * Must run before any tap, because onClick reads treeData and isLeaf. A leaf also hides its
	 * arrow here.
	 */
	public void setValue(TreeMetadata data)
	{
		treeData = data;
		isLeaf = treeData.isLeaf();
		setLabel(data.getText());
		if( isLeaf )
			arrImg.setVisibility(ImageView.GONE);
	}
	
	public TreeMetadata getValue()
	{
		return treeData;
	}
	
	public void removeAllChild()
	{
		container.removeAllViews();
	}
	
	public void setIndent(int indent){
		this.indent = indent;
	}
	
	public void addChild(final TreeNode child) {
		// 根据父节点的缩进设置缩进
		child.setIndent(this.indent + 15);
		child.setIndentByParent(this.indent, 0, 0, 0);
		// 添加到容器
		container.addView(child);
	}
	
	public void setExpendListener(TreeNodeListener extendListener)
	{
		this.expendListener = extendListener;
	}
	
	public void setClickListener(TreeNodeListener clickListener)
	{
		this.clickListener = clickListener;
	}

	public void showLoadingView()
	{
		progressBar.setVisibility(ProgressBar.VISIBLE);
	}
	
	public void hideLoadingView()
	{
		progressBar.setVisibility(ProgressBar.GONE);
	}
	
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.arrImg || id == R.id.arrlayout) {
			if(isLeaf) {
				return;
			}
			// An empty container means children were never loaded. The expand listener is asked to
			// fetch them, and the arrow is set to the same open image used when expanding.
			if( container != null && container.getChildCount() <= 0 )
			{
				// 尚无子节点，通知展开监听器加载
				if( this.expendListener!= null )
					expendListener.listener(treeData);
				arrImg.setImageResource(R.drawable.tree_arr4);
			}
			else if (container.getVisibility() == View.GONE) {
				// 展开
				container.setVisibility(View.VISIBLE);
				arrImg.setImageResource(R.drawable.tree_arr4);
			} else {
				// 收起
				container.setVisibility(View.GONE);
				arrImg.setImageResource(R.drawable.tree_arr3);
			}
		} else if (id == R.id.labelView) {
			if( this.clickListener != null)
			{
				clickListener.listener(treeData);
			}
			
			unitLayout.setBackgroundResource(R.drawable.tree_tit1);
			// A Handler created without arguments uses the current thread's looper, here the UI
			// thread. Message 0 is handled 200 ms later and puts back the normal tree_tit2
			// background, so the pressed look is only a short flash.
			Handler hander = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 0) {
						unitLayout.setBackgroundResource(R.drawable.tree_tit2);
					}
					super.handleMessage(msg);
				}
	
			};
			Message message = new Message();
			message.what = 0;
			hander.sendMessageDelayed(message, 200);
		}
	}

}
