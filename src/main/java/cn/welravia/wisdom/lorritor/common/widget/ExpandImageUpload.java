/*
 * A form widget that shows one image or file attachment, opens an upload screen when tapped and
 * keeps the chosen or uploaded picture in an UploadInfo. A tap registers the widget as an observer
 * of a static notifier on one of two upload activities, chosen by the AppConstants region setting,
 * and passes the current UploadInfo as the "ima" extra. When that activity notifies, update
 * replaces the stored UploadInfo and redraws the thumbnail, preferring the download URL over the
 * local path. Callers seed the widget with showImage, loadImage or showLocalFile and read results
 * back through the getters, which return an empty string when nothing is stored.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.config.AppConstants;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.JjPictureUploadActivity;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadActivity;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 图片附件. <br>
 * Class Attr: isPop 是否为文件,true 为图片，false为文件,默认为true.
 * 
 */
public class ExpandImageUpload extends LinearLayout implements Observer {

	private ImageView imageView;
	private View.OnClickListener buttonClickListener;
	private ExpandRequiredText label;
	private int placeholderRes = R.drawable.popu_photo;
	/**
	 * Serializable so that an instance can travel as the "ima" intent extra to the upload
	 * activity.
	 */
	public static class UploadInfo implements Serializable {

		private static final long serialVersionUID = 1349444832993782690L;

		public String id;

		public String domain;

		public String uploadedUrl;

		public String downloadUrl;

		public String filePath;

		public String getDomain() {
			return domain;
		}

		public void setDomain(String domain) {
			this.domain = domain;
		}

		public String getUploadedUrl() {
			return uploadedUrl;
		}

		public void setUploadedUrl(String uploadedUrl) {
			this.uploadedUrl = uploadedUrl;
		}

		public String getDownloadUrl() {
			return downloadUrl;
		}

		public void setDownloadUrl(String downloadUrl) {
			this.downloadUrl = downloadUrl;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}

		/**
		 * 之前上传的图片ID
		 * 
		 * @return
		 */
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * Current attachment state. Null means no picture, and every String getter then falls back to
	 * "".
	 */
	private UploadInfo ima;

	private DisplayImageOptions displayOptions;
	
	/**
	 * True shows the photo placeholder and false shows the file placeholder, read from the isPop
	 * attribute with a default of true.
	 */
	private boolean isPop;

	private Context context;
	
	/**
	 * Sent as the "params" extra only on the JjPictureUploadActivity path. onClick casts it to
	 * Serializable, so any map passed to setParams must be serializable.
	 */
	private Map<String  ,String> params = new HashMap<String ,String>();

	public ExpandImageUpload(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		initView(context, attrs);
	}

