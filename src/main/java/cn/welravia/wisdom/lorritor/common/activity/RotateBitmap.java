/*
 * Pairs a bitmap with a rotation angle and derives the on-screen size and the drawing matrix for
 * it. The display width and height swap when the angle is an odd number of quarter turns.
 * createMatrix relies on those swapped sizes to centre the rotated image.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片旋转
 * 
 */
public class RotateBitmap {

	public static final String TAG = "RotateBitmap";

	private Bitmap bitmap; // 旋转显示的图片
	private int rotation; // 旋转的角度大小

	public RotateBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	public RotateBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		// The angle is reduced modulo 360, so 450 becomes 90; Java keeps the sign, so -90 stays
		// -90.
		this.rotation = rotation % 360;
	}

	/**
	 * 设置旋转角度
	 * 
	 * @param rotation
	 */
	public void setRotation(int rotation) {
		// Unlike the two-argument constructor, the value is stored as given, without the modulo.
		this.rotation = rotation;
	}

	/**
	 * 获取旋转角度
	 * 
	 * @return
	 */
	public int getRotation() {
		return rotation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	/**
	 * 创建旋转矩阵
	 * 
	 * @return
	 */
	public Matrix createMatrix() {
		Matrix matrix = new Matrix();
		// At zero rotation the identity matrix is returned. Otherwise the bitmap centre moves to
		// the origin, is rotated, then moves to the centre of the display box. For example, a
		// 100x200 bitmap at 90 degrees shifts by (-50,-100), then by (100,50).
		if (rotation != 0) {
			// 沿原点旋转
			matrix.preTranslate(-(bitmap.getWidth() / 2),
					-(bitmap.getHeight() / 2));
			// 规定旋转角度
			matrix.postRotate(rotation);
			// 将旋转的图片放在正中间
			matrix.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
		}
		return matrix;
	}

	/**
	 * 是否旋转了90度的奇数倍（宽高互换）
	 * 
	 * @return
	 */
	public boolean isRotated90() {
		// Integer division counts whole quarter turns: 90 and 270 give 1 and 3, so true; 180 gives
		// 2 and 45 gives 0, so false.
		return (rotation / 90) % 2 != 0;
	}

	/**
	 * 获取显示的高
	 * 
	 * @return
	 */
	public int getDisplayHeight() {
		if (isRotated90()) {
			return bitmap.getWidth();
		} else {
			return bitmap.getHeight();
		}
	}

	/**
	 * 获取显示的宽
	 * 
	 * @return
	 */
	public int getDisplayWidth() {
		if (isRotated90()) {
			return bitmap.getHeight();
		} else {
			return bitmap.getWidth();
		}
	}

	/**
	 * 回收
	 */
	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			// Clearing the field makes a second call skip the recycle.
			bitmap = null;
		}
	}

}
