/*
 * Caches bitmaps by string key through soft references, so the garbage collector may reclaim them
 * under memory pressure; get2 drops entries whose bitmap has been reclaimed. removeBitmap and
 * clear also recycle the bitmaps they remove. Only clear synchronizes on the map.
 */
package cn.welravia.wisdom.base.tools;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Set;

/**
 * 图片缓存类
 */

public abstract class BitmapCache {
	private HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

	/**
	 * 将图片添加到容器中
	 *
	 * @param key
	 *            图片的key值
	 * @param value
	 *            图片
	 */
	public void put(String key, Bitmap value) {
		// The first non-null bitmap for a key wins; a later put with the same key is ignored, even
		// if the earlier bitmap was reclaimed but get2 has not yet removed its entry.
		if ((value != null) && (!cache.containsKey(key)))
			cache.put(key, new SoftReference<Bitmap>(value));
	}

	/**
	 * 通过Key值取出图片
	 *
	 * @param key
	 *            图片的key值
	 */
	public Bitmap get2(String key) {
		if (StringUtil.isEmpty(key)) {
			return null;
		}
		Bitmap result = null;
		if (cache.containsKey(key)) {
			SoftReference<Bitmap> softRef = this.cache.get(key);
			result = softRef.get();
			if (result == null) {
				cache.remove(key);
			}
		}
		return result;
	}

	/**
	 * 由key值释放图片的内存
	 *
	 * @param key
	 *            图片的key值
	 */
	public void removeBitmap(String key) {
		// Looking up through get2 prunes a reclaimed entry first; a recycled bitmap can no longer
		// be drawn, so callers must not keep using it.
		Bitmap b = this.get2(key);
		if (b != null) {
			try {
				b.recycle();
			} catch (RuntimeException e) {
				LogUtil.error("bitmap release error.", e);
			}
			cache.remove(key);
		}
	}

	/**
	 * 清除缓存
	 */
	public void clear() {
		synchronized (this.cache) {
			if (!this.cache.isEmpty()) {
				Set<String> keys = this.cache.keySet();
				for (String key : keys) {
					Bitmap b = this.cache.get(key).get();
					if (b != null) {
						try {
							b.recycle();
						} catch (RuntimeException e) {
							LogUtil.error("bitmap release error.", e);
						}
					}
				}
				cache.clear(); // 清空缓存
				cache = null; // 释放内存
				cache = new HashMap<String, SoftReference<Bitmap>>();
			}
		}
	}

}
