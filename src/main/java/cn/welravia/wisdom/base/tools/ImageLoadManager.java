package cn.welravia.wisdom.base.tools;

/**
 * 图片加载，同 {@link ImageLoader}（getInstance().displayImage(context, view, url)）
 */
public class ImageLoadManager extends ImageLoader {
}