	private void initView(Context context, AttributeSet attrs) {
		LinearLayout root = (LinearLayout) LayoutInflater.from(context)
				.inflate(R.layout.expand_imageupload, this);
		imageView = (ImageView) root.findViewById(R.id.image_upload);

		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent;
				// Deleting before adding leaves this view registered exactly once on the shared
				// notifier, however often it is tapped.
				if (AppConstants.regionJiangxi == AppConstants.Region.JINJIANG) {
					JjPictureUploadActivity.resultNotifier
							.deleteObserver(ExpandImageUpload.this);
					JjPictureUploadActivity.resultNotifier
							.addObserver(ExpandImageUpload.this);

					intent = new Intent(context,
							JjPictureUploadActivity.class);
					intent.putExtra("params", (Serializable)params);
				} else {
					PictureUploadActivity.uploadObservable
							.deleteObserver(ExpandImageUpload.this);
					PictureUploadActivity.uploadObservable
							.addObserver(ExpandImageUpload.this);

					intent = new Intent(context,
							PictureUploadActivity.class);
				}

				// ima may be null here, either because nothing was loaded or because loadImage was
				// given null or an empty string.
				intent.putExtra("ima", ima);

				context.startActivity(intent);
			}
		});

		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		
		// placeholderRes must be settled before the DisplayImageOptions builder runs below,
		// because the options capture it once; later writes to the field do not alter them.
		isPop= a.getBoolean(R.styleable.ExpendAttr_isPop, true);
		if(!isPop){
			placeholderRes = R.drawable.expand_file;
			imageView.setImageResource(R.drawable.expand_file);
		}else{
			imageView.setImageResource(R.drawable.popu_photo);
		}

		label = (ExpandRequiredText) root.findViewById(R.id.labelView);
		String labelStr = a.getString(R.styleable.ExpendAttr_labelText);
		// The label string is read before recycle, since the TypedArray cannot be used after it is
		// recycled.
		a.recycle();
		label.setText(labelStr);

		displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholderRes)
				.showImageForEmptyUri(placeholderRes)
				.showImageOnFail(placeholderRes).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)//RoundedBitmapDisplayer(展示图片为圆角，弧度为20)
				.displayer(new RoundedBitmapDisplayer(20)) 
				.build();
	}

	public void setButtonClickListener(View.OnClickListener listener) {
		this.buttonClickListener = listener;
	}

	/**
	 * 假定是之前已经上传的图片，displayUrl为下载完整路径
	 * 
	 * @param displayUrl
	 */
	public void showImage(Object displayUrl) {

		ima = new UploadInfo();
		// A null URL is stored as "", so downloadUrl is never null after this call. uploadedUrl is
		// derived only when a URL was given, so for null getValue returns "".
		ima.downloadUrl = displayUrl == null ? "" : displayUrl.toString();

		if (displayUrl != null) {
			ima.uploadedUrl = FileUtils.getUriPath(displayUrl.toString());

			ImageHelper.displayImageWithOptions(
					FileUtils.normalizeUrl(ima.downloadUrl), imageView,
					displayOptions);
		} else {

			ImageHelper.displayImageWithOptions(
					FileUtils.normalizeUrl((String) displayUrl), imageView,
					displayOptions);
		}

	}

	/**
	 * 显示本地文件
	 * 
	 * @param filePath
	 */
	public void showLocalFile(String filePath) {
		// Replacing ima discards any earlier id, domain and URLs. Only filePath is set, so
		// getValue returns "" until setUploadUrl is called.
		this.ima = new UploadInfo();
		this.ima.filePath = filePath;
		ImageHelper.displayImageWithOptions(this.ima.filePath, imageView,
				displayOptions);
	}

	/**
	 * 设置上传图片返回的地址
	 * 
	 * @param url
	 */
	public void setUploadUrl(String url) {
		// Before any show or load call, or after loadImage cleared the state, ima is null and the
		// URL is dropped without effect.
		if (this.ima != null) {
			this.ima.uploadedUrl = url;
		}
	}

	/**
	 * 设置之前上传的图片的ID
	 * 
	 * @param id
	 */
	public void setId(String id) {
		if (this.ima != null) {
			this.ima.id = id;
		}
	}

	/**
	 * 绑定图片时调用此方法，传入空值时不保留图片信息
	 */
	public void loadImage(Object uploadUrl) {

		ima = new UploadInfo();
		ima.downloadUrl = uploadUrl == null ? "" : uploadUrl.toString();

		if (uploadUrl != null) {
			ima.uploadedUrl = FileUtils.getUriPath(uploadUrl.toString());

			ImageHelper.displayImageWithOptions(
					FileUtils.normalizeUrl(ima.downloadUrl), imageView,
					displayOptions);
		} else {

			ImageHelper.displayImageWithOptions(
					FileUtils.normalizeUrl((String) uploadUrl), imageView,
					displayOptions);
		}

		// The picture is still drawn above, but the state is dropped for null or an empty String,
		// so getValue and getFieldId return "" afterwards. Only a String instance can equal "".
		if (uploadUrl == null) {
			ima = null;
		} else if (uploadUrl != null && "".equals(uploadUrl)) {
			ima = null;
		}

	}

	/**
	 * 返回上传成功后图片的url，如果上传失败或没有选择图片，则返回空字符串
	 * 
	 */
	public String getValue() {
		if (ima != null && ima.uploadedUrl != null) {
			return ima.uploadedUrl;
		}
		return "";
	}

	/**
	 * 返回之前上传已经的的图片ID， 返回空字符串
	 * 
	 * @return
	 */
	public String getFieldId() {
		if (this.ima != null && this.ima.id != null) {
			return this.ima.id;
		}
		return "";
	}

	public void setImage(Bitmap bitmap) {
		imageView.setImageBitmap(bitmap);
	}

	public void setImageDrawable(Drawable drawable) {
		imageView.setImageDrawable(drawable);
	}

	public void setImageResource(int resId) {
		imageView.setImageResource(resId);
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
	 * 返回图片的下载地址，没有本地文件路径时返回空字符串
	 * 
	 */
	public String getDownLoadUrl() {
		// Returns downloadUrl only when a local filePath is also set. After showImage or loadImage
		// alone filePath is null, so the result is "".
		if (this.ima != null && this.ima.filePath != null) {
			return this.ima.downloadUrl;
		}
		return "";
	}  
	
	/**
	 * 获取上传图片的地址 返回上传成功后图片的地址 ，如果上传失败或没有选择图片，则返回空字符串
	 * 
	 */
	public String getUpLoadUrl() {
		// Uses the same filePath gate as getDownLoadUrl. The result is domain followed directly by
		// uploadedUrl.
		if (this.ima != null && this.ima.filePath != null) {
			return this.ima.domain + this.ima.uploadedUrl;
		}
		return "";
	}

	public String getDomain() {
		if (this.ima != null && this.ima.domain != null) {
			return this.ima.domain;
		}
		return "";
	}

	public UploadInfo getIma() {
		return ima;
	}

	public void setIma(UploadInfo ima) {
		this.ima = ima;
	}
	
	public Map<String, String> getParams() {
		return params;
	}
	
	public void setParams(Map<String, String> params) {
		this.params = params;
	}

	/**
	 * 重新设置图片框的大小
	 * 
	 * @param width
	 * @param height
	 */
	public void setImageSize(int width, int height) {
		ViewGroup.LayoutParams layoutParams = imageView
				.getLayoutParams();

		// 按屏幕密度把dp换算为像素
		float proportion = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. For example, 45 dp at
		// density 2.75 gives 123.75 + 0.5 = 124.25, which casts to 124.
		layoutParams.height = (int) (height * proportion + 0.5f);
		layoutParams.width = (int) (width * proportion + 0.5f);

		imageView.setLayoutParams(layoutParams);
	}

	@Override
	public void update(Observable observable, Object data) {
		// The notifier must send an UploadInfo or null, because the payload is cast directly.
		this.ima = (UploadInfo) data;
		// The placeholder is reset first, so a null payload leaves only the placeholder and no
		// stored picture.
		if(!isPop){
			placeholderRes = R.drawable.expand_file;
			imageView.setImageResource(R.drawable.expand_file);
		}else{
			imageView.setImageResource(R.drawable.popu_photo);
		}
		if (this.ima == null) {
			return;
		}
		
		// A downloadUrl takes priority over filePath. With neither set, only the placeholder
		// remains.
		if (this.ima.downloadUrl != null) {
			ImageHelper.displayImageWithOptions(
					FileUtils.normalizeUrl(ima.downloadUrl), imageView,
					displayOptions);
		} else if (this.ima.filePath != null) {
			ImageHelper.displayImageWithOptions(this.ima.filePath, imageView,
					displayOptions);
		}

	}
}
