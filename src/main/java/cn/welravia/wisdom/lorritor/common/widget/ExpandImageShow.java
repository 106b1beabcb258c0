/*
 * A form widget that shows a row of attached image thumbnails and exposes the chosen images' ids,
 * URLs, domains and deletions to the form. Two lists carry the state: imas holds the images now
 * shown, in the same order as the thumbnail views in layoutImages, and delImages collects images
 * removed on the upload screen. Each add button registers a fresh ImageUpdateObserver on its
 * screen's static observable and then starts that screen with imas as an extra. When the screen
 * notifies, the observer rebuilds the thumbnails and imas and binds clicks to the photo viewer.
 * Images can also be filled directly through showImagePaths, setImagesFromMaps or
 * addUploadedImages.
 */
package cn.welravia.wisdom.lorritor.common.widget;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.config.ApiUrls;
import app.dialog.ImagePreviewDialog;
import app.request4.RequestParams;

import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.activity.FileUploadListActivity;
import cn.welravia.wisdom.lorritor.common.activity.MainFileActivity;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 上传附件展示
 */
public class ExpandImageShow extends LinearLayout {
    /**
     * Container for the thumbnail views; its child at index i is expected to show imas entry i,
     * and bindImageClicks depends on that.
     */
    private LinearLayout layoutImages;
    private ExpandRequiredText labelView;
    private Button addButton;
    private Button mainAddButton;
    // 图片的对象
    private List<ExpandImageStyleUpload.UploadImage> imas = new ArrayList<ExpandImageStyleUpload.UploadImage>();
    private LayoutInflater inflater;
    private Context context;
    /**
     * Upload endpoint passed to FileUploadListActivity as the url extra; defaults to
     * ApiUrls.defaultUploadUrl and can be replaced with setFileUploadUrl.
     */
    private String fileUploadUrl = ApiUrls.defaultUploadUrl;
    /**
     * Sent as a string count extra only when nonzero; when it is 1, each fileId "0" image in a
     * result clears everything shown before it.
     */
    private int count=0;
    private String module;
    private String checkBuildingNo = null;
    private DisplayImageOptions displayOptions;
    /**
     * Set in initView from the textName attribute ("处理前" gives "1", "处理后" gives "3", "处理中" gives
     * "2") or by setEventSeq, and forwarded as the eventSeq extra.
     */
    private String eventSeq;
    private TextView styleText;
    private ImagePreviewDialog fileOpener;
    private String busCode;
    private boolean isEvent;
    private String mainUrl;
    private boolean multiShow;
    private String address;
    /**
     * The observer most recently registered by an add button, kept so onDetachedFromWindow can
     * unregister it from both static observables.
     */
    private ImageUpdateObserver resultObserver;

    /**
     * Returns the live list, not a copy, so callers see later rebuilds by the observer.
     */
    public List<ExpandImageStyleUpload.UploadImage> getImas() {
        return imas;
    }



    public String getCheckBuildingNo() {
        return checkBuildingNo;
    }

    public void setCheckBuildingNo(String checkBuildingNo) {
        this.checkBuildingNo = checkBuildingNo;
    }

    /**
     * Replaces the list reference itself; the observer and setImagesFromMaps then clear and refill
     * the caller's list in place.
     */
    public void setImas(List<ExpandImageStyleUpload.UploadImage> imas) {
        this.imas = imas;
    }

    public List<ExpandImageStyleUpload.UploadImage> getDelImage() {
        return delImages;
    }

    /**
     * Joins the ids of deleted images with commas, e.g. ids "12" and "15" give "12,15"; the final
     * substring cuts the trailing comma, and a null or empty list gives "".
     */
    public String getDelImageIds() {
        if (delImages == null || delImages.size() == 0) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (ExpandImageStyleUpload.UploadImage im : delImages) {
            sb.append(im.getId());
            sb.append(",");
        }
        return sb.substring(0, sb.length() - 1);
    }
    /**
     * Replaces the deletion list; later results from the observer are appended to the list passed
     * here.
     */
    public void setDelImage(List<ExpandImageStyleUpload.UploadImage> delImages) {
        this.delImages = delImages;
    }

