/*
 * Dialog that pages through a list of images one at a time, shown through ImageDisplayUtil with
 * one shared set of display options. The title shows the current position. currentIndex is a
 * one-based position shared by the click handler, setImages, setImage and show. The previous and
 * next buttons move it within 1..size and then call show, which loads the image at that position,
 * updates the title and shows the dialog. Loaded images are cached neither in memory nor on disk.
 */
package cn.welravia.common_business.widgets.view;

import app.support.ImageDisplayUtil;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.ToastUtil;

import cn.welravia.common_business.R;
import cn.welravia.common_business.data.bean.ImageViewPo;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器.
 * 
 */
public class ImageViewerDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private TextView titleView;
	private Button closeButton;
	private Button lastPageButton;
	private Button nextPageButton;
	private ImageView imageView;
	private DisplayImageOptions displayOptions;

	private List<ImageViewPo> images = new ArrayList<ImageViewPo>();
	/**
	 * One-based, not zero-based: show matches it against i + 1.
	 */
	private int currentIndex = 1;

	public ImageViewerDialog(Context context) {
		super(context, R.style.CustomDialogStyle_V6);
		this.context = context;
		this.setCanceledOnTouchOutside(false);
		this.initViews();
	}

	private void initViews() {
		currentIndex = 1;
		this.setContentView(R.layout.v6_custom_image_dialog);
		this.titleView = (TextView) this.findViewById(R.id.dialog_title);
		this.titleView.setText("图片查看");

		// 点击关闭对话框
		this.closeButton = (Button) this.findViewById(R.id.dialog_close);
		this.closeButton.setOnClickListener(this);

		this.lastPageButton = (Button) this.findViewById(R.id.last_page);
		this.lastPageButton.setOnClickListener(this);
		
		this.nextPageButton = (Button) this.findViewById(R.id.next_page);
		this.nextPageButton.setOnClickListener(this);

		this.imageView = (ImageView) this.findViewById(R.id.image_view);
		
		// The same failure drawable is shown while loading, for an empty path and when loading
		// fails. EXIF parameters are honoured when decoding.
		this.displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.v6_app_loading_fail).showImageForEmptyUri(R.drawable.v6_app_loading_fail)
				.showImageOnFail(R.drawable.v6_app_loading_fail).cacheInMemory(false).cacheOnDisk(false).considerExifParams(true).build();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.dialog_close) {
			this.dismiss();
		} else if (v.getId() == R.id.last_page) {
			// Taps at either end show a toast instead of moving, so currentIndex stays within
			// 1..images.size().
			if(this.currentIndex == 1) {
				ToastUtil.showToast(this.context, "已经是第一张");
			} else {
				this.currentIndex--;
				this.show();
			}
		} else if (v.getId() == R.id.next_page) {
			if(this.currentIndex == this.images.size()) {
				ToastUtil.showToast(this.context, "已经是最后一张");
			} else {
				this.currentIndex++;
				this.show();
			}
		}
	}

	/**
	 * The list is kept as passed. The last entry whose isImageShow is true sets the starting
	 * position. If no entry is flagged, currentIndex keeps its previous value.
	 */
	public void setImages(final List<ImageViewPo> images) {
		this.images = images;
		for (int i = 0; i < images.size(); i++) {
			if (images.get(i).isImageShow()) {
				this.currentIndex = i + 1;
			}
		}

		// 输出测试
		System.out.println("显示图片：" + this.images.size());
		System.out.println("当前图片：" + this.currentIndex);
		this.show();
	}

	/**
	 * Wraps the single path in a fresh list, so the title reads (1/1).
	 */
	public void setImage(final String imagePath) {
		this.images = new ArrayList<ImageViewPo>();
		ImageViewPo imageViewPo = new ImageViewPo();
		imageViewPo.setImagePath(imagePath);
		this.images.add(imageViewPo);
		this.currentIndex = 1;
		this.show();
	}

	@Override
	public void show() {
		for (int i = 0; i < this.images.size(); i++) {
			if (this.currentIndex == (i + 1)) {
				ImageViewPo imageView = this.images.get(i);
				// 输出测试
				System.out.println("图片路径：" + imageView.getImagePath());
				ImageDisplayUtil.displayImageWithOptions(imageView.getImagePath(), this.imageView, this.displayOptions);
				titleView.setText("图片查看(" + this.currentIndex + "/" + this.images.size() + ")");
			}
		}
		super.show();
	}
}
