/*
 * Image utilities built on Universal Image Loader and Android intents. The display methods turn a
 * path or address into a loader URI through loaderUri, hand it to the shared ImageLoader, log any
 * exception and request a garbage collection afterwards. The viewer methods pack image lists into
 * intent extras and start an activity from the given Context. PhotoViewActivity gets JSON array
 * strings and ViewPagerActivity gets a string array. compressImage decodes a downscaled bitmap,
 * re-encodes it and writes it under the app's directory on external storage.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.ImageView;

import cn.welravia.wisdom.base.tools.AppUtil;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.common.activity.PhotoViewActivity;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.webview.activity.ViewPagerActivity;
import cn.welravia.wisdom.lorritor.webview.po.ImageEntity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

/**
 * @function: 图片相关工具类（展示、查看、压缩）
 */

public class ImageHelper {

	/**
	 * An http:// or https:// address is returned as it is; anything else is taken as a local path
	 * and gets a "file://" prefix. The scheme test is case-sensitive.
	 */
	private static String loaderUri(String imageUrl) {
		if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
			return imageUrl;
		}
		return "file://" + imageUrl;
	}

	/**
	 * 图片显示
	 * @param imageUrl
	 * @param imageView
	 */
	public static void displayImage3(String imageUrl, ImageView imageView) {
		try {
			// An empty url, as judged by StringUtil.isEmpty, returns before any loader call, and
			// the finally block still requests a GC on that path.
			if (StringUtil.isEmpty(imageUrl)) {
				return;
			}
			ImageLoader.getInstance().displayImage(loaderUri(imageUrl), imageView);
		} catch (Exception e) {
			Logger.e("图片显示异常！");
		} finally {
			System.gc();
		}
	}
	
	public static void displayImageWithOptions(String imageUrl, ImageView imageView, DisplayImageOptions options) {
		System.out.println("图片地址:"+imageUrl);
		try {
			// A null options object makes the call do nothing; it does not fall back to the
			// default display used by displayImage3.
			if (StringUtil.isEmpty(imageUrl)||options==null) {
				return;
			}
			
			ImageLoader.getInstance().displayImage(loaderUri(imageUrl), imageView, options);
		} catch (Exception e) {
			Logger.e("图片显示异常！");
		} finally {
			System.gc();
		}
	}
	
	/**
	 * 图片显示
	 * @param context
	 * @param urls
	 * @param fileOrUrls
	 * @param mCurrentIndex
	 */
	public static void openPhotoViewer(Context context, List<String> urls, List<String> fileOrUrls, int mCurrentIndex) {
		Intent intent = new Intent(context,
				PhotoViewActivity.class);
		JSONArray mArray = new JSONArray();
		for (String url : urls) {
			mArray.put(url);
		}

		JSONArray faArray = new JSONArray();
		if(fileOrUrls != null && fileOrUrls.size() > 0){
			for (String url : fileOrUrls) {
				faArray.put(url);
			}
		}
		
		// Each list extra is added only when it has entries, so the viewer sees a missing key
		// rather than an empty "[]".
		if(mArray.length() > 0){
			intent.putExtra(PhotoViewActivity.KEY_URLS, mArray.toString());
		}
		
		if(faArray.length() > 0){
			intent.putExtra(PhotoViewActivity.KEY_FILE_OR_URLS, faArray.toString());
		}
		
		// The index is passed as given and is not checked against either list's size here.
		intent.putExtra(PhotoViewActivity.KEY_CURRENT_INDEX, mCurrentIndex);
		context.startActivity(intent);

	}
	
	/**
	 * 查看已上传的图片
	 * @param context
	 * @param imageUrlList
	 * @param mCurrentIndex
	 */
	public static void openUploadedPhotoViewer(Context context, List<ExpandImageStyleUpload.UploadImage> imageUrlList, int mCurrentIndex) {
		Intent intent = new Intent(context, PhotoViewActivity.class);
		JSONArray mArray = new JSONArray();
		if (imageUrlList != null && imageUrlList.size() > 0) {
			for (ExpandImageStyleUpload.UploadImage imageInfo : imageUrlList) {
				String url = imageInfo.filePath != null
						? imageInfo.filePath
						: FileUtils.normalizeUrl(imageInfo.domain
								+ imageInfo.uploadedUrl);
				mArray.put(loaderUri(url));
			}
		}
		if (mArray.length() > 0) {
			intent.putExtra(PhotoViewActivity.KEY_URLS, mArray.toString());
		}

		intent.putExtra(PhotoViewActivity.KEY_CURRENT_INDEX, mCurrentIndex);
		context.startActivity(intent);

	}
	
	/**
	 * 查看图片（轮播）
	 * @param context
	 * @param listImages
	 * @param imgPath
	 */
	public static void openImagePager(Context context,
			List<ImageEntity> listImages,String imgPath) {
		String[] imgs = new String[listImages.size()];
		if (listImages != null && listImages.size() > 0) {
			for (int i = 0; i < listImages.size(); i++) {
				String url = "file://" + listImages.get(i).getFilePath();// 图片本地存储地址
				imgs[i] = url;
			}
		}

		Intent intent = new Intent(context, ViewPagerActivity.class);
		intent.putExtra("current_image", imgPath);
		intent.putExtra("urls", imgs);
		context.startActivity(intent);
	}
	
	/**
	 * 压缩图片并保存到存储目录，返回保存后的文件
	 * @param mContext
	 * @param path
	 * @param storagePath
	 */	
	public static File compressImage(Context mContext,String path,String storagePath) {
		File file = new File(path);
		// Decodes with 1000 passed to decodeSampledFile, then re-encodes at quality 100; the saved
		// file keeps the source file's name.
		Bitmap bitmap = BitmapUtils.decodeSampledFile(path, 1000);
		// 压缩
		byte[] data = BitmapUtils.compressToBytes(bitmap, 100);
		// For example, storagePath "upload" gives the external storage root, then the app
		// directory name, then "upload".
		String storagePathCopy = Environment.getExternalStorageDirectory().getPath()+ "/" + AppUtil.getAppDirName(mContext)+"/"+storagePath;
		File uploadFile = BitmapUtils.saveBytesToFile(data,storagePathCopy,file.getName());
		return uploadFile;
	}

	/**
	 * 同 displayImage3
	 */
	public static void displayImage(String imageUrl, ImageView imageView) {
		// Delegates directly, so both names share the early return on empty input, the error
		// logging and the GC request.
		displayImage3(imageUrl, imageView);
	}
}
