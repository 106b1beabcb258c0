/*
 * Lets the user gather image files, picked through PictureChooseForm or shot with the system
 * camera, and shows them in a list. It uploads them with FileUploadAction and hands the returned
 * addresses back to the caller. selectedFiles and adapterData are parallel lists that must stay
 * index-aligned, because openPicture and removePicture use one position for both. Upload progress
 * arrives through call(), which appends addresses to resultPaths and may rebuild the list; after a
 * successful upload, returnResult finishes with those addresses. The camera file path and the
 * current selection are saved across recreation and re-added in onCreate.
 */
package cn.welravia.wisdom.lorritor.module.frame.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.action2.FileUploadAction;
import app.ui2.ImageListAdapter;
import cn.welravia.common.base.BaseActivity;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.utils.Alert;
import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.base.tools.LogUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.frame.browser.camera.PictureChooseForm;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class PictureListActivity extends BaseActivity implements ICallBack {

    /**
     * Request codes that onActivityResult uses to tell a picker result from a camera result.
     */
    private static final int REQUEST_CHOOSE_PICTURE = 1001;
    private static final int REQUEST_CAPTURE_PICTURE = 1002;

    public static final String MODE_PICTURE = "2";
    /**
     * Key under which onClosingActivity returns the current paths.
     */
    public static final String EXTRA_PICTURES_SELECTED = "pictures_selected";

    /**
     * Groups thousands, so a 1,234,567-byte file shown in K reads 1234567 / 1024 = 1205, formatted
     * as "1,205K".
     */
    DecimalFormat sizeFormat = new DecimalFormat("###,###");

    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");

    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Addresses reported by every upload callback pile up here; returnResult sends the whole list
     * back.
     */
    private ArrayList<String> resultPaths = new ArrayList<String>();

    private Integer pendingCount;

    /**
     * Set by launchCamera before the camera starts, and saved in onSaveInstanceState so the
     * capture result can still find the file if the activity is recreated meanwhile.
     */
    private String currentFilePath = null;

    private String firstExtra;
    private String secondExtra;
    private String thirdExtra;
    private String fourthExtra;
    private String fifthExtra;


    private boolean flag;

    /**
     * Paths restored from saved state; initViews adds them to the list, and it stays null on a
     * fresh start.
     */
    private ArrayList<String> fileList;

    private ListView listView;

    /**
     * Row maps for the adapter, kept at the same index as the matching File in selectedFiles.
     */
    private ArrayList<HashMap<String, Object>> adapterData = new ArrayList<HashMap<String, Object>>();

    private ArrayList<File> selectedFiles = new ArrayList<File>();

@Override
public int getMainContentViewId() {
    return R.layout.picture_list_activity;
}

@Override
public Class<?> getResouceClass() {
    return R.class;
}

@Override
protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putString("file_name", currentFilePath);
    // getSelectedPaths reverses the order and addPictures reverses it again on restore. A list
    // shown as [A, B, C] is saved as [C, B, A] and rebuilt as [A, B, C].
    outState.putStringArrayList("file_list", getSelectedPaths());
}

@Override
protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    // Restores the pending camera file so a capture result that arrives after recreation reads the
    // right path.
    this.currentFilePath = savedInstanceState.getString("file_name");
    ArrayList<String> fileList = savedInstanceState.getStringArrayList("file_list");
    if (fileList != null) {
        this.fileList = fileList;
    }
}

@Override
public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    LogUtil.debug("------------picturelistActivity  create-------------------");

    // Read here rather than waiting for onRestoreInstanceState, which the platform calls after
    // onCreate, because initViews adds fileList to the list immediately.
    if (savedInstanceState != null) {
        ArrayList<String> tmpFileList = savedInstanceState.getStringArrayList("file_list");
        if (tmpFileList != null) {
            this.fileList = tmpFileList;
        }
    }

    init();
    initViews();
}


private void init() {


}

