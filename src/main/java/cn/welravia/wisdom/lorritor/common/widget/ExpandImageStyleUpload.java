/*
 * A form widget with a single image button that opens FileUploadListActivity and, when that screen
 * notifies with a list of UploadImage, keeps the list if its first entry's fileId matches this
 * widget's eventSeq. The accepted list's first local file then becomes the button's thumbnail. The
 * uploaded flag lets the widget accept one result per click. It listens on the same static
 * observable as ExpandImageShow, whose add button calls deleteObservers and so also drops this
 * widget's registration.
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
import android.widget.TextView;

import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class ExpandImageStyleUpload extends LinearLayout implements Observer {
    /**
     * One attached image, passed between screens inside a serializable list extra; it may hold a
     * local filePath for a new image, a server uploadedUrl with its domain, or both.
     */
    public static class UploadImage implements Serializable {

        private static final long serialVersionUID = 1349444832993782690L;
        public String id;

        public String fileId;

        public String uploadedUrl;

        public String filePath;

        public String domain;

        public String fileName;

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

    private TextView labelView;


    private ImageView uploadImage;
    private OnClickListener buttonClickListener;
    // 图片的对象
    private List<UploadImage> images = new ArrayList<UploadImage>();
    private String eventSeq;

    public ExpandImageStyleUpload(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }



    /**
     * Set when a result is accepted and reset by each click, so once a matching result is taken,
     * further notifications are ignored until the button is pressed again.
     */
    private boolean uploaded = false;

    private void initView(final Context context, AttributeSet attrs) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.expand_imagestyle_upload, this);

        this.uploadImage = (ImageView) layout.findViewById(R.id.image_upload);

        uploadImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing before adding keeps this widget registered only once on the shared
                // static observable.
                uploaded = false;
                FileUploadListActivity.resultObservable.deleteObserver(ExpandImageStyleUpload.this);
                FileUploadListActivity.resultObservable.addObserver(ExpandImageStyleUpload.this);

                Intent intent = new Intent(context, FileUploadListActivity.class);
                intent.putExtra("imas", (Serializable) images);
                if (eventSeq != null){
                    intent.putExtra("eventSeq",eventSeq);
                }
                context.startActivity(intent);
            }
        });

        //        左侧文本的标签
        this.labelView = (TextView) layout.findViewById(R.id.labelView);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        // Unlike ExpandImageShow, the caption comes from labelText, and only "处理前" (eventSeq "1")
        // and "处理后" (eventSeq "3") set eventSeq; any other label leaves it null, so update never
        // accepts a result.
        String style = a.getString(R.styleable.ExpendAttr_labelText);
        a.recycle();

        if ("处理前".equals(style)) {
            eventSeq = "1";
        }
        else if ("处理后".equals(style)) {
            eventSeq = "3";
        }
        labelView.setText(style);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregistering on detach stops the static observable from updating a widget that is no
        // longer attached.
        FileUploadListActivity.resultObservable.deleteObserver(this);
    }

    public void setButtonClickListener(OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Replaces the list with new images that carry only fileId; id, URLs and paths stay null, so
     * getValue returns an empty list until a result arrives.
     */
    public void setFileIds(List<String> list) {
        ExpandImageStyleUpload.this.images = new ArrayList<UploadImage>();
        for (String id : list) {
            UploadImage image = new UploadImage();
            image.setFileId(id);
            images.add(image);
        }
    }

    /**
     * @return 取多个图片的url
     */
    public List<String> getValue() {
        // Server URLs of the held images, skipping images that have no uploadedUrl.
        List<String> results = new ArrayList<String>();
        if (images != null) {
            for (UploadImage image : images) {
                if (image.getUploadedUrl() != null) {
                    results.add(image.getUploadedUrl());
                }
            }
        }

        return results;
    }



    @Override
    public void update(Observable observable, Object data) {
        // Whether the list is accepted is decided by the first element's fileId ("1" or "3"),
        // which must be this widget's eventSeq. When it is accepted, the whole list is copied.
        List<UploadImage> imas = (List) data;
        if (imas != null && imas.size() > 0){
            UploadImage image = imas.get(0);
            if ("1".equals(image.getFileId()) && "1".equals(eventSeq) && !uploaded){
                uploaded = true;
                images.clear();
                images.addAll((Collection) data);
                // The placeholder is set first and then replaced by a bitmap that
                // decodeSampledFile reads from the first image's local filePath.
                uploadImage.setImageResource(R.drawable.popu_photo);

                if (images != null && images.size() > 0) {

                    Bitmap bmp = BitmapUtils.decodeSampledFile(images.get(0).getFilePath(),
                            120);

                    uploadImage.setImageBitmap(bmp);
                }
            }
            if ("3".equals(image.getFileId()) && "3".equals(eventSeq) && !uploaded){
                uploaded = true;
                images.clear();
                images.addAll((Collection) data);
                // Same steps as the "1" branch, for a widget whose eventSeq is "3".
                uploadImage.setImageResource(R.drawable.popu_photo);

                if (images != null && images.size() > 0) {

                    Bitmap bmp = BitmapUtils.decodeSampledFile(images.get(0).getFilePath(),
                            120);

                    uploadImage.setImageBitmap(bmp);
                }
            }

        }

    }



}
