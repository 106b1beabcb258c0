/*
 * Gathers video files into a list, shows them, and uploads them. Files come from paths handed in
 * at start, from a file chooser, or from the camera. Rows go into two index-aligned lists:
 * listData feeds the adapter and fileList holds the File objects. Uploads run through
 * FileUploadAction, which reports back through call(). Paths of uploaded files pile up in
 * resultPaths and are returned with RESULT_OK, while closing early returns the files still listed
 * with RESULT_CANCELED.
 */
package cn.welravia.wisdom.lorritor.module.frame.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import cn.welravia.common.base.BaseActivity;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.utils.Alert;
import cn.welravia.common.utils.AppContextUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.module.frame.browser.camera.PictureChooseForm;

import app.action2.FileUploadAction;
import app.ui2.ImageListAdapter;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 选择视频上传的界面
 *
 */
public class VideoListActivity extends BaseActivity implements ICallBack {

    /** 选择的视频的key */
    public static final String picturesSelectedKey = "pictures_selected";

    public static final String videoTypeCode = "2";

    private ListView listView;
    /**
     * Groups thousands, so a 1,536,000-byte file gives 1536000 / 1024 = 1500, shown as "1,500K".
     */
    DecimalFormat sizeFormat = new DecimalFormat("###,###");
    //用于显示时间
    SimpleDateFormat minuteFormat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm");
    //短文件名日期格式
    SimpleDateFormat fileNameFormat = new SimpleDateFormat("yyyyMMdd_HHmmss");
    //日期格式
    SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Strings from each upload callback's success list, kept across several upload rounds and
     * returned by finishWithResult.
     */
    private ArrayList<String> resultPaths = new ArrayList<>();

    /**
     * Row maps keyed FileName, FileSize, FileTime, Icon and FileObject; entry i always describes
     * fileList entry i, which removeItem and openFile rely on.
     */
    private ArrayList<HashMap<String, Object>> listData = new ArrayList<>();
    /**
     * Files that will be sent on the next upload; it is replaced after a partial upload so that
     * only the unsent files remain.
     */
    private ArrayList<File> fileList = new ArrayList<>();
    /**
     * Paths listed when the list view is set up; when null nothing is added.
     */
    private ArrayList<String> initialPaths;

    //打开相机时的请求码
    private static final int REQUEST_CAPTURE_VIDEO = 1004;
    //打开文件选择器的请求码
    private static final int REQUEST_CHOOSE_VIDEO = 1003;
    //拍摄的文件全路径
    private String capturedPath = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initFields();