    /**
     * Unlike getDelImageIds, this skips images whose id is null.
     */
    public List<String> getDelValue() {
        List<String> results = new ArrayList<String>();
        if (delImages != null){
            for (ExpandImageStyleUpload.UploadImage image : delImages) {
                if (image.id != null) {
                    results.add(image.id);
                }
            }
        }
        return results;

    }
    //删除的对象
    private List<ExpandImageStyleUpload.UploadImage> delImages = new ArrayList<ExpandImageStyleUpload.UploadImage>();
    /**
     * Receives the result of FileUploadListActivity or MainFileActivity and replaces the shown
     * images with it.
     */
    public class ImageUpdateObserver implements Observer {
        @Override
        public void update(Observable observable, Object data) {
            // The payload must be a map holding an upImage list of images to show and a delImage
            // list; delImage is appended, never replaced, so deletions from several visits add up,
            // and it must be non-null because addAll rejects null.
            Map<String, List<ExpandImageStyleUpload.UploadImage>> map = (Map<String, List<ExpandImageStyleUpload.UploadImage>>) data;
            List<ExpandImageStyleUpload.UploadImage> images = map.get("upImage");
            delImages.addAll(map.get("delImage"));
            // The list and the views are both cleared first, so the rebuild keeps imas and the
            // children of layoutImages index-aligned.
            imas.clear();
            layoutImages.removeAllViews();
            if (images != null && images.size() > 0) {
                for (int i = 0; i < images.size(); i++) {
                    ExpandImageStyleUpload.UploadImage image = images.get(i);
                    // Each image gets its own inflated thumbnail, but the thumbnail and the image
                    // are added only when fileId is "0", "1", "2" or "3"; any other fileId is
                    // dropped from both.
                    View layout = LayoutInflater.from(context).inflate(
                            R.layout.custom_image_layout, null);
                    ImageView img = (ImageView) layout.findViewById(R.id.imageView);
                    // fileIds "1", "3" and "2" are handled alike: a local filePath is preferred
                    // for display, otherwise the server URL built from domain plus uploadedUrl is
                    // used.
                    if ("1".equals(image.getFileId())){
                        imas.add(image);
                        if (image.filePath != null) {
                            ImageHelper.displayImageWithOptions(image.filePath, img, displayOptions);
                        } else if (image.uploadedUrl != null) {
                            ImageHelper.displayImageWithOptions(FileUtils.normalizeUrl(image.domain + image.uploadedUrl), img, displayOptions);
                        }
                        layoutImages.addView(layout);
                    }
                    if ("3".equals(image.getFileId())){
                        imas.add(image);
                        if (image.filePath != null) {
                            ImageHelper.displayImageWithOptions(image.filePath, img, displayOptions);
                        } else if (image.uploadedUrl != null) {
                            ImageHelper.displayImageWithOptions(FileUtils.normalizeUrl(image.domain + image.uploadedUrl), img, displayOptions);
                        }
                        layoutImages.addView(layout);
                    }
                    if ("2".equals(image.getFileId())){
                        imas.add(image);
                        if (image.filePath != null) {
                            ImageHelper.displayImageWithOptions(image.filePath, img, displayOptions);
                        } else if (image.uploadedUrl != null) {
                            ImageHelper.displayImageWithOptions(FileUtils.normalizeUrl(image.domain + image.uploadedUrl), img, displayOptions);
                        }
                        layoutImages.addView(layout);
                    }
                    // With count set to 1, each fileId "0" image clears everything shown before
                    // it, whatever its fileId, so a result of three "0" images leaves only the
                    // third in the view and in imas.
                    if ("0".equals(image.getFileId())){
                        if (count == 1){
                            layoutImages.removeAllViews();
                            imas.clear();
                        }

                        imas.add(image);
                        if (image.filePath != null) {
                            ImageHelper.displayImageWithOptions(image.filePath, img, displayOptions);
                        } else if (image.uploadedUrl != null) {
                            ImageHelper.displayImageWithOptions(FileUtils.normalizeUrl(image.domain + image.uploadedUrl), img, displayOptions);
                        }
                        layoutImages.addView(layout);

                    }
                    // Runs once per image in the result, whatever its fileId, so any non-empty
                    // result makes the widget visible.
                    ExpandImageShow.this.setVisibility(View.VISIBLE);
                }
                // Binding happens after the loop because it reads thumbnails by position from
                // layoutImages; a null or empty upImage list leaves the widget cleared with no
                // bindings.
                bindImageClicks(imas);
            }
        }
    }


