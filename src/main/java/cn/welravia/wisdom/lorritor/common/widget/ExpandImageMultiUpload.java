/*
 * A labelled image for a set of pictures managed in PictureUploadListActivity. Tapping the image
 * registers this view on the activity's shared uploadObservable and opens the activity with the
 * current entries. update then replaces the entries and shows the first one. setImageUrls seeds
 * the entries from download URLs. getValue and getFilePath return the uploaded URLs and local
 * paths of entries that have an uploaded URL.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadListActivity;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ExpandImageMultiUpload extends LinearLayout implements Observer{

	private ExpandRequiredText label;
	private OnClickListener buttonClickListener;
	private ImageView imageView;
	/**
	 * Replaced by setImageUrls and refilled in place by update. It is the list handed to the
	 * activity as the "imas" extra.
	 */
	private List<ExpandImageUpload.UploadInfo> files = new ArrayList<ExpandImageUpload.UploadInfo>();
	
	public ExpandImageMultiUpload(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initView(context, attrs);
	}

	private void initView(final Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		LinearLayout ll = (LinearLayout) inflater.inflate(
				R.layout.expand_imagemultiupload, this);
		imageView = (ImageView) ll.findViewById(R.id.image_upload);
		imageView.setOnClickListener(new OnClickListener() {
			//点击图片，打开图片上传窗口
			@Override
			public void onClick(View v) {
	            PictureUploadListActivity.uploadObservable.deleteObserver(ExpandImageMultiUpload.this);
	            PictureUploadListActivity.uploadObservable.addObserver(ExpandImageMultiUpload.this);
	            Intent listIntent = new Intent(context,
	                    PictureUploadListActivity.class);
	            listIntent.putExtra("imas", (Serializable) files);
	            context.startActivity(listIntent);
			}			
		});
		label = (ExpandRequiredText) ll.findViewById(R.id.labelView);
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.extInputField);
		// The label keeps the layout's own text unless ext_label is non-empty.
		String tag = ta.getString(R.styleable.extInputField_ext_label);
		ta.recycle();
		if (!TextUtils.isEmpty(tag)) {
			label.setText(tag);
		}
			
	}

	public void setButtonClickListener(OnClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}
	
	public void setImageUrls(List<String> downloadUrl){
		// Builds fresh entries holding only downloadUrl, so getValue returns nothing for them
		// until an update supplies uploadedUrl. The argument must not be null.
		files = new ArrayList<ExpandImageUpload.UploadInfo>();
		for(String url:downloadUrl){
			ExpandImageUpload.UploadInfo info = new ExpandImageUpload.UploadInfo();
			info.downloadUrl=url;
			files.add(info);	
		}
		// For example, two URLs give two entries, and only the first is loaded into the image. An
		// empty list leaves the current image unchanged.
		if (files != null && files.size() > 0) {
            ExpandImageUpload.UploadInfo fileInfo = files.get(0);
            ImageLoader.getInstance().displayImage(this.getContext(), imageView, FileUtils.normalizeUrl(fileInfo.downloadUrl));
		}
	}
	
	//返回图片的URL地址
	public List<String> getValue(){
		List<String> uploadedUrl = new ArrayList<String>();
		if (files != null) {
			for (ExpandImageUpload.UploadInfo info : files) {
				// Entries without an uploaded URL are skipped.
				if (info.uploadedUrl != null && info.uploadedUrl != null) {
					uploadedUrl.add(info.uploadedUrl);
				}
			}
		}
		return uploadedUrl;	
	}
	
	//返回已上传图片的本地地址
	public List<String> getFilePath(){
		List<String> uploadedUrl = new ArrayList<String>();
		if (files != null) {
			for (ExpandImageUpload.UploadInfo info : files) {
				// Entries are selected by uploadedUrl but their local filePath is added, so the
				// result lines up index by index with getValue.
				if (info.uploadedUrl != null && info.uploadedUrl != null) {
					uploadedUrl.add(info.filePath);
				}
			}
		}
		return uploadedUrl;	
	}

	@Override
	public void update(Observable observable, Object data) {
		files.clear();
		files.addAll((List<ExpandImageUpload.UploadInfo>) data);
		// The placeholder is set first, so an empty list leaves it showing.
		this.imageView.setImageResource(R.drawable.popu_photo);
		if (files != null && files.size() > 0) {
            ExpandImageUpload.UploadInfo fileInfo = files.get(0);
            // A non-null downloadUrl wins over filePath. Here it is checked only for null, not for
            // blank as in ExpandFile.
            if (fileInfo.downloadUrl != null) {
                ImageLoader.getInstance().displayImage(this.getContext(), imageView, FileUtils.normalizeUrl(fileInfo.downloadUrl));
            } else {
                Bitmap bitmap = BitmapUtils.decodeSampledFile(fileInfo.filePath, 120);
                imageView.setImageBitmap(bitmap);
            }

		}
	}

}
