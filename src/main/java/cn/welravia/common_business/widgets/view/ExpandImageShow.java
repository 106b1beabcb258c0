/*
 * A compound view that shows a labelled row of image thumbnails and keeps the UploadImage records
 * behind them, which callers read back as ids, URLs, domains or ImageFilePo objects. Images come
 * in from callers through showImages, addImagesFromMaps and addImages, or from one of two picker
 * activities. Each add button clears that activity's static observable, registers a fresh
 * ImageUploadObserver and starts the activity with the current list. The observer then rebuilds
 * images and the thumbnail row from the map it receives, and adds reported removals to delImages.
 * Tapping a thumbnail opens a photo viewer at that thumbnail's position, and the observer is
 * unregistered when the view leaves its window.
 */
package cn.welravia.common_business.widgets.view;

import app.support.ImageDisplayUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.wisdom.ApiConfig;

import cn.welravia.common_base.util.CacheKeyGenerator;
import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_business.R;
import cn.welravia.wisdom.lorritor.po.ImageFilePo;
import cn.welravia.common_business.data.bean.ImageViewPo;
import cn.welravia.common_business.widgets.view.ExpandImageStyleUpload.UploadImage;
import cn.welravia.common_business.ui.file_upload.FileUploadListActivity;
import cn.welravia.common_business.ui.image_show.MainFileActivity;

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
 * 拍照录像附件样式
 */
public class ExpandImageShow extends LinearLayout {
    private Context context;
    private LayoutInflater layoutInflater;
    private LinearLayout imageLayout;
    private ExpandRequiredText labelView;

    // 用于显示标签
    private TextView imageStyleView;
    private Button addImageButton;
    private Button addMainImageButton;

    // 图片展示图片的显示属性
    private DisplayImageOptions displayOptions;
    // 文件上传的
    private List<UploadImage> images = new ArrayList<UploadImage>();
    /**
     * Defaults to ApiConfig.FILE_UPLOAD_URL and is sent as the "url" extra to
     * FileUploadListActivity; setFileUploadUrl replaces it.
     */
    private String fileUploadUrl = ApiConfig.FILE_UPLOAD_URL;
    /**
     * Created on first use by showUploadMenu and reused after that.
     */
    private ImageViewerDialog uploadMenu;
    /**
     * Sent as the "count" extra only when non-zero. In ImageUploadObserver a value of 1 makes each
     * "0"-tagged image replace everything shown before it.
     */
    private int count = 0;
    //删除的图片
    private List<UploadImage> delImages = new ArrayList<UploadImage>();
    // 主要图片
    private String mainUrl;

    /**
     * module, busCode and eventSeq are sent as extras only when non-null, and isEvent only when
     * true. eventSeq may also be preset from the textName attribute in initView.
     */
    private String module;
    private String busCode;
    private String eventSeq;
    private boolean isEvent;

    private boolean multiShow;

    private String address;          //拍照录像 地点描述
    /**
     * The observer this view last registered, replaced on every add-button click and dropped on
     * detach.
     */
    private ImageUploadObserver resultObserver;

    public List<UploadImage> getImas() {
        return images;
    }

    /**
     * The given list becomes the one that ImageUploadObserver later clears and refills, so the
     * caller's list object is changed in place.
     */
    public void setImas(List<UploadImage> imas) {
        this.images = imas;
    }

    public List<UploadImage> getDelImage() {
        return delImages;
    }
    
    
    /**
     * Joins the ids of delImages with commas and cuts off the trailing comma. For example, ids "7"
     * and "9" give "7,9", and a null or empty list gives "".
     */
    public String getDelImageIds() {
    	if(this.delImages == null || this.delImages.size() == 0) {
    		return "";
    	}
    	StringBuffer sb = new StringBuffer();
    	for (UploadImage item : this.delImages ) {
    		sb.append(item.getId());
    		sb.append(",");
    	}
    	return sb.substring(0, sb.length() - 1);
    }

    public void setDelImage(List<UploadImage> delImage) {
        this.delImages = delImage;
    }

