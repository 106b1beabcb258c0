/*
 * A labelled single-thumbnail widget that starts FileUploadListActivity and receives its result as
 * an Observer on that activity's static observable. It also declares UploadImage, the serializable
 * record shared with ExpandImageShow. Tapping the image clears loaded, re-registers this instance
 * and sends the current images and eventSeq. update then accepts at most one result per tap, and
 * only when the first item's fileId equals eventSeq.
 */
package cn.welravia.common_business.widgets.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.BitmapUtils;

import cn.welravia.common_business.R;
import cn.welravia.common_business.ui.file_upload.FileUploadListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 图片上传样式扩展
 */

public class ExpandImageStyleUpload extends LinearLayout implements Observer{

    private ImageView uploadImageView;

    private TextView labelView; // 用于显示标签

    private List<UploadImage> images = new ArrayList<UploadImage>();

    private String eventSeq;
    private OnClickListener buttonClickListener;
	/**
	 * Cleared on each tap and set by the first accepted result, so later notifications are ignored
	 * until the next tap.
	 */
	private boolean loaded = false;

    public ExpandImageStyleUpload(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(final Context context, AttributeSet attrs) {

        LinearLayout parentView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.v6_expand_imagestyle_upload, this); 
        
        uploadImageView = (ImageView) parentView.findViewById(R.id.image_upload);
        uploadImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                loaded = false;
            	// Deleting before adding keeps this instance registered once; unlike
            	// ExpandImageShow, other observers stay registered.
            	FileUploadListActivity.resultObservable.deleteObserver(ExpandImageStyleUpload.this);
                FileUploadListActivity.resultObservable.addObserver(ExpandImageStyleUpload.this);
                Intent intent = new Intent(context, FileUploadListActivity.class);
                intent.putExtra("imas", (Serializable) images);
                if (eventSeq != null) {
                    intent.putExtra("eventSeq", eventSeq);
                }
                context.startActivity(intent);
            }

        });
        labelView = (TextView) parentView.findViewById(R.id.labelView);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        String label = typedArray.getString(R.styleable.ExpendAttr_labelText);
        typedArray.recycle();
        // 处理前 gives "1" and 处理后 gives "3". Any other label leaves eventSeq null, and update then
        // accepts nothing.
        if("处理前".equals(label)) {
            eventSeq = "1";
        }else if("处理后".equals(label)){
            eventSeq = "3";
        }
        labelView.setText(label);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FileUploadListActivity.resultObservable.deleteObserver(this);
    }

    public void setButtonClickListener(OnClickListener buttonClickListener) {
		this.buttonClickListener = buttonClickListener;
	}

	/**
     * 设置ids
     */
    public void setFileIds(List<String> fileIds) {
        // Replaces the list with records that carry only a fileId. getValue returns nothing for
        // them because uploadedUrl is null.
        images = new ArrayList<UploadImage>();
        for(String fileId : fileIds){
            UploadImage image = new UploadImage();
            image.fileId = fileId;
            images.add(image);
        }
    }

    /**
     * 获取已上传图片
     * 
     * @return
     */
    public List<String> getValue() {
        List<String> addImageList = new ArrayList<String>();
        if (images != null) {
            for (UploadImage image : images) {
                if (image.uploadedUrl != null) {
                    addImageList.add(image.uploadedUrl);
                }
            }
        }
        return addImageList;
    }

    /**
     * The fields are public and are also read and written directly by both widgets. A fixed
     * serialVersionUID keeps the serialized form stable when the list travels through Intent
     * extras.
     */
    public static class UploadImage implements Serializable {
        private static final long serialVersionUID = 1349444832993782690L;
        public String fileId;
        public String uploadedUrl;
        public String fileName;
        public String filePath;
        public String domain;

        public String id;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getFileId() {
            return fileId;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public String getUploadedUrl() {
            return uploadedUrl;
        }

        public void setUploadedUrl(String uploadedUrl) {
            this.uploadedUrl = uploadedUrl;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getDomain() {
            return domain;
        }

        public void setDomain(String domain) {
            this.domain = domain;
        }

        public String getFileName() {
            return fileName;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }
    }

	@Override
	public void update(Observable observable, Object data) {
		// data must be a List of UploadImage. Only the first element's fileId decides the outcome:
		// "1" or "3", when it is this widget's eventSeq, is accepted and anything else is ignored.
		List<UploadImage> list = (List<UploadImage>)data;
		if(list != null && list.size() > 0) {
			UploadImage ima = list.get(0);
			if("1".equals(ima.getFileId()) && "1".equals(eventSeq) && !loaded) { // 处理前
            		loaded = true;
                    images.clear();
                    // Copies the notified list instead of keeping a reference to it.
                    images.addAll((Collection<? extends UploadImage>) data);
                    // The placeholder drawable is set first and then replaced by a bitmap decoded
                    // from the first image's local filePath. The list is known to be non-empty
                    // here.
                    uploadImageView.setImageResource(R.drawable.v6_popu_photo);
                    if(images != null && images.size() > 0 ){
                        Bitmap photo = BitmapUtils.decodeSampledFile(images.get(0).filePath, 120);
                        uploadImageView.setImageBitmap(photo);
                    }
            }
			// Mirrors the "1" branch for eventSeq "3". Since eventSeq holds one value, at most one
			// branch can run.
			if("3".equals(ima.getFileId()) && "3".equals(eventSeq) && !loaded) { // 处理后
            		loaded = true;
                    images.clear();
                    images.addAll((Collection<? extends UploadImage>) data);
                    uploadImageView.setImageResource(R.drawable.v6_popu_photo);
                    if(images != null && images.size() > 0 ){
                        Bitmap photo = BitmapUtils.decodeSampledFile(images.get(0).filePath, 120);
                        uploadImageView.setImageBitmap(photo);
                    }
            }
		}
	}

}
