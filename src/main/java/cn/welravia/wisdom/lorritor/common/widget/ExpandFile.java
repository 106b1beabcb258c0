/*
 * Shows a labelled preview image for a list of upload entries edited in PictureUploadListActivity.
 * Tapping the preview registers this view on the activity's shared uploadObservable and starts the
 * activity with the current entries. When the observable notifies, update replaces the entries and
 * redraws the preview from the first one. The registration is dropped when the view leaves its
 * window, and getImageFilePath maps the entries to ImageFilePo records.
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
import android.widget.RelativeLayout;

import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.ImageLoader;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.PictureUploadListActivity;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.FileUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ExpandFile extends RelativeLayout implements Observer {
	/**
	 * Never reassigned, only cleared and refilled by update. It is the list passed to the activity
	 * as the "imas" extra.
	 */
	private List<ExpandImageUpload.UploadInfo> files = new ArrayList<ExpandImageUpload.UploadInfo>();
	private Context context;
	private ExpandRequiredText label;
	private ImageView preview;

	public ExpandFile(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.expand_file,
				this, true);
		label = (ExpandRequiredText) view.findViewById(R.id.labelView);
		// The label text comes from extInputField, while the required flag comes from ExpendAttr.
		// Each TypedArray is recycled after its own reads.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.extInputField);
		label.setText(ta.getString(R.styleable.extInputField_ext_label));
		preview = (ImageView) view.findViewById(R.id.prevImg);
		preview.setOnClickListener(new OnClickListener() {
			// 点击图片，打开图片上传窗口
			@Override
			public void onClick(View v) {
				PictureUploadListActivity.uploadObservable
						.deleteObserver(ExpandFile.this);
				PictureUploadListActivity.uploadObservable
						.addObserver(ExpandFile.this);
				Intent listIntent = new Intent(ExpandFile.this.context,
						PictureUploadListActivity.class);
				listIntent.putExtra("imas", (Serializable) files);
				ExpandFile.this.context.startActivity(listIntent);
			}
		});
		ta.recycle();
		TypedArray ra = context.obtainStyledAttributes(attrs,
				R.styleable.ExpendAttr);
		label.setLabelRequired(ra.getBoolean(
				R.styleable.ExpendAttr_labelRequired, false));
		ra.recycle();
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters so the shared observable no longer holds or notifies a view that has left
		// the window.
		PictureUploadListActivity.uploadObservable.deleteObserver(this);
		super.onDetachedFromWindow();
	}

	public List<ImageFilePo> getImageFilePath() {
		List<ImageFilePo> imageFilePaths = new ArrayList<ImageFilePo>();
		for (ExpandImageUpload.UploadInfo info : files) {
			ImageFilePo data = new ImageFilePo();
			// The file name is taken from the local path, so a filePath of /x/a.jpg gives a.jpg,
			// stored alongside uploadedUrl. Each entry therefore needs a non-null filePath for new
			// File to succeed.
			File file = new File(info.filePath);
			data.setFileUrl(info.uploadedUrl);
			data.setFileName(file.getName());
			imageFilePaths.add(data);
		}
		return imageFilePaths;
	}

	// 刷新图片列表
	@Override
	public void update(Observable observable, Object data) {
		// Clearing first makes the list mirror exactly what the activity sent. data is cast
		// without a check to a list of UploadInfo.
		files.clear();
		files.addAll((List<ExpandImageUpload.UploadInfo>) data);
		loadPreview();
	}

	// 加载图片
	private void loadPreview() {
		// Only the first entry is previewed. A non-blank downloadUrl is loaded from the network.
		// Otherwise a non-blank filePath is decoded locally. Otherwise, or for an empty list, the
		// expand_file placeholder is shown.
		if (files != null && files.size() > 0) {
			ExpandImageUpload.UploadInfo fileInfo = files.get(0);
			if (!StringUtil.isBlankOrNullString(fileInfo.downloadUrl)) { // 网络图片
				ImageLoader
						.getInstance()
						.displayImage(
								this.getContext(),
								preview,
								FileUtils.normalizeUrl(fileInfo.downloadUrl));
			} else if (!StringUtil.isBlankOrNullString(fileInfo.filePath)) { // 本地图片
				Bitmap bitmap = BitmapUtils.decodeSampledFile(
						fileInfo.filePath, 120);
				preview.setImageBitmap(bitmap);
			} else {
				preview.setImageResource(R.drawable.expand_file);
			}
		} else {
			preview.setImageResource(R.drawable.expand_file);
		}
	}

}