private void initViews() {

    listView = (ListView) findViewById(R.id.list_picture);

    findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A stored value of length zero means no folder has been remembered yet. In that case
            // it falls back to a gridinfo folder on external storage, or a fixed camera folder
            // when that storage is removed, and creates the folder if missing.
            String lastPictureDir = AppContextUtil.getValue(PictureListActivity.this,
                    "key_last_picture_dir");
            if (lastPictureDir.length() == 0) {
                lastPictureDir = Environment.getExternalStorageDirectory()
                        .getAbsolutePath() + "/gridinfo/";

                if (Environment.getExternalStorageState().equals(
                        Environment.MEDIA_REMOVED)) {
                    lastPictureDir = "/udisk/DCIM/Camera/";
                }
                File fdir = new File(lastPictureDir);
                if (!fdir.exists()) {
                    fdir.mkdirs();
                }
            }

            Bundle bundle = new Bundle();
            // Pipe-separated extensions the picker should offer.
            bundle.putString("key_fileextend_allow", "png|jpg|gif|jpeg");
            bundle.putString("key_init_file_dir", lastPictureDir);
            startNextActivityForResult(PictureChooseForm.class, bundle,
                    REQUEST_CHOOSE_PICTURE);
        }
    });


    // Binds each row map's FileName, FileSize, FileTime and Icon values to the matching views in
    // the row layout.
    ImageListAdapter adapter = new ImageListAdapter(this, adapterData,
            R.layout.picturelist_item, new String[]{
            "FileName", "FileSize", "FileTime", "Icon",}, new int[]{
            R.id.tvFileName, R.id.tvFileSize,
            R.id.tvFileTime, R.id.imgIcon,});

    listView.setAdapter(adapter);

    listView.setSelected(true);

    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            openPicture(position);
        }
    });

    // On a fresh start fileList is null and addPictures returns at once.
    addPictures(this.fileList);
}


/**
 * Upload callback: args[0] is the count uploaded so far, args[1] the files to keep listing, and
 * args[2] the addresses received. On cancel the list is rebuilt from args[1] only when at least
 * one file went up, but addresses are kept either way.
 */
@Override
public void call(String action, Object... args) {
    if (FileUploadAction.cancelAction.equals(action)) {
        List<File> uploadedList = (ArrayList<File>) args[1];
        Integer uploadCount = (Integer) args[0];

        if (uploadCount > 0) {
            showSelectedFiles((ArrayList) uploadedList);
            Alert.showMessage(PictureListActivity.this, "您取消了照片上传，本次已成功上传" + uploadCount + "张。");
        }

        for (String url : (List<String>) args[2]) {
            resultPaths.add(url);
        }
        return;
    }

    // Success empties the list and keeps the addresses; the caller only gets the result once the
    // message is confirmed and at least one picture was uploaded.
    if (FileUploadAction.successAction.equals(action)) {
        Alert.dismissAlert(PictureListActivity.this);
        showSelectedFiles((ArrayList) null);

        final Integer uploadCount = (Integer) args[0];
        for (String url : (List<String>) args[2]) {
            resultPaths.add(url);
        }

        Alert.showMessage(PictureListActivity.this, "照片上传成功！成功上传" + uploadCount + "张照片。",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (uploadCount > 0) {
                            returnResult();
                        }

                    }
                });


    } else if (FileUploadAction.failAction.equals(action)) {
        List<File> uploadedList = (ArrayList<File>) args[1];

        Alert.dismissAlert(PictureListActivity.this);

        Integer uploadCount = (Integer) args[0];
        if (uploadCount > 0) {
            showSelectedFiles((ArrayList) uploadedList);
            Alert.showMessage(PictureListActivity.this, "本次已成功上传" + uploadCount
                    + "张,部分照片上传失败，请查看列表。");
            for (String url : (List<String>) args[2]) {
                resultPaths.add(url);
            }
        } else {
            Alert.showMessage(PictureListActivity.this, "对不起，照片上传失败了。");
        }
    }


}

public void startCameraForPicture(View v) {
    launchCamera();
}


/**
 * The file name is the folder, a yyyyMMdd_HHmmss time stamp, an underscore, a random number from 0
 * to 999, and ".JPG", for example a stamp followed by "_417.JPG". The file Uri is passed as
 * EXTRA_OUTPUT so the camera writes there, and the capture result is read back from
 * currentFilePath, not from the returned intent.
 */
public void launchCamera() {
    String path = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/gridinfo/";
    if (Environment.getExternalStorageState().equals(
            Environment.MEDIA_REMOVED)) {
        path = "/udisk/DCIM/Camera/";
    }
    File fdir = new File(path);
    if (!fdir.exists()) {
        fdir.mkdirs();
    }
    Date d = Calendar.getInstance().getTime();

    currentFilePath = path + fileNameFormat.format(d);

    int num = (int) (Math.random() * 1000);
    currentFilePath += "_" + String.valueOf(num) + ".JPG";

    Uri uri = Uri.fromFile(new File(currentFilePath));
    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

    startActivityForResult(intent, REQUEST_CAPTURE_PICTURE);
}

