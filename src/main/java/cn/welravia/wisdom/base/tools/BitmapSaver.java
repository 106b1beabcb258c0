/*
 * Writes a bitmap as a PNG file at path/filename and creates missing directories first; failures
 * are logged, not thrown, so callers cannot tell whether the file was written.
 */
package cn.welravia.wisdom.base.tools;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class BitmapSaver {
	public static void saveBitmap(Bitmap bitmap, String path, String filename) {
		File filePath = new File(path);
		// 判断路径是否存在，不存在则新建
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		File file = new File(path, filename);
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			LogUtil.error("FileNotFoundException: " + e);
			return;
		}
		// PNG is lossless, so the quality value 100 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			LogUtil.error("IOException: " + e);
		}
		try {
			fOut.close();
		} catch (IOException e) {
			LogUtil.error("IOException: " + e);
		}
	}
}
