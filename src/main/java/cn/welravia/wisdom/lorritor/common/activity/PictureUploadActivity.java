/*
 * Lets the user take a photo or pick one from the gallery, previews it, uploads it as a multipart
 * request and hands the result to listeners when the screen closes. initData seeds imageInfo from
 * the "ima" extra and reads the "module" extra, and onActivityResult replaces imageInfo with a
 * fresh UploadInfo for each chosen picture. Tapping uploadView runs uploadPicture, whose callback
 * stores the returned domain and path and then calls finish. The overridden finish asks to upload
 * while uploadedUrl is null; otherwise it passes imageInfo to the static uploadObservable.
 * cameraFilePath is kept in saved instance state so the camera result can still find its file.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;

import http2.ResponseCallback;
import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import net.RequestError;
import app.http.HttpRequest;
import callback2.ProgressUploadTask;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.base.tools.DialogToastUtil;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageUpload;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.ImageHelper;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Observable;

import org.apache.http.ParseException;

/**
 * Picture file upload
 */
public class PictureUploadActivity extends BaseActivity {

    /**
     * 拍照
     */
    protected static final int CAMERA_REQUEST_CODE = 0;
    /**
     * 选择照片
     */
    protected static final int PICK_REQUEST_CODE = 1;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell the camera,
     * gallery and crop results apart.
     */
    protected static final int CROP_REQUEST_CODE = 2;


    // 图片上传界面改变后的相关类
    public static Observable uploadObservable = new Observable() {
        // Observable.notifyObservers only calls observers while the changed flag is set, and
        // setChanged() is protected, so this static instance sets the flag itself before every
        // notification; hasChanged() also reports true.
        @Override
        public boolean hasChanged() {
            return true;
        }

        @Override
        public void notifyObservers(Object data) {
            setChanged();
            super.notifyObservers(data);
        }
    };
    /**
     * Sent as the "module" parameter of the upload; stays "common" unless the starting Intent
     * carries a "module" extra.
     */
    private String moduleName = "common";
    private ImageView uploadView, previewView;
    /**
     * The single picture this screen works on; null until it comes in through the "ima" extra or a
     * picture is chosen. Each camera, gallery or crop result replaces it with a new UploadInfo,
     * which drops any earlier uploadedUrl or downloadUrl.
     */
    private ExpandImageUpload.UploadInfo imageInfo;
    /**
     * Set just before the camera app is launched and read when its result arrives, because the
     * camera returns nothing about the file written to EXTRA_OUTPUT.
     */
    public String cameraFilePath;
    public String pendingPath;

    /**
     * Built in initData and used for the previews: popu_photo shows while loading, for an empty
     * Uri and on failure, with no memory or disk caching and rounded corners.
     */
    private DisplayImageOptions displayOptions;

    /**
     * file upload callback
     */
    private ResponseCallback uploadCallback = new ResponseCallback(
            PictureUploadActivity.this) {

        // Expects a JSON object whose "data" map holds a "domain" and a "filePaths" list. If
        // either "data" or "filePaths" is missing or has another type, nothing happens: there is
        // no toast and the screen stays open.
        @Override
        protected void onSuccess2(String success) {
            try {
                Map<String, Object> map = (Map<String, Object>) JsonUtil
                        .fromJsonAuto(success);
                if (map.containsKey("data") && map.get("data") instanceof Map) {
                    Map<String, Object> data = (Map<String, Object>) map
                            .get("data");
                    if (data.containsKey("filePaths")
                            && data.get("filePaths") instanceof List) {
                        List<?> paths = (List<?>) data
                                .get("filePaths");
                        imageInfo.domain = (String) data.get("domain");
                        // Only the first entry is kept. With an empty list uploadedUrl keeps its
                        // old value, so if that was null, finish below shows the "not uploaded"
                        // dialog again.
                        for (Object path : paths) {
                            // TODO only one picture
                            imageInfo.uploadedUrl = path.toString();
                            break;
                        }
                        // uploadedUrl is set before this call, so the overridden finish takes its
                        // notifying branch instead of asking to upload.
                        finish();
                        DialogToastUtil.showToast(context, "文件上传成功！");
                    }
                }
            } catch (ParseException e) {
                // Only a ParseException leads here; imageInfo keeps its state and the screen stays
                // open.
                DialogToastUtil.showToast(context, "文件上传失败！");
            }
        }

        @Override
        public void onError(RequestError error) {
            // imageInfo is left unchanged, so tapping uploadView again retries the same file.
            DialogToastUtil.showToast(context, "文件上传失败！");
        }
    };


