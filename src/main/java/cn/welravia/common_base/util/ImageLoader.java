/*
 * Loads images by URL into views or bitmaps through three tiers: a shared in-memory map, files
 * under a fixed folder on external storage, and an HTTP download that fills both. getBitmap and
 * getBitmapDrawable run the whole chain on the calling thread, while display serves only memory
 * hits directly and hands misses to a BitmapLoadTask, which loads off the UI thread and sets the
 * view afterwards. Every tier keys on the URL string: memory uses it as is, and disk names each
 * file by passing it through CacheKeyGenerator. Construction makes the cache folder and deletes
 * files older than fifteen days.
 */
package cn.welravia.common_base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader {
	/**
	 * Lazily creates one shared instance on first call; the constructor is also public, so other
	 * instances can exist alongside it.
	 */
	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public static final String MENU_CACHE_PATH = "/lorritor/image/menu/";
	public static final String TAG = "ImageLoader";

	private static ImageLoader instance = null;

	/**
	 * Holds decoded bitmaps keyed by URL; it is wrapped as a synchronized map because
	 * BitmapLoadTask reads and writes it from background threads while UI-thread callers use it
	 * too.
	 */
	Map<String, Bitmap> memoryCache = null;

	private HashMap<String, Bitmap> bitmapMap = null;

	public ImageLoader() {
		memoryCache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
		bitmapMap = new HashMap<String, Bitmap>();
		if (isExternalStorageMounted()) {
			File menuFolder = new File(Environment.getExternalStorageDirectory() + MENU_CACHE_PATH);
			if (!menuFolder.exists()) {
				menuFolder.mkdirs();
			}
		}

		// Runs on every construction, so expired files are purged each time an instance is built.
		clearExpiredFiles();
	}

	/** 文件缓存过期时间（15天） */
	private static final long CACHE_EXPIRE_MS = 15 * 24 * 3600 * 1000L;

	/**
	 * 清除过期的文件缓存
	 */
	public void clearExpiredFiles() {
		// A file is deleted when now minus its last-modified time exceeds 1,296,000,000 ms (15 ×
		// 24 × 3600 × 1000); nothing happens while storage is not mounted.
		if (isExternalStorageMounted()) {
			File menuFolder = new File(Environment.getExternalStorageDirectory() + MENU_CACHE_PATH);
			if (menuFolder.exists()) {
				File[] files = menuFolder.listFiles();
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					long lastModifiedMs = f.lastModified();
					if (System.currentTimeMillis() - lastModifiedMs > CACHE_EXPIRE_MS) {
						f.delete();
					}
				}
			}
		}
	}

	/**
	 * 清除文件缓存
	 */
	public void clearCache(Context context) {
		// Deletes every file in the folder regardless of age; bitmaps already in memory stay
		// cached.
		if (isExternalStorageMounted()) {
			File menuFolder = new File(Environment.getExternalStorageDirectory() + MENU_CACHE_PATH);
			if (menuFolder.exists()) {
				File[] files = menuFolder.listFiles();
				for (int i = 0; i < files.length; i++) {
					File f = files[i];
					f.delete();
				}
			}
		}
	}

	/** 异步清理图片缓存 */
	public void clearCacheAsync(final Context context) {
		// Runs the deletion on a plain new thread so the caller is not blocked by file I/O.
		new Thread() {
			@Override
			public void run() {
				clearCache(context);
			}
		}.start();
	}

	/**
	 * Returns null for a null or empty URL; otherwise uses a memory hit or falls through to disk
	 * and then to network, so a miss may download on the calling thread.
	 */
	public Bitmap getBitmap(Context context, String url) {
		if (url == null || url.length() == 0) {
			return null;
		}

		Bitmap bitmap = null;
		if (memoryCache.containsKey(url)) {
			bitmap = memoryCache.get(url);
		} else {
			bitmap = loadFromDisk(context, url);
		}

		return bitmap;
	}

	private Bitmap loadFromDisk(Context context, final String url) {
		String path = Environment.getExternalStorageDirectory() + MENU_CACHE_PATH;
		return loadFromDirectory(context, path, url);
	}

	/**
	 * A file on disk is decoded at full size; if it is absent or fails to decode, the image is
	 * downloaded and written to that same file, and any successful result is put in memory.
	 */
	private Bitmap loadFromDirectory(Context context, String path, String url) {
		// Look for the file
		String filename = new CacheKeyGenerator().generate(url);
		Bitmap bitmap = null;
		File localFile = new File(path, filename);
		if (localFile.exists()) {
			bitmap = decodeSampledFile(localFile.getPath(), 1, true);
		}

		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		} else {
			bitmap = downloadBitmap(url, localFile);
			if (bitmap != null) {
				memoryCache.put(url, bitmap);
			}
		}
		return bitmap;
	}

	/**
	 * Consults memory only and never touches disk or network, so it returns null for anything not
	 * yet loaded.
	 */
	public Bitmap getCachedBitmap(String url) {
		if (url == null) {
			return null;
		}
		if (memoryCache.containsKey(url)) {
			return memoryCache.get(url);
		} else {
			return null;
		}
	}

	public Bitmap getBitmapFromResource(Context context, int imageResourceId) {
		return BitmapFactory.decodeResource(context.getResources(), imageResourceId);
	}

	/**
	 * Gives the path where a URL's image is or would be stored, without checking that the file
	 * exists.
	 */
	public File getCacheFile(String url) {
		// Look for the file
		String filename = new CacheKeyGenerator().generate(url);
		String path = Environment.getExternalStorageDirectory() + MENU_CACHE_PATH;
		return new File(path, filename);
	}

	/**
	 * An entry found in memory is used directly; otherwise getBitmap runs the disk and network
	 * lookup.
	 */
	public BitmapDrawable getBitmapDrawable(Context context, String url) {
		if (url == null) {
			return null;
		}

		Bitmap bitmap = null;
		if (memoryCache.containsKey(url)) {
			bitmap = memoryCache.get(url);
		} else {
			bitmap = getBitmap(context, url);
		}

		if (bitmap != null) {
			return new BitmapDrawable(bitmap);
		} else {
			return null;
		}
	}

	public Bitmap display(Context context, Object view, String url) {
		if (url == null) {
			return null;
		}

		// A URL mapped to a null bitmap counts as a miss and falls through to the background task.
		if (memoryCache.containsKey(url)) {
			Bitmap b = memoryCache.get(url);
			if (b != null) {
				if (view instanceof ImageView) {
					((ImageView) view).setImageBitmap(b);
				} else if (view instanceof RelativeLayout) {
					((RelativeLayout) view).setBackgroundDrawable(new BitmapDrawable(b));
				} else {
					Log.w(TAG, "Unkown view get bitmap!");
				}
				return b;
			}
		}

		// Passing false makes the task look in the external cache folder instead of the app cache
		// directory; the view is set later in onPostExecute and this call returns null.
		BitmapLoadTask task = new BitmapLoadTask(false);
		task.execute(url, view, context);
		return null;
	}

	/**
	 * Loads one image on a background thread and sets it on the target view on the UI thread;
	 * params are expected as URL, view, Context in that order.
	 */
	class BitmapLoadTask extends AsyncTask<Object, Void, Object> {

		Bitmap result = null;
		private Context appContext;
		private Object target;
		private String imagePath;

		private boolean useInternalCache = true;

		public BitmapLoadTask(boolean useInternalCache) {
			this.useInternalCache = useInternalCache;
		}

		@Override
		protected Bitmap doInBackground(Object... params) {
			return loadBitmap(params);
		}

		protected Bitmap loadBitmap(Object... params) {
			this.imagePath = params[0].toString();
			this.target = params[1];
			this.appContext = (Context) params[2];
			File localFile = null;

			// When the URL is already in memory this branch is skipped and result stays null, so
			// the view is left unchanged.
			if (!memoryCache.containsKey(imagePath)) {
				String filename = new CacheKeyGenerator().generate(imagePath);
				if (useInternalCache) {
					// Look for the file
					if (params.length > 2) {
						localFile = new File(this.appContext.getCacheDir(), filename);
					}
				} else {
					// With storage unmounted localFile stays null, so the image is still
					// downloaded but not written to disk.
					if (isExternalStorageMounted() && params.length > 2) {
						localFile = new File(Environment.getExternalStorageDirectory() + MENU_CACHE_PATH, filename);
					}
				}

				if (localFile != null && localFile.exists()) {
					result = decodeSampledFile(localFile.getPath(), 1, true);
				}

				if (result != null) {
					memoryCache.put(imagePath, result);
				} else {
					result = downloadBitmap(imagePath, localFile);
					if (result != null) {
						memoryCache.put(imagePath, result);
					}
				}
			}

			return result;
		}

		@Override
		protected void onPostExecute(Object bitmap) {
			showResult((Bitmap) bitmap);
		}

		/**
		 * Only ImageView and RelativeLayout targets are set; any other target type is ignored.
		 */
		protected void showResult(Bitmap bitmap) {
			if (bitmap != null) {
				if (target instanceof ImageView) {
					((ImageView) target).setImageBitmap(result);
				} else if (target instanceof RelativeLayout) {
					((RelativeLayout) target).setBackgroundDrawable(new BitmapDrawable(result));
				}

			}
		}

	}

	/**
	 * Recycles the bitmap before removing it, so a view still showing it must not draw it again.
	 */
	public void removeFromCache(String url) {
		if (memoryCache.containsKey(url)) {
			Bitmap b = memoryCache.get(url);
			try {
				b.recycle();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			memoryCache.remove(url);
		}
	}

	/**
	 * Returns null on a bad URL, I/O failure or out-of-memory; the stream is closed and the
	 * connection dropped in every case.
	 */
	public Bitmap downloadBitmap(String url, File localFile) {
		HttpURLConnection httpConnection = null;
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			URL u = new URL(url);
			httpConnection = (HttpURLConnection) u.openConnection();

			is = httpConnection.getInputStream();
			int length = httpConnection.getContentLength();
			// With a known length the body is read into an exact-size array in chunks of at most
			// 1024 bytes: for 2500 bytes, reads of 1024, 1024 and 452 bring destPos to 2500.
			if (length >= 0) {
				byte[] imgData = new byte[length];
				byte[] temp = new byte[1024];
				int readLen = 0;
				int destPos = 0;
				while (destPos < length
						&& (readLen = is.read(temp, 0, Math.min(temp.length, length - destPos))) > 0) {
					System.arraycopy(temp, 0, imgData, destPos, readLen);
					destPos += readLen;
				}
				// A stream that ends early leaves destPos short of length, so nothing is decoded
				// or saved.
				if (destPos == length) {
					bitmap = BitmapFactory.decodeByteArray(imgData, 0, imgData.length);
					if (localFile != null) {
						saveBytes(imgData, localFile);
					}
				} else {
					Log.w(TAG, "incomplete data!");
				}
			} else {
				// Without a Content-Length the stream is decoded directly and the bytes are never
				// saved to localFile.
				Log.w(TAG, "no length!");
				bitmap = BitmapFactory.decodeStream(is);
			}
		} catch (MalformedURLException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "Image is out of menory");
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
		}

		return bitmap;
	}

	/**
	 * 等比缩放图片大小.
	 */
	public static Bitmap decodeSampledFile(String sourceFile, int inSampleSize, boolean refNecessary) {
		Bitmap bitmap = null;
		try {
			// A sample size of 1 decodes at full size; a value such as 4 yields a quarter of the
			// width and height.
			if (inSampleSize == 1) {
				bitmap = BitmapFactory.decodeFile(sourceFile);
			} else {
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inSampleSize = inSampleSize;
				bitmap = BitmapFactory.decodeFile(sourceFile, opts);
			}
		} catch (OutOfMemoryError e) {
			Log.e(TAG, "内存溢出 ： " + e.getMessage());
		} catch (Exception ex) {
			Log.e(TAG, "tryToDecodeImageFile is Exception : " + ex.getMessage());
		}
		return bitmap;
	}

	private void saveBytes(byte[] bytes, File f) {
		if (f == null) {
			return;
		}
		BufferedOutputStream bos = null;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(f));
			bos.write(bytes);
			bos.flush();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
		} finally {
			if (bos != null) {
				try {
					bos.close();
				} catch (IOException e) {
					Log.e(TAG, e.toString());
				}
			}
		}
	}

	public boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		// Only a read-write mount counts; a read-only mount returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}

	/**
	 * Any existing file of that name is deleted first, then the bitmap is written as PNG; mkdir
	 * creates only the last folder level, and the File is returned even when writing failed.
	 */
	public File saveBitmap(Bitmap bitmap, String realPath, String fileName) {
		File imgFile = new File(realPath, fileName);

		File dir = new File(realPath);
		if (!dir.exists()) {
			dir.mkdir();
		}

		imgFile.delete();

		if (!imgFile.exists()) {
			FileOutputStream fos = null;
			try {
				imgFile.createNewFile();

				fos = new FileOutputStream(imgFile);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

				fos.flush();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return imgFile;
	}

}
