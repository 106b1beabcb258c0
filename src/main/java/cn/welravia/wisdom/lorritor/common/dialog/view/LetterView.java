/*
 * Vertical A–Z index strip. The view height is split into 26 rows and each letter is centred in
 * its row, with the selected one drawn in the highlight colour. A touch picks a row, notifies the
 * listener, redraws, and swaps the background while pressed.
 */
package cn.welravia.wisdom.lorritor.common.dialog.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.welravia.wisdom.lorritor.R;

/**
 * 封装了选中字母显示的自定义view
 * 
 */
public class LetterView extends View {

	public static final int BG_COLOR_ALPHA = 0xAA876881, SELECTED_COLOR = 0xFF386AB7,
			NORMAL_COLOR = 0xFF000000, TEXT_SIZE = 28;
	public static final int DEFAULT_OFFSET = 0;
	// 26个大写字母
	private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	private int selectedIndex = 0;
	private int cellHeight;
	private int width, height;
	private Paint paint;
	private LetterChangeListener listener;

	public LetterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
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
		if (width == 0 || height == 0) {
			width = getWidth();
			height = getHeight();
			// The size is read only on the first draw that finds it nonzero; for example, 530 px
			// gives 20 px rows, with 10 px left at the bottom.
			cellHeight = height / 26;
		}

		for (int i = 0; i < 26; i++) {
			if (selectedIndex == i) {
				paint.setColor(SELECTED_COLOR);
			} else {
				paint.setColor(NORMAL_COLOR);
			}
			// Centred horizontally: half of the width left over after the glyph.
			float xPos = (width - paint.measureText(ALPHABET.charAt(i) + "")) / 2;
			float yPos = cellHeight * i + cellHeight;
			// 将字母写进去
			canvas.drawText(ALPHABET.charAt(i) + "", xPos, yPos, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The row comes from touch Y and is clamped to 0..25; for example, y=95 with 20 px rows
		// gives 4, the letter E.
		selectedIndex = (int) (event.getY() / cellHeight);// 这里是Y轴
		if (selectedIndex < 0) {
			// 避免点击上部空白区域报错FIXME
			selectedIndex = 0;
		}

		if (selectedIndex > 25) {
			// 避免点击下部空间避免报错FIXME
			selectedIndex = 25;
		}

		if (listener != null) {
			listener.onLetterChanged(selectedIndex);
		}
		// 重绘
		invalidate();
		// Down sets the pressed background and up restores the other one; moves change the
		// selection but keep the background.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.setBackgroundResource(R.drawable.letter_bg_v);
			break;

		case MotionEvent.ACTION_UP:
			this.setBackgroundResource(R.drawable.color_alpha);
			break;
		}
		return true;
	}

	public void setOnLetterChangeListener(LetterChangeListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike a touch, this does not notify the listener; it only redraws.
	 */
	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
		invalidate();
	}

	public interface LetterChangeListener {
		void onLetterChanged(int index);
	}

}
