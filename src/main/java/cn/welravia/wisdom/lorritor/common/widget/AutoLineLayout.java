package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 可以实现自动换行的布局
 */
public class AutoLineLayout extends ViewGroup {
	// 子控件之间的水平间隔
	private static final int HORIZONTAL_GAP = 10;
	// 垂直padding
	private static final int VERTICAL_PADDING = 0;
	// 子控件之间的垂直间隔
	private static final int VERTICAL_GAP = 10;
	// 左padding
	private static final int PADDING_LEFT = 10;
	// 右padding
	private static final int PADDING_RIGHT = 10;

	public AutoLineLayout(Context context) {
		super(context);
	}

	public AutoLineLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AutoLineLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Placement starts from this layout's own top-left corner. Each row's step uses the current
	 * child's height, so rows line up only when children share one height. Each child is preceded
	 * by HORIZONTAL_GAP: with l=0, r=200 and 50px children, right edges fall at 60, 120 and 180,
	 * and the fourth child wraps to a right edge of 60.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = getChildCount();
		View childView;
		int left = 0; // left记录下一个子控件的left值
		int width; // 子控件的宽度
		int height; // 子控件的高度
		int lineCount = 0; // 行数
		int top; // top记录下一个子控件的top值
		int right; // right记录下一个子控件的right。
		int bottom; // bottom记录下一个子控件的bottom

		for (int i = 0; i < childCount; i++) {
			childView = getChildAt(i);
			width = childView.getMeasuredWidth();
			height = childView.getMeasuredHeight();

			left += width + HORIZONTAL_GAP;
			top = lineCount * (height + VERTICAL_GAP) + height;
			if (left > r - l) {
				lineCount++;
				top = lineCount * (height + VERTICAL_GAP) + height;
				left = width + HORIZONTAL_GAP;
			}
			right = left;
			bottom = top;
			childView.layout(right - width, bottom - height, right, bottom);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// width为可用宽度，减去左右两侧的padding
		int width = MeasureSpec.getSize(widthMeasureSpec) - PADDING_LEFT * 2;

		int lineCount = 1; // 行数
		int tHeight = 0; // 累积高度
		int lineWidth = 0; // 行宽
		View childView;
		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			childView = getChildAt(i);
			// 给子控件设定默认padding，便于测量。
			childView.setPadding(PADDING_LEFT, VERTICAL_PADDING, PADDING_RIGHT, VERTICAL_PADDING);
			// Spec 0 is UNSPECIFIED with size 0, so each child reports its preferred size
			// regardless of this layout's width.
			childView.measure(0, 0);
			int childWidth = childView.getMeasuredWidth();
			int childHeight = childView.getMeasuredHeight();

			// 加HORIZONTAL_GAP是为了在子控件中间有间隔
			lineWidth += childWidth + HORIZONTAL_GAP;

			if (lineWidth > width) {
				lineCount += 1;
				lineWidth = childWidth + HORIZONTAL_GAP;
			}

			// Every row takes the last child's height: 30px children on 2 lines give 2*40-10 = 70,
			// and no children leave 0.
			tHeight = (childHeight + VERTICAL_GAP) * lineCount - VERTICAL_GAP;
		}
		// 在自定义layout，重写onMeasure()方法的时候，需要给自己设定width以及height。
		setMeasuredDimension(width, tHeight);
	}

}
