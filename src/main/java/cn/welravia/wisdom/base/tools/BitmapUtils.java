package cn.welravia.wisdom.base.tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：按需缩小解码、压缩成 JPEG 字节、加水印、写文件
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";

	/**
	 * 从文件解码图片，短边不小于 minSideLength 时按2的倍数缩小，以减少内存使用
	 *
	 * @param filePath 图片文件
	 * @param minSideLength 解码后短边的最小长度（像素）
	 * @return bitmap，文件不是图片或内存不足时为 null
	 */
	public static Bitmap decodeSampledFile(String filePath, int minSideLength) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			int minSide = Math.min(options.outWidth, options.outHeight);
			int sampleSize = 1;
			while (minSideLength > 0 && minSide / (sampleSize * 2) >= minSideLength) {
				sampleSize *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sampleSize;
			return BitmapFactory.decodeFile(filePath, options);
		} catch (OutOfMemoryError e) {
			Logger.error(TAG + " 内存溢出 ： " + e.getMessage());
			return null;
		}
	}

	public static Bitmap loadScaledBitmap(String filePath, int minSideLength) {
		return decodeSampledFile(filePath, minSideLength);
	}

	public static Bitmap loadScaled(String filePath, int minSideLength) {
		return decodeSampledFile(filePath, minSideLength);
	}

	public static Bitmap getScaledBitmap(String filePath, int minSideLength) {
		return decodeSampledFile(filePath, minSideLength);
	}

	/**
	 * 按原始大小解码
	 */
	public static Bitmap decodeFile(String filePath) {
		return decodeSampledFile(filePath, 0);
	}

	/**
	 * 压缩成 JPEG 字节
	 *
	 * @param quality 0-100
	 */
	public static byte[] compressToBytes(Bitmap bitmap, int quality) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
		return out.toByteArray();
	}

	public static byte[] compressToByteArray(Bitmap bitmap, int quality) {
		return compressToBytes(bitmap, quality);
	}

	public static byte[] compress(Bitmap bitmap, int quality) {
		return compressToBytes(bitmap, quality);
	}

	/**
	 * 按最高质量压缩成 JPEG 字节
	 */
	public static byte[] toBytes(Bitmap bitmap) {
		return compressToBytes(bitmap, 100);
	}

	/**
	 * 压缩成 JPEG 后再解码，得到压缩后的图片
	 */
	public static Bitmap compressBitmap(Bitmap bitmap, int quality) {
		byte[] bytes = compressToBytes(bitmap, quality);
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * 在图片左下角加一行文字水印
	 */
	public static Bitmap addWatermark(Bitmap bitmap, String text) {
		return drawLines(bitmap, new String[] { text });
	}

	public static Bitmap drawWatermark(Bitmap bitmap, String text) {
		return addWatermark(bitmap, text);
	}

	public static Bitmap addText(Bitmap bitmap, String text) {
		return addWatermark(bitmap, text);
	}

	/**
	 * 在图片左下角加两行文字水印，第一行在上
	 */
	public static Bitmap addTwoLineWatermark(Bitmap bitmap, String line1, String line2) {
		return drawLines(bitmap, new String[] { line1, line2 });
	}

	public static Bitmap drawTwoLineWatermark(Bitmap bitmap, String line1, String line2) {
		return addTwoLineWatermark(bitmap, line1, line2);
	}

	private static Bitmap drawLines(Bitmap bitmap, String[] lines) {
		Bitmap target = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(target);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.RED);
		// The text height follows the picture, 1/30 of the shorter side but at least 12 px.
		float textSize = Math.max(12f, Math.min(target.getWidth(), target.getHeight()) / 30f);
		paint.setTextSize(textSize);
		float x = textSize / 2;
		float y = target.getHeight() - textSize / 2 - (lines.length - 1) * textSize * 1.2f;
		for (String line : lines) {
			canvas.drawText(line == null ? "" : line, x, y, paint);
			y += textSize * 1.2f;
		}
		return target;
	}

	/**
	 * 把字节写到目录 dir 下的文件 fileName（目录不存在时创建，已有文件被覆盖）
	 *
	 * @return 写好的文件，写失败时为 null
	 */
	public static File saveBytesToFile(byte[] bytes, String dir, String fileName) {
		File directory = new File(dir);
		if (!directory.exists()) {
			directory.mkdirs();
		}
		File file = new File(directory, fileName);
		BufferedOutputStream out = null;
		try {
			out = new BufferedOutputStream(new FileOutputStream(file));
			out.write(bytes);
			out.flush();
			return file;
		} catch (IOException e) {
			Logger.error(TAG + " 写文件失败：" + file.getPath(), e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.warn(e);
				}
			}
		}
	}

	public static File saveToFile(byte[] bytes, String dir, String fileName) {
		return saveBytesToFile(bytes, dir, fileName);
	}

	/**
	 * 以最高质量 JPEG 写到目录 dir 下的文件 fileName
	 */
	public static File saveBitmap(Bitmap bitmap, String dir, String fileName) {
		return saveBytesToFile(toBytes(bitmap), dir, fileName);
	}
}
