/*
 * Lays children out left to right and wraps to a new row when the next child would pass the
 * available width.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 自动换行布局
 */
public class NewAutoLineLayout extends ViewGroup {
	private static final int	GAP_HORIZONTAL	= 5;	// 边距+左右间距
	private static final int	GAP_VERTICAL	= 5;	// 边距+上下间距
	private static final int	MARGIN			= 5;
	private static final int	PADDING			= 5;

	public NewAutoLineLayout(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public NewAutoLineLayout(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public NewAutoLineLayout(Context context) {
		super(context);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Each child's right edge sits at the running x, and its bottom sits at (height + 5) times
		// the row number. For example, width 100 and three 40-wide children give x = 45, then 90,
		// then 135 > 100, so the third child starts row 2 at x = 45.
		int childCount = this.getChildCount();
		int w = r - l; // 宽度
		int x = 0; // 横坐标
		int line = 1; // 行数

		for (int i = 0; i < childCount; i++) {
			View view = this.getChildAt(i);
			int mw = view.getMeasuredWidth();
			int mh = view.getMeasuredHeight();
			x += mw + GAP_HORIZONTAL;
			
			if (x > w) {
				line++;
				x = mw + GAP_HORIZONTAL;
			}
			int y = (mh + GAP_VERTICAL) * line;
			if(i == 0){
				view.layout(x - mw, y - mh  , x, y);
			}else{
				view.layout(x - mw, y - mh  , x, y);
			}
		}
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec) - PADDING * 2; // 宽度
		int x = 0;// 横坐标
		int line = 1;// 行数
		int y = 0;
		int childCount = this.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = this.getChildAt(i);
			view.setPadding(GAP_HORIZONTAL, GAP_VERTICAL, GAP_HORIZONTAL, GAP_VERTICAL);
			// measure(0, 0) asks each child for its unspecified natural size, regardless of this
			// layout's width.
			view.measure(0, 0);
			int mw = view.getMeasuredWidth();
			int mh = view.getMeasuredHeight();
			x += mw + GAP_HORIZONTAL;
			if (x > width) {
				line++;
				x = mw + GAP_HORIZONTAL;
			}
			y = (mh + GAP_VERTICAL) * line;
		}
		// The height is the last child's height plus 5, times the row count, plus PADDING.
		this.setMeasuredDimension(width, y + PADDING); // 纠正宽度
	}
}
