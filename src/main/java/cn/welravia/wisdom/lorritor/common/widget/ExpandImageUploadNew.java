/*
 * A variant image-attachment widget whose upload screen and result handling depend on its label
 * text. setLabel picks a module type from keywords in the label and installs a click listener.
 * That listener clears the loaded flag, registers the widget with PictureUploadActivity's static
 * observable and opens that activity with the current UploadInfo. update accepts a result only
 * when a module type is set and loaded is false, then draws the picture from its download URL or
 * from a decoded local file. Until setLabel matches a keyword, moduleType stays null and every
 * result is ignored.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadActivity;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.util.Observable;
import java.util.Observer;

/**
 * 图片附件. <br>
 * 
 */
public class ExpandImageUploadNew extends LinearLayout implements Observer {

	private ImageView imageView;
	private View.OnClickListener buttonClickListener;
	private ExpandRequiredText label;
	/**
	 * Set once a result is taken and cleared on each tap, so a widget still registered on the
	 * shared observable ignores further results until it is tapped again.
	 */
	private boolean loaded = false;
	private String moduleType;//模块类型，由标签文字决定

	private Context context;

	public ExpandImageUploadNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
		this.context = context;
	}

	private void initView(Context context, AttributeSet attrs) {
		LinearLayout root = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.expand_imageupload_new, this);
		imageView = (ImageView) root.findViewById(R.id.image_upload);

		// This default listener leaves loaded and moduleType untouched. setLabel replaces it when
		// the label matches a keyword.
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PictureUploadActivity.uploadObservable
						.deleteObserver(ExpandImageUploadNew.this);
				PictureUploadActivity.uploadObservable
						.addObserver(ExpandImageUploadNew.this);

				Intent intent = new Intent(context, PictureUploadActivity.class);

				intent.putExtra("ima", ima);

				context.startActivity(intent);

			}
		});

		label = (ExpandRequiredText) root.findViewById(R.id.labelView);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.extInputField);
		String labelStr = a.getString(R.styleable.extInputField_ext_label);
		label.setText(labelStr);

	}

	/**
	 * 区分入口
	 * 
	 * @param text
	 */
	public void setLabel(String text) {
		label.setText(text);
		// The keyword checks are independent, so a label holding several keywords ends with the
		// last match's module type and listener. For example, a label containing both 楼层 and 门店
		// becomes "store".
		if (text.contains("楼层")) {// 场所楼层信息的条目
			moduleType = "floor";
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loaded = false;
					PictureUploadActivity.uploadObservable
							.deleteObserver(ExpandImageUploadNew.this);
					PictureUploadActivity.uploadObservable
							.addObserver(ExpandImageUploadNew.this);

					Intent intent = new Intent(context,
							PictureUploadActivity.class);

					intent.putExtra("ima", ima);
					// Only the floor and building entries send a "module" extra. The store and
					// sign entries open the activity without one.
					intent.putExtra("module", "areaBuildingFloorStructure");// 模块分类

					context.startActivity(intent);
				}
			});
		}
		if (text.contains("楼宇")) {
			moduleType = "building";
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loaded = false;
					PictureUploadActivity.uploadObservable
							.deleteObserver(ExpandImageUploadNew.this);
					PictureUploadActivity.uploadObservable
							.addObserver(ExpandImageUploadNew.this);

					Intent intent = new Intent(context,
							PictureUploadActivity.class);

					intent.putExtra("ima", ima);
					intent.putExtra("module", "areaBuildingBuildingExteriorFigure");// 模块分类

					context.startActivity(intent);
				}
			});
		}
		if (text.contains("门店")) {
			moduleType = "store";
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loaded = false;
					PictureUploadActivity.uploadObservable
							.deleteObserver(ExpandImageUploadNew.this);
					PictureUploadActivity.uploadObservable
							.addObserver(ExpandImageUploadNew.this);

					Intent intent = new Intent(context,
							PictureUploadActivity.class);

					intent.putExtra("ima", ima);

					context.startActivity(intent);
				}
			});
		}
		if (text.contains("店招")) {
			moduleType = "storeSign";
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					loaded = false;
					PictureUploadActivity.uploadObservable
							.deleteObserver(ExpandImageUploadNew.this);
					PictureUploadActivity.uploadObservable
							.addObserver(ExpandImageUploadNew.this);

					Intent intent = new Intent(context,
							PictureUploadActivity.class);

					intent.putExtra("ima", ima);

					context.startActivity(intent);
				}
			});
		}
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		this.buttonClickListener = listener;
	}

	private ExpandImageUpload.UploadInfo ima;

	/**
	 * 假定是之前已经上传的图片，displayUrl为下载完整路径
	 * 
	 * @param displayUrl
	 */
	public void showImage(Object displayUrl) {

		ima = new ExpandImageUpload.UploadInfo();
		// Only downloadUrl is set, so getValue and getFilePath both return "" after this call.
		ima.downloadUrl = displayUrl == null ? "" : displayUrl.toString();

		ImageLoader.getInstance().displayImage(getContext(), imageView,
				FileUtils.normalizeUrl(ima.downloadUrl));
	}

	/**
	 * 返回上传成功后图片的url，没有则返回空字符串
	 * 
	 * @return
	 */
	public String getValue() {
		if (this.ima != null && this.ima.uploadedUrl != null) {
			return this.ima.uploadedUrl;
		}
		return "";
	}

	/**
	 * 用与显示图片时获取图片的文件路径 返回上传成功后图片的文件路径，如果上传失败或没有选择图片，则返回空字符串
	 * 
	 */
	public String getFilePath() {
		if (this.ima != null && this.ima.filePath != null) {
			return this.ima.filePath;
		}
		return "";
	}

	/**
	 * A disabled view does not perform clicks, so passing false keeps the upload screen from
	 * opening.
	 */
	public void setImageViewClickable(boolean isClickable) {
		this.imageView.setEnabled(isClickable);
	}

	/**
	 * Replaces ima with the payload, including null, and shows the file placeholder before
	 * anything else loads.
	 */
	private void loadImage(Object data) {
		this.ima = (ExpandImageUpload.UploadInfo) data;
		imageView.setImageResource(R.drawable.expand_file);

		if (this.ima == null) {
			return;
		}

		// downloadUrl is preferred over filePath when both are present.
		if (this.ima.downloadUrl != null) {
			ImageLoader.getInstance().displayImage(getContext(), imageView,
					FileUtils.normalizeUrl(this.ima.downloadUrl));
		} else if (this.ima.filePath != null) {

			// A local file is decoded with BitmapUtils.decodeSampledFile rather than through
			// ImageLoader.
			Bitmap bitmap = BitmapUtils.decodeSampledFile(this.ima.filePath,
					120);
			imageView.setImageBitmap(bitmap);

		}

	}

	@Override
	public void update(Observable observable, Object data) {
		// All four branches do the same work. Together they require a recognized moduleType and
		// loaded false, and they set loaded before loading so that later notifications are
		// skipped.
		if ((("floor").equals(moduleType) && !loaded)) {
			loaded = true;
			loadImage(data);
		} else if (("building").equals(moduleType) && !loaded) {
			loaded = true;
			loadImage(data);
		} else if (("store").equals(moduleType) && !loaded) {
			loaded = true;
			loadImage(data);
		} else if (("storeSign").equals(moduleType) && !loaded) {
			loaded = true;
			loadImage(data);
		}

	}
}
