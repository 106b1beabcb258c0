/*
 * Shows the download progress of one attachment and opens the file when the download ends.
 * initComponents reads the URL and the temp directory from the intent extras, builds a local file
 * name from the last URL segment and starts a FileDownload that reports back through call().
 * call() takes three kinds of code: progress, which updates the bar and the speed and time
 * estimates; success, which enables opening and launches a viewer; and any other code, which is
 * treated as an error carrying an Exception. startTime and totalSize are set on the first
 * zero-progress report and are read by every later progress report.
 */
package cn.welravia.wisdom.lorritor.module.events.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.common.utils.Alert;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DecimalFormat;
import java.util.Date;

public class DownloadAttachmentActivity extends BaseActivity implements ICallBack {

	private ProgressBar progressBar;
	private Button openFileButton;
	private Button cancelButton;
	private TextView progressDescText;

	private String downloadUrl;
	private String fileName;
	/**
	 * This default is replaced in initComponents by the AttachTempDir extra, so the extra decides
	 * where files go.
	 */
	private String tempDir = "/sdcard/attach_temp/"; // 附件临时目录
	
	/**
	 * Set by the progress report whose downloaded count is 0; later reports measure elapsed time
	 * and remaining bytes against it.
	 */
	private Date startTime;
	private Date currentTime;
	private Integer totalSize;
	private Integer downloadedSize;
	
	private TextView fileSizeText;
	private TextView consumeTimeText;
	private TextView avgSpeedText;
	private TextView restTimeText;
	private TextView messageInfoText;
	private LinearLayout textLayout1;
	private LinearLayout textLayout2;
	private LinearLayout textLayout3;
	