    /*
     * 界面元素初始化
     */
    @Override
    protected void initView() {
        BaseTitleView titleView = (BaseTitleView) findViewById(R.id.titlebar);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitletText("附件上传");
        uploadView = (ImageView) findViewById(R.id.sc);
        previewView = (ImageView) findViewById(R.id.img);
        findViewById(R.id.wj).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the gallery's image list; the chosen item comes back under
                        // PICK_REQUEST_CODE.
                        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, PICK_REQUEST_CODE);
                    }
                }
        );
        findViewById(R.id.pz).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String state = Environment.getExternalStorageState();
                        String path = Environment
                                .getExternalStorageDirectory()
                                .getAbsolutePath()
                                + "/"
                                + getPackageName()
                                + "/";
                        // Only MEDIA_REMOVED switches to the app's internal files directory; every
                        // other storage state keeps the external path.
                        if (state.equals(Environment.MEDIA_REMOVED)) {
                            path = getFilesDir().getAbsolutePath() + "/"
                                    + getPackageName() + "/";
                        }
                        File temp = new File(path);
                        if (!temp.exists()) {
                            temp.mkdirs();
                        }
                        // The name is the current time in millis, "_", a random number from 0 to
                        // 999 and ".JPG". For example, millis 5000 and Math.random() 0.4217 give
                        // "5000_421.JPG".
                        File file = new File(temp, Calendar.getInstance()
                                .getTimeInMillis()
                                + "_"
                                + (int) (Math.random() * 1000)
                                + ".JPG");
                        Uri imageUri = Uri.fromFile(file);

                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        //版本判断:当前版本大于等于7.0
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);//通过FileProvider创建一个content类型的Uri
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }

                        cameraFilePath = file.getAbsolutePath();
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                        startActivityForResult(intent,
                                CAMERA_REQUEST_CODE);
                    }
                }
        );
        // The "是" button of the dialog in finish also goes through this listener, by way of
        // performClick.
        uploadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadPicture();
            }
        });

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initData() {
        if (this.getIntent() != null) {
            if (this.getIntent().getSerializableExtra("ima") != null) {
                // When this extra is given, its UploadInfo is the object later sent to observers.
                imageInfo = (ExpandImageUpload.UploadInfo) this.getIntent().getSerializableExtra("ima");
            }
            if (this.getIntent().getStringExtra("module") != null) {
                moduleName = this.getIntent().getStringExtra("module");
            }
        }

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.popu_photo)
                .showImageForEmptyUri(R.drawable.popu_photo)
                .showImageOnFail(R.drawable.popu_photo).cacheInMemory(false)
                .cacheOnDisk(false).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        // downloadUrl is shown in preference to filePath, and both go through
        // FileUtils.normalizeUrl. Results from onActivityResult pass filePath directly.
        if (imageInfo != null && imageInfo.downloadUrl != null) {
            ImageHelper
                    .displayImageWithOptions(
                            FileUtils.normalizeUrl(imageInfo.downloadUrl),
                            previewView,
                            displayOptions);
        } else if (imageInfo != null && imageInfo.filePath != null) {
            ImageHelper
                    .displayImageWithOptions(
                            FileUtils.normalizeUrl(imageInfo.filePath),
                            previewView,
                            displayOptions);
        }
    }

    /**
     * 上传图片附件
     */
    private void uploadPicture() {
        // && binds tighter than ||, so this means imageInfo is null, or it has no filePath and an
        // empty or null uploadedUrl. An empty uploadedUrl counts as not uploaded.
        if (imageInfo == null || imageInfo.filePath == null
                && (imageInfo.uploadedUrl == null || imageInfo.uploadedUrl.equals(""))) {
            DialogToastUtil.showToast(context, "请先拍照");
            return;
        } else if (imageInfo.uploadedUrl == null || imageInfo.uploadedUrl.equals("")) {
            File path = new File(imageInfo.filePath);
            // BitmapUtils decodes the file and encodes it again before upload.
            Bitmap image = BitmapUtils.decodeSampledFile(imageInfo.filePath, 1000);
            byte[] compressedImageData = BitmapUtils.compressToBytes(image, 100);
            // Writes the decoded and recompressed bytes under the same name into the cache
            // directory, so the file at imageInfo.filePath is left alone.
            File file = BitmapUtils.saveBytesToFile(compressedImageData, getCacheDir().getAbsolutePath(), path.getName());
            // Only asks the VM for a collection after the bitmap work.
            System.gc();
            // Multipart POST to ApiUrls.uploadUrl with the file under part name "files" and the
            // shared parameters from RequestHelper. ProgressUploadTask runs it and reports to
            // uploadCallback.
            HttpRequest request = new HttpRequest(ApiUrls.uploadUrl);
            request.setParam("module", moduleName);

            request.putPart("files", file);
            RequestHelper.addCommonParams(request,
                    context);
            new ProgressUploadTask(PictureUploadActivity.this,
                    request, this.uploadCallback).execute();
        } else {
            // The picture already has an uploadedUrl, so finish notifies observers and closes
            // without uploading.
            finish();
        }

    }


    @Override
    protected int getLayoutId() {
        return R.layout.pictureupload;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept so the path survives if the activity is recreated while the camera app is in front.
        outState.putString("cameraFilePath", cameraFilePath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restored before onActivityResult is delivered, so the camera branch sees the path that
        // was set before launch.
        cameraFilePath = savedInstanceState.getString("cameraFilePath");
    }


    /**
     * 拍照或相册回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK replaces imageInfo; a cancelled capture leaves the previous picture in
        // place.
        if (requestCode == CAMERA_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                ExpandImageUpload.UploadInfo image = new ExpandImageUpload.UploadInfo();
                image.filePath = cameraFilePath;
                imageInfo = image;
                ImageHelper
                        .displayImageWithOptions(
                                imageInfo.filePath,
                                previewView,
                                displayOptions);
            }
        } else if (PICK_REQUEST_CODE == requestCode) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                try {
                    String path = uri.toString();
                    //判断返回的是媒体库地址还是文件地址
                    if (!path.contains("file:")) {//媒体库地址：查询文件路径并复制到本地目录
                        // The first row with a non-blank DATA path wins. If no row has one,
                        // imageInfo stays as it was.
                        Cursor cursor = managedQuery(uri,
                                new String[]{MediaStore.Images.Media.DATA},
                                null, null, null);
                        int column_index = cursor
                                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        while (cursor.moveToNext()) {
                            String imagePath = cursor.getString(column_index);
                            if (imagePath != null
                                    && imagePath.trim().length() > 0) {
                                ExpandImageUpload.UploadInfo image = new ExpandImageUpload.UploadInfo();
                                image.filePath = cursor.getString(column_index);
                                // The leading slash is kept. For "/a/b/p.jpg", fileName is
                                // "/p.jpg" and the copy goes to voiceRecordDir + "/p.jpg".
                                String fileName = image.filePath.substring(image.filePath.lastIndexOf("/"));
                                File file = new File(AppConstants.voiceRecordDir);
                                if (!file.exists()) {
                                    file.mkdirs();
                                }
                                String newPath = AppConstants.voiceRecordDir + fileName;
                                // The picture is copied first, so the gallery original is left
                                // alone.
                                FileUtils.copyFile(image.filePath, newPath);
                                image.filePath = newPath;
                                imageInfo = image;
                                ImageHelper
                                        .displayImageWithOptions(
                                                imageInfo.filePath,
                                                previewView,
                                                displayOptions);

                                break;
                            }
                        }
                    } else {//文件地址：去掉 "file://" 前缀
                        try {
                            String pattern = uri.getPath();
                            ExpandImageUpload.UploadInfo image = new ExpandImageUpload.UploadInfo();
                            image.filePath = pattern;
                            imageInfo = image;
                            ImageHelper
                                    .displayImageWithOptions(
                                            imageInfo.filePath,
                                            previewView,
                                            displayOptions);
                        } catch (Exception e1) {
                            TipsToast.showShortError(context, "文件未找到");
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown during the query, copy or display ends here. If it
                    // happens before the assignment, imageInfo is unchanged.
                    TipsToast.showShortError(context, "文件未找到");
                }
            }


        } else if (CROP_REQUEST_CODE == requestCode) {
            // 处理结果
            if (data != null) {
                // A result without data, for example when cropping is cancelled, is ignored.
                showCroppedImage(data);
            }
        }
    }


    /**
     * Crop the image
     *
     * @param uri
     */
    public void cropImage(Uri uri) {
        // 裁剪图片意图
        Intent intent = new Intent(this, CropImage.class);
        // circleCrop goes as the string "true", and the aspect ratio follows the screen. On a
        // 1080x1920 display, aspectX is 1080 and aspectY is 1920.
        Bundle extras = new Bundle();
        extras.putString("circleCrop", "true");
        int width = getWindowManager().getDefaultDisplay().getWidth();
        int height = getWindowManager().getDefaultDisplay().getHeight();
        extras.putInt("aspectX", width);
        extras.putInt("aspectY", height);
        intent.setDataAndType(uri, "image/*");
        intent.putExtras(extras);
        // 开始裁剪
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Get the cropped images, and save to local
     *
     * @param picdata
     */
    private void showCroppedImage(Intent picdata) {
        // Reads the cropped Bitmap from the "data" extra, shows it, and saves it under the
        // external "cut" directory with the same millis_random.JPG naming used for camera files.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            Bitmap bitmap = extras.getParcelable("data");
            previewView.setImageBitmap(bitmap);
            String strImgPath = Environment.getExternalStorageDirectory()
                    + "/cut/";
            String fileName = Calendar.getInstance().getTimeInMillis() + "_"
                    + (int) (Math.random() * 1000) + ".JPG";
            byte[] bytes = BitmapUtils.compressToBytes(bitmap, 90);
            BitmapUtils.saveBytesToFile(bytes, strImgPath, fileName);
            // The path is rebuilt from the same directory and name, and the result of
            // saveBytesToFile is not used. The new UploadInfo has only filePath, so finish will
            // ask to upload it.
            File cutFile = new File(strImgPath + fileName);
            ExpandImageUpload.UploadInfo picture = new ExpandImageUpload.UploadInfo();
            picture.filePath = cutFile.getAbsolutePath();
            imageInfo = picture;
        }
    }

    /**
     * notify observers of the image before closing
     */

    @Override
    public void finish() {

        // Runs on every close, including the one from uploadCallback, so any loading dialog left
        // by the upload is dismissed first.
        DialogHelper.dismissLoading(this);
        if (imageInfo != null && imageInfo.uploadedUrl == null) {
            new AlertDialog.Builder(context)
                    .setTitle("照片未上传，是否上传？")
                    .setPositiveButton("是",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Starts uploadPicture; when it succeeds, uploadCallback calls
                                    // finish again, and this time it takes the notifying branch.
                                    uploadView.performClick();
                                    //upload
                                }
                            }
                    )
                    .setNeutralButton("否",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Observers hear about the picture only if it is on the
                                    // server, either uploaded here or passed in with a
                                    // downloadUrl.
                                    if (imageInfo != null && (imageInfo.uploadedUrl != null || imageInfo.downloadUrl != null))
                                        uploadObservable.notifyObservers(imageInfo);
                                    // Calls BaseActivity's finish directly, which skips this
                                    // override and so avoids showing the dialog again.
                                    PictureUploadActivity.super.finish();
                                }
                            }
                    )
                    .create().show();
        } else {
            // Reached when imageInfo is null or already uploaded; observers of the static
            // uploadObservable receive imageInfo even when it is null.
            uploadObservable.notifyObservers(imageInfo);
            super.finish();
        }
    }
}