/**
 * Same folder choice and picker launch as the add button set up in initViews.
 */
public void addPictureAction(View v) {
    String lastPictureDir = AppContextUtil.getValue(this,
            "key_last_picture_dir");
    if (lastPictureDir.length() == 0) {
        lastPictureDir = Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/gridinfo/";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            lastPictureDir = "/udisk/DCIM/Camera/";
        }
        File fdir = new File(lastPictureDir);
        if (!fdir.exists()) {
            fdir.mkdirs();
        }
    }

    Bundle bundle = new Bundle();
    bundle.putString("key_fileextend_allow", "png|jpg|gif|jpeg");
    bundle.putString("key_init_file_dir", lastPictureDir);
    startNextActivityForResult(PictureChooseForm.class, bundle,
            REQUEST_CHOOSE_PICTURE);
}

/**
 * An empty selection only shows a prompt. Otherwise the upload starts first, then a waiting dialog
 * appears whose cancel stops the upload; tapping outside does not dismiss it.
 */
public void uploadPictureAction(View v) {
    if (selectedFiles.size() == 0) {
        Alert.showMessage(this, "请先添加照片，或者进行拍照。");
        return;
    }

    final FileUploadAction uploadAction = new FileUploadAction(this);

    uploadAction.startUpload(this, selectedFiles);

    Alert.showWaitingMsg(this, "正在上传照片，请您稍候...",
            new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    uploadAction.cancleAction();
                }
            }).setCanceledOnTouchOutside(false);
}


/**
 * Sends the collected addresses under filePathList together with the caller's key_inputid, which
 * must be among the starting intent's extras.
 */
private void returnResult() {
    final String inputId = this.getIntent().getExtras()
            .getString("key_inputid");

    Intent data = new Intent();
    Bundle bundle = new Bundle();
    bundle.putStringArrayList("filePathList",
            resultPaths);
    bundle.putString("key_inputid", inputId);

    data.putExtras(bundle);
    setResult(RESULT_OK, data);
    this.finish();
}

/**
 * The button's tag must hold its row position as an Integer.
 */
public void onRemovePictrueButton_Click(View v) {
    Integer pos = (Integer) v.getTag();
    removePicture(pos.intValue());
}

/**
 * Removes the same index from both lists so rows and files stay aligned.
 */
public void removePicture(int position) {
    adapterData.remove(position);
    selectedFiles.remove(position);
    refreshAdapter();
}


/**
 * Each file is inserted at index 0 of both lists, so the last path given ends up on top. Sizes
 * above 1024 bytes show whole kilobytes by integer division, so 5000 gives "4K", while 800 gives
 * "800byte" and exactly 1024 gives "1,024byte".
 */
private void addPictures(ArrayList<String> files) {
    if (files == null || files.size() == 0) {
        return;
    } else {
        LogUtil.debug("大小：" + files.size());
    }

    for (String path : files) {
        File file = new File(path);
        selectedFiles.add(0, file);

        HashMap<String, Object> item = new HashMap<String, Object>();
        item.put("FileObject", file);

        item.put("FileName", file.getName());

        if (file.length() > 1024) {
            item.put("FileSize",
                    sizeFormat.format(file.length() / 1024) + "K");
        } else {
            item.put("FileSize",
                    sizeFormat.format(file.length()) + "byte");
        }
        item.put("FileTime",
                timeFormat.format(new Date(file.lastModified())));

        item.put("Icon", R.drawable.icon_picture);

        adapterData.add(0, item);
    }

    refreshAdapter();
}

private void refreshAdapter() {
    ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
}


/**
 * Replaces the whole list in the given order, without the reversal addPictures applies; null
 * simply empties it.
 */