	/**
	 * 初始化界面并开始下载附件
	 * @see cn.welravia.wisdom.base.activity.BaseActivity#initComponents()
	 */
	@Override
	protected void initComponents() {
		
		downloadUrl = getIntent().getExtras().getString("DownloadUrl");
		this.tempDir = this.getIntent().getExtras().getString("AttachTempDir");
		Logger.debug("ATTACH_TEMP_DIR:" + this.tempDir);
		Logger.debug("downloadattachment:" + this.downloadUrl);
		
		progressBar = (ProgressBar) findViewById(R.id.pBarDownload);
		openFileButton = (Button) findViewById(R.id.btnOpenFile);
		progressDescText = (TextView) findViewById(R.id.tvProgressDesc);
		fileSizeText = (TextView) findViewById(R.id.fileSizeText);
		consumeTimeText = (TextView) findViewById(R.id.consTimeText);
		avgSpeedText = (TextView) findViewById(R.id.avgSpeedText);
		restTimeText = (TextView) findViewById(R.id.restTimeText);
		messageInfoText = (TextView) findViewById(R.id.messageInfoText);
		textLayout1 = (LinearLayout) findViewById(R.id.linearLayoutText1);
		textLayout2 = (LinearLayout) findViewById(R.id.linearLayoutText2);
		textLayout3 = (LinearLayout) findViewById(R.id.linearLayoutText3);
		
		openFileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openFile();
			}
		});

		cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// Deletes every file in the temp directory, not only this download. If the
					// directory is missing, the failure is caught and the activity still closes.
					File[] files = (new File(tempDir)).listFiles();
					for (File file : files) {
						file.delete();
					}
				} catch (Exception e) {
					
				}

				DownloadAttachmentActivity.this.finish();
			}
		});
		this.addCancelable(new ICancelable() {
			@Override
			public void cancleAction() {
				try {
					File[] files = (new File(tempDir)).listFiles();
					for (File file : files) {
						file.delete();
					}
				} catch (Exception e) {
					
				}
			}
		});

		// The substring keeps the leading slash, for example ".../report%20a.pdf" gives
		// "/report%20a.pdf", which is decoded to "/report a.pdf" and becomes "_report a.pdf". If
		// decoding throws, the replace step is skipped and the slash stays.
		int lastIndex = downloadUrl.lastIndexOf("/");
		fileName = downloadUrl.substring(lastIndex);
		
		try {
			fileName = URLDecoder.decode(fileName, "utf-8");
			Logger.debug("附件名称：" + fileName);
			fileName = fileName.replace("/", "_");
		} catch (UnsupportedEncodingException e) {

		} catch (Exception e) {
			Logger.debug(e.getMessage());
		}
		
		FileDownload fileDownload = new FileDownload(this);
		// The directory is created first so the download has a place to write. tempDir is joined
		// to the name by plain concatenation, so it has to end with a separator.
		File targetFile = new File(tempDir);
		if(!targetFile.exists()){
			targetFile.mkdirs();
		}
		// Progress, success and failure all come back to this activity through call().
		fileDownload.startDownload(downloadUrl, this.tempDir + fileName);
	}

	/**
	 *
	 * @see cn.welravia.wisdom.base.activity.BaseActivity#getLayoutId()
	 */
	@Override
	protected int getLayoutId() {
		return R.layout.attachment_download;
	}

	public void openFile() {
		Intent myIntent = new Intent(Intent.ACTION_VIEW);
		File file = new File(tempDir + fileName);
		Uri fileUri = Uri.fromFile(file);
		// The extension keeps its dot, so "_report a.pdf" gives ".pdf" and the lookup gets
		// "tmp..pdf". That returns "pdf", so only the extension reaches the MIME table. A name
		// with no dot gives "tmp.", which yields no type and leads to the unknown-type message.
		int dotIndex = fileName.lastIndexOf(".");
		String fileext = dotIndex >= 0 ? fileName.substring(dotIndex) : "";
		String filetype = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
				MimeTypeMap.getFileExtensionFromUrl("tmp." + fileext));

		Logger.debug("downloadattach:startfileview:" + filetype);
		
		if (filetype != null) {//判断文件类型，为空表示是一个未知类型的文件
			try {
				Logger.debug("downloadactivity:" + fileUri.toString());
				myIntent.setDataAndType(fileUri, filetype);
				startActivityForResult(myIntent, 1);
			} catch (ActivityNotFoundException e) {
				Alert.showMessage(this, "您没有安装关联的查看程序，该文件类型为：" + filetype);//提示没有查看程序
			}

		} else {
			Alert.showMessage(this, "对不起，这是一个未知类型的文件，找不到关联程序。");//提示没有查看程序
		}
	}

	/**
	 *
	 * @see cn.welravia.wisdom.base.activity.BaseActivity#initData()
	 */
	@Override
	protected void initData() {
	}

	/**
	 * 处理拦截并处理回调消息<br/>
	 * 
	 * @see cn.welravia.common.base.ICallBack#call(String, Object...)
	 */
	@Override
	public void call(String code, Object... param) {
		// For progress, param[0] is the bytes downloaded so far and param[1] is the total size.
		if ("FileDownload_progress".equals(code)) {
			Logger.debug("attachdownload:" + (Integer) param[0]);
			progressBar.setMax((Integer) param[1]);
			progressBar.setProgress((Integer) param[0]);
			// A report with 0 bytes marks the start. If none arrives first, startTime and
			// totalSize stay null, the catch below swallows the exception and the stats stay
			// hidden.
			if ((Integer) param[0] == 0) {
				startTime = new Date(); // 获取开始下载时间
				totalSize = (Integer) param[1];
			} else {
				try {
					downloadedSize = (Integer) param[0]; // 获取已下载长度
					currentTime = new Date();
					// Each value is rounded to one decimal. Elapsed times under 0.05 s round to
					// 0.0, so the consumeTime > 0 check prevents a division by zero.
					DecimalFormat df = new DecimalFormat("#.#");
					double consumeTime = Double
							.valueOf(df
									.format(((currentTime.getTime() - startTime
											.getTime()) / 1000.0))); // 获取已消耗的时间
					if (consumeTime > 0) {
						// Example: 512000 bytes after 4.0 s gives 125.0 KB/s. With a total of
						// 2097152 bytes, the remaining 1548 KB / 125 gives 12.4 s.
						double avgSpeed = Double.valueOf(df
								.format(downloadedSize / 1024.0 / consumeTime)); // 计算平均速度
						double restTime = Double.valueOf(df
								.format((totalSize - downloadedSize) / 1024.0
										/ avgSpeed)); // 估计剩余时间
						textLayout1.setVisibility(View.VISIBLE);
						textLayout2.setVisibility(View.VISIBLE);
						textLayout3.setVisibility(View.VISIBLE);
						fileSizeText.setText(Double.valueOf(df
								.format(((double) totalSize / 1024.0)))
								+ "KB");
						consumeTimeText.setText(String.valueOf(consumeTime)
								+ "秒");
						avgSpeedText.setText(String.valueOf(avgSpeed) + "KB");
						restTimeText.setText(String.valueOf(restTime) + "秒");
						// Hints appear only after 2 s. The slow threshold is under 100 KB/s and
						// the large threshold is a total over 1 MB. The example above, 125 KB/s
						// and 2 MB, gets the "large attachment" hint.
						if (consumeTime > 2) {
							if (avgSpeed < 100 && totalSize > 1024 * 1024) {
								messageInfoText.setText("附件较大且网速较慢请耐心等待!");
							} else if (avgSpeed < 100) {
								messageInfoText.setText("网速较慢请耐心等待!");
							} else if (totalSize > 1024 * 1024) {
								messageInfoText.setText("附件较大请耐心等待!");
							}
						}
					}

				} catch (Exception ex) {
				}
			}
		} else if ("FileDownload_success".equals(code)) {
			// The cancel button becomes a close button, the remaining-time row is hidden and the
			// viewer is launched without a click.
			cancelButton.setText("关闭");
			openFileButton.setEnabled(true);
			this.progressDescText.setVisibility(View.GONE);
			textLayout3.setVisibility(View.GONE);
			openFile();
		} else {
			Exception ex = (Exception) param[0];
			Logger.debug("附件下载异常：" + ex.getMessage());
			String message = "";
			// FileNotFoundException is a subclass of IOException, so it has to be tested first or
			// it would get the memory-card message.
			if (ex instanceof FileNotFoundException) {
				this.progressDescText.setText("附件不存在，请联系管理员");
				message = "附件不存在，请联系管理员";
			} else if (ex instanceof IOException) {
				this.progressDescText
						.setText("由于手机内置内存有限，因此附件将下载到手机的扩展内存卡上，如果您没有插入扩展内存卡，附件将无法下载查看。");
				message = "附件无法下载，请确认您是否已经插入手机内存卡。";
			} else {
				message = "附件下载出现异常。" + param[0];
				this.progressDescText
						.setText("由于手机内置内存有限，因此附件将下载到手机的扩展内存卡上，如果您没有插入扩展内存卡，附件将无法下载查看。");
			}
			Alert.showMessage(this, message);
		}
	}


	@Override
	public void addCancelable(ICancelable cancelable){
		
	}

}
