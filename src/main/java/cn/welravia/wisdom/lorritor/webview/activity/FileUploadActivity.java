/*
 * Collects images into a grid and uploads them to the URL passed as 'url', returning the server's
 * JSON response as the 'result' extra. Images come from the 'imas' extra, a gallery picker or the
 * camera. Each one is appended to images, the list the adapter also renders ahead of an add cell.
 * On upload, each image without an upload path is decoded, stamped with app name and time, and
 * saved to a temporary folder. These are sent as the 'files' part through ProgressUploadTask, and
 * uploadCallback then finishes the activity. preparedPaths remembers stamped copies, so another
 * upload attempt sends them without stamping again.
 */
package cn.welravia.wisdom.lorritor.webview.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.http.HttpRequest;

import app.dialog.DialogHelper;

import app.dialog.TipsToast;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.webview.po.ImageEntity;
import cn.welravia.common_base.util.DeviceUtil;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import net.melsatia.ParseCallback;

import callback2.ProgressUploadTask;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;

import org.json.JSONObject;

/**
 * 上传文件
 */
public class FileUploadActivity extends BaseActivity {
    protected BaseTitleView titleBar;
    private String resultJson;

    private GridView gridView;

    /**
     * REQUEST_PICK is for the multi-image selector and REQUEST_CAPTURE for the camera; the other
     * picker uses the literal 188 in openPicker and onActivityResult.
     */
    public static final int REQUEST_PICK = 0x3e9;

    protected static final int REQUEST_CAPTURE = 0;
    /**
     * 照相机图片路径
     */
    public static String captureImagePath;
    private ImageAdapter imageAdapter;

    private String uploadUrl = "";

    /**
     * ImageAdapter keeps this same list reference, so additions and removals here show up after
     * notifyDataSetChanged.
     */
    private List<ImageEntity> images = new ArrayList<ImageEntity>();
    /**
     * Paths of watermarked temporary copies already produced; uploadImages sends these as they are
     * instead of watermarking again.
     */
    private List<String> preparedPaths = new ArrayList<String>();

    private ImageButton uploadButton;

    /**
     * Overwritten in initViews from the 'count' extra with default 9; caps the upload and sets the
     * picker's remaining slots.
     */
    private int maxCount = 9;
    private String selectType = null;
    public static final String FILE_AND_CAMERA = "fileAndCamera";
    public static final String CAMERA_TYPE = "camera";