        setupListView();
    }

    private void setupListView() {
        listView = (ListView) findViewById(R.id.list_picture);

        // The key array and id array pair up by position, so "FileName" fills tvFileName,
        // "FileSize" fills tvFileSize, and so on.
        ImageListAdapter adapter = new ImageListAdapter(this, listData,
                R.layout.videolist_item, new String[]{
                "FileName", "FileSize", "FileTime", "Icon"}, new int[]{
                R.id.tvFileName, R.id.tvFileSize,
                R.id.tvFileTime, R.id.imgIcon});
        listView.setAdapter(adapter);
        listView.setSelected(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                openFile(position);
            }
        });

        // Must follow setAdapter, because addFilesFromPaths ends in refreshAdapter, which reads
        // the adapter back from the ListView.
        addFilesFromPaths(initialPaths);
    }

    /**
     * Upload callback: arg[0] is the Integer success count, arg[1] the File list not yet sent, and
     * arg[2] the path strings that succeeded.
     */
    @Override
    public void call(String action, Object... arg) {
        // On cancel the screen stays open; the list is swapped for the unsent files only when
        // something was sent, but success paths are recorded either way.
        if (FileUploadAction.cancelAction.equals(action)) {
            ArrayList<File> unUploadedfileList = (ArrayList<File>) arg[1];
            final Integer seccessCount = (Integer) arg[0];
            if (seccessCount > 0) {
                setFileList(unUploadedfileList);

                Alert.showMessage(this, "您取消了视频上传，本次已成功上传"
                        + seccessCount + "个。");
            }
            ArrayList<String> successList = (ArrayList<String>) arg[2];
            for(String item : successList){
                resultPaths.add(item);
            }
        } else if (FileUploadAction.successAction.equals(action)) {
            Alert.dismissAlert(this);
            // Passing null clears both lists, since every file was sent.
            setFileList((ArrayList<File>) null);

            final Integer count = (Integer) arg[0];
            ArrayList<String> successList = (ArrayList<String>) arg[2];
            for(String item : successList){
                resultPaths.add(item);
            }

            Alert.showMessage(this, "视频上传成功！成功上传" + count + "个视频。",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The screen closes with a result only when at least one video went
                            // up; with zero it stays open.
                            if(count > 0){
                                finishWithResult();
                            }
                        }
                    });
        } else if (FileUploadAction.failAction.equals(action)) {
            ArrayList<File> unUploadedfileList = (ArrayList<File>) arg[1];

            Alert.dismissAlert(this);
            Integer seccessCount = (Integer) arg[0];

            // With no successes the list is left as it was, so the same files can be uploaded
            // again.
            if (seccessCount > 0) {

                setFileList(unUploadedfileList);

                Alert.showMessage(this, "本次已成功上传" + seccessCount
                        + "个,部分视频上传失败，请查看列表。");
                ArrayList<String> successList = (ArrayList<String>) arg[2];
                for(String item : successList){
                    resultPaths.add(item);
                }

            } else {
                Alert.showMessage(this, "对不起，视频上传失败了。");
            }
        }
    }

    /**
     * 打开相机录制事件
     *
     * @param view
     *            Button
     */
    public void startCameraForVideo(View view) {
        recordVideo();
    }

    /**
     * Builds a timestamped target such as yyyyMMdd_HHmmss.mp4 in a gridinfo folder on external
     * storage, or in a fixed camera folder when the storage state is MEDIA_REMOVED.
     */
    public void recordVideo() {
        // 默认存储位置为SD卡
        String p = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + "/gridinfo/";
        // 如果SD卡无法使用，则强制存储到手机内存
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_REMOVED)) {
            p = "/udisk/DCIM/Camera/";
        }
        File file = new File(p);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(p, fileNameFormat.format(new Date()) + ".mp4");
        // Saved before launching, because onActivityResult falls back on this path when the camera
        // returns no usable URI.
        capturedPath = file.getAbsolutePath();
        Uri fileUri = Uri.fromFile(file);

        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
        // 0 asks the camera app for low quality video.
        intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
        startActivityForResult(intent, REQUEST_CAPTURE_VIDEO);
    }

    /**
     * 打开资源管理器事件
     *
     * @param view
     *            Button
     */
    public void addPictureAction(View view) {
        // The directory saved after the last choice or capture; when empty, the same default as
        // recordVideo is used and created if missing.
        String initPath = AppContextUtil.getValue(this, "key_last_video_dir");
        if(initPath.length() == 0){
            initPath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath()
                    + "/gridinfo/";
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_REMOVED)) {
                initPath = "/udisk/DCIM/Camera/";
            }
            File file = new File(initPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        Bundle bData = new Bundle();
        // Allowed extensions, separated by "|", so the chooser offers only mp4 and 3gp files.
        bData.putString("key_fileextend_allow", "mp4|3gp");
        bData.putString("key_init_file_dir", initPath);
        startNextActivityForResult(PictureChooseForm.class, bData,
                REQUEST_CHOOSE_VIDEO);
    }

    /**
     * 视频上传方法
     *
     * @param view
     *            Button
     */
    public void uploadPictureAction(final View view) {
        // An empty list shows a prompt instead of starting an upload.
        if (fileList.size() > 0) {
            final FileUploadAction uploader = new FileUploadAction(this);
            uploader.startUpload(this, fileList);

            // Cancelling the waiting dialog asks the uploader to stop; the outcome still arrives
            // through call().
            Alert.showWaitingMsg(VideoListActivity.this, "正在上传视频，请您稍候...",
                    new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            uploader.cancleAction();
                        }
                    });
        } else {
            Alert.showMessage(this, "请先添加视频，或者进行拍摄。");
        }
    }

    /**
     * Returns the successful upload paths under "filePathList" with RESULT_OK.
     */
    private void finishWithResult(){
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("filePathList", resultPaths);
        data.putExtras(bundle);
        this.setResult(Activity.RESULT_OK, data);
        this.finish();
    }

    /**
     * 删除某一条数据
     * @param position
     */
    public void removeItem(int position){
        // The same index is removed from both lists to keep them aligned; an index outside the
        // list throws.
        listData.remove(position);
        fileList.remove(position);
        refreshAdapter();
    }

    /**
     * 从文件路径进行适配工作
     *
     * @param paths
     *            文件路径
     */
    private void addFilesFromPaths(ArrayList<String> paths) {
        if ((paths == null) || (paths.size() == 0)) {
            return;
        }

        // Each path is inserted at index 0, so the paths appear above earlier rows in reverse
        // order: given [a, b], the rows start b, a.
        for (String fPath : paths) {
            File f = new File(fPath);

            fileList.add(0, f);
            HashMap<String, Object> one = new HashMap<String, Object>();
            one.put("FileObject", f);
            one.put("FileName", f.getName());

            // The test is strictly greater, so 1024 bytes shows as "1,024byte" while 2047 shows as
            // "1K", since integer division drops the remainder.
            if (f.length() > 1024) {
                one.put("FileSize", sizeFormat.format(f.length() / 1024) + "K");
            } else {
                one.put("FileSize", sizeFormat.format(f.length()) + "byte");
            }

            one.put("FileTime", minuteFormat.format(new Date(f.lastModified())));
            one.put("Icon", R.drawable.icon_video);
            listData.add(0, one);
        }

        refreshAdapter();
    }

    /**
     * 刷新Adapter
     */
    private void refreshAdapter() {
        ((SimpleAdapter) listView.getAdapter()).notifyDataSetChanged();
    }

    /**
     * 重新设定上传文件列表
     *
     * @param list
     *            上传文件列表
     */
    public void setFileList(ArrayList<File> list) {
        listData.clear();
        fileList.clear();
        // Unlike the add paths, this appends, so rows keep the order of the given list; null just
        // empties the view.
        if (list != null) {
            for (File f : list) {
                HashMap<String, Object> one = new HashMap<String, Object>();
                fileList.add(f);

                one.put("FileObject", f);
                one.put("FileName", f.getName());
                if (f.length() > 1024) {
                    one.put("FileSize",
                            sizeFormat.format(f.length() / 1024) + "K");
                } else {
                    one.put("FileSize", sizeFormat.format(f.length()) + "byte");
                }
                one.put("FileTime",
                        minuteFormat.format((new Date(f.lastModified()))));
                one.put("Icon", R.drawable.icon_video);
                listData.add(one);
            }
        }

        refreshAdapter();
    }

    public void openFile(int pos) {
        File file = fileList.get(pos);
        Intent intent = new Intent(Intent.ACTION_VIEW);

        Uri data = Uri.fromFile(file);

        String name = file.getName();
        String extension = null;
        String type = null;
        try {
            // The extension keeps its dot and is lower-cased, e.g. "A.MP4" gives ".mp4" and
            // tmpName "tmp..mp4", from which getFileExtensionFromUrl takes "mp4". A name without a
            // dot makes substring(-1) throw, so extension stays null and tmpName ends in "null".
            extension = name.substring(name.lastIndexOf("."));
            extension = extension.toLowerCase();
        } catch (Exception ex) {
        }
        String tmpName = "tmp." + extension;

        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        type = myMime.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(tmpName));

        if (type != null) {
            try {
                intent.setDataAndType(data, type);
                // Request code 100 gets no handling in onActivityResult.
                startActivityForResult(intent, 100);

            } catch (ActivityNotFoundException e) {
                Alert.showMessage(VideoListActivity.this,
                        "您没有安装关联的查看程序，该文件类型为：" + type);
            }
        } else {
            Alert.showMessage(VideoListActivity.this, "对不起，这是一个未知类型的文件，找不到关联程序。");
        }
    }

    /**
     * Strips each listed character, space included, so "my video?.mp4" becomes "myvideo.mp4"; null
     * gives an empty string.
     */
    public String sanitizeFileName(String name) {
        String result = name;

        if (name == null) {
            return "";
        }
        String[] ill = { "/", "\\", "?", ":", "\"", "<", ">", "|", "*", " " };

        for (String s : ill) {
            result = result.replace(s, "");
        }

        return result;
    }

    @Override
    public int getMainContentViewId() {
        return R.layout.video_list_activity;
    }

    @Override
    public Class<?> getResouceClass() {
        return R.class;
    }

    @Override
    public boolean isNeedCustomTilte() {
        return false;
    }

    /**
     * 向activity传递选定的图片信息
     *
     * @see cn.welravia.common.base.BaseActivity#onClosingActivity()
     */
    @Override
    public boolean onClosingActivity() {
        // Reports the files still listed under picturesSelectedKey with RESULT_CANCELED, so a
        // caller gets the pending selection even without an upload.
        Intent data = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList(picturesSelectedKey,
                getSelectedPaths());
        data.putExtras(bundle);
        this.setResult(Activity.RESULT_CANCELED, data);
        return true;
    }

    private ArrayList<String> getSelectedPaths() {
        ArrayList<String> result = new ArrayList<String>();

        // Inserting at index 0 returns the paths in the reverse of fileList order.
        for (File f : this.fileList) {
            result.add(0, f.getAbsolutePath());
        }
        return result;
    }

    @Override
    public void showHelpActivity() {
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initFields() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if(requestCode == REQUEST_CHOOSE_VIDEO && resultCode == RESULT_OK){
            //添加视频成功
            Bundle bundle = intent.getExtras();
            // This local list shadows the field of the same name; the upload results in the field
            // are not touched here.
            ArrayList<String> resultPaths = bundle
                    .getStringArrayList("key_result_selected_filelist");
            if (resultPaths != null && resultPaths.size() > 0) {
                //保存路径
                String filePath = resultPaths.get(0);
                // Remembers the directory of the first chosen file, the text before its last "/",
                // so the next chooser opens there.
                AppContextUtil.setValue(this, "key_last_video_dir", filePath.substring(0,
                        filePath.lastIndexOf("/")));
                addFilesFromPaths(resultPaths);
            }
        }else if(requestCode == REQUEST_CAPTURE_VIDEO && resultCode == RESULT_OK){
            //拍摄视频完成，进行处理
            Uri videoUri = intent != null ? intent.getData() : null;
            // When the camera returns a content URI, its DATA column gives the real file path,
            // which replaces the path prepared in recordVideo.
            Cursor cursor = videoUri != null
                    ? getContentResolver().query(videoUri, null, null, null, null) : null;
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                        if (path != null) {
                            capturedPath = path;
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
            // Without any path no row is added.
            if (capturedPath == null) {
                return;
            }

            HashMap<String, Object> one = new HashMap<String, Object>();
            File f = new File(capturedPath);

            // Prepended to both lists together, matching addFilesFromPaths, so the new recording
            // appears at the top.
            fileList.add(0, f);
            one.put("FileObject", f);
            one.put("FileName", f.getName());

            if (f.length() > 1024) {
                one.put("FileSize", sizeFormat.format(f.length() / 1024) + "K");
            } else {
                one.put("FileSize", sizeFormat.format(f.length()) + "byte");
            }

            one.put("FileTime", minuteFormat.format(new Date(f.lastModified())));
            one.put("Icon", R.drawable.icon_video);
            listData.add(0, one);

            // The capture folder also becomes the chooser's starting directory.
            AppContextUtil.setValue(this, "key_last_video_dir",
                    capturedPath.substring(0, capturedPath.lastIndexOf("/")));
            refreshAdapter();
        }
    }
}