    public ExpandRequiredText getLabelView() {
        return labelView;
    }
    /**
     * Inflation and attribute reading happen in initView; context is kept for starting activities
     * and inflating thumbnails later.
     */
    public ExpandImageShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(context, attrs);
    }
    private void initView(Context context, AttributeSet attrs) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.expand_imageshow_multi, this);

        // The styled attributes are read after the layout is inflated and recycled only at the end
        // of initView, after the last read.
        TypedArray a = this.context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        this.labelView = (ExpandRequiredText) layout.findViewById(R.id.labelView);
        this.layoutImages = (LinearLayout) layout.findViewById(R.id.imageLayout);

        this.styleText = (TextView) layout.findViewById(R.id.imageStyle);

        this.addButton = (Button) layout.findViewById(R.id.addImage);

        addButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteObservers drops every observer on the shared static observable, including
                // other widgets' observers, so only this widget receives the next result.
                FileUploadListActivity.resultObservable.deleteObservers();
                resultObserver = new ImageUpdateObserver();
                FileUploadListActivity.resultObservable.addObserver(resultObserver);

                Intent intent = new Intent(ExpandImageShow.this.context, FileUploadListActivity.class);
                // imas is passed so the upload screen starts from the images shown now; the cast
                // needs the list to be serializable, as the default ArrayList is.
                intent.putExtra("imas", (Serializable) imas);
                intent.putExtra("url", fileUploadUrl);
                // Optional extras are put only when they hold a value, and count goes as a String
                // rather than an int.
                if (isEvent){
                    intent.putExtra("isEvent", isEvent);
                }
                if (eventSeq != null){
                    intent.putExtra("eventSeq",eventSeq);
                }
                if (module != null){
                    intent.putExtra("module",module);
                }
                if (busCode != null){
                    intent.putExtra("busCode",busCode);
                }
                if (address != null){
                    intent.putExtra("address",address);
                }
                if (count != 0){
                    intent.putExtra("count",String.valueOf(count));
                }
                if (multiShow){
                    intent.putExtra("multiShow",multiShow);
                }
                if (!TextUtils.isEmpty(checkBuildingNo)) {
                    intent.putExtra("checkBuildingNo", checkBuildingNo);
                }
                ExpandImageShow.this.context.startActivity(intent);
            }
        });
        this.mainAddButton = (Button) layout.findViewById(R.id.addImage1);

        // Same register-then-launch sequence as addButton, but against
        // MainFileActivity.resultNotifier, and only imas and mainUrl are passed.
        mainAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MainFileActivity.resultNotifier.deleteObservers();
                resultObserver = new ImageUpdateObserver();
                MainFileActivity.resultNotifier.addObserver(resultObserver);

                Intent intent = new Intent(ExpandImageShow.this.context, MainFileActivity.class);
                intent.putExtra("imas", (Serializable) imas);
                if (mainUrl != null){
                    intent.putExtra("mainUrl",mainUrl);
                }
                ExpandImageShow.this.context.startActivity(intent);
            }
        });

        this.labelView.setText(a.getString(R.styleable.ExpendAttr_labelText));

        // textName sets both the caption in styleText and eventSeq; any other or missing value
        // leaves eventSeq null until setEventSeq is called.
        String style = a.getString(R.styleable.ExpendAttr_textName);
        if ("处理前".equals(style)) {
            eventSeq = "1";
        }else if ("处理后".equals(style)) {
            eventSeq = "3";

        }else if ("处理中".equals(style)) {
            eventSeq = "2";
        }
        this.styleText.setText(style);

        // Shared by every thumbnail: one placeholder for loading, empty URI and failure, memory
        // and disk caching, EXIF-aware orientation, corners rounded by 20 pixels, and RGB_565
        // decoding, which drops alpha and uses half the memory of ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.app_loading_fail)
                .showImageForEmptyUri(R.drawable.app_loading_fail)
                .showImageOnFail(R.drawable.app_loading_fail)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)) // 圆角角度
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // The required marker is off when labelRequired is absent.
        boolean needRequired = a.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(needRequired);
        a.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters from both observables, since either button may have registered this
        // observer, and clears the reference so a later detach does nothing.
        if (resultObserver != null) {
            FileUploadListActivity.resultObservable.deleteObserver(resultObserver);
            MainFileActivity.resultNotifier.deleteObserver(resultObserver);
            resultObserver = null;
        }
    }

    public String getEventSeq() {
        return eventSeq;
    }

    public void setRequired(boolean isRequired) {
        labelView.setLabelRequired(isRequired);
    }

    /**
     * @return 取多个图片的id
     */
    public List<String> getValue() {
        // Collects the ids of the shown images in order, skipping null ids; returns an empty list
        // when imas is null.
        List<String> results = new ArrayList<String>();
        if (imas != null){
            for (ExpandImageStyleUpload.UploadImage image : imas) {
                if (image.id != null) {
                    results.add(image.id);
                }
            }
        }

        return results;
    }


    public void setLabelText(String label) {
        labelView.setText(label);
    }
    public void setHtmlLabelText(String label) {
        labelView.setTextHtml(label);
    }

    /**
     * Comma-joined ids of the shown images, skipping null ids, e.g. ids "4", null, "9" give "4,9";
     * returns "" when no image has an id.
     */
    public String getIdStr(){
        StringBuffer sb = new StringBuffer();
        if (imas != null){
            for (ExpandImageStyleUpload.UploadImage image : imas) {
                if (image.id != null) {
                    sb.append(image.id);
                    sb.append(",");
                }
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        } else {
            return "";
        }
    }

    /**
     * Raw uploadedUrl values, without the domain prefix that the display code adds.
     */
    public List<String> getUploadUrl() {
        List<String> results = new ArrayList<String>();
        if (imas != null) {
            for (ExpandImageStyleUpload.UploadImage image : imas) {
                if (image.uploadedUrl != null) {
                    results.add(image.uploadedUrl);
                }
            }
        }

        return results;
    }

    /**
     * Builds one ImageFilePo per shown image, even one without an id or URL; the name is the last
     * segment of a local filePath, e.g. /sdcard/a/b.jpg gives b.jpg, otherwise the stored
     * fileName.
     */
    public List<ImageFilePo> getImageFilePath() {
        List<ImageFilePo> results = new ArrayList<ImageFilePo>();
        if (imas != null) {
            for (ExpandImageStyleUpload.UploadImage image : imas) {
                ImageFilePo path = new ImageFilePo();
                if (image.filePath != null){
                    File file = new File(image.filePath);
                    path.setFileName(file.getName());
                }else {
                    path.setFileName(image.fileName);
                }
                path.setFileUrl(image.uploadedUrl);
                path.setId(image.getId());
                path.setDomain(image.getDomain());
                results.add(path);
            }
        }
        return results;
    }

    /**
     * @return 取本地新增图片的id
     */
    public List<String> getAddFileId() {
        // Only images with a local filePath count as newly added; images built by
        // setImagesFromMaps or addUploadedImages have no filePath and are skipped, and the
        // returned id may be null.
        List<String> results = new ArrayList<String>();
        if (imas.size() > 0){
            for (ExpandImageStyleUpload.UploadImage image : imas) {
                if (image.getFilePath() != null) {
                    results.add(image.getId());
                }
            }
        }

        return results;
    }

    /**
     * Same selection as getAddFileId, but returns uploadedUrl, which may be null for a local
     * image.
     */
    public List<String> getAddFileURL() {
        List<String> results = new ArrayList<String>();
        if (imas.size() > 0){
            for (ExpandImageStyleUpload.UploadImage image : imas) {
                if (image.getFilePath() != null) {
                    results.add(image.getUploadedUrl());
                }
            }
        }

        return results;
    }

    /**
     * @return 取多个图片的域名
     */
    public List<String> getUploadDomian() {
        // Skips null domains, so its positions need not match those of getUploadUrl or getValue.
        List<String> results = new ArrayList<String>();
        if (imas != null) {
            for (ExpandImageStyleUpload.UploadImage image : imas) {
                if (image.domain != null) {
                    results.add(image.domain);
                }
            }
        }

        return results;
    }

    /**
     * @param imageUrl 待处理的url
     * @return 对应的本地菜单图片路径
     */
    public String getMenuImagePath(String imageUrl) {
        // The URL is hashed into a file name, which is placed under lorritor/image/menu on
        // external storage.
        FileNameHasher hasher = new FileNameHasher();

        String menuPic = hasher.hash(imageUrl);
        return Environment.getExternalStorageDirectory() + "/" + "lorritor/image/menu" + "/" + menuPic;
    }

    public void setAddBtnVisibility(int visibility) {
        addButton.setVisibility(visibility);
    }

    public void setMainPicVisibility(int visibility) {
        mainAddButton.setVisibility(visibility);
    }
    /**
     * 显示图片路径列表
     */
    public void showImagePaths(List<String> imagePaths) {
        // Appends thumbnails for display only: imas is not touched, so getValue and the related
        // getters ignore these paths; a null or empty list changes nothing.
        if (imagePaths != null && imagePaths.size() > 0) {
            final List<String> urls = new ArrayList<String>();
            for (int i = 0; i < imagePaths.size(); i++) {
                urls.add(FileUtils.normalizeUrl(imagePaths.get(i)));
            }

            for (int i = 0; i < urls.size(); i++) {
                final String path = urls.get(i);
                View layout = LayoutInflater.from(context).inflate(
                        R.layout.custom_image_layout, null);
                ImageView img = (ImageView) layout.findViewById(R.id.imageView);

                ImageHelper.displayImageWithOptions(path, img, displayOptions);

                // Each thumbnail captures its own RequestParams holding its index as a string, so
                // a click opens the viewer at that position within this call's urls list.
                final RequestParams params = new RequestParams();
                params.setValue("" + i);

                img.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        int index = Integer.valueOf(params.getValue()).intValue();
                        ExpandImageShow.this.showImageViewer(urls, index);
                    }
                });

                layoutImages.addView(layout);
            }

            // Hides the add button and shows the widget once at least one path has been added.
            setAddBtnVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the views and imas from maps keyed fullPath (used only for display), uploadedUrl,
     * fileName, domain, id and fileId; unlike showImagePaths it keeps imas in step, but it changes
     * neither visibility nor the add button.
     */
    public void setImagesFromMaps(List<Map<String, String>> imgs) {
        layoutImages.removeAllViews();
        imas.clear();
        if (imgs != null && imgs.size() > 0) {
            final List<String> urls = new ArrayList<String>();

            // Display URLs are gathered first so that each click listener can pass the whole list
            // to the viewer.
            for (int i = 0; i < imgs.size(); i++) {
                String fullPath = imgs.get(i).get("fullPath");
                urls.add(FileUtils.normalizeUrl(fullPath));
            }

            for (int i = 0; i < imgs.size(); i++) {
                Map<String, String> map = imgs.get(i);
                ExpandImageStyleUpload.UploadImage image = new ExpandImageStyleUpload.UploadImage();
                image.setUploadedUrl(map.get("uploadedUrl"));
                image.setFileName(map.get("fileName"));
                image.setDomain(map.get("domain"));
                image.setId(map.get("id"));
                image.setFileId(map.get("fileId"));
                imas.add(image);

                View layout = LayoutInflater.from(context).inflate(
                        R.layout.custom_image_layout, null);
                ImageView img = (ImageView) layout.findViewById(R.id.imageView);

                ImageHelper.displayImageWithOptions(urls.get(i), img, displayOptions);

                final RequestParams params = new RequestParams();
                params.setValue("" + i);

                img.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        int index = Integer.valueOf(params.getValue()).intValue();
                        ExpandImageShow.this.showImageViewer(urls, index);
                    }
                });

                layoutImages.addView(layout);
            }

        }
    }

    /**
     * Removes only the thumbnails; imas and delImages keep their contents, so the value getters
     * still report the old images.
     */
    public void clearImages() {
        layoutImages.removeAllViews();
    }

    private void openFile(String url) {
        if (fileOpener == null) {
            fileOpener = new ImagePreviewDialog(context);
        }
        fileOpener.setImageUrl(url);
    }

    private String getPlaceholder(int index) {
        return null;
    }

    /**
     * Opens the photo viewer on the given list, starting at position.
     */
    private void showImageViewer(List<String> urls, int position) {
        ImageHelper.openPhotoViewer(context, urls, null, position);
    }

    private void bindImageClicks(List<ExpandImageStyleUpload.UploadImage> imgs) {
        final List<String> urls = new ArrayList<String>();

        for (int i = 0; i < imgs.size(); i++) {
            ExpandImageStyleUpload.UploadImage image = imgs.get(i);
            if (image.getFilePath() == null) {
                urls.add(FileUtils.normalizeUrl(image.domain + image.uploadedUrl));
            } else {
                urls.add("file://" + image.filePath);
            }

        }

        for (int i = 0; i < imgs.size(); i++) {
            final RequestParams params = new RequestParams();
            params.setValue("" + i);

            ImageView imageView = (ImageView) layoutImages.getChildAt(i).findViewById(R.id.imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = Integer.valueOf(params.getValue()).intValue();
                    ExpandImageShow.this.showImageViewer(urls, index);
                }
            });
        }
    }

    /**
     * Appends server images: each URL is normalized for display and stored as uploadedUrl, the
     * entry at the same index of filePaths becomes the image id, and every image gets the given
     * fileId, so filePaths must have at least as many entries as urls; thumbnails already shown
     * stay, but the viewer opened from these gets only this batch's URLs.
     */
    public void addUploadedImages(List<String> urls, List<String> filePaths,String fileId) {
        if (urls != null && urls.size() > 0) {
            final List<String> fullUrls = new ArrayList<String>();

            for (int i = 0; i < urls.size(); i++) {
                String fullPath = FileUtils.normalizeUrl(urls.get(i));
                fullUrls.add(fullPath);
            }

            for (int i = 0; i < fullUrls.size(); i++) {
                final RequestParams params = new RequestParams();
                ExpandImageStyleUpload.UploadImage image = new ExpandImageStyleUpload.UploadImage();
                params.setValue("" + i);

                View layout = LayoutInflater.from(context).inflate(
                        R.layout.custom_image_layout, null);

                ImageView img = (ImageView) layout.findViewById(R.id.imageView);
                ImageHelper.displayImageWithOptions(fullUrls.get(i), img, displayOptions);

                img.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        int index = Integer.valueOf(params.getValue()).intValue();
                        ExpandImageShow.this.showImageViewer(fullUrls, index);
                    }
                });
                layoutImages.addView(layout);
                image.setUploadedUrl(fullUrls.get(i));
                image.setId(filePaths.get(i));
                image.setFileId(fileId);

                imas.add(image);
            }

            // The widget is made visible only when at least one URL was added; a null or empty
            // list leaves visibility as it was.
            setVisibility(View.VISIBLE);
        }
    }

    public void setFileUploadUrl(String fileUploadUrl) {
        this.fileUploadUrl = fileUploadUrl;
    }



    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }



    public void setEventSeq(String eventSeq) {
        this.eventSeq = eventSeq;
    }

    public boolean isUploadable(ExpandImageStyleUpload.UploadImage image) {
        return true;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public void setEvent(boolean event) {
        isEvent = event;
    }

    public String getBusCode() {
        return busCode;
    }

    public void setBusCode(String busCode) {
        this.busCode = busCode;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }

    public boolean isMultiShow() {
        return multiShow;
    }

    public void setMultiShow(boolean multiShow) {
        this.multiShow = multiShow;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 同 showImagePaths
     */
    public void setImageUrls(List<String> imagePaths) {
        showImagePaths(imagePaths);
    }

    /**
     * 同 clearImages
     */
    public void reset() {
        clearImages();
    }

    /**
     * 即 ImageUpdateObserver
     */
    public class ImageObserver extends ImageUpdateObserver {
    }

    /**
     * 即 ImageUpdateObserver
     */
    public class UploadObserver extends ImageUpdateObserver {
    }
}
