/*
 * Downloads one attachment into a temp folder, shows its progress, and then lets the user open it
 * in another app. The intent supplies the remote path, the local file name and the auto-open flag.
 * initData starts a FileDownload, which reports back through call with progress, success or
 * failure codes. The size, speed and remaining-time views are computed from the start time and
 * total size captured on the zero-progress report. On success the open button appears and openFile
 * may run. Cancelling sets a flag that blocks auto-open and empties the temp folder before the
 * screen closes.
 */
package cn.welravia.wisdom.lorritor.webview.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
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
import cn.welravia.wisdom.base.tools.Logger;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import cn.welravia.wisdom.lorritor.utils.StoragePath;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 附件下载
 */
public class BaseDownloadActivity extends BaseActivity implements ICallBack {
	/**
	 * Intent extra keys read in initData: filePath is the remote address handed to FileDownload,
	 * and fileName is the local name under the download folder.
	 */
	public static final String filePathKey = "filePath";
	public static final String fileNameKey = "fileName";
	public static final String autoOpenKey = "autoOpen";
	/** 附件存放路径 */
	private String downloadDir;
	/** 附件名称 */
	private String fileName;
	/** 文件存放路径 */
	private String filePath;
	/** 文件扩展名 */
	private String fileExtension;
	/** 开始下载时间 */
	private Date startTime;
	/** 当前时间 */
	private Date lastTime;
	/** 附件大小 */
	private Integer totalSize;
	/** 已下载文件大小 */
	private Integer downloadedSize;

	// views
	/** 文件图片 */
	private ImageView fileImage;
	/** 文件名称 */
	private TextView fileNameView;
	/** 文件大小 */
	private TextView fileSizeView;
	/** 下载进度(百分比) */
	private TextView progressTextView;
	/** 下载速度 */
	private TextView speedView;
	/** 已下载大小 */
	private TextView sizeView;
	/** 已用时间 */
	private TextView userTimeView;
	/** 预计所需时间 */
	private TextView restTimeView;
    private TextView messageView;
    private ProgressBar progressBar;
    private LinearLayout downloadInfoLayout;
    private Button openButton;
    private Button cancelButton;
    
    /**
     * The false here is always replaced in initData, where a missing extra yields true.
     */
    private boolean autoOpen =  false;
    /**
     * Set by the cancel button so that a success report arriving afterwards does not auto-open the
     * file.
     */
    private boolean cancelled = false;
    
    /** 小数点格式化样式 */
    private DecimalFormat format = new DecimalFormat("#.#");
    
