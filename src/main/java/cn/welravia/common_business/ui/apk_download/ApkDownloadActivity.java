/*
 * Downloads one file into a local directory, shows progress, speed and remaining time, and can
 * hand a finished package to the system installer. initView binds the views and resolves the
 * default directory. initData reads the intent extras, creates the directory and starts
 * FileDownload with this activity as the callback. FileDownload then reports through call, where
 * the action string selects progress, success or failure. startTime and totalSize are set by the
 * first progress report with zero bytes and reused by every later one, and the cancel button
 * deletes every file in the download directory.
 */
package cn.welravia.common_business.ui.apk_download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_base.util.Logger;
import cn.welravia.common_base.util.StorageUtils;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.common_business.R;
import cn.welravia.common_business.base.v6.BaseBusinessActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * <pre>
 *     desc   : apk下载Activity
 * </pre>
 */

public class ApkDownloadActivity extends BaseBusinessActivity implements ICallBack {


    private ImageView fileImage;

    private TextView fileNameView;

    private TextView fileSizeView;

    private TextView progressTextView;

    private TextView speedView;

    private TextView downloadSizeView;

    private TextView userTimeView;

    private TextView restTimeView;

    private TextView messageView;

    private ProgressBar progressBar;

    private LinearLayout infoLayout;

    private Button openButton;

    private Button cancelButton;

    private String filePath;

    private String fileName;

    private String localFilePath;

    private Date startTime;

    private Date currentTime;

    /**
     * Total bytes, taken from args[1] of the zero-progress report.
     */
    private Integer totalSize;

    private Integer downloadedSize;

    // SDCard路径
    private File storageDir = Environment.getExternalStorageDirectory();

    // 默认下载路径
    private String downloadDir = storageDir.getPath() + "/wisdom/v4/temp";

    // 是否自动打开
    private boolean autoOpen = false;

    // 是否取消
    private boolean cancelled = false;

    // 格式化
    private DecimalFormat decimalFormat = new DecimalFormat("#.#");

    @Override
    protected void initView() {
        // Uses the standard external storage root when it is mounted, otherwise StorageUtils'
        // path. Both end with a separator because the file path is built as downloadDir +
        // fileName.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            storageDir = Environment.getExternalStorageDirectory();
            downloadDir = storageDir.getPath() + "/wisdom/v4/temp/";
        } else {
            downloadDir = StorageUtils.getExternalStoragePath() +"/wisdom/v4/temp/";
        }
        System.out.println(downloadDir);
        fileImage = (ImageView) findViewById(R.id.file_image);
        fileNameView = (TextView) findViewById(R.id.file_name);
        fileSizeView = (TextView) findViewById(R.id.file_size);

