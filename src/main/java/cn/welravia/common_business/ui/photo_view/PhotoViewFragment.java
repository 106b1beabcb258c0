/*
 * Shows one image from a URL in a zoomable PhotoView with a circular progress bar, loaded through
 * Universal Image Loader with memory and disk caching and EXIF orientation applied. The URL is
 * given to the one-argument constructor, and onCreateView reads it back from the fragment
 * arguments. While the image loads, the loader's progress callback fills the bar. The bar is
 * hidden when the image arrives or the load fails, and a failure also shows a toast whose text
 * getFailMessage picks from the failure type. Tapping the image finishes the host activity.
 */
package cn.welravia.common_business.ui.photo_view;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import util.ImageLoaderConfig;
import app.ui.ToastUtil;

import cn.welravia.common_business.R;
import cn.welravia.common_ui.widgets.view.CircularProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片放大缩小查看组件
 */
@SuppressLint("ValidFragment")
public class PhotoViewFragment extends Fragment {
    /**
     * Set by the constructor, then replaced in onCreateView by the arguments value;
     * onLoadingComplete compares against it.
     */
    private String imageUrl;
    private LinearLayout container;

    private CircularProgressBar progressBar;

    private PhotoView photoView;

    public PhotoViewFragment() {
    }

    public PhotoViewFragment(String imageUrl) {
        this.imageUrl = imageUrl;
        // Kept in the arguments, which a fragment remade through the empty constructor gets back.
        Bundle args = new Bundle();
        args.putString("imageUrl", imageUrl);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The arguments take precedence over the field; a fragment built with the empty
        // constructor and no arguments keeps a null URL.
        if (getArguments() != null) {
            imageUrl = getArguments().getString("imageUrl");
        }
        View viewRoot = inflater.inflate(R.layout.v6_fragment_photo_view,
                container, false);
        photoView = (PhotoView) viewRoot.findViewById(R.id.photoIm);
        progressBar = (CircularProgressBar) viewRoot.findViewById(R.id.progressBar);

        ImageLoader imageLoader = ImageLoader.getInstance();
        // Runs on every view creation, before displayImage uses the shared loader instance.
        ImageLoaderConfig.init(getActivity());//初始化
        // 使用universalimageloader框架加载图片
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisc(true)
                .considerExifParams(true)
                .build();

        //设置点击事件监听器。
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

            @Override
            public void onViewTap(View view, float x, float y) {
                // Finishes the whole activity, not just this fragment, so one tap closes the
                // viewer.
                getActivity().finish();
            }

        });
        imageLoader.displayImage(imageUrl, photoView, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
                ToastUtil.showMessage(getActivity(),getFailMessage(failReason.getType()));
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                // Hides the bar only when the finished URI is the one this fragment asked for.
                if (s.equals(imageUrl)) {
                    progressBar.setVisibility(View.GONE);
                }

            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String s, View view, int i, int i1) {
                // i is the amount loaded so far and i1 the total, so 512 of 2048 sets the bar to
                // 0.25.
                progressBar.setProgressPecentage((float) i / (float) i1);
            }
        });
        return viewRoot;
    }

    /**
     * Maps the five failure types to short messages; any type not matched returns the empty
     * string, which is then shown as an empty toast.
     */
    private String getFailMessage(FailReason.FailType failType) {
        String message = "";
        if (failType.equals(FailReason.FailType.IO_ERROR)) {
            message = "图片下载地址错误";
        } else if (failType.equals(FailReason.FailType.DECODING_ERROR)) {
            message = "编码错误";
        } else if (failType.equals(FailReason.FailType.NETWORK_DENIED)) {
            message = "网络错误";
        } else if (failType.equals(FailReason.FailType.OUT_OF_MEMORY)) {
            message = "内存溢出";
        } else if (failType.equals(FailReason.FailType.UNKNOWN)) {
            message = "未知图片地址";
        }
        return message;
    }

}
