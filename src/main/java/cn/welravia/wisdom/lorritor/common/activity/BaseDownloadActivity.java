/*
 * Downloads one file, named by the launching intent, into a temporary directory, and shows its
 * progress. Afterwards the user can open the file with another app. FileDownload reports back
 * through call() by method name: repeated progress updates, then either a success or an error.
 * These update the progress bar, the speed, the remaining time and the messages. tempDir,
 * downloadFile and fileExtension are set while reading the intent and are reused by the cancel
 * button and openFile. initIntentData uses the views found in initComponents, so those must be
 * looked up first.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.common.utils.Alert;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.StoragePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.Date;

public class BaseDownloadActivity extends BaseActivity implements ICallBack{
	private String fileName;
	private String filePath;
	private String fileExtension;
	private File downloadFile;

	/**
	 * startTime and totalBytes are set by the first progress callback, the one with 0 bytes; later
	 * speed and time calculations depend on them.
	 */
	private Date startTime;
	private Date endTime;
	private Integer totalBytes;
	private Integer downloadedBytes;

	private ImageView fileIcon;
	private TextView fileNameText;
	private TextView fileSizeText;
	private TextView progressText;
	private TextView speedText;
	private TextView downloadSizeText;
	private TextView usedTimeText;
	private TextView restTimeText;
	private TextView messageText;
	private ProgressBar progressBar;

	private Button openButton;
	private Button cancelButton;

	private LinearLayout infoLayout;

	/**
	 * These are defaults computed when the object is built; initComponents computes tempDir again
	 * from the current storage state.
	 */
	private File externalDir = Environment.getExternalStorageDirectory();
	private String tempDir = externalDir.getPath()
			+ "/wisdom/v4/temp";

	// 是否下载完成后自动打开文件
	private boolean autoOpen = false;
	private boolean cancelled = false;
	/**
	 * The pattern "#.#" keeps at most one decimal place, for example 2.04 becomes "2" and 2.35
	 * becomes "2.4".
	 */
	private DecimalFormat df = new DecimalFormat("#.#");

	@Override
	protected void initComponents() {
	    
        // 没有外部存储时使用其他存储路径
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            externalDir = Environment.getExternalStorageDirectory();
            tempDir = externalDir.getPath() + "/wisdom/v4/temp";
        } else {
            tempDir = StoragePath.getStoragePath() + "/wisdom/v4/temp";
        }
        System.out.println(tempDir);

		fileIcon = (ImageView)this.findViewById(R.id.file_image);
		fileNameText = (TextView)this.findViewById(R.id.file_name);
		fileSizeText = (TextView)this.findViewById(R.id.file_size);
		progressText = (TextView)this.findViewById(R.id.download_progress_text);
		speedText = (TextView)this.findViewById(R.id.download_speed);
		downloadSizeText = (TextView)this.findViewById(R.id.download_size);
		usedTimeText = (TextView)this.findViewById(R.id.download_user_time);
		restTimeText = (TextView)this.findViewById(R.id.download_rest_time);
		messageText = (TextView)this.findViewById(R.id.download_message);
		progressBar = (ProgressBar)this.findViewById(R.id.download_progress_bar);

		infoLayout = (LinearLayout)this.findViewById(R.id.download_info);

		openButton = (Button)this.findViewById(R.id.download_open);
		cancelButton = (Button)this.findViewById(R.id.download_cancel);
 
		openButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				openFile();
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				try {
					// cancelled is set first so a success callback arriving later will not
					// auto-open. Only this download's file is deleted, and the activity
					// always finishes.
					cancelled = true;
					if (isInsideDir(new File(tempDir), downloadFile)) {
						downloadFile.delete();
					}
				} catch (Exception e) {

				} finally {
					finish();
				}
			}
		});

		addCancelable(new ICancelable(){
			@Override
			public void cancleAction() {
				try {
					// listFiles returns null if tempDir is not a readable directory; the resulting
					// exception is swallowed by the empty catch.
					File[] files = new File(tempDir).listFiles();
					for (File file : files) {
						file.delete();
					}
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	protected void initIntentData() {
		Bundle bundle = this.getIntent().getExtras();
		if (null != bundle) {
			fileName = bundle.getString("fileName");
			filePath = bundle.getString("filePath");
			autoOpen = bundle.getBoolean("autoOpen");

			// A non-blank fileLocalPath extra replaces the computed temp directory as the download
			// target.
			tempDir = StringUtil.isBlankOrNullString(bundle.getString("fileLocalPath")) ? tempDir : bundle.getString("fileLocalPath");
		}

		// fileName must be non-null here, because setFileIcon calls toLowerCase on it.
		this.setFileIcon(fileName);

		FileDownload fd = new FileDownload(this);
		File file = new File(tempDir);
		if (!file.exists()) {
			file.mkdirs();
		}

		downloadFile = new File(tempDir, fileName);
		// A file name that resolves outside tempDir stops the activity before any download starts.
		// For example, tempDir /sdcard/t with fileName "../a.txt" resolves to /sdcard/a.txt, and
		// only the error message is shown.
		if (!isInsideDir(file, downloadFile)) {
			messageText.setText("附件下载出现异常!");
			messageText.setVisibility(TextView.VISIBLE);
			infoLayout.setVisibility(LinearLayout.GONE);
			return;
		}

		fd.startDownload(filePath, downloadFile.getPath());
	}

	/**
	 * Canonical paths resolve ".." and symbolic links before comparing. The added separator stops
	 * base /a/temp from matching /a/temp2/x. The directory itself does not count as inside, and
	 * any IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File target) {
		try {
			String base = dir.getCanonicalPath();
			String path = target.getCanonicalPath();
			return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.common_attachment_download;
	}

	/**
	 * For "FileDownload_progress", params[0] is the bytes downloaded so far and params[1] is the
	 * total size. Any method name other than progress or success is treated as a failure whose
	 * params[0] is an Exception.
	 */
	@Override
	public void call(String methodName, Object... params) {
		if ("FileDownload_progress".equals(methodName)) {
			Logger.debug("attachdownload:"+ (Integer)params[0]);
			// 更新显示进度
			progressBar.setMax((Integer)params[1]);
			progressBar.setProgress((Integer)params[0]);

			if((Integer)params[0] == 0){
				startTime = new Date();
				totalBytes = (Integer)params[1];
				// 第一次更新文件大小
				fileSizeText.setText(FileUtils.formatFileSize(totalBytes, df));
				progressText.setText("0%");
			}else{
				try{
					downloadedBytes = (Integer)params[0];
					endTime = new Date();
					// timeDiff is in milliseconds and is rounded to seconds with one decimal. For
					// example, 40 ms becomes 0.0, and the update returns early instead of dividing
					// by zero.
					double timeDiff = endTime.getTime() - startTime.getTime();
					double timeTemp = Double.valueOf(df.format(timeDiff/1000));

					if(timeTemp <=0){
						return;
					}
					// Example: 512000 of 1024000 bytes after 2.0 s gives 500 KB / 2.0 = 250.0 K/S,
					// and a remaining time of 500 KB / 250 = 2.0 seconds.
					double downloadSpeed = Double.valueOf(df.format(downloadedBytes / 1024.0 / timeTemp));
					double restTime = Double.valueOf(df.format((totalBytes - downloadedBytes) / 1024.0 / downloadSpeed));

					downloadSizeText.setText(FileUtils.formatFileSize(downloadedBytes, df));
					speedText.setText("(" + String.valueOf(downloadSpeed) + "K/S)");
					usedTimeText.setText("预计还需：");
					restTimeText.setText(String.valueOf(restTime) + "秒");
					
					// The 100L turns the product into a long, so large byte counts do not overflow
					// int. This is integer division, so 512000*100/1024000 shows "50%".
					progressText.setText(df.format(downloadedBytes*100L/totalBytes)
							+ "%");
				}catch (Exception e) {
					
				}
			}

		}else if("FileDownload_success".equals(methodName)){
			cancelButton.setText("关闭");
			progressText.setText("100%");
			messageText.setText("附件下载完成！");
			messageText.setVisibility(TextView.VISIBLE);
			infoLayout.setVisibility(LinearLayout.GONE);
			openButton.setVisibility(Button.VISIBLE);

			// Auto-open runs only if the extra asked for it and the user has not pressed cancel.
			if(!cancelled && autoOpen){
				openFile();
			}

		}else{
			Exception e = (Exception) params[0];
			Logger.debug("附件下载异常：" + e.getMessage());
			// ConnectException and FileNotFoundException are both IOException subclasses, so they
			// must be tested before the general IOException branch.
			if(e instanceof ConnectException){
				messageText.setText("附件地址链接异常，请联系管理员!");
			}else if(e instanceof FileNotFoundException){
				messageText.setText("附件不存在，请联系管理员!");
			}else if(e instanceof IOException){
				messageText.setText("附件无法下载，请确认您是否已经插入手机内存卡!");
			}else{
				messageText.setText("附件下载出现异常!");
			}
			messageText.setVisibility(TextView.VISIBLE);
			infoLayout.setVisibility(LinearLayout.GONE);
		}
	}
	
	private void setFileIcon(String fileName) {
		fileNameText.setText(fileName);
		String tempStr = fileName.toLowerCase();
		// 没有扩展名的文件使用空扩展名
		int dotIndex = tempStr.lastIndexOf(".");
		// The extension is the lowercase text after the last dot, for example "Report.DOCX" gives
		// "docx", which matches "doc" below. A name with no dot gives "", which matches none of
		// the branches, so the layout's default icon stays.
		fileExtension = dotIndex >= 0 ? tempStr.substring(dotIndex).replace(".", "") : "";

		if (fileExtension.contains("png") || fileExtension.contains("jpg")
				|| fileExtension.contains("jpeg")
				|| fileExtension.contains("gif")
				|| fileExtension.contains("bmp")) {
			fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.atta_img));
		} else if (fileExtension.contains("txt")) {
			fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.atta_txt));
		} else if (fileExtension.contains("doc")) {
			fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.atta_word));
		} else if (fileExtension.contains("ppt")) {
			fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.atta_ppt));
		} else if (fileExtension.contains("xls")) {
			fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.atta_excel));
		} else if (fileExtension.contains("pdf")) {
			fileIcon.setImageDrawable(getResources().getDrawable(R.drawable.atta_pdf));
		}

	}
	
	public void openFile() {
		Intent view = new Intent("android.intent.action.VIEW");

		Uri uri = Uri.fromFile(downloadFile);
		
		// The MIME type is looked up from a placeholder name built with the stored extension. An
		// empty or unknown extension gives null and leads to the unknown-type message.
		String fileType = MimeTypeMap.getSingleton() .getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl("tmp" + "." + fileExtension));
		Logger.debug("downloadattach:startfileview:"+fileType);
		if (fileType != null) {
			try {
				Logger.debug("BaseDownloadActivity:" + uri.toString());
				view.setDataAndType(uri, fileType);
				// Request code 1 is not checked on return; onActivityResult finishes this screen
				// whatever the viewer returns.
				startActivityForResult(view, 1);
			} catch (ActivityNotFoundException e) {
				Alert.showMessage(BaseDownloadActivity.this, "您没有安装关联的查看程序，该文件类型为：" + fileType);
			}
		} else {
			Alert.showMessage(BaseDownloadActivity.this, "对不起，这是一个未知类型的文件，找不到关联程序。");
		}
	}

   /**
    * Returning from the viewer always closes the download screen, whatever the request or result
    * code.
    */
   @Override
   protected void onActivityResult(int requestcode,int resultCode, Intent data){
        super.onActivityResult(requestcode, resultCode, data);
        finish();
    }

    @Override
    public void addCancelable(ICancelable cancelable) {

    }
}
