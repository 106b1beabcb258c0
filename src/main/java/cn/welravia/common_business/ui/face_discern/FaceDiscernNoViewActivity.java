/*
 * Camera-only variant with no layout of its own. On resume it creates a photo file, launches the
 * system camera, and returns just the photo path as its result. onActivityResult finishes the
 * activity on any non-OK result. On request code 1 with RESULT_OK it returns EXTRA_PHOTO_PATH.
 */
package cn.welravia.common_business.ui.face_discern;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.welravia.common_base.base.BaseActivity;

import java.io.File;
import java.util.Calendar;

/**
 * <p>
 * 活体检测认证界面
 * </p>
 * <p>
 */
public class FaceDiscernNoViewActivity extends BaseActivity {

    private String photoPath;

    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Because the camera is launched from onResume, it opens as soon as the activity becomes
     * visible, with no tap needed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        startCamera();
    }

    /**
     * Same FileProvider-or-file Uri choice by SDK level as FaceDiscernActivity.
     */
    private void startCamera() {
        File file = createPhotoFile();
        photoPath = file.getAbsolutePath();
        Intent intent = null;
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uri = Uri.fromFile(file);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    /**
     * Same rule as FaceDiscernActivity: external storage unless the state is MEDIA_REMOVED, then a
     * millis_random .JPG name.
     */
    private File createPhotoFile() {
        String packageName = "/" + getPackageName() + "/";
        String SD_CARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
                + packageName;
        String APPLICATION_FILE_DIR = getFilesDir().getAbsolutePath()
                + packageName;
        // Create the storage directory if it does not exist
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            path = APPLICATION_FILE_DIR;
        } else {
            path = SD_CARD_DIR;
        }
        File mediaStorageDir = new File(path);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Create a media file name
        String timeStamp = Calendar.getInstance().getTimeInMillis()
                + "_"
                + ((int) (Math.random() * 1000d));
        return new File(mediaStorageDir, timeStamp + ".JPG");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Unlike FaceDiscernActivity, a cancelled capture finishes this activity, so with no
        // visible screen the caller gets a non-OK result instead of an empty activity.
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        if (requestCode == 1) {
            Intent intent = new Intent();
            // Only the path goes back; the name and number come from the caller's own request
            // data.
            intent.putExtra("EXTRA_PHOTO_PATH", photoPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

}
