package app.support;

import android.content.Context;
import android.widget.ImageView;

import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_business.data.bean.ImageEntity;
import cn.welravia.common_business.data.bean.ImageViewPo;
import cn.welravia.common_business.widgets.view.ExpandImageStyleUpload.UploadImage;
import cn.welravia.common_business.widgets.view.ImageViewerDialog;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片显示（Universal Image Loader）与图片查看（ImageViewerDialog）.
 * 本地文件路径（以 / 开头）按 file:// 地址显示.
 */
public class ImageDisplayUtil {

    private static String toUri(String path) {
        if (path != null && path.startsWith("/")) {
            return "file://" + path;
        }
        return path;
    }

    public static void displayImageWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
        ImageLoader.getInstance().displayImage(toUri(url), imageView, options);
    }

    /** 显示本地文件 */
    public static void displayImage2(String filePath, ImageView imageView) {
        ImageLoader.getInstance().displayImage(toUri(filePath), imageView);
    }

    /** 查看图片列表，从 index（从 0 起）那张开始；names 可为 null */
    public static void openPhotoViewer(Context context, List<String> urls, List<String> names, int index) {
        List<ImageViewPo> images = new ArrayList<ImageViewPo>();
        for (int i = 0; i < urls.size(); i++) {
            ImageViewPo po = new ImageViewPo();
            po.setImagePath(urls.get(i));
            if (names != null && i < names.size()) {
                po.setImageName(names.get(i));
            }
            po.setImageShow(i == index);
            images.add(po);
        }
        new ImageViewerDialog(context).setImages(images);
    }

    /** 查看本地图片列表，从地址为 current 的那张开始 */
    public static void openImagePager(Context context, List<ImageEntity> entities, String current) {
        List<String> urls = new ArrayList<String>();
        int index = 0;
        for (int i = 0; i < entities.size(); i++) {
            String uri = toUri(entities.get(i).getFilePath());
            if (uri != null && uri.equals(current)) {
                index = i;
            }
            urls.add(uri);
        }
        openPhotoViewer(context, urls, null, index);
    }

    /** 查看上传列表中的图片（本地的用文件，已上传的用 domain + uploadedUrl），从 position 那张开始 */
    public static void openUploadedPhotos(Context context, List<UploadImage> items, int position) {
        List<String> urls = new ArrayList<String>();
        List<String> names = new ArrayList<String>();
        for (UploadImage item : items) {
            if (item.filePath != null && item.filePath.length() > 0) {
                urls.add(toUri(item.filePath));
            } else {
                urls.add(FileUtil.fixImageUrl(item.domain + item.uploadedUrl, false));
            }
            names.add(item.fileName);
        }
        openPhotoViewer(context, urls, names, position);
    }
}
