/*
 * Lets the user collect images from a gallery picker or the camera, shows them in a list with
 * their upload state, and uploads every pending image in one multipart request after watermarking
 * a copy of each. Intent extras read in initComponents set the endpoint, business code, limits and
 * modes before any button is wired. imageList is the shared state: the adapter draws it, the limit
 * checks count it, the upload callback fills in server URLs on it, and finish reports from it. An
 * image counts as pending while its uploadedUrl is null. Closing goes through the overridden
 * finish, which either publishes uploaded and deleted images to the static resultObservable or
 * first offers to upload what is still pending.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.attachment.AttachmentSubmitBo;
import http2.ResponseCallback;
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import net.RequestError;
import app.api.TaskRemote;
import app.http.HttpRequest;
import callback2.ProgressUploadTask;

import cn.welravia.common_base.util.DeviceUtil;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.widget.listview.PullToRefreshListView;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageStyleUpload;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.apache.http.ParseException;
import org.json.JSONObject;

/**
 * 附件上传控件
 */
public class FileUploadListActivity extends BaseActivity {

    private PullToRefreshListView listView;
    private FileAdapter adapter;
    /**
     * Holds every image on screen. The adapter keeps a reference to this same list, so adding or
     * removing here and then calling notifyDataSetChanged is how the view is updated.
     */
    private List<ExpandImageStyleUpload.UploadImage> imageList = new ArrayList<ExpandImageStyleUpload.UploadImage>();
    /**
     * Only images that already had an uploadedUrl when deleted are collected here; finish
     * publishes them under "delImage".
     */
    private List<ExpandImageStyleUpload.UploadImage> deletedImages = new ArrayList<ExpandImageStyleUpload.UploadImage>();
    private ImageView uploadButton;

    private ImageView cameraButton;

    /**
     * One map is reused for every result notification, and observers receive this instance, not a
     * copy.
     */
    private Map<String, Object> resultParams = new HashMap<String, Object>();

    private static final int REQUEST_MULTI_SELECT = 2;
    // 单次最多可上传的图片数量
    private int maxPerUpload = 9;
    // 允许上传图片的最多数量，由 count 参数传入，0 表示不限制总数
    private Integer maxCount = 0;
    // 允许上传图片的最多数量(多次累计)
    private int maxTotal = 20;
    /**
     * uploadedCount and pendingCount are recomputed only by countPendingImages, so they are
     * current only right after a checkUploadLimit call.
     */
    private int uploadedCount;
    private int pendingCount;
    /**
     * Subdirectory of external storage where uploadImages writes the watermarked copies.
     */
    public static String tempDirName = "cn.welravia.wisdom.lorritor.temp.pic";

    /**
     * eventService is created whenever the "isEvent" extra is present, whatever its value, and a
     * non-null eventService sends deletions of server-side images through queryFileInfo.
     */
    private TaskRemote eventService;
    private boolean eventMode;
    private String eventSeq;

    /**
     * Created only when a "busCode" extra is supplied; the delete handler uses it for the
     * "worklog" business code.
     */
    private AttachmentSubmitBo worklogService;
    private String busCode;

    /**
     * In multiShow mode maxCount works as a remaining allowance: it is the picker limit minus
     * pending images, and it grows by one for each uploaded image deleted.
     */
    private boolean multiShow;
    /**
     * Initially the "address" extra. The "checkBuildingNo" extra replaces it during upload, and a
     * non-empty value switches to a two-line watermark.
     */
    private String buildingNo;
    /**
     * Keyed by object identity, so lookups never depend on how UploadImage defines equals or
     * hashCode. It remembers each image's original path before uploadImages overwrites filePath
     * with the watermarked copy, so a retried upload watermarks the original again rather than the
     * already marked copy.
     */
    private Map<ExpandImageStyleUpload.UploadImage, String> sourcePaths = new IdentityHashMap<ExpandImageStyleUpload.UploadImage, String>();


    /**
     * Observable.notifyObservers only delivers when hasChanged returns true, and setChanged is
     * protected, so returning true here lets every notifyObservers call reach the registered
     * observers. Being static, it outlives the activity that reports through it.
     */
    public static Observable resultObservable = new Observable() {
        @Override
        public boolean hasChanged() {
            return true;
        }
    };

