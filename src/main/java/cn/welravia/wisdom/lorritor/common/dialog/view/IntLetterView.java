/*
 * Vertical strip of number labels that draws one label per row, highlights the selected row, and
 * maps touches to a row index that it reports to a listener. The label list and the selected index
 * are static, so all instances and the static getters and setters share them. Each constructor
 * call replaces the list with "0" through "19".
 */
package cn.welravia.wisdom.lorritor.common.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装了选中数值显示的自定义view
 */
public class IntLetterView extends View {
	public static final int BG_COLOR_ALPHA = 0xAA876881, SELECTED_COLOR = 0xFFFFff00,
			NORMAL_COLOR = 0xFF386AB7, TEXT_SIZE = 18;
	public static final int DEFAULT_OFFSET = 0;
	private static List<String> letters;
	private static int selectedIndex;
	private int cellHeight;
	private int width, height;
	private Paint paint;
	private IntLetterChangeListener listener;

	public IntLetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
		letters = new ArrayList<String>();
		for (int i = 0; i < 20; i++) {
			letters.add(i + "");
		}
	}

	private void initPaint() {
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(TEXT_SIZE);
		paint.setFakeBoldText(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The size is read on the first draw that finds it nonzero. The row height is recomputed
		// on later draws only when the list holds 20 or more labels; for example, 400 px over 20
		// labels gives 20 px rows.
		if (width == 0 || height == 0) {
			width = getWidth();
			height = getHeight();
			cellHeight = height / letters.size();
		} else if (letters.size() >= 20) {
			// 计算单元高度
			cellHeight = height / letters.size();
		}

		// Each label is right-aligned, leaving the width of one trailing space, and its baseline
		// sits at the bottom of its row.
		for (int i = 0; i < letters.size(); i++) {
			if (selectedIndex == i) {
				paint.setColor(SELECTED_COLOR);
			} else {
				paint.setColor(NORMAL_COLOR);
			}
			// 增加字间距
			float xPos = width - paint.measureText(letters.get(i) + " ");
			float yPos = cellHeight * i + cellHeight;
			// 将字母写进去
			canvas.drawText(letters.get(i) + "", xPos, yPos, paint);
		}
		// The background resource is set again on every draw.
		setBackgroundResource(R.drawable.int_letter_view_bg_bottom);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touch Y divided by the row height picks the row, which is then clamped into the list;
		// for example, y=130 with 20 px rows gives 6.
		selectedIndex = (int) (event.getY() / cellHeight);// 这里是Y轴
		if (selectedIndex < 0) {
			// 避免点击上部空白区域报错FIXME
			selectedIndex = 0;
		}

		if (selectedIndex > letters.size() - 1) {
			// 避免点击下部空间避免报错FIXME
			selectedIndex = letters.size() - 1;
		}

		if (listener != null) {
			listener.onLetterChanged(selectedIndex);
		}
		// 重绘
		invalidate();
		// Returning true keeps the rest of the gesture coming, so moves also update the selection.
		return true;
	}

	public void setOnLetterChangeListener(IntLetterChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Sets the shared index without redrawing, so the change shows on the next draw.
	 */
	public void setSelectedIndex(int index) {
		selectedIndex = index;
	}

	public interface IntLetterChangeListener {
		void onLetterChanged(int i);
	}

	public static List<String> getLetters() {
		return letters;
	}

	public static int getCurrentSelectedIndex() {
		return selectedIndex;
	}

	public static void setLetters(List<String> l) {
		letters = l;
	}
}
