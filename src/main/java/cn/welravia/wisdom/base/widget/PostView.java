package cn.welravia.wisdom.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * 逐级展开的选择卡片，同 cn.welravia.common_business.widgets.view.PostView，
 * 以 ItemAdapter 给出各级视图、以 ItemClickListener 收到选中项
 */
public class PostView extends cn.welravia.common_business.widgets.view.PostView {

	public PostView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 各级的数据与视图。index 为层级（根为0），data 为该级的数据（根为 null）。
	 */
	public abstract static class ItemAdapter extends PostAdapter {

		public ItemAdapter(Context context) {
			super(context);
		}

		/** 卡片的头，点击后收起回列表 */
		public abstract View createHeaderView(int index, Object data);

		/** 头下面的“全部”项，点击即选中 data 本身 */
		public abstract View createContentView(int index, Object data);

		/** 可展开的子项 */
		public abstract View createExpandableView(int index, Object data);

		@Override
		public abstract boolean isLeaf(int index, Object data);

		@SuppressWarnings("rawtypes")
		@Override
		public abstract List loadChildren(int index, Object data);

		@Override
		public abstract View createLeafView(int index, Object data);

		@Override
		public View createHeadView(int index, Object data) {
			return createHeaderView(index, data);
		}

		@Override
		public View createHeadLeafView(int index, Object data) {
			return createContentView(index, data);
		}

		@Override
		public View createNodeView(int index, Object data) {
			return createExpandableView(index, data);
		}
	}

	/**
	 * 收到被点击的叶子或“全部”项的数据
	 */
	public interface ItemClickListener extends OnItemClickListener {

		void onResult(Object data);

		@Override
		default void onItemClick(Object data) {
			onResult(data);
		}
	}
}
