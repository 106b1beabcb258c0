/*
 * Downloads a file from a URL given in the intent into a temporary directory, shows its progress,
 * and can launch the package installer when done. initComponents picks the temp directory and
 * wires the views. initData reads the extras and starts FileDownload with this activity as its
 * callback, and call receives progress, success and failure events by action name. The speed and
 * time figures depend on the zero-byte progress event, which records the start time and total
 * size.
 */
package cn.welravia.wisdom.lorritor.common.activity;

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
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.StoragePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 通过网络从服务器下载apk并安装<br>
 * <br>
 * 处理流程: <br>
 * <ol>
 * <li>跳转: 传入文件名及下载地址,执行下载</li>
 * <li>事件: 接收下载进度事件,显示下载进度</li>
 * <li>成功: 下载成功,按需自动安装</li>
 * <li>失败: 下载失败提示用户</li>
 * </ol>
 * 
 *
 */
public class ApkDownloadActivity extends BaseActivity implements ICallBack {
	/** 文件名称 */
	private String fileName;
	/** 文件路径 */
	private String filePath;
	/** 当前文件标识 */
	private String fileTag;
	/** 文件大小 */
	private Integer totalSize;
	/** 已下载文件大小 */
	private Integer downloadedSize;
	/** 外部存储目录 */
	private File externalDir = Environment.getExternalStorageDirectory();
	/** 下载临时路劲 */
	private String tempDir = externalDir.getPath() + "/wisdom/v4/temp";
	/** 是否直接打开 */
	private boolean autoOpen = false;
	/** 是否已取消 */
	private boolean cancelled = false;

	private ImageView fileIcon;
	private TextView fileNameView;
	private TextView fileSizeView;
	private TextView progressTextView;
	private TextView downloadSizeView;
	private TextView speedView;
	private TextView userTimeView;
	private TextView restTimeView;
	private TextView messageView;
	private ProgressBar progressBar;
	private LinearLayout infoLayout;
	private Button openButton;
	private Button cancelButton;

	private DecimalFormat decimalFormat = new DecimalFormat("#.#");
	private Date startTime;
	private Date endTime;