    private String uploadUrl = ApiUrls.UPLOAD_FILE_URL;
    /**
     * Any non-null "auto" extra opens the camera as soon as the screen is set up.
     */
    private String autoCamera;
    private String module;

    @Override
    protected int getLayoutId() {
        return R.layout.common_pic_upload;
    }

    /**
     * Each extra is optional and keeps its field default when absent. The image list is replaced
     * by "imas" before the adapter is built, so the adapter and the activity share that list.
     */
    @Override
    protected void initComponents() {

        if (getIntent().getSerializableExtra("imas") != null) {
            imageList = (List<ExpandImageStyleUpload.UploadImage>) getIntent().getSerializableExtra("imas");
        }

        if (getIntent().getStringExtra("eventSeq") != null) {
            eventSeq = getIntent().getStringExtra("eventSeq");
        }

        if (getIntent().getStringExtra("url") != null) {
            uploadUrl = getIntent().getStringExtra("url");
        }

        if (getIntent().getStringExtra("count") != null) {
            // Integer.valueOf throws NumberFormatException if the "count" extra is not a decimal
            // integer.
            maxCount = Integer.valueOf(getIntent().getStringExtra("count"));
        }

        if (getIntent().getStringExtra("module") != null) {
            module = getIntent().getStringExtra("module");
        }

        if (getIntent().getStringExtra("busCode") != null) {
            busCode = getIntent().getStringExtra("busCode");
            worklogService = new AttachmentSubmitBo(mContext);
        }

        if (getIntent().hasExtra("isEvent")) {
            eventMode = getIntent().getBooleanExtra("isEvent", false);
            eventService = new TaskRemote(mContext);
        }

        if (getIntent().hasExtra("multiShow")) {
            multiShow = getIntent().getBooleanExtra("multiShow", false);
        }

        if (getIntent().getStringExtra("auto") != null) {
            autoCamera = getIntent().getStringExtra("auto");
        }
        if (getIntent().getStringExtra("address") != null) {
            buildingNo = getIntent().getStringExtra("address");
        }

        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setTitletText("附件上传");
        titleView.setRightButtonVisibility(View.GONE);

        listView = (PullToRefreshListView) findViewById(R.id.list_view);

        adapter = new FileAdapter(this, R.layout.vehiclecollect_picturelist_item, imageList);

        listView.setAdapter(adapter);
        // Pull-to-refresh only redraws the current list; nothing is reloaded.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
            }
        });

        // 文件
        findViewById(R.id.wj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (checkUploadLimit()) {
                    int selcount;
                    // Worked examples. multiShow with maxCount 3 and 1 pending allows 2. Otherwise
                    // maxCount 0 allows 9 per picker session. Otherwise maxCount 5 with 2 uploaded
                    // and 1 pending allows 2.
                    if (multiShow) {
                        // In multiShow mode the allowance is maxCount less the pending images.
                        // Deleting an uploaded image raises maxCount by one.
                        selcount = maxCount - pendingCount;
                    } else {
                        if (maxCount == 0)
                            selcount = maxPerUpload;
                        else
                            selcount = maxCount - uploadedCount - pendingCount;
                    }

                    if (selcount > 0) {

                        // 这两个包名的应用使用 PictureSelector 选图
                        if (!DeviceUtil.getPackageName(mContext).equals("cn.welravia.wisdom.lorritor.jj.na") && !DeviceUtil.getPackageName(mContext).equals("cn.welravia" +
                                ".wisdom.lorritor.jx")) {
                            // Two specific package names use PictureSelector, which answers with
                            // PictureConfig.CHOOSE_REQUEST; all other builds use
                            // MultiImageSelectorActivity with REQUEST_MULTI_SELECT. Both results
                            // end up in addImagePaths.
                            Intent intent = new Intent(mContext, MultiImageSelectorActivity.class);
                            // whether show camera
                            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
                            // max select image amount
                            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, selcount);
                            // select mode (MultiImageSelectorActivity.MODE_SINGLE OR MultiImageSelectorActivity.MODE_MULTI)
                            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, MultiImageSelectorActivity.MODE_MULTI);
                            startActivityForResult(intent, REQUEST_MULTI_SELECT);
                        } else {

                            PictureSelector.create(FileUploadListActivity.this)
                                    .openGallery(PictureMimeType.ofImage())
                                    .maxSelectNum(selcount)
                                    .selectionMode(PictureConfig.MULTIPLE)
                                    .isCamera(true)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);


                        }
                    } else {

                        TipsToast.showShortToast(mContext, "最多只能上传" + String.valueOf(maxCount) + "张图片，当前已上传图片" + uploadedCount + "张,待上传图片" + pendingCount + "张");
                    }
                }
            }
        });

        cameraButton = (ImageView) findViewById(R.id.pz);

        findViewById(R.id.pz).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A capture adds exactly one image, and checkUploadLimit is the only gate before
                // it; no per-selection count applies here.
                if (checkUploadLimit()) {
                    openCamera();
                }
            }
        });

        // This runs after the camera listener is attached; clicking before that would do nothing.
        if (autoCamera != null) {
            cameraButton.performClick();
        }

        uploadButton = (ImageView) findViewById(R.id.sc);

        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Upload is gated by the same limits, so a pending count above the cap blocks
                // sending until images are deleted.
                if (checkUploadLimit()) {
                    uploadImages();
                }
            }
        });
    }

    /**
     * Splits imageList in one pass by whether uploadedUrl is null; with an empty list both counts
     * are 0.
     */
    private void countPendingImages() {
        pendingCount = 0;
        uploadedCount = 0;

        for (ExpandImageStyleUpload.UploadImage image : imageList) {
            if (image.getUploadedUrl() == null) {
                pendingCount++;
            } else {
                uploadedCount++;
            }

        }
    }

    /**
     * Returns false and shows a toast when a limit is exceeded. Outside multiShow, with maxCount 0
     * only the 9-per-upload cap on pending images applies. Otherwise pending may not exceed maxCount, and
     * outside multiShow uploading is blocked once uploadedCount reaches maxCount.
     */
    private boolean checkUploadLimit() {


        countPendingImages();

        if (maxCount == 0 && !multiShow) {
            if (pendingCount > maxPerUpload) {
                TipsToast.showShortToast(mContext, "每次最多只能上传" + maxPerUpload + "张照片");
                return false;
            }
        } else {

            if (multiShow) {
                // In multiShow a zero allowance blocks both picking and uploading; the toast cites
                // maxTotal, not an actual count.
                if (maxCount == 0) {

                    TipsToast.showShortToast(mContext, "已经上传了" + maxTotal + "张图片，请删除后再操作");
                    return false;
                }

                if (pendingCount > maxCount) {
                    TipsToast
                            .showShortToast(mContext, "最多只能上传" + maxCount + "张图片，当前待上传图片" + pendingCount + "张");
                    return false;
                }

                if (pendingCount > maxPerUpload) {

                    TipsToast.showShortToast(mContext, "每次最多只能上传" + maxPerUpload + "张照片");
                    return false;
                }
            } else {
                // Example: with maxCount 3 and 3 uploaded, this returns false even when nothing is
                // pending.
                if (uploadedCount >= maxCount) {

                    TipsToast.showShortToast(mContext, "已经上传了" + uploadedCount + "张图片，请删除后再操作");
                    return false;
                }

                if (pendingCount > maxCount) {
                    TipsToast
                            .showShortToast(mContext, "最多只能上传" + maxCount + "张图片，当前待上传图片" + pendingCount + "张");
                    return false;
                }
            }
        }

        return true;
    }

    public static String cameraImagePath;

    protected static final int REQUEST_CAMERA = 0;

    /**
     * Creates a uniquely named target file and sends a capture intent that writes to it. The path
     * is kept in the static cameraImagePath because onActivityResult reads it back from there, not
     * from the result intent.
     */
    private void openCamera() {

        String sdcardPathDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + getPackageName() + "/";
        // If external media is removed, the app's internal files directory is used instead.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            sdcardPathDir = getFilesDir().getAbsolutePath()
                    + "/" + getPackageName() + "/";
        }
        File fileDir = new File(sdcardPathDir);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        // Name pattern is <current millis>_<random 0..999>.JPG, so two captures in the same
        // millisecond differ unless the random parts collide.
        String fileName = Calendar.getInstance().getTimeInMillis()
                + "_" + (int) (Math.random() * 1000) + ".JPG";
        File file = new File(fileDir, fileName);

        cameraImagePath = file.getAbsolutePath();

        Intent intent;
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 通过 MediaStore 创建一个 content 类型的 Uri
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            ContentValues contentValues = new ContentValues(1);
            contentValues.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());

            uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uri = Uri.fromFile(file);
        }
        // EXTRA_OUTPUT makes the camera write the full image to this Uri, so the result intent's
        // data is not needed.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CAMERA);

    }

    /**
     * 检查整个上传组件中是否存在未上传的图片,文件至少存在一个才能上传
     */
    private boolean hasPendingImage() {

        for (ExpandImageStyleUpload.UploadImage image : imageList) {
            if (image.uploadedUrl == null) {

                return true;
            }
        }

        return false;
    }

    /**
     * Accepts two response shapes under "data": "itemList" (maps with "url" and "id") or
     * "filePaths" (plain values). Results are handed out in list order to images whose uploadedUrl
     * is null. That matches the order uploadImages added files, since both walk imageList skipping
     * uploaded images. Surplus results are ignored; if there are fewer results, the remaining
     * images stay pending.
     */
    private ResponseCallback uploadCallback = new ResponseCallback(this) {

        @Override
        protected void onSuccess2(String jsonObject) {

            try {
                Map<String, Object> jmap = (Map<String, Object>) JsonUtil.fromJsonAuto(jsonObject);

                String domain = null;
                // If "data" is not a map, or has neither key, nothing is updated and no message is
                // shown.
                if (jmap.get("data") instanceof Map) {
                    Map<String, Object> data = (Map<String, Object>) jmap.get("data");
                    if (data.containsKey("domain")) {
                        domain = data.get("domain").toString();
                    }
                    if (data.containsKey("itemList")) {

                        if (data.get("itemList") instanceof List) {

                            Iterator<Map<String, Object>> itemIterator = ((List<Map<String, Object>>) data.get("itemList"))
                                    .iterator();

                            for (ExpandImageStyleUpload.UploadImage ist : imageList) {
                                if (ist.uploadedUrl == null && itemIterator.hasNext()) {
                                    Map<String, Object> item = itemIterator.next();

                                    ist.uploadedUrl = item.get("url").toString();
                                    ist.id = item.get("id").toString();
                                    // itemList results take the server id and link to eventSeq. In
                                    // the filePaths case below, the path serves as both URL and id
                                    // and fileId is "0".
                                    ist.fileId = eventSeq;
                                    ist.domain = domain;
                                }
                            }

                        }

                        // Called after the assignment loop. finish publishes right away if every
                        // image now has a URL, and prompts again if any are still pending.
                        finish();
                        TipsToast.showShortToast(FileUploadListActivity.this.mContext, "上传完毕");
                        return;
                    } else if (data.containsKey("filePaths")) {

                        if (data.get("filePaths") instanceof List) {

                            Iterator<Object> itemIterator = ((List<Object>) data.get("filePaths")).iterator();

                            for (ExpandImageStyleUpload.UploadImage ist : imageList) {
                                if (ist.uploadedUrl == null && itemIterator.hasNext()) {
                                    Object item = itemIterator.next();
                                    ist.uploadedUrl = item.toString();
                                    ist.id = ist.uploadedUrl;
                                    ist.fileId = "0";
                                    ist.domain = domain;
                                }
                            }

                        }

                        finish();
                        TipsToast.showShortToast(FileUploadListActivity.this.mContext, "上传完毕");
                    }

                }

            } catch (ParseException e) {
                // Only ParseException is caught here; it is the Apache HTTP exception type
                // imported above.
                TipsToast.showShortToast(FileUploadListActivity.this.mContext, "文件上传失败！");
            }
        }

        @Override
        public void onError(RequestError error) {
            TipsToast.showShortToast(FileUploadListActivity.this.mContext, "文件上传失败！");
        }

    };

    /**
     * Rejects an empty list or one with nothing pending. For each pending image it decodes a
     * downsampled bitmap (BitmapUtils.decodeSampledFile with argument 1000), stamps the app name
     * and current time, and adds the building number as a second line when present. It compresses
     * at quality 100 and writes a copy to the temp directory. All copies then go in a single
     * request.
     */
    private void uploadImages() {

        List<File> files = new ArrayList<File>();

        if (imageList.size() == 0) {
            TipsToast.showShortToast(mContext, "请先设置待上传图片");
            return;
        } else if (!hasPendingImage()) {
            TipsToast.showShortToast(mContext, "请先设置待上传图片");
            return;
        }

        for (ExpandImageStyleUpload.UploadImage ist : imageList) {
            if (ist.uploadedUrl != null) {
                continue;
            }

            // Recorded only on the first attempt, so a second upload reads the original file, not
            // the copy written last time.
            if (!sourcePaths.containsKey(ist)) {
                sourcePaths.put(ist, ist.filePath);
            }
            String sourcePath = sourcePaths.get(ist);
            File f = new File(sourcePath);
            // 水印文字：应用名 + 当前时间
            String contextStr = getResources().getString(R.string.app_name) + " "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            Bitmap bitmap = BitmapUtils.decodeSampledFile(sourcePath, 1000);

            // Re-read on every loop pass; a "checkBuildingNo" extra overrides whatever "address"
            // supplied.
            if (getIntent().hasExtra("checkBuildingNo")) {
                buildingNo = getIntent().getStringExtra("checkBuildingNo");
            }

            if (buildingNo != null && !"".equals(buildingNo)) {
                bitmap = BitmapUtils.addTwoLineWatermark(bitmap, contextStr, buildingNo);
            } else {
                bitmap = BitmapUtils.addWatermark(bitmap, contextStr);
            }

            byte[] data = BitmapUtils.compressToBytes(bitmap, 100);
            String tempImagePathDir = Environment.getExternalStorageDirectory().getPath() + "/"
                    + tempDirName;

            // The copy's name is the source file's name with a time and index prefix.
            File file = BitmapUtils.saveBytesToFile(data, tempImagePathDir,
                    System.currentTimeMillis() + "_" + files.size() + "_" + f.getName());
            // filePath now points to the watermarked copy, so the list shows the copy's name and
            // size from here on.
            ist.filePath = tempImagePathDir + "/" + file.getName();
            files.add(file);
            // Requests a collection after each large bitmap so its memory can be reclaimed before
            // the next decode.
            System.gc();
        }

        HttpRequest hr2 = new HttpRequest(uploadUrl);
        hr2.setParam("module", module);
        hr2.setParam("busCode", busCode);

        // "sygDaily" and "safeCheckDetail" send eventSeq under the name "batchId"; every other
        // code, including null, sends it as "eventSeq".
        if ("sygDaily".equals(busCode)) {
            hr2.setParam("batchId", eventSeq);
        } else if ("safeCheckDetail".equals(busCode)) {
            hr2.setParam("batchId", eventSeq);
        } else {
            hr2.setParam("eventSeq", eventSeq);
        }

        hr2.putPart("files", (Object) files);

        RequestHelper.addCommonParams(hr2, mContext);

        ProgressUploadTask task = new ProgressUploadTask(FileUploadListActivity.this, hr2,
                uploadCallback);

        // Runs on the shared thread pool rather than AsyncTask's default serial executor, so it
        // does not wait behind other queued tasks.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Renders each image of the shared list as a row with thumbnail, name, size, an uploaded
     * badge, and delete and preview buttons.
     */
    private class FileAdapter extends BaseAdapter {

        private DisplayImageOptions displayOptions;

        private List<ExpandImageStyleUpload.UploadImage> items;

        private Context context;

        private int layoutId;

        public FileAdapter(Context context, int layoutId, List<ExpandImageStyleUpload.UploadImage> items) {

            this.context = context;

            this.items = items;

            this.layoutId = layoutId;

            // One drawable serves as loading, empty-URI and failure placeholder; thumbnails get
            // rounded corners of radius 20.
            displayOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.app_loading_fail)
                    .showImageForEmptyUri(R.drawable.app_loading_fail)
                    .showImageOnFail(R.drawable.app_loading_fail).cacheInMemory(true)
                    .cacheOnDisk(true).considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(20)).build();

        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids shift whenever an earlier image is deleted.
            return i;
        }

        @Override
        public View getView(final int i, View convertView, ViewGroup group) {

            View view = convertView;

            // Recycled rows are reused, but every listener below is set again on each call so it
            // acts on the item now shown.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(layoutId, null);
            }

            final ExpandImageStyleUpload.UploadImage image = items.get(i);

            ImageView itemContent = (ImageView) view.findViewById(R.id.imageView1);
            TextView name = (TextView) view.findViewById(R.id.filename);

            TextView size = (TextView) view.findViewById(R.id.filesize);

            // A local file gives name and size from disk, with size in thousands of bytes:
            // 2,500,000 bytes shows "2500K". Otherwise the thumbnail is loaded from domain plus
            // uploadedUrl and the size is hidden.
            if (image.getFilePath() != null) {
                File f = new File(image.getFilePath());
                name.setText(f.getName());
                size.setText(f.length() / 1000 + "K");
                size.setVisibility(View.VISIBLE);
                ImageHelper.displayImageWithOptions(image.getFilePath(), itemContent, displayOptions);
            } else {
                ImageHelper.displayImageWithOptions(
                        FileUtils.normalizeUrl(image.domain + image.uploadedUrl), itemContent, displayOptions);
                name.setText(image.getFileName());
                size.setVisibility(View.INVISIBLE);
            }

            TextView hasuploadedtv = (TextView) view.findViewById(R.id.hasuploadtv);

            // The badge shows only for images with a server URL.
            if (image.getUploadedUrl() == null) {
                hasuploadedtv.setVisibility(View.INVISIBLE);
            } else {
                hasuploadedtv.setVisibility(View.VISIBLE);
            }

            view.findViewById(R.id.delphobtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // After confirmation one of three deletion paths runs, chosen by busCode, by
                    // whether a local file exists, and by whether eventService was created.
                    DialogHelper.showConfirm(mContext, "提示", "您确定删除该文件吗？", "是", "否", new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick3(DialogInterface dialog, int which) {

                            // A worklog image with no local file is deleted on the server first
                            // and removed locally only when resultCode is 0. This path leaves
                            // maxCount unchanged.
                            if ("worklog".equals(busCode) && image.filePath == null) {
                                Map<String, String> params = new HashMap<>();
                                params.put("id", image.id);
                                worklogService.submitFifth(params, new ResponseCallback(FileUploadListActivity.this.mContext) {

                                    @Override
                                    protected void onSuccess2(String jsonObject) {
                                        try {
                                            JSONObject json = new JSONObject(jsonObject);
                                            JSONObject data = json.getJSONObject("data");
                                            if (data.getInt("resultCode") == 0) {
                                                imageList.remove(image);
                                                if (image.getUploadedUrl() != null) {
                                                    deletedImages.add(image);
                                                }
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                TipsToast.showShortError(FileUploadListActivity.this.mContext, "删除失败");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            TipsToast.showShortError(FileUploadListActivity.this.mContext, "删除失败");
                                        }
                                    }
                                });
                            } else if (eventService == null || image.filePath != null) {
                                imageList.remove(image);
                                if (image.getUploadedUrl() != null) {
                                    deletedImages.add(image);

                                    if (multiShow) {
                                        maxCount++;
                                    }

                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // Server-side images in event mode are removed only after
                                // queryFileInfo returns resultCode 0; any parse error or other
                                // code shows a failure toast.
                                eventService.queryFileInfo(image.id, new ResponseCallback(FileUploadListActivity.this.mContext) {

                                    @Override
                                    protected void onSuccess2(String jsonObject) {
                                        try {
                                            JSONObject json = new JSONObject(jsonObject);
                                            JSONObject data = json.getJSONObject("data");
                                            if (data.getInt("resultCode") == 0) {
                                                imageList.remove(image);
                                                if (image.getUploadedUrl() != null) {
                                                    deletedImages.add(image);

                                                    if (multiShow) {
                                                        maxCount++;
                                                    }
                                                }
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                TipsToast.showShortError(FileUploadListActivity.this.mContext, "删除失败");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            TipsToast.showShortError(FileUploadListActivity.this.mContext, "删除失败");
                                        }
                                    }
                                });
                            }


                        }
                    }, new DialogHelper.DialogClickListener() {
                        @Override
                        public void onClick3(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });


                }
            });

            view.findViewById(R.id.phopreviewbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The viewer receives the whole list and the tapped position, captured as the
                    // final i of this getView call.
                    ImageHelper.openUploadedPhotoViewer(mContext, items, i);
                }
            });
            return view;
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled pickers or camera return without changes; a cancelled capture leaves no entry
        // in the list.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_MULTI_SELECT) {
            // 图片选择结果回调
            List<String> imagePaths = data.getStringArrayListExtra(
                    MultiImageSelectorActivity.EXTRA_RESULT
            );
            addImagePaths(imagePaths);

        } else if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);

            List<String> paths = new ArrayList<>();
            for (LocalMedia media : selectList) {
                paths.add(media.getPath());
            }

            addImagePaths(paths);

        } else if (requestCode == REQUEST_CAMERA) {
            // Builds the entry from the static path set in openCamera; the file's existence is not
            // checked.
            ExpandImageStyleUpload.UploadImage image = new ExpandImageStyleUpload.UploadImage();
            image.filePath = cameraImagePath;

            imageList.add(image);

            adapter.notifyDataSetChanged();

        }
    }

    /**
     * Null or empty results are ignored. Each path becomes a new pending image, and the list is
     * refreshed after every addition.
     */
    private void addImagePaths(List<String> imagePaths) {
        if (imagePaths != null && imagePaths.size() > 0) {
            for (String path : imagePaths) {
                ExpandImageStyleUpload.UploadImage image = new ExpandImageStyleUpload.UploadImage();
                image.filePath = path;
                imageList.add(image);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Every close passes through here, including the call from the upload callback. If images are
     * pending, a dialog offers to upload them; dismissing it without choosing leaves the activity
     * open.
     */
    @Override
    public void finish() {

        int count = 0;
        for (ExpandImageStyleUpload.UploadImage image : imageList) {
            if (image.uploadedUrl == null) {
                count++;
            }
        }

        if (count > 0) {
            new AlertDialog.Builder(mContext).setTitle("照片未上传，是否上传？").setPositiveButton("是", new
                    DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Goes through the upload button's limit check. A successful upload
                            // calls finish again, which then publishes.
                            uploadButton.performClick();
                        }
                    }).setNeutralButton("否", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // "No" closes while reporting only images with a server URL, plus the deleted
                    // ones, so pending images are left out of "upImage".
                    Intent resultIntent = new Intent(getIntent());

                    Bundle bundle = new Bundle();

                    ArrayList<ExpandImageStyleUpload.UploadImage> upImg = new ArrayList<ExpandImageStyleUpload.UploadImage>();

                    for (ExpandImageStyleUpload.UploadImage image : imageList) {
                        if (image.uploadedUrl != null) {
                            upImg.add(image);
                        }
                    }

                    resultParams.put("upImage", upImg);
                    resultParams.put("delImage", deletedImages);
                    resultObservable.notifyObservers(resultParams);

                    FileUploadListActivity.super.finish();

                }
            }).create().show();

        } else {

            // With nothing pending every listed image has a URL, so the list itself is published;
            // observers get the live list and deletedImages, not copies.
            resultParams.put("upImage", imageList);
            resultParams.put("delImage", deletedImages);
            resultObservable.notifyObservers(resultParams);

            super.finish();
        }
    }
}