    /**
     * Picks the temp folder on external storage when it is mounted, otherwise under StoragePath;
     * initData and openFile both build paths from downloadDir.
     */
    @Override
    protected void initViews() {
        // 附件下载目录

    	if(Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
    		downloadDir = Environment.getExternalStorageDirectory().getPath()
	                + "/wisdom/temp/";
    	}else{
    		downloadDir = StoragePath.getStoragePath()
	                + "/wisdom/temp/";
    	}
        fileImage = (ImageView) findViewById(R.id.file_image);
        fileNameView = (TextView) findViewById(R.id.file_name);
        fileSizeView = (TextView) findViewById(R.id.file_size);
        progressTextView = (TextView) findViewById(R.id.download_progress_text);
        speedView = (TextView) findViewById(R.id.download_speed);
        sizeView = (TextView) findViewById(R.id.download_size);
        userTimeView = (TextView) findViewById(R.id.download_user_time);
        restTimeView = (TextView) findViewById(R.id.download_rest_time);
        messageView = (TextView) findViewById(R.id.download_message);
        progressBar = (ProgressBar) findViewById(R.id.download_progress_bar);
        
        downloadInfoLayout = (LinearLayout) findViewById(R.id.download_info);
        openButton = (Button) findViewById(R.id.download_open);
        cancelButton = (Button) findViewById(R.id.download_cancel);
        
        openButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				openFile();
			}
		});
        cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Deletes every file directly in the temp folder. If listFiles returns null, the
				// loop throws, the catch swallows it, and finally still closes the screen.
				try {
					cancelled = true;
					File dir = new File(downloadDir);
					File[] files = dir.listFiles();
					for (File file : files) {
						file.delete();
					}
				} catch (Exception e) {
				}finally{
					finish();
				}
					
			}
		});
        addCancelable(new ICancelable() {
			
			@Override
			public void cancleAction() {
				try {
					File dir = new File(downloadDir);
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
        fileName = getIntent().getStringExtra(fileNameKey);
        filePath = getIntent().getStringExtra(filePathKey);
        autoOpen = getIntent().getBooleanExtra(autoOpenKey, true);
        showFileInfo();
        FileDownload fileDownload = new FileDownload(BaseDownloadActivity.this);
        // 存放路径
        File dir = new File(downloadDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // A rejected name goes through the failure branch of call and no download starts;
        // IllegalArgumentException is not an IOException, so the generic error message is shown.
        if (!isWithinDownloadDir(fileName)) {
            call("FileDownload_fail", new IllegalArgumentException("fileName"));
            return;
        }
        System.out.println("filePath:" + filePath);
        System.out.println("fileLocalPath:" + (downloadDir + fileName));
        // downloadDir ends with a separator; openFile builds the same path.
        fileDownload.startDownload(filePath, downloadDir + fileName);
    }

    /**
     * 附件名称不得包含上级目录
     */
    private static boolean isWithinDownloadDir(String name) {
        // Splits on both '/' and '\' and rejects only a segment equal to "..": "a/../b" fails
        // while "a/..b" and "..x" pass. A null name passes.
        if (name == null) {
            return true;
        }
        for (String part : name.split("[/\\\\]")) {
            if ("..".equals(part)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_atta_download;
    }

	
	/**
	 * Called with an action code: for progress, outputParams[0] is the bytes downloaded and [1]
	 * the total; for any other code except success, [0] is the exception.
	 */
	@Override
	public void call(String actionCode, Object... outputParams) {
		 if ("FileDownload_progress".equals(actionCode)) {
            // 下载进度/文件大小

            Logger.debug("attachdownload:" + (Integer) outputParams[0]);

            progressBar.setMax((Integer) outputParams[1]);
            progressBar.setProgress((Integer) outputParams[0]);

            // The zero report has to come first, since it sets startTime and totalSize for the
            // later branch; without it the subtraction below throws, and the catch leaves the
            // views unchanged.
            if (((Integer) outputParams[0]).intValue() == 0) {
                startTime = new Date();
                totalSize = (Integer) outputParams[1];
                fileSizeView.setText(FileUtils.formatFileSize(totalSize, format));
                progressTextView.setText("0%");
            } else {
                try {
                    downloadedSize = (Integer) outputParams[0];
                    lastTime = new Date();

                    long time = 0;

                    double downloadSpeed = 0;
                    double restTime = 0;

                    time = lastTime.getTime() - startTime.getTime();
                    Double useTime = (double) (time) / 1000;
                    // Elapsed seconds are rounded to one decimal, so reports under about 0.05 s
                    // give 0 and skip the view update. Example: 512000 of 1024000 bytes after 2.0
                    // s gives 512000/1024/2 = 250.0 K/S and (1024000-512000)/1024/250 = 2.0 s
                    // remaining. The percentage is 51200000/1024000 = 50; it uses integer
                    // division, so it truncates to a whole percent.
                    useTime = Double.valueOf(format.format(useTime));
                    if (useTime > 0) {
                        downloadSpeed = Double.valueOf(format
                                .format(downloadedSize.intValue() / 1024.00
                                        / useTime.doubleValue()));
                        restTime = Double.valueOf(format
                                .format((totalSize - downloadedSize) / 1024.00
                                        / downloadSpeed));

                        sizeView.setText(FileUtils.formatFileSize(
                                downloadedSize, format));
                        speedView.setText("("
                                + String.valueOf(downloadSpeed) + "K/S)");
                        userTimeView.setText("预计还需：");
                        restTimeView.setText(String
                                .valueOf(restTime) + "秒");
                        // long arithmetic keeps the percentage correct for files above ~21 MB
                        progressTextView.setText(""
                                + format.format(downloadedSize
                                .intValue() * 100L / totalSize) + "%");
                    }
                } catch (Exception e) {
                }
            }
        	
        }else if ("FileDownload_success".equals(actionCode)) {
        	cancelButton.setText("关闭");
            progressTextView.setText("100%");
            messageView.setText("附件下载完成！");
            messageView.setVisibility(View.VISIBLE);
            downloadInfoLayout.setVisibility(View.GONE);
            openButton.setVisibility(View.VISIBLE);
            
        	if(!cancelled&&autoOpen){
        		openFile();
        	}
        	
        }else{
            // The checks run from most specific down to IOException because ConnectException,
            // UnknownHostException and FileNotFoundException are all IOException subclasses;
            // testing IOException earlier would hide their messages.
            Exception e= (Exception) outputParams[0];
            Logger.debug("附件下载异常："+e.getMessage());
            if (e instanceof ConnectException) {
                messageView.setText("附件地址链接异常，请联系管理员!");
            }else if (e instanceof UnknownHostException) {
                messageView.setText("附件域名解析出错，请联系管理员!");
            }else if (e instanceof FileNotFoundException) {
                messageView.setText("附件不存在，请联系管理员!");
            }else if (e instanceof IOException) {
                messageView.setText("附件无法下载，请确认您是否已经插入手机内存卡!");
            } else {
                messageView.setText("附件下载出现异常!");
            }
            messageView.setVisibility(View.VISIBLE);
            downloadInfoLayout.setVisibility(View.GONE);
        }
	}

    /**
     * 展示文件信息
     */
    private void showFileInfo() {
        fileNameView.setText(fileName);
        // The extension comes from the remote path and includes the dot, e.g. ".docx". Because
        // contains() is used, ".docx", ".xlsx" and ".pptx" match doc, xls and ppt. A path with no
        // '.' makes lastIndexOf return -1, and substring throws. Other extensions keep the
        // layout's default image.
        fileExtension = filePath.substring(filePath.lastIndexOf("."));
        if (fileExtension.contains("png") || fileExtension.contains("jpg")
                || fileExtension.contains("jpeg")
                || fileExtension.contains("gif")
                || fileExtension.contains("bmp")) {
            fileImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.atta_img));
        } else if (fileExtension.contains("txt")) {
            fileImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.atta_txt));
        } else if (fileExtension.contains("doc")) {
            fileImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.atta_word));
        } else if (fileExtension.contains("ppt")) {
            fileImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.atta_ppt));
        } else if (fileExtension.contains("xls")) {
            fileImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.atta_excel));
        }else if (fileExtension.contains("pdf")) {
            fileImage.setImageDrawable(getResources().getDrawable(
                    R.drawable.atta_pdf));
        }
    }
    /**
     * 针对不同格式文件,选择不同应用程序，打开文件
     */
    public void openFile() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(new File(downloadDir + fileName));
        String type="";
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        // Prefixing "tmp" gives a string like "tmp.pdf", from which getFileExtensionFromUrl
        // extracts "pdf". The local variable shadows the field only inside this method. A null
        // MIME type shows the unknown-type alert instead of launching a viewer.
        String uriValue ="tmp" +fileExtension;
        String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uriValue);
        type = mime.getMimeTypeFromExtension(fileExtension);
        // From Android N, a content URI from FileProvider with authority package name +
        // ".provider" replaces the file URI, and read permission is granted to the viewer.
        // setFlags replaces any earlier flags before the grant is added.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".provider",
                    new File(downloadDir + fileName));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        Logger.debug("downloadattach:startfileview:"+type);
        if (type != null) {
            try {
                Logger.debug("BaseDownloadActivity:"+uri.toString());
                intent.setDataAndType(uri, type);
                startActivityForResult(intent, 1);
            } catch (ActivityNotFoundException e) {
                Alert.showMessage(this, "您没有安装关联的查看程序，该文件类型为：" + type);
            }
        } else {
            Alert.showMessage(this, "对不起，这是一个未知类型的文件，找不到关联程序。");
        }
    }

    /**
     * Closes the download screen whenever a started viewer returns, whatever its result or request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        finish();
    }

	@Override
	public void addCancelable(ICancelable cancelable) {
		
	}
}