    /**
     * Receives the server response, which must parse as a JSON object; it is re-serialized into
     * resultJson and returned with RESULT_OK on a copy of the launching intent. If parsing fails,
     * a toast is shown and the activity stays open, so the user can try again.
     */
    private ParseCallback uploadCallback = new ParseCallback(FileUploadActivity.this) {
        @Override
        protected void parseData(String result) {

            try {
                JSONObject obj = new JSONObject(result);
                resultJson = obj.toString();
                Intent intent = new Intent(FileUploadActivity.this.getIntent());
                if (resultJson != null) {
                    intent.putExtra("result", resultJson);
                }
                FileUploadActivity.this.setResult(Activity.RESULT_OK, intent);
                FileUploadActivity.this.finish();

            } catch (Exception e) {
                TipsToast.showShortError(FileUploadActivity.this.context, "上传文件失败");
                e.printStackTrace();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.common_pic_upload_web;
    }


    @Override
    protected void initViews() {
        titleBar = (BaseTitleView) findViewById(R.id.titlebar);
        titleBar.setRightButtonVisibility(View.GONE);
        titleBar.setTitletText("图片上传");
        if (getIntent().getSerializableExtra("imas") != null) {
            // Preloaded entries from the caller; the unchecked cast expects the extra to be a List
            // of ImageEntity.
            images = (List<ImageEntity>) getIntent().getSerializableExtra("imas");
        }
        if (getIntent().getStringExtra("url") != null) {
            uploadUrl = getIntent().getStringExtra("url");
        }
		if (getIntent().getStringExtra("imageSelectType") != null) {
            selectType = getIntent().getStringExtra("imageSelectType");
        }
        maxCount = getIntent().getIntExtra("count", 9);

        gridView = (GridView) findViewById(R.id.gridView);
        // Any 'imageSelectType' value switches to camera mode: the adapter's add cell then opens
        // the camera, and the camera also opens at once.
        if (selectType == null) {
            imageAdapter = new ImageAdapter(this, R.layout.pic_upload_list_item, images);
        } else {
            imageAdapter = new ImageAdapter(this, R.layout.pic_upload_list_item, images, CAMERA_TYPE);
            openCamera();
        }
        gridView.setAdapter(imageAdapter);

        uploadButton = (ImageButton) findViewById(R.id.uploadBtn);

        uploadButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Allows exactly maxCount images, e.g. 9 of 9 uploads but 10 is refused with a
                // toast.
                if (images.size() <= maxCount) {
                    uploadImages();
                } else {
                    TipsToast.showShortToast(context, "最多只能上传" + maxCount + "张照片");
                }
            }
        });

    }

    /**
     * Builds the file list for the multipart request, then starts the upload; the response arrives
     * in uploadCallback.
     */
    private void uploadImages() {
        List<File> files = new ArrayList<File>();
        for (ImageEntity bean : images) {
            // Entries that already have an upload path are left out of the request.
            if (bean.getUploadPath() != null) {
                continue;
            }
            File file = new File(bean.getFilePath());
            // A path recorded in preparedPaths is already a stamped copy, so it goes straight into
            // the request.
            if (preparedPaths.contains(bean.getFilePath())) {
                files.add(file);
                continue;
            }
            // Watermark text is the app name, a space and the current time as yyyy-MM-dd HH:mm:ss.
            String txt = this.getResources().getString(
                    R.string.app_name)
                    + " "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                    .format(new Date());
            // Decodes a downsampled bitmap and draws the text on it. It is then re-encoded at
            // quality 100 and written, under its original file name, to a fixed folder in external
            // storage.
            Bitmap watermarkBitmap = BitmapUtils.addWatermark(
                    BitmapUtils.decodeSampledFile(bean.getFilePath(), 1000),
                    txt);
            byte[] bytes = BitmapUtils.compressToBytes(watermarkBitmap, 100);
            String destDir = Environment.getExternalStorageDirectory()
                    .getPath() +
                    "/" + "cn.welravia.wisdom.lorritor.temp.pic";
            File desFile = BitmapUtils.saveBytesToFile(bytes, destDir,
                    file.getName());
            // Points the entry at the copy and records it, so a retry after a failed upload finds
            // it in preparedPaths and does not stamp it twice.
            bean.setFilePath(destDir + "/" + desFile.getName());
            preparedPaths.add(bean.getFilePath());
            files.add(desFile);
            System.gc();
        }
        HttpRequest request = new HttpRequest(uploadUrl);
        request.putPart("files", (Object) files);
        RequestHelper.addCommonParams(request, context);
        // Runs on the shared thread pool rather than the serial AsyncTask executor, so other
        // queued AsyncTasks do not hold it back.
        new ProgressUploadTask(FileUploadActivity.this, request,
                uploadCallback).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * Opens a gallery limited to maxCount picks, the remaining slots as computed by the caller.
     * One package name uses PictureSelector with request code 188; all others use
     * MultiImageSelectorActivity with REQUEST_PICK, and both offer a camera entry.
     */
    private void openPicker(int maxCount) {
        if (DeviceUtil.getPackageName(context).equals(
                "cn.welravia.wisdom.lorritor.jx")) {
            PictureSelector.create(context).openGallery(PictureMimeType.ofImage()).maxSelectNum(maxCount)
                    .selectionMode(2).isCamera(true).forResult(188);
        } else {
            Intent intent = new Intent(context, MultiImageSelectorActivity.class);
            // 选择模式
            int selectMode = MultiImageSelectorActivity.MODE_MULTI;
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_COUNT, maxCount);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SELECT_MODE, selectMode);
            intent.putExtra(MultiImageSelectorActivity.EXTRA_SHOW_CAMERA, true);
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    /**
     * Starts the camera with an output file in a package-named folder on external storage, or in
     * internal files when the storage state is MEDIA_REMOVED. The name is the current millis, an
     * underscore and a number below 1000, e.g. '<millis>_42.JPG'.
     */
    private void openCamera() {
        String saveDir = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/" + getPackageName() + "/"; // 照片保存路径


        if (Environment.getExternalStorageState()
                .equals(Environment.MEDIA_REMOVED)) {
            saveDir = getFilesDir().getAbsolutePath() + "/" + getPackageName() + "/";
        }
        File dir = new File(saveDir); // 创建照片目录
        if (!dir.exists()) {
            // 若目录不存在

            dir.mkdirs(); // 创建照片目录
        }

        File f = new File(dir, Calendar.getInstance().getTimeInMillis()
                + "_" + String.valueOf((int) (Math.random() * 1000)) + ".JPG");
        // Stored before launching, because onActivityResult reads it to add the photo; the camera
        // result is not asked for a path here.
        captureImagePath = f.getAbsolutePath();
        Intent intent = new Intent(
                android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    @Override
    protected void initEvents() {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each branch acts only on RESULT_OK; a cancelled pick or photo changes nothing.
        if (requestCode == REQUEST_PICK) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<String> paths = data.getStringArrayListExtra(MultiImageSelectorActivity.EXTRA_RESULT);
                addImages(paths);
            }
        } else if (requestCode == 188) {
            //图片选择框
            if (resultCode == Activity.RESULT_OK) {
                List<String> paths = new ArrayList<>();
                // 图片选择结果回调
                List<LocalMedia> local = PictureSelector.obtainMultipleResult(data);
                for (LocalMedia media : local) {
                    paths.add(media.getPath());
                }
                addImages(paths);
            }
        } else if (requestCode == REQUEST_CAPTURE) {
            //拍照
            if (resultCode == Activity.RESULT_OK) {
                // The camera wrote the photo to captureImagePath, so the new entry just points
                // there.
                ImageEntity bean = new ImageEntity();
                bean.setFilePath(captureImagePath);
                images.add(bean);
                imageAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends one entry per path and ignores a null or empty list; adding does not check maxCount,
     * which is enforced at upload.
     */
    private void addImages(List<String> paths) {
        if (paths == null || paths.size() <= 0) {
            return;
        }
        for (String path : paths) {
            ImageEntity bean = new ImageEntity();
            bean.setFilePath(path);
            images.add(bean);
            imageAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Renders images plus one trailing add cell; a selectType of CAMERA_TYPE makes that cell open
     * the camera instead of the picker.
     */
    private class ImageAdapter extends BaseAdapter {

        private Context context;

        private List<ImageEntity> images;

        private int itemLayout;

        private String selectType;

        public ImageAdapter(Context context, int itemLayout,
                            List<ImageEntity> keys) {
            this.context = context;
            this.images = keys;
            this.itemLayout = itemLayout;
        }

        public ImageAdapter(Context context, int itemLayout,
                            List<ImageEntity> keys, String selectType) {
            this.context = context;
            this.images = keys;
            this.itemLayout = itemLayout;
            this.selectType = selectType;
        }

        @Override
        public int getCount() {
            // One extra cell for the add button, e.g. 3 images give 4 cells, the last at position
            // 3.
            return images.size() + 1;
        }

        @Override
        public Object getItem(int pos) {
            return images.get(pos);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled views keep their old listeners, so all three are set again below on every
            // bind to capture the current position.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        this.itemLayout, null);
            }

            RelativeLayout imageLayout = (RelativeLayout) convertView
                    .findViewById(R.id.imageLayout);
            RelativeLayout addLayout = (RelativeLayout) convertView
                    .findViewById(R.id.addLayout);
            ImageView imageView1 = (ImageView) convertView
                    .findViewById(R.id.imageView1);
            ImageView imageView2 = (ImageView) convertView
                    .findViewById(R.id.imageView2);
            ImageView imageView3 = (ImageView) convertView
                    .findViewById(R.id.imageView3);

            // Positions inside the list show the image; the position equal to images.size() shows
            // the add layout.
            if (position < images.size()) {
                addLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                ImageEntity image = images.get(position);
                if (image.getFilePath() != null) {
                    ImageHelper.displayImage3(image.getFilePath(), imageView1);
                }
            } else {
                addLayout.setVisibility(View.VISIBLE);
                imageLayout.setVisibility(View.GONE);
            }

            imageView1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the pager on the whole list, starting at the tapped image given as a
                    // file URI.
                    ImageHelper.openImagePager(FileUploadActivity.this.context, FileUploadActivity.this.images, "file://"
                            + FileUploadActivity.this.images.get(position).getFilePath());
                }
            });

            imageView2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogHelper.showConfirm(FileUploadActivity.this.context, "提示",
                            "您确定删除该文件吗？", "是", "否",
                            new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick3(DialogInterface dialog,
                                                     int which) {
                                    // Removes by the position captured at bind time, then redraws
                                    // the grid.
                                    FileUploadActivity.this.images.remove(position);
                                    imageAdapter.notifyDataSetChanged();
                                }
                            }, new DialogHelper.DialogClickListener() {

                                @Override
                                public void onClick3(DialogInterface dialog,
                                                     int which) {
                                    dialog.dismiss();
                                }
                            });

                }
            });


            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
					if (selectType != null && CAMERA_TYPE.equals(selectType)) {
                        openCamera();
					} else {
                        // Asks the picker for only the remaining slots, e.g. maxCount 9 with 4
                        // images allows 5 more.
                        openPicker(maxCount - FileUploadActivity.this.images.size());
					}
                }
            });

            return convertView;
        }

    }

}