	@Override
	protected void initComponents() {
		// 获得临时文件存储路径
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// With external storage mounted, temp files go under its /wisdom/v4/temp/ folder;
			// otherwise they go under StoragePath's path. initData may still replace this with a
			// fileLocalPath extra.
			externalDir = Environment.getExternalStorageDirectory();
			this.tempDir = externalDir.getPath() + "/wisdom/v4/temp/";
		} else {
			this.tempDir = StoragePath.getStoragePath() + "/wisdom/v4/temp/";
		}
		System.out.println(tempDir);
		fileIcon = (ImageView) findViewById(R.id.file_image);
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
					// cancelled is set before cleanup so that a later success event does not
					// auto-install. Every file in tempDir is deleted, not only this download, and
					// finish runs in finally even if listing or deleting throws.
					cancelled = true;
					File dir = new File(tempDir);
					File[] files = dir.listFiles();
					for (File file : files) {
						file.delete();
					}
				} catch (Exception e) {

				} finally {
					finish();
				}
			}
		});

		addCancelable(new ICancelable() {
			@Override
			public void cancleAction() {
				try {
					File dir = new File(tempDir);
					File[] files = dir.listFiles();
					for (File file : files) {
						file.delete();
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			this.fileName = bundle.getString("fileName");
			// fileNameView is used here, so initComponents must already have run.
			this.fileNameView.setText(this.fileName);
			this.filePath = bundle.getString("filePath");
			this.autoOpen = bundle.getBoolean("autoOpen");
			this.tempDir = StringUtil.isBlankOrNullString(bundle
					.getString("fileLocalPath")) ? this.tempDir : bundle
					.getString("fileLocalPath");
		}
		// 执行下载
		FileDownload fileDownload = new FileDownload(this);
		File file = new File(tempDir);
		// The directory is created before the download starts so the target path new File(tempDir,
		// fileName) can be written.
		if (!file.exists()) {
			file.mkdirs();
		}
		fileDownload.startDownload(this.filePath, new File(tempDir, fileName).getPath());
	}

	@Override
	protected int getMainContentViewId() {
		return R.layout.common_apk_download;
	}

	@Override
	public void call(String action, Object... objs) {
		if ("FileDownload_progress".equals(action)) { // 是否下载中
			Logger.debug("attachdownload:" + ((Integer) objs[0]));
			// objs[0] is the number of bytes downloaded so far and objs[1] is the total, both as
			// Integer.
			this.progressBar.setMax((Integer) objs[1]); // 下载总大小
			this.progressBar.setProgress((Integer) objs[0]); // 已经下载大小
			if (((Integer) objs[0]) == 0) { // 未下载,只显示文附件大小及下载百分比
				startTime = new Date();
				this.totalSize = (Integer) objs[1];
				fileSizeView.setText(FileUtils.formatFileSize(totalSize,
						decimalFormat));
				progressTextView.setText("0%");
			} else {
				try {
					// 有下载,显示下载速度,已下载文件大小,预计还要多久等信息
					this.downloadedSize = (Integer) objs[0];
					endTime = new Date();
					double temp = 0;
					temp = endTime.getTime() - startTime.getTime();
					temp = temp / 1000;
					double downloadTime = 0;

					// Elapsed seconds are rounded to one decimal by formatting and parsing, so
					// anything under 0.05 s becomes 0 and the event is skipped. Example: 2,048,000
					// of 4,096,000 bytes after 4 s gives a speed of 2000 KB / 4 = 500 K/S and a
					// remaining time of (2,048,000 / 1024) / 500 = 4.0 s.
					downloadTime = Double.valueOf(decimalFormat.format(temp));
					if (downloadTime > 0) { // 防止下载时间未得到正确数值
						double downloadSpeed = 0;
						downloadSpeed = Double.valueOf(decimalFormat
								.format((downloadedSize.doubleValue() / 1024.0)
										/ downloadTime));
						double restTime = 0;
						restTime = Double
								.valueOf(decimalFormat
										.format(((totalSize.doubleValue() - downloadedSize
												.doubleValue()) / 1024.0)
												/ downloadSpeed));
						downloadSizeView
								.setText(FileUtils.formatFileSize(downloadedSize,
										decimalFormat));
						speedView.setText("("
								+ String.valueOf(downloadSpeed) + "K/S)");
						userTimeView.setText("预计还需：");
						restTimeView.setText(String.valueOf(restTime) + "秒");
						// Multiplying by 100L makes the product a long, so it can't overflow int
						// on large files. The division is integer, so the percentage is truncated:
						// 999 of 1000 bytes shows 99%, and 2,048,000 of 4,096,000 shows 50%.
						progressTextView.setText(decimalFormat
								.format(downloadedSize * 100L / totalSize) + "%");
					} else {
						return;
					}
				} catch (Exception e) {

				}
			}
		} else if ("FileDownload_success".equals(action)) { // 下载成功
			this.cancelButton.setText("关闭");
			this.progressTextView.setText("100%");
			this.messageView.setText("附件下载完成！");
			this.messageView.setVisibility(View.VISIBLE);
			this.infoLayout.setVisibility(View.GONE);
			// 下载完毕后,自动打开下载文件
			if (!this.cancelled) {
				if (autoOpen) {
					File file = new File(tempDir, fileName);
					installApk(mContext, file, fileName);
					this.finish();
				}
			}
		} else { // 下载失败
			// Any action other than progress or success is treated as a failure, with the
			// Exception in objs[0].
			Exception exception = (Exception) objs[0];
			Logger.debug("附件下载异常：" + exception.getMessage());
			// ConnectException and FileNotFoundException are both IOException subclasses, so they
			// must be tested before the IOException branch to get their own messages.
			if (exception instanceof ConnectException) { // 连接服务器异常
				this.messageView.setText("附件地址链接异常，请联系管理员!");
			} else if (exception instanceof FileNotFoundException) { // 文件不存在
				this.messageView.setText("附件不存在，请联系管理员!");
			} else if (exception instanceof IOException) { // IO异常,如手机不存在sd卡
				this.messageView.setText("附件无法下载，请确认您是否已经插入手机内存卡!");
			} else { // 其它异常
				this.messageView.setText("附件下载出现异常!");
			}
			this.messageView.setVisibility(View.VISIBLE);
			this.infoLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void addCancelable(ICancelable cancelable) {

	}

	public void installApk(Context context, File apkFile, String fileName) {
		Toast.makeText(context,
				"这是您第一次使用'" + fileName + "'，正在进行初始安装", Toast.LENGTH_SHORT)
				.show();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the install screen start from any Context, not only an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// A file URI with the package-archive MIME type makes ACTION_VIEW resolve to the system
		// package installer.
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

}
