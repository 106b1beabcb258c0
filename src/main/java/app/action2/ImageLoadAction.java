package app.action2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.welravia.common.base.BaseRunableAction;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.utils.LogEx;
import cn.welravia.wisdom.base.tools.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoadAction extends BaseRunableAction {
	public ImageLoadAction(ICallBack iCallBack) {
		super(iCallBack);
	}

	public static String successAction = ImageLoadAction.class.getName() + "_success";
	public static String failAction = ImageLoadAction.class.getName() + "_fail";
	private String url;

	public void loadImages(String url) {
		this.url = url;
		super.startThread();
	}

	public Bitmap downloadBitmap(String url) throws Exception {
		Bitmap bitmap = null;
		ByteArrayOutputStream baos = null;
		BufferedInputStream bis = null;
		Logger.debug("path:" + url);
		if (url == null)
			return null;
		try {
			// The whole response is buffered in memory because decoding reads the same bytes
			// twice, once for bounds and once for pixels.
			InputStream inputStream = (InputStream) new URL(url).getContent();
			//获取图片
			bis = new BufferedInputStream(inputStream, 1024 * 4);
			int length = -1;
			byte[] buffer = new byte[1024];
			baos = new ByteArrayOutputStream();
			while ((length = bis.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			baos.close();
			bis.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException ignored) {
				}
			}
		}

		// baos stays null only when the failure came before it was created.
		if (baos == null)
			return null;
		return decodeFromBytes(bitmap, baos);
	}

	/**
	 * 将图片字节数组转换成位图
	 */
	private Bitmap decodeFromBytes(Bitmap bpm, ByteArrayOutputStream baos) {
		byte[] buffer = baos.toByteArray();

		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so outHeight can choose a sample size before
		// any pixels are allocated.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
		options.inJustDecodeBounds = false;
		// Scales down by whole multiples of 400 pixels of height: 1000 gives 2, and anything under
		// 400 gives 0, which is raised to 1.
		int sampleSize = (int) (options.outHeight / (float) 400);
		options.inSampleSize = sampleSize > 0 ? sampleSize : 1;
		try {
			bpm = BitmapFactory.decodeByteArray(buffer, 0, buffer.length, options);
		} catch (OutOfMemoryError outOfMemoryError) {
			System.gc();
		}

		return bpm;
	}

	public byte[] readStream(InputStream inStream) throws Exception {
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}

	@Override
	public void run() {
		Bitmap bitmap = null;

		try {
			// A value like "[a,b]" is a list: the brackets are stripped and each comma-separated
			// URL loads in turn, with one successAction per decoded image. Entries are not
			// trimmed, and an image that yields null is skipped without a failAction.
			if (url.startsWith("[") && url.endsWith("]")) {
			
				url = url.substring(1, url.length() - 1);
				String[] imageUrls = url.split(",");
				
				
				for (String imgUrl : imageUrls) {
					bitmap = downloadBitmap(imgUrl);
					if (bitmap != null)
						callBack(successAction, bitmap);
				}
			} else {
				bitmap = downloadBitmap(url);
				if (bitmap != null)
					callBack(successAction, bitmap);
			}
		} catch (Exception e) {
			LogEx.MsgException(this, e);
			callBack(failAction);
		}
	}
}
