/*
 * Downloads one attachment into a local directory, shows its progress, and then lets the user open
 * the file. initData reads the file name, source path, auto-open flag and optional target
 * directory from the intent extras. It checks that the target stays inside that directory and
 * starts FileDownload, which reports back through call. In call, "FileDownload_progress" fills the
 * progress, speed and remaining-time views, "FileDownload_success" switches to a completion
 * message and may open the file, and any other event name is shown as an error. The cancelled flag
 * is shared by the cancel button and the success branch, so a cancelled download is never opened
 * automatically.
 */
package cn.welravia.common_business.ui.download;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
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

import app.dialog.TipsToast;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.common.utils.Alert;
import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_base.util.FileUtil;
import cn.welravia.common_base.util.Logger;
import cn.welravia.common_base.util.StorageUtils;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.common_business.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

@SuppressLint("NewApi")
public class BaseDownloadActivity extends BaseActivity implements ICallBack {
	private LinearLayout downloadInfo;
	private View buttonLine;

	private Button openButton, cancelButton, closeButton;

	private TextView dialogTitle, messageView; // 消息视图
	private TextView fileNameView; // 文件名称
	private ImageView fileImage; // 文件图标
	private TextView fileSizeView; // 文件大小
	private TextView progressTextView; // 下载进度
	private TextView speedView; // 下载速度
	private TextView downloadSizeView; // 下载大小
	private TextView userTimeView; // 已经用时
	private TextView restTimeView; // 剩余时间

	private ProgressBar progressBar; // 进度条

	/**
	 * startTime is set only by the zero-progress event. Later progress events measure elapsed time
	 * from it.
	 */
	private Date startTime, endTime; // 开始下载时间和当前下载时间

	private Integer totalSize; // 文件总大小
	private Integer downloadedSize; // 已经下载大小

	private File storageDir = Environment.getExternalStorageDirectory(); // 存储卡目录
	private String fileName; // 文件名
	private String filePath; // 文件路径
	/**
	 * This default has no trailing separator. initView replaces it with a path ending in "/",
	 * because file paths are built as tempDir + fileName.
	 */
	private String tempDir = storageDir.getPath() + "/wisdom/v4/temp"; // 保存文件的目录
	private String fileExtension; // 文件扩展名
	private boolean autoOpen = false; // 是否自动打开
	/**
	 * Set by the cancel button and checked before auto-opening on success.
	 */
	private boolean cancelled = false;

	/**
	 * Keeps at most one fraction digit, so 1.333 formats as "1.3" and 2.0 as "2".
	 */
	private DecimalFormat decimalFormat = new DecimalFormat("#.#"); // 数字格式化

	@Override
	protected void initView() {
		// Uses the primary external storage when it is mounted, otherwise the path from
		// StorageUtils. The initData extra fileLocalPath can still override the result.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			storageDir = Environment.getExternalStorageDirectory();
			tempDir = storageDir.getPath() + "/wisdom/v4/temp/";
		} else {
			tempDir = StorageUtils.getExternalStoragePath() + "/wisdom/v4/temp/";
		}
		
		System.out.println(tempDir);
		fileImage = (ImageView) findViewById(R.id.file_image);

		dialogTitle = (TextView) findViewById(R.id.dialog_title);
		dialogTitle.setText("附件下载");

		fileNameView = (TextView) findViewById(R.id.file_name);
		fileSizeView = (TextView) findViewById(R.id.file_size);
		progressTextView = (TextView) findViewById(R.id.download_progress_text);
		speedView = (TextView) findViewById(R.id.download_speed);
		downloadSizeView = (TextView) findViewById(R.id.download_size);
		userTimeView = (TextView) findViewById(R.id.download_user_time);
		restTimeView = (TextView) findViewById(R.id.download_rest_time);
		messageView = (TextView) findViewById(R.id.download_message);

		progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);

		downloadInfo = (LinearLayout) findViewById(R.id.download_info);
		buttonLine = findViewById(R.id.button_line);

		openButton = (Button) findViewById(R.id.download_open);
		cancelButton = (Button) findViewById(R.id.download_cancel);
		closeButton = (Button) findViewById(R.id.dialog_close);

		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The close button reuses the cancel logic, so both buttons delete the partial
				// file and finish.
				cancelButton.callOnClick();
			}
		});

		openButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The isPartyDoc extra sends opening through openWithWps, which can fall back to
				// openFile.
				if (getIntent().getBooleanExtra("isPartyDoc", false)) {
					openWithWps();
				} else {
					openFile();
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 try {
					 cancelled = true;
					 // The file is deleted only if its path resolves inside tempDir, so a name
					 // containing ".." cannot remove files elsewhere. finish runs in the finally
					 // block even if deletion throws.
					 if (isInsideDir(tempDir, fileName)) {
						 new File(tempDir + fileName).delete();
					 }
				 } catch(Exception e) {
				 } finally {
					 finish();
				 }
			}
		});
		
		this.addCancelable(new ICancelable() {
			
			@Override
			public void cancleAction() {
				// Deletes each entry directly under tempDir. If the directory is missing,
				// listFiles returns null and the resulting exception is swallowed.
				try {
					File f = new File(tempDir);
					 for (File c : f.listFiles()) {
						 c.delete();
					 }
				 } catch(Exception e) {
				 }
			}
		});
	}

	@Override
	protected void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			fileName = bundle.getString("fileName");
			filePath = bundle.getString("filePath");
			autoOpen = bundle.getBoolean("autoOpen");
			// A blank or absent fileLocalPath keeps the directory chosen in initView.
			tempDir = StringUtils.isBlank(bundle.getString("fileLocalPath"))?tempDir:bundle.getString("fileLocalPath");
		}

		// Needs the views looked up in initView, so initView must have run first.
		showFileInfo(fileName);

		FileDownload fo = new FileDownload(this);

		// The check runs before mkdirs, so a rejected name creates nothing. The failure goes
		// through call's error branch as a FileNotFoundException and shows the "attachment not
		// found" message.
		if (!isInsideDir(tempDir, fileName)) {
			call("FileDownload_fail", new FileNotFoundException(fileName));
			return;
		}

		File f = new File(tempDir);
		if (!f.exists()) {
			f.mkdirs();
		}
		// The destination is a plain concatenation, so tempDir must end with a separator for the
		// file to land inside it.
		fo.startDownload(filePath, tempDir + fileName);
	}

	/**
	 * Returns true only when dir + name canonicalizes to a path under the base directory.
	 */
	private boolean isInsideDir(String dir, String name) {
		try {
			// When dir ends with a separator, dir itself is the base. Otherwise its parent is the
			// base, since dir + name then names a sibling. For example, "/a/b" with "c.txt" gives
			// "/a/bc.txt", which is checked against "/a/".
			File base = (dir.isEmpty() || dir.endsWith(File.separator)) ? new File(dir).getAbsoluteFile()
					: new File(dir).getAbsoluteFile().getParentFile();
			String basePath = base.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath += File.separator;
			}
			String targetPath = new File(dir + name).getCanonicalPath();
			// For example, "/sd/temp/" with "../x" canonicalizes to "/sd/x", which does not start
			// with "/sd/temp/", so the result is false.
			return targetPath.startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.v0_common_attachment_download;
	}

	@Override
	public void call(String arg0, Object... arg1) {
		System.out.println("arg0:"+arg0);
		// arg1[0] is the number of bytes downloaded so far and arg1[1] is the total size, both
		// cast to int.
		if ("FileDownload_progress".equals(arg0)) {
			Logger.debug("attachdownload:"+(int)arg1[0]);
			progressBar.setMax((int)arg1[1]);
			progressBar.setProgress((int)arg1[0]);
			// The zero-progress event starts the clock and records the total size. Later events
			// compute statistics against those values.
			if (((int)arg1[0] == 0)) {
				startTime = new Date();
				totalSize = (int)arg1[1];
				fileSizeView.setText(FileUtil.formatFileSize(totalSize, decimalFormat));
				progressTextView.setText("0%");
			} else {
				try {
					downloadedSize = (int)arg1[0];
					endTime = new Date();

					long msecDuration = endTime.getTime() - startTime.getTime();
					double secDuration = msecDuration / 1000.0;
					// Elapsed seconds are rounded to one decimal. Under 0.05 s this becomes 0, so
					// the views are left unchanged to avoid dividing by zero.
					secDuration = Double.valueOf(decimalFormat
							.format(secDuration));
					if (secDuration > 0) {
						// Speed is in KB per second. For example, 2048 bytes after 1.5 s gives
						// 1.333, stored as 1.3. With a total of 10240 bytes the remaining time is
						// 8 / 1.3 = 6.15, shown as "6.2秒".
						double speed = downloadedSize / 1024.0
								/ secDuration;
						speed = Double.valueOf(decimalFormat.format(speed));
						double restDuration = ((totalSize - downloadedSize) / 1024.0)
								/ speed;
						restDuration = Double.valueOf(decimalFormat
								.format(restDuration));

						downloadSizeView.setText(FileUtil.formatFileSize(downloadedSize, decimalFormat));
						speedView.setText("("
								+ String.valueOf(speed) + "K/S)");
						userTimeView.setText("预计还需：");
						restTimeView.setText(String.valueOf(restDuration)
								+ "秒");
						// The 100L makes the multiplication use long, so sizes above about 21 MB
						// do not overflow int. The integer division truncates, giving whole
						// percents: 2048 of 10240 shows "20%".
						progressTextView.setText(decimalFormat.format(downloadedSize*100L/totalSize) + "%");
					}
				} catch (Exception e) {
				}
			}
		} else if ("FileDownload_success".equals(arg0)) {
			cancelButton.setText("关闭");

			progressTextView.setText("100%");
			messageView.setText("附件下载完成！");
			messageView.setVisibility(View.VISIBLE);
			downloadInfo.setVisibility(View.GONE);

			openButton.setVisibility(View.VISIBLE);
			buttonLine.setVisibility(View.VISIBLE);

			// Auto-open happens only when the extra requested it and the user has not pressed
			// cancel or close.
			if (!cancelled && autoOpen) {
				if (getIntent().getBooleanExtra("isPartyDoc", false)) {
					openWithWps();
				} else {
					openFile();
				}
			}
		} else {

			// Every event other than progress and success is expected to carry an Exception as its
			// first argument, including the FileDownload_fail event that initData raises itself.
			Exception e = (Exception) arg1[0];
			Logger.debug("附件下载异常：" + e.getMessage());
			// ConnectException and FileNotFoundException are subclasses of IOException, so they
			// must be tested before the IOException branch to get their own messages.
			if (e instanceof ConnectException) {
				messageView.setText("附件地址链接异常，请联系管理员!");
			} else if (e instanceof FileNotFoundException) {
				messageView.setText("附件不存在，请联系管理员!");
			} else if (e instanceof IOException) {
				messageView.setText("附件无法下载，请确认您是否已经插入手机内存卡!");
			} else {
				messageView.setText("附件下载出现异常!");
			}

			messageView.setVisibility(View.VISIBLE);
			downloadInfo.setVisibility(View.GONE);
		}
	}

	private void showFileInfo(String fileName) {
		// Reads the fileName field rather than the parameter.
		this.fileNameView.setText(this.fileName);

		String lowerName = this.fileName == null ? "" : this.fileName.toLowerCase();
		// Takes the text after the last dot, lower-cased. A name without a dot gives an empty
		// extension and keeps the icon from the layout.
		fileExtension = lowerName.lastIndexOf(".") < 0 ? "" : lowerName.substring(
				lowerName.lastIndexOf("."));
		fileExtension = fileExtension.replace(".", "");
		fileExtension = fileExtension.toLowerCase();

		// Matching uses contains, so "docx", "xlsx" and "pptx" get the same icons as "doc", "xls"
		// and "ppt". An unmatched extension leaves the layout's default image.
		if (fileExtension.contains("png") || fileExtension.contains("jpg")
				|| fileExtension.contains("jpeg")
				|| fileExtension.contains("gif")
				|| fileExtension.contains("bmp")) {
			this.fileImage.setImageDrawable(getResources().getDrawable(
					R.drawable.v0_atta_img));
		} else if (fileExtension.contains("txt")) {
			this.fileImage.setImageDrawable(getResources().getDrawable(
					R.drawable.v0_atta_txt));
		} else if (fileExtension.contains("doc")) {
			this.fileImage.setImageDrawable(getResources().getDrawable(
					R.drawable.v0_atta_word));
		} else if (fileExtension.contains("ppt")) {
			this.fileImage.setImageDrawable(getResources().getDrawable(
					R.drawable.v0_atta_ppt));
		} else if (fileExtension.contains("xls")) {
			this.fileImage.setImageDrawable(getResources().getDrawable(
					R.drawable.v0_atta_excel));
		} else if (fileExtension.contains("pdf")) {
			this.fileImage.setImageDrawable(getResources().getDrawable(
					R.drawable.v0_atta_pdf));
		}
	}

	/**
	 * 依附系统默认提供附件打开方式
	 */
	public void openFile() {
		Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
		File file = new File(tempDir + fileName);
		Uri uri = Uri.fromFile(file);
		MimeTypeMap mtm = MimeTypeMap.getSingleton();
		// The "tmp." prefix lets getFileExtensionFromUrl extract the stored extension. An empty
		// extension yields no MIME type, which leads to the unknown-type alert.
		String fileRealExtension = "tmp." + fileExtension;
		String extension = MimeTypeMap.getFileExtensionFromUrl(fileRealExtension);
		String type = mtm.getMimeTypeFromExtension(extension);
		Logger.debug("downloadattach:startfileview:"+type);
		try { 
            if (type != null) {
    			Logger.debug("BaseDownloadActivity:"+uri.toString());
                intent.setDataAndType(uri, type); 
                // Opened for a result so that onActivityResult can close this screen once the
                // viewer returns.
                startActivityForResult(intent, 1);
            } else {  
                Alert.showMessage(this, "对不起，这是一个未知类型的文件，找不到关联程序。");  
            }  
        } catch (ActivityNotFoundException e) {  
           Alert.showMessage(this, "您没有安装关联的查看程序，该文件类型为：" + type);  
        } 
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Finishes on any request or result code, since openFile is the only caller of
		// startActivityForResult here.
		this.finish();
	}
	@Override
	public void finish(){
		super.finish();
	}

	@Override
	public void addCancelable(ICancelable c) {
		
	}
	public void openWithWps(){
    	boolean flagWps = false;
		//判断wps是否安装
    	String fileSubName = fileName.substring(fileName.lastIndexOf(".")+1, fileName.length()).toLowerCase();
		// Image files skip the package check and always use the system viewer through openFile.
		if(!("jpg".equals(fileSubName) || "jpeg".equals(fileSubName) || "bmp".equals(fileSubName) || "gif".equals(fileSubName) || "png".equals(fileSubName))) {
            String packageName="cn.wps.moffice_eng";
            flagWps=isPackageInstalled(context,packageName);
            if(flagWps==true){
                final String SDDir = Environment.getExternalStorageDirectory()+"/";
                final String filePath =  tempDir + fileName;
                File fl=new File(filePath);
                // If the downloaded file is gone, only a toast is shown and the screen stays open.
                if(fl.exists()){
                    Intent intent = new Intent();
                    Bundle bundle=new Bundle();
                    // The bundle asks the target activity to open the document read-only.
                    bundle.putString("OpenMode", "ReadOnly");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction("android.intent.action.VIEW");
                    intent.setClassName(packageName, "cn.wps.moffice.documentmanager.PreStartActivity2");
                    Uri uri = Uri.fromFile(new File(filePath));
                    System.out.println("wps访问的uri"+uri);
                    intent.setData(uri);
                    intent.putExtras(bundle);
                    try {
                        startActivity(intent);
                        // This screen closes only after the launch succeeds. If the component is
                        // missing, the code falls back to openFile instead.
                        this.finish();
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        openFile();
                    }
                }else{
                    TipsToast.showError(this.context, "文件已失效，请重新下载!");
                }
            }else{
                openFile();
            }
		} else {
			openFile();
		}
		
	}
	
	/**
	 * Scans the full list of installed packages and compares names case-insensitively. An empty
	 * list yields false.
	 */
	private boolean isPackageInstalled(Context context,final String packageName) {
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (int i = 0; i < packages.size(); i++) {
            PackageInfo info = packages.get(i);
            if (info.packageName.equalsIgnoreCase(packageName)) {
                return true;
            }
        }
        return false;
    }
 }