        progressTextView = (TextView) findViewById(R.id.download_progress_text);
        speedView = (TextView) findViewById(R.id.download_speed);
        downloadSizeView = (TextView) findViewById(R.id.download_size);
        userTimeView = (TextView) findViewById(R.id.download_user_time);
        restTimeView = (TextView) findViewById(R.id.download_rest_time);
        messageView = (TextView) findViewById(R.id.download_message);
        progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
        infoLayout = (LinearLayout) findViewById(R.id.download_info);
        openButton = (Button) findViewById(R.id.download_open);
        openButton.setVisibility(View.GONE);
        cancelButton = (Button) findViewById(R.id.download_cancel);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Set before deleting, so a success report that arrives afterwards does not
                    // start the install.
                    cancelled = true;
                    // 删除已存在文件
                    File[] files = new File(downloadDir).listFiles();
                    // listFiles returns null when the directory is missing; the
                    // NullPointerException from looping over it is swallowed and finish still
                    // runs.
                    for(File file :files){
                        file.delete();
                    }
                }catch (Exception e){

                }finally {
                    finish();
                }
            }
        });

        addCancelable(new ICancelable() {
            @Override
            public void cancleAction() {
                try {
                    // 删除已存在文件
                    File[] files = new File(downloadDir).listFiles();
                    for(File file :files){
                        file.delete();
                    }
                }catch (Exception e){

                }
            }
        });

    }

    @Override
    protected void initData() {
        // Needs initView to have run first, since it uses fileNameView and the downloadDir
        // resolved there.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            fileName = bundle.getString("fileName");
            fileNameView.setText(fileName);
            filePath = bundle.getString("filePath");
            autoOpen = bundle.getBoolean("autoOpen");
            // A blank fileLocalPath extra keeps the resolved default; a supplied path must end
            // with a separator, since it is joined directly to fileName.
            downloadDir = StringUtils.isBlank(bundle.getString("fileLocalPath")) ? downloadDir : bundle.getString("fileLocalPath");
        }
        FileDownload fileDownload = new FileDownload(ApkDownloadActivity.this);

        File folfer = new File(downloadDir);
        if (!folfer.exists()) {
            folfer.mkdirs();
        }
        fileDownload.startDownload(filePath, downloadDir + fileName);
    }

    @Override

    protected int getLayoutId() {
        return R.layout.v6_common_apk_download;
    }

    @Override
    public void call(String action, Object... args) {
        // For progress reports, args[0] is the bytes downloaded so far and args[1] the total, both
        // Integer.
        if ("FileDownload_progress".equals(action)) {

            Logger.debug("attachdownload:" + (Integer) args[0]);
            progressBar.setMax((Integer) args[1]);
            progressBar.setProgress((Integer) args[0]);

            // 下载开始
            if ((Integer) args[0] == 0) {
                // The zero-byte report marks the start time. A report that arrives before it
                // leaves startTime null, and the catch below drops the resulting exception.
                startTime = new Date();
                totalSize = (Integer) args[1];
                fileSizeView.setText(FileUtil.formatFileSize(totalSize, decimalFormat));
                progressTextView.setText("0%");
            } else {
                try {
                    downloadedSize = (Integer) args[0];
                    currentTime = new Date();

                    double useTime =
                            (double) (currentTime.getTime() - startTime.getTime()) / 1000.0;

                    // Rounds to one decimal through the "#.#" format and back, so an elapsed time
                    // under 0.05 s becomes 0 and the check below skips that update.
                    useTime = Double.valueOf(decimalFormat.format(useTime));

                    if (useTime > 0) {
                        // Speed in KB/s; the remaining time is remaining KB divided by that speed.
                        // E.g. total 10240, downloaded 5120 after 2 s gives 2.5 K/S and
                        // (5120/1024)/2.5 = 2 seconds.
                        double speed =
                                (double) downloadedSize / 1024.0 / useTime;

                        speed = Double.valueOf(decimalFormat.format(speed));

                        double restTime =
                                (double) (totalSize - downloadedSize) / 1024.0 / speed;

                        restTime = Double.valueOf(decimalFormat.format(restTime));

                        downloadSizeView.setText(FileUtil.formatFileSize(downloadedSize, decimalFormat));
                        speedView.setText("(" + String.valueOf(speed) + "K/S)");
                        userTimeView.setText("预计还需：");
                        restTimeView.setText(String.valueOf(restTime) + "秒");
                        // Multiplying by 100L does the arithmetic in long, so large sizes do not
                        // overflow int. Integer division floors the result, e.g. 5120*100/10240 =
                        // 50 gives "50%".
                        progressTextView.setText(decimalFormat.format((downloadedSize * 100L) / (totalSize)) + "%");
                    }

                } catch (Exception e) {
                }
            }
        } else if ("FileDownload_success".equals(action)) {
            cancelButton.setText("关闭");
            progressTextView.setText("100%");
            messageView.setText("附件下载完成！");
            messageView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            // An earlier cancel suppresses the install; without autoOpen the screen stays open and
            // shows the finished message.
            if (!cancelled && autoOpen) {
                File file = new File(downloadDir + fileName);
                installApk(context, file, fileName);
                ApkDownloadActivity.this.finish();
            }
        } else {
            // Any action other than progress or success is treated as a failure, with the
            // exception in args[0].
            Exception exception = (Exception) args[0];
            Logger.debug("附件下载异常：" + exception.getMessage());
            // ConnectException and FileNotFoundException are subclasses of IOException, so they
            // must be tested first or their messages would never show.
            if (exception instanceof ConnectException) {
                messageView.setText("附件地址链接异常，请联系管理员!");
            } else if (exception instanceof FileNotFoundException) {
                messageView.setText("附件不存在，请联系管理员!");
            } else if (exception instanceof IOException) {
                messageView.setText("附件无法下载，请确认您是否已经插入手机内存卡!");
            } else {
                messageView.setText("附件下载出现异常!");
            }

            messageView.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void addCancelable(ICancelable cancelable) {

    }

    public void installApk(Context mContext, File f, String fileName) {
        Toast.makeText(mContext, "这是您第一次使用'" + fileName + "'，正在进行初始安装", Toast.LENGTH_SHORT).show();
        // Opens the file with the package archive MIME type so the system installer handles it;
        // the new-task flag lets a non-activity context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(f), "application/vnd.android.package-archive");
        mContext.startActivity(intent);
    }
}