    /**
     * 已删除
     * 
     * @return
     */
    @SuppressWarnings("unused")
    public List<String> getDelValue() {
        // Unlike getDelImageIds, this skips entries whose id is null.
        List<String> addImageList = new ArrayList<String>();
        if (delImages != null) {
            for (UploadImage image : delImages) {
                if (image.id != null) {
                    addImageList.add(image.id);
                }
            }
        }
        return addImageList;
    }

    public ExpandRequiredText getLabelView() {
        return labelView;
    }

    /**
     * This is the only constructor and it needs XML attributes, because initView reads the
     * ExpendAttr styleable from attrs.
     */
    public ExpandImageShow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // With this view as the root, the layout is attached here and inflate returns this widget
        // itself, so the cast to LinearLayout holds.
        LinearLayout parentView = (LinearLayout) LayoutInflater.from(this.context)
            .inflate(R.layout.v6_expand_imageshow_multi, this);
        TypedArray typedArray = this.context.obtainStyledAttributes(attrs, R.styleable.ExpendAttr);
        labelView = (ExpandRequiredText) parentView.findViewById(R.id.labelView);// 文字标签
        imageLayout = (LinearLayout) parentView.findViewById(R.id.imageLayout);
        imageStyleView = (TextView) parentView.findViewById(R.id.imageStyle);// 文字标签