public void showSelectedFiles(ArrayList<File> savedPictures) {

    adapterData.clear();
    selectedFiles.clear();

    if (savedPictures != null) {
        HashMap<String, Object> item = null;
        for (File file : savedPictures) {
            selectedFiles.add(file);

            item = new HashMap<String, Object>();
            item.put("FileObject", file);

            item.put("FileName", file.getName());

            if (file.length() > 1024) {
                item.put("FileSize",
                        sizeFormat.format(file.length() / 1024) + "K");
            } else {
                item.put("FileSize",
                        sizeFormat.format(file.length()) + "byte");
            }

            item.put("FileTime",
                    timeFormat.format(new Date(file.lastModified())));

            item.put("Icon", R.drawable.icon_picture);

            adapterData.add(item);
        }
    }

    refreshAdapter();
}


/**
 * The position indexes selectedFiles directly, which holds only while it stays aligned with
 * adapterData; the viewer's result under code 100 is not handled.
 */
public void openPicture(int position) {
    File f = selectedFiles.get(position);

    Intent intent = new Intent("android.intent.action.VIEW");
    intent.setDataAndType(Uri.fromFile(f), "image/*");
    startActivityForResult(intent, 100);
}


/**
 * Removes path separators, reserved characters and spaces; null gives an empty string, and "a
 * b:c.jpg" becomes "abc.jpg".
 */
public String stripInvalidChars(String filename) {
    if (filename == null) {
        return "";
    }

    String[] invalidWords = {"/", "\\", "?", ":", "\"", "<", ">", "|", "*", " "};

    for (String s : invalidWords) {
        filename = filename.replace(s, "");
    }
    return filename;
}


@Override
public boolean isNeedCustomTilte() {
    return false;
}

@Override
public void showHelpActivity() {

}

/**
 * Leaving this way reports RESULT_CANCELED but still passes the current paths, newest last, under
 * EXTRA_PICTURES_SELECTED.
 */
@Override
public boolean onClosingActivity() {

    Intent result = new Intent();


    Bundle bundle = new Bundle();
    bundle.putStringArrayList(EXTRA_PICTURES_SELECTED,
            getSelectedPaths());
    result.putExtras(bundle);

    setResult(RESULT_CANCELED, result);
    return true;
}


private ArrayList<String> getSelectedPaths() {

    ArrayList<String> paths = new ArrayList<String>();
    for (File f : selectedFiles) {
        paths.add(0, f.getAbsolutePath());
    }
    return paths;
}



@Override
public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // Remembers the folder of the first chosen file for the next picker launch;
    // "/sdcard/DCIM/a.jpg" stores "/sdcard/DCIM".
    if (requestCode == REQUEST_CHOOSE_PICTURE && resultCode == RESULT_OK) {

        Bundle bundle = data.getExtras();
        ArrayList<String> files = bundle.getStringArrayList("key_result_selected_filelist");
        if (files != null && files.size() > 0) {
            AppContextUtil.setValue(
                    this,
                    "key_last_picture_dir",
                    files.get(0).substring(0, files.get(0).lastIndexOf("/")));
            addPictures(files);
        }
    } else if (requestCode == REQUEST_CAPTURE_PICTURE && resultCode == RESULT_OK) {


        // Builds the same row as addPictures for the single captured file, on top of the list, and
        // remembers its folder as the last picture folder.
        HashMap<String, Object> item = new HashMap<String, Object>();
        LogUtil.debug("filePhotoName:" + currentFilePath);

        File file = new File(currentFilePath);
        selectedFiles.add(0, file);
        item.put("FileObject", file);
        item.put("FileName", file.getName());

        if (file.length() > 1024) {
            item.put("FileSize",
                    sizeFormat.format(file.length() / 1024) + "K");
        } else {
            item.put("FileSize", sizeFormat.format(file.length())
                    + "byte");
        }
        item.put("FileTime",
                timeFormat.format(new Date(file.lastModified())));
        item.put("Icon", R.drawable.icon_picture);

        adapterData.add(0, item);
        AppContextUtil.setValue(
                PictureListActivity.this,
                "key_last_picture_dir",
                currentFilePath.substring(0, currentFilePath.lastIndexOf("/")));
        refreshAdapter();
    }

}

@Override
public void onResume() {
    super.onResume();
}


@Override
public void onPause() {
    super.onPause();
}

@Override
public void onConfigurationChanged(Configuration newConfig) {
    LogUtil.debug("方向发生改变了");
    super.onConfigurationChanged(newConfig);
    // A switch to landscape requests portrait again, holding the screen upright.
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        LogUtil.debug("-------------横屏---------------");
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        LogUtil.debug("-------------竖屏---------------");
    }
}


}