        addImageButton = (Button) parentView.findViewById(R.id.addImage); // 添加图片
        addImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // deleteObservers removes every observer on the shared static observable,
                // including those of other instances, so only the widget clicked last receives the
                // picker's result.
                FileUploadListActivity.resultObservable.deleteObservers();
                resultObserver = new ImageUploadObserver();
                FileUploadListActivity.resultObservable.addObserver(resultObserver);
                Intent intent = new Intent(context, FileUploadListActivity.class);
                // The cast needs the current list to be Serializable; the default ArrayList is.
                intent.putExtra("imas", (Serializable) images);
                intent.putExtra("url", fileUploadUrl);
                if (isEvent) {
                    intent.putExtra("isEvent", isEvent);
                }
                if (eventSeq != null) {
                    intent.putExtra("eventSeq", eventSeq);
                }
                if (module != null) {
                    intent.putExtra("module", module);
                }
                if (busCode != null) {
                    intent.putExtra("busCode", busCode);
                }
                if(address != null ) {
                    intent.putExtra("address", address);
                }
                // A count of 0 is treated as unset, so no extra is sent.
                if (count != 0) {
                    intent.putExtra("count", String.valueOf(count));
                }
                if(multiShow){
                    intent.putExtra("multiShow", multiShow);
                }
                context.startActivity(intent);
            }
        });

        addMainImageButton = (Button) parentView.findViewById(R.id.addImage1); // 添加图片
        addMainImageButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This follows the same pattern on MainFileActivity.changeObservable, and the same
                // observer class handles the result, so that activity must send the same map
                // shape.
                MainFileActivity.changeObservable.deleteObservers();
                resultObserver = new ImageUploadObserver();
                MainFileActivity.changeObservable.addObserver(resultObserver);
                Intent intent = new Intent(context, MainFileActivity.class);
                intent.putExtra("imas", (Serializable) images);
                if (mainUrl != null) {
                    intent.putExtra("mainUrl", mainUrl);
                }
                context.startActivity(intent);
            }
        });

        labelView.setText(typedArray.getString(R.styleable.ExpendAttr_labelText));
        String textName = typedArray.getString(R.styleable.ExpendAttr_textName);
        // The textName text selects eventSeq: 处理前 gives "1", 处理中 gives "2" and 处理后 gives "3". Any
        // other text leaves eventSeq as it was. These are the same codes the observer accepts as
        // fileId.
        if ("处理前".equals(textName)) {
            eventSeq = "1";
        } else if ("处理后".equals(textName)) {
            eventSeq = "3";
        } else if ("处理中".equals(textName)) {
            eventSeq = "2";
        }
        imageStyleView.setText(textName);
        // One options object is shared by all thumbnails. The failure drawable is shown while
        // loading, for empty URIs and on error, and RGB_565 uses half the memory per pixel of
        // ARGB_8888.
        displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.v6_app_loading_fail) // 资源加载过程中显示的图片
            .showImageForEmptyUri(R.drawable.v6_app_loading_fail) // url为空时显示的图片
            .showImageOnFail(R.drawable.v6_app_loading_fail) // 网络请求图片加载失败时显示的图片
            .cacheInMemory(true) // 是否内存缓存
            .cacheOnDisk(true) // 是否磁盘缓存
            .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
            .displayer(new RoundedBitmapDisplayer(20)) // 圆角
            .bitmapConfig(Bitmap.Config.RGB_565).build(); // 创建配置过的DisplayerConfig对象

        boolean required = typedArray.getBoolean(R.styleable.ExpendAttr_labelRequired, false);
        labelView.setLabelRequired(required); // 是否为必填项
        // The TypedArray is recycled only after its last read.
        typedArray.recycle();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The observer is removed from both observables because it may be registered on either
        // one; java.util.Observable ignores removal of an observer it does not hold.
        if (resultObserver != null) {
            FileUploadListActivity.resultObservable.deleteObserver(resultObserver);
            MainFileActivity.changeObservable.deleteObserver(resultObserver);
            resultObserver = null;
        }
    }

    public void setRequired(boolean required) {
        labelView.setLabelRequired(required); // 是否为必填项
    }

    /**
     * 获取图片id列表
     * 
     * @return
     */
    public List<String> getValue() {
        // Collects the non-null ids of images in list order.
        List<String> addImageList = new ArrayList<String>();
        if (images != null) {
            for (UploadImage image : images) {
                if (image.id != null) {
                    addImageList.add(image.id);
                }
            }
        }
        return addImageList;
    }

    public String getIdStr() {

        // Gives the same ids joined by commas. For example, ids "4", null and "6" give "4,6"; when
        // there are no ids the result is "".
        StringBuffer sb = new StringBuffer();
        if (images != null) {
            for (UploadImage image : images) {
                if (image.id != null) {
                    sb.append(image.id).append(",");
                }
            }
        }
        if (sb.length() > 0) {
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

    /**
     * 获取图片的uplodurl值
     * 
     * @return
     */
    public List<String> getUploadUrl() {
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

    public List<ImageFilePo> getImageFilePath() {
        // Makes one ImageFilePo for every image, with no filtering. When a local filePath exists
        // the name is its last segment, so "/sdcard/a/b.jpg" gives "b.jpg"; otherwise the stored
        // fileName is used.
        List<ImageFilePo> list = new ArrayList<ImageFilePo>();
        if (images != null) {
            for (UploadImage image : images) {
                ImageFilePo po = new ImageFilePo();
                if (image.filePath != null) {
                    File t = new File(image.filePath);
                    po.setFileName(t.getName());
                } else {
                    po.setFileName(image.fileName);
                }
                po.setFileUrl(image.uploadedUrl);
                po.setId(image.getId());
                po.setDomain(image.getDomain());
                list.add(po);
            }
        }
        return list;
    }

    /**
     * 获取图片ID
     * 
     * @return
     */
    public List<String> getAddFileId() {
        // Only images with a local filePath count as new, so records built by addImages or
        // addImagesFromMaps are left out. Ids may be null here, and images must not be null.
        List<String> addFileId = new ArrayList<String>();
        if (images.size() > 0) {
            for (UploadImage image : images) {
                if (image.getFilePath() != null) {
                    addFileId.add(image.getId());
                }
            }
        }
        return addFileId;
    }

    /**
     * 获取新增图片URL字段 uploadedUrl 属性
     * 
     * @return
     */
    public List<String> getAddFileURL() {
        // Uses the same local-filePath filter as getAddFileId but returns uploadedUrl, which may
        // be null.
        List<String> addUploadedUrl = new ArrayList<String>();
        if (images.size() > 0) {
            for (UploadImage image : images) {
                if (image.getFilePath() != null) {
                    addUploadedUrl.add(image.getUploadedUrl()); // uploadedUrl
                                                                // 服务器接口字段
                }
            }
        }
        return addUploadedUrl;
    }

    public List<String> getUploadDomian() {
        List<String> addImageList = new ArrayList<String>();
        if (images != null) {
            for (UploadImage image : images) {
                if (image.domain != null) {
                    addImageList.add(image.domain);
                }
            }
        }
        return addImageList;
    }

    /**
     * 获取上传图片缓存路径
     * 
     * @param imageUrl
     * @return
     */
    public String getCachePath(String imageUrl) {
        // Builds the path only, from external storage plus a file name made from the URL by
        // CacheKeyGenerator. No file is read or written here.
        CacheKeyGenerator generator = new CacheKeyGenerator();
        String fileName = generator.generate(imageUrl);
        return Environment.getExternalStorageDirectory() + "/lorritor/image/menu/" + fileName;
    }

    // 设置添加按钮可见性
    public void setAddBtnVisibility(int visible) {
        addImageButton.setVisibility(visible);
    }

    public void setMainPicVisibility(int visible) {
        addMainImageButton.setVisibility(visible);
    }

    /**
     * 展示附件编辑的图片
     * 
     * @param imageList
     */
    public void showImages(List<String> imageList) {
        // Only displays images; nothing is added to images, so the getters do not see them.
        // Thumbnails are appended after any existing children. A null or empty list changes
        // nothing, including visibility.
        if (imageList != null && imageList.size() > 0) {
            // 路径转换
            final List<String> imageUrlList = new ArrayList<String>();
            for (int i = 0; i < imageList.size(); i++) {
                imageUrlList.add(FileUtil.fixImageUrl(imageList.get(i), false));
            }
            for (int i = 0; i < imageUrlList.size(); i++) {
                final String url = imageUrlList.get(i);
                View layout = LayoutInflater.from(this.context).inflate(R.layout.v6_custom_image_layout, null);
                final ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
                ImageDisplayUtil.displayImageWithOptions(url, imageView, displayOptions);
                final ImageViewPo vImagePo = new ImageViewPo();
                // The position is stored as text and parsed back on click, so the third thumbnail
                // stores "2" and opens the viewer at index 2 of imageUrlList.
                vImagePo.setImageName("" + i);
                //绑定图片点击事件
                imageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // 大图预览
                        openImageViewer(imageUrlList, Integer.valueOf(vImagePo.getImageName()).intValue());
                    }
                });
                this.imageLayout.addView(layout);
            }
            // 图片添加后 隐藏添加按钮
            setAddBtnVisibility(View.GONE);
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 展示列表
     * 
     * @param imageList
     */
    public void addImagesFromMaps(List<Map<String,String>> imageList) {
        // Each map gives "fullPath" for display plus uploadedUrl, fileName, domain, id and fileId
        // for the record appended to images; a missing key gives null. The viewer pages only
        // through this call's images, and neither visibility nor the add button changes.
        if (imageList != null && imageList.size() > 0) {
            // 路径转换
            final List<String> imageUrlList = new ArrayList<String>();
            for (int i = 0; i < imageList.size(); i++) {
                imageUrlList.add(FileUtil.fixImageUrl(imageList.get(i).get("fullPath"), false));
            }
            for (int i = 0; i < imageList.size(); i++) {
                Map<String, String> map = imageList.get(i);
                UploadImage image = new UploadImage();
                image.uploadedUrl = map.get("uploadedUrl"); // 服务器返回路径
                image.fileName = map.get("fileName");
                image.domain = map.get("domain");
                image.id = map.get("id");
                image.fileId = map.get("fileId");
                this.images.add(image);
                final String url = imageUrlList.get(i);
                View layout = LayoutInflater.from(this.context).inflate(R.layout.v6_custom_image_layout, null);
                final ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
                ImageDisplayUtil.displayImageWithOptions(url, imageView, displayOptions);
                final ImageViewPo vImagePo = new ImageViewPo();
                vImagePo.setImageName("" + i);
                //绑定图片点击事件
                imageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // 大图预览
                        openImageViewer(imageUrlList, Integer.valueOf(vImagePo.getImageName()).intValue());
                    }
                });
                this.imageLayout.addView(layout);
            }
        }
    }

    /**
     * 清空图片
     */
    public void clearImages() {
    	// Removes only the thumbnail views. images and delImages are kept, so the getters still
    	// return the earlier values.
    	imageLayout.removeAllViews();
    }

    
    /**
     * 显示上传预览
     * 
     * @param imageUrl 图片的完整链接URL
     * 
     */
    private void showUploadMenu(String imageUrl) {
        // A single dialog is reused across calls and only its image is changed.
        if (uploadMenu == null) {
            uploadMenu = new ImageViewerDialog(context);
        }
        uploadMenu.setImage(imageUrl);

    }

    /**
     * 打开图片预览页面
     * 
     * @param imageUrlList 所有的图片列表
     * @param index 要预览的图片索引号
     */
    private void openImageViewer(List<String> imageUrlList, int index) {
        ImageDisplayUtil.openPhotoViewer(context, imageUrlList, null, index);
    }

    /**
     * Expects data to be a Map with the keys "upImage" and "delImage". Removals add to delImages
     * across results, while images and the row are rebuilt from scratch. Only fileId "0" to "3"
     * are kept; other entries are dropped and their inflated layout is never added. A local
     * filePath is preferred over domain plus uploadedUrl. If both are missing, the thumbnail is
     * added without a load call.
     */
    public class ImageUploadObserver implements Observer {
        @SuppressWarnings("unchecked")
        @Override
        public void update(Observable observable, Object data) {
            Map<String, List<UploadImage>> subImas = (Map<String, List<UploadImage>>) data;
            List<UploadImage> imas = subImas.get("upImage");
            delImages.addAll(subImas.get("delImage"));
            images.clear();
            imageLayout.removeAllViews();
            if (imas != null && imas.size() > 0) {
                for (UploadImage image : imas) {
                    View layout = LayoutInflater.from(context).inflate(R.layout.v6_custom_image_layout, null);
                    ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
                    if ("1".equals(image.getFileId())) {
                        images.add(image);
                        if (image.filePath != null) {
                            ImageDisplayUtil.displayImageWithOptions(image.filePath, imageView, displayOptions);
                        } else {
                            if (image.uploadedUrl != null) {
                                ImageDisplayUtil.displayImageWithOptions(
                                    FileUtil.fixImageUrl(image.domain + image.uploadedUrl, false), imageView,
                                    displayOptions);
                            }
                        }
                        imageLayout.addView(layout);
                    }
                    if ("3".equals(image.getFileId())) {
                        images.add(image);
                        if (image.filePath != null) {
                            ImageDisplayUtil.displayImageWithOptions(image.filePath, imageView, displayOptions);
                        } else {
                            if (image.uploadedUrl != null) {
                                ImageDisplayUtil.displayImageWithOptions(
                                    FileUtil.fixImageUrl(image.domain + image.uploadedUrl, false), imageView,
                                    displayOptions);
                            }
                        }
                        imageLayout.addView(layout);
                    }
                    if ("2".equals(image.getFileId())) {
                        images.add(image);
                        if (image.filePath != null) {
                            ImageDisplayUtil.displayImageWithOptions(image.filePath, imageView, displayOptions);
                        } else {
                            if (image.uploadedUrl != null) {
                                ImageDisplayUtil.displayImageWithOptions(
                                    FileUtil.fixImageUrl(image.domain + image.uploadedUrl, false), imageView,
                                    displayOptions);
                            }
                        }
                        imageLayout.addView(layout);
                    }
                    if ("0".equals(image.getFileId())) {
                        // With count 1, each "0" image clears the row first. For example, fileIds
                        // "1", "0", "0" leave only the last "0" image.
                        if (count == 1) {
                            imageLayout.removeAllViews();
                            images.clear();
                        }
                        images.add(image);
                        if (image.filePath != null) {
                            ImageDisplayUtil.displayImageWithOptions(image.filePath, imageView, displayOptions);
                        } else {
                            if (image.uploadedUrl != null) {
                                ImageDisplayUtil.displayImageWithOptions(
                                    FileUtil.fixImageUrl(image.domain + image.uploadedUrl, false), imageView,
                                    displayOptions);
                            }
                        }
                        imageLayout.addView(layout);
                    }
                    setVisibility(View.VISIBLE);
                }
                // Clicks are bound after the loop, when child i of imageLayout is the thumbnail of
                // images.get(i). If upImage is empty, the row stays cleared and nothing is bound.
                bindImageClicks(images);
            }
        }

    }

    private void bindImageClicks(final List<UploadImage> images) {

        final List<String> imageUrlList = new ArrayList<String>();
        for (int i = 0; i < images.size(); i++) {
            UploadImage image = images.get(i);
            if (image.getFilePath() == null) {
                imageUrlList.add(FileUtil.fixImageUrl(image.domain + image.uploadedUrl, false));
            } else {
                imageUrlList.add("file://" + image.filePath);
            }
        }
        for (int i = 0; i < images.size(); i++) {
            ImageViewPo vImagePo = new ImageViewPo();
            vImagePo.setImageName("" + i);
            ImageView imageView = (ImageView) imageLayout.getChildAt(i).findViewById(R.id.imageView);
            //绑定图片点击事件
            imageView.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    //大图预览
                    openImageViewer(imageUrlList, Integer.valueOf(vImagePo.getImageName()).intValue());
                }
            });
        }
    }
    
    

    /**
     * 此方法 显示图片， 绑定图片点击事件
     * 
     * @param imageList
     * @param listId
     * @param eventSeq
     *            事件顺序
     */
    public void addImages(List<String> imageList, List<String> listId, String eventSeq) {
        // listId needs an entry for every index of imageList. Each record stores the fixed URL as
        // uploadedUrl, the matching id and the eventSeq parameter (not the field) as fileId. No
        // filePath is set, so getAddFileId and getAddFileURL leave these out.
        if (imageList != null && imageList.size() > 0) {
            // 路径转换
            final List<String> imageUrlList = new ArrayList<String>();
            for (int i = 0; i < imageList.size(); i++) {
                imageUrlList.add(FileUtil.fixImageUrl(imageList.get(i), false));
            }
            for (int i = 0; i < imageUrlList.size(); i++) {
                // 点击放大图片
                final ImageViewPo vImagePo = new ImageViewPo();
                final UploadImage image = new UploadImage();
                vImagePo.setImageName("" + i);
                View layout = LayoutInflater.from(this.context).inflate(R.layout.v6_custom_image_layout, null);
                final ImageView imageView = (ImageView) layout.findViewById(R.id.imageView);
                ImageDisplayUtil.displayImageWithOptions(imageUrlList.get(i), imageView, displayOptions);
                imageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        // 大图预览
                        openImageViewer(imageUrlList, Integer.valueOf(vImagePo.getImageName()).intValue());
                    }
                });

                this.imageLayout.addView(layout);
                image.setUploadedUrl(imageUrlList.get(i));
                image.setId(listId.get(i));
                image.setFileId(eventSeq);
                images.add(image);

            }
            setVisibility(View.VISIBLE);
        }

    }

    @SuppressWarnings("unused")
    private String getEmptyValue(int emptyTextId) {
        return null;
    }

    public void setFileUploadUrl(String url) {
        this.fileUploadUrl = url;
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

    /**
     * For example, 1 switches the observer into single-picture replacement for "0" images.
     */
    public void setCount(int count) {
        this.count = count;
    }

    public String getEventSeq() {
        return eventSeq;
    }

    public void setEventSeq(String eventSeq) {
        this.eventSeq = eventSeq;
    }

    public boolean isEvent() {
        return isEvent;
    }

    public void setEvent(boolean isEvent) {
        this.isEvent = isEvent;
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

    public boolean acceptImage(UploadImage ima) {
        return true;
    }
}
