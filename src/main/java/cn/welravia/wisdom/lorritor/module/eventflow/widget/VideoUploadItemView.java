/*
 * A list row that either uploads a recorded video from AppConstants.videoRecordDir or downloads
 * one into it, showing a thumbnail, a trimmed name, a progress bar and a colored status text.
 * Upload callbacks from UploadUtil are turned into Messages for uploadHandler, which moves the bar
 * and parses the server reply. Download callbacks from FileDownload update the views directly. On
 * success the id and URL are kept in fileId and uploadUrl, and most paths also append them to the
 * lists the caller passed in. Tapping descLayout then opens localPath in a video viewer.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;

import app.config.ApiUrls;
import app.config.AppConstants;
import upload2.UploadUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 视频上传/下载条目视图
 */
public class VideoUploadItemView extends RelativeLayout {

    /**
     * 上传结果
     */
    public static final int MSG_RESULT = 1;

    /**
     * 最大值
     */
    public static final int MSG_MAX = 2;
    /**
     * 上传进度
     */
    public static final int MSG_PROGRESS = 3;
    private View itemView;
    /**
     * These are the caller's own list objects, so ids and URLs appended after a successful upload
     * or downloadVideo show up in the caller's lists in place.
     */
    private List<String> uploadIds;
    private List<String> uploadUrls;
    /**
     * uploadUrl and fileId hold the last item recorded by an upload or by downloadVideo, or
     * whatever was given through the setters.
     */
    private String uploadUrl;
    private String fileId;
    
    
    ImageView thumbnailView;
    private ProgressBar uploadProgressBar;
    private TextView timeView;
    private TextView fileIdView;
    private TextView resultView;
    private LinearLayout descLayout;
    private Button delButton;
    private ExpandRequiredText labelView;

    private OnVideoDeleteListener delListener;

    /**
     * Extra form fields sent with the upload; the map lives as long as the view, so entries put
     * here stay for later uploads from the same view.
     */
    private Map<String, String> params = new HashMap<String, String>();
    
	String localPath = "";
    
    private Context context;
   

    public VideoUploadItemView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        itemView = inflater.inflate(R.layout.event_collection_activity_new_video_item, this, true);
        initViews(itemView);
         
    }

    private void initViews(View v) {
    	uploadProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
    	descLayout = (LinearLayout) v.findViewById(R.id.descLayout);
    	timeView = (TextView) v.findViewById(R.id.tv_time);
        fileIdView = (TextView) v.findViewById(R.id.fileId);
        resultView = (TextView) v.findViewById(R.id.tv_result);
        delButton = (Button) v.findViewById(R.id.voice_del_btn);
        labelView = (ExpandRequiredText) v.findViewById(R.id.labelView);
        thumbnailView = (ImageView) v.findViewById(R.id.video_imv);
        // Tapping the delete button only notifies delListener; this view does not remove itself.
        delButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (delListener != null) {
                    delListener.onDelete();
                }
            }
        });
    }

    /**
     * 隐藏或显示删除按钮
     *
     * @param visibility
     */
    public void setDelBtnVisibility(int visibility) {
        delButton.setVisibility(visibility);
    }

    public ExpandRequiredText getLabelView() {
        return labelView;
    }

    /**
     * Only replaces the field; the label already inflated into the layout stays where it is.
     */
    public void setLabelView(ExpandRequiredText labelView) {
        this.labelView = labelView;
    }

    public void setDelVisibility(int v) {
        delButton.setVisibility(v);
    }

    /**
     * fileName must have at least 20 characters, because the shown name is its first 20 characters
     * plus ".mp4". The file must already exist in AppConstants.videoRecordDir, since its thumbnail
     * is read before the upload starts.
     */
    public void uploadVideo(String fileName, List<String> uploadIds, List<String> uploadUrls) {
        resultView.setText("正在上传");
        timeView.setText(fileName.substring(0, 20) + ".mp4");
        this.uploadIds = uploadIds;
        this.uploadUrls = uploadUrls;
        final UploadUtil uploadUtil = UploadUtil.getInstance(context);
        final String filePath = localPath = AppConstants.videoRecordDir + "/" + fileName;
        thumbnailView.setImageBitmap(getVideoThumbnail(localPath));
        //发送一个关联ID
        params.put("eventSeq", "1");
        // Each UploadUtil callback is wrapped in a Message tagged MSG_MAX, MSG_PROGRESS or
        // MSG_RESULT, so the view updates run in uploadHandler rather than inside the callback.
        uploadUtil.setListener(new UploadUtil.UploadListener() {
				
				@Override
				public void onProgress(long currentLength) {
					Message msg = Message.obtain();
					msg.what = MSG_PROGRESS;
					msg.arg1 = (int) currentLength;
					uploadHandler.sendMessage(msg);
				}
				
				@Override
				public void onResult(int errorCode, String result) {
					Message msg = Message.obtain();
					msg.what = MSG_RESULT;
					msg.arg1 = errorCode;
					msg.obj = result;
					uploadHandler.sendMessage(msg);
				}
				
				@Override
				public void onStart(int nTotal) {
					Message msg = Message.obtain();
					msg.what = MSG_MAX;
					msg.arg1 = nTotal;
					uploadHandler.sendMessage(msg);
				}
			});
        // The upload request is posted through the item view to start 200 ms after the listener is
        // installed.
        itemView.postDelayed(new Runnable() {
            public void run() {
                uploadUtil.upload(filePath, "files", ApiUrls.videoUploadUrl, params);
            }
        }, 200);
    }
    
	/**
	 * Bound to the Looper of the thread that creates this view. MSG_MAX shows the bar and sets its
	 * maximum, MSG_PROGRESS moves it, and MSG_RESULT hides it and decides between success and
	 * failure.
	 */
	private Handler uploadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_MAX) {
				uploadProgressBar.setVisibility(View.VISIBLE);
				uploadProgressBar.setMax(msg.arg1);
			} else if (msg.what == MSG_PROGRESS) {
				uploadProgressBar.setProgress(msg.arg1);
			} else if (msg.what == MSG_RESULT) {
				uploadProgressBar.setVisibility(View.GONE);
				// An errorCode of 1 is the only value whose reply is read; any other code shows
				// the failure text straight away.
				if (msg.arg1 == 1) {
					try {
						// The reply must have the shape
						// {"status":0,"data":{"domain":...,"itemList":[{"id":...,"url":...}]}}. A
						// missing key or bad JSON lands in the catch and shows failure. Status is
						// compared as text, so only 0 counts.
						JSONObject result = new JSONObject(msg.obj.toString());
						int status = result.getInt("status");
						if ("0".equals(String.valueOf(status))) {
							JSONObject data = result.getJSONObject("data");
							String domain = data.getString("domain");
							JSONArray items = data.getJSONArray("itemList");
							// Each item appends its id and its domain-prefixed URL to the caller's
							// lists, while uploadUrl, fileId and fileIdView keep only the last
							// item. For example, domain "D" with url "/a.mp4" is stored as
							// "D/a.mp4".
							for (int i = 0; i < items.length(); i++) {
								JSONObject item = items.getJSONObject(i);
								uploadUrl = domain + item.getString("url");
								fileId = item.getString("id");
								uploadIds.add(item.getString("id"));
								uploadUrls.add(domain + item.getString("url"));
								fileIdView.setText(item.getString("id"));
							}
							resultView.setText(Html.fromHtml("<font color=green>上传成功</font>"));
							descLayout.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									if (!TextUtils.isEmpty(localPath)) {
									   	Intent intent= new Intent(Intent.ACTION_VIEW);  
									    File file=new File(localPath);  
									    Uri uri=Uri.fromFile(file);  
									    intent.setDataAndType(uri, "video/*");  
									    context.startActivity(intent);
									}
								}
							});
						} else {
							resultView.setText(Html.fromHtml("<font color=red>上传失败</font>"));
						}
					} catch (Exception exception) {
						resultView.setText(Html.fromHtml("<font color=red>上传失败</font>"));
						exception.printStackTrace();
					}
				} else {
					resultView.setText(Html.fromHtml("<font color=red>上传失败</font>"));
				}
			}
		}
	};
	
    /**
     * Downloads url into videoRecordDir/fileName. On success it records fileId and url in this
     * view and appends them to the caller's lists, as a finished upload does. fileName needs at
     * least 20 characters for the shown name.
     */
    public void downloadVideo(final String url, final  String fileId, List<String> uploadIds, List<String> uploadUrls, final String fileName) {
        resultView.setText("正在下载");
        FileNameHasher fn = new FileNameHasher();
        fn.hash(url);
        this.uploadIds = uploadIds;
        this.uploadUrls = uploadUrls;
        final String localPath = AppConstants.videoRecordDir + "/" + fileName;;
        timeView.setText(fileName.substring(0, 20) + ".mp4");
        this.localPath = localPath;
        FileDownload fileDownload = new FileDownload(new ICallBack() {

            @Override
            public void call(String methodName, Object... obj) {
                // FileDownload reports through method names. A progress call passes the current
                // and maximum values as Integer in obj[0] and obj[1], and any name other than
                // progress or success is shown as a failure.
                if ("FileDownload_progress".equals(methodName)) {
                    uploadProgressBar.setVisibility(View.VISIBLE);
                    uploadProgressBar.setMax((Integer) obj[1]);
                    uploadProgressBar.setProgress((Integer) obj[0]);

                } else if ("FileDownload_success".equals(methodName)) {
                    uploadProgressBar.setVisibility(View.GONE);
                    resultView.setText(Html.fromHtml("<font color=green>下载成功</font>"));
        
                    // fileId here is the captured parameter, copied into the field. The lists are
                    // the fields set above, which point to the same lists the caller passed.
                    VideoUploadItemView.this.fileId = fileId;
                    VideoUploadItemView.this.uploadIds.add(fileId);
                    VideoUploadItemView.this.uploadUrls.add(url);
                    thumbnailView.setImageBitmap(getVideoThumbnail(localPath));
                    descLayout.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							if (!TextUtils.isEmpty(localPath)) {
							   	Intent intent= new Intent(Intent.ACTION_VIEW);  
							    File file=new File(localPath);  
							    Uri uri=Uri.fromFile(file);  
							    intent.setDataAndType(uri, "video/*");  
							    context.startActivity(intent);
							}
						}
					});
                } else {
                    uploadProgressBar.setVisibility(View.GONE);
                    resultView.setText(Html.fromHtml("<font color=red>下载失败</font>"));
                }
            }

			@Override
			public void addCancelable(ICancelable cancelable) {
				
			}
        });
        // The target directory is created before the download starts so the file has somewhere to
        // be written.
        File fileDir = new File(AppConstants.videoRecordDir);
        if (!fileDir.exists()) {
        	fileDir.mkdirs();
        }
        fileDownload.startDownload(url, localPath);
    }

    /**
     * Follows the same download and playback flow as downloadVideo but records no id or URL and
     * touches no lists. The name is shown only on success and only when fileName has 20 or more
     * characters; otherwise the earlier text stays.
     */
    public void downloadVideoFile(final String url, final String fileName) {
           resultView.setText("正在下载");
           FileNameHasher fn = new FileNameHasher();
           fn.hash(url);
           final String localPath = AppConstants.videoRecordDir + "/" + fileName;;
           this.localPath = localPath;
           FileDownload fileDownload = new FileDownload(new ICallBack() {

               @Override
               public void call(String methodName, Object... obj) {
                   if ("FileDownload_progress".equals(methodName)) {
                       uploadProgressBar.setVisibility(View.VISIBLE);
                       uploadProgressBar.setMax((Integer) obj[1]);
                       uploadProgressBar.setProgress((Integer) obj[0]);

                   } else if ("FileDownload_success".equals(methodName)) {
                       uploadProgressBar.setVisibility(View.GONE);
                       resultView.setText(Html.fromHtml("<font color=green>下载成功</font>"));
                       thumbnailView.setImageBitmap(getVideoThumbnail(localPath));
                       descLayout.setOnClickListener(new OnClickListener() {
   						
   						@Override
   						public void onClick(View v) {
   							if (!TextUtils.isEmpty(localPath)) {
   							   	Intent intent= new Intent(Intent.ACTION_VIEW);  
   							    File file=new File(localPath);  
   							    Uri uri=Uri.fromFile(file);  
   							    intent.setDataAndType(uri, "video/*");  
   							    context.startActivity(intent);
   							}
   						}
   					});
                       if (fileName != null && fileName.length() >= 20) {
                    	   timeView.setText(fileName.substring(0, 20) + ".mp4");
                       }
                   } else {
                       uploadProgressBar.setVisibility(View.GONE);
                       resultView.setText(Html.fromHtml("<font color=red>下载失败</font>"));
                   }
               }

    			@Override
    			public void addCancelable(ICancelable cancelable) {
    				
    			}
           });
           File fileDir = new File(AppConstants.videoRecordDir);
           if (!fileDir.exists()) {
        	   fileDir.mkdirs();
           }
           fileDownload.startDownload(url, localPath);
    }

    public String getUploadUrl() {
        return uploadUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setUploadUrl(String uploadUrl) {
        this.uploadUrl = uploadUrl;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }


    public interface OnVideoDeleteListener {
        void onDelete();
    }

    public void setDelListener(OnVideoDeleteListener delListener) {
        this.delListener = delListener;
    }
    
    /**
     * Returns a frame chosen by MediaMetadataRetriever from the file. An exception from
     * setDataSource still reaches the caller, while an error from release in the finally block is
     * only printed.
     */
    public Bitmap getVideoThumbnail(String filePath) {
    	MediaMetadataRetriever media = new MediaMetadataRetriever();
    	try {
    		media.setDataSource(filePath);
    		Bitmap bitmap = media.getFrameAtTime();
    		return bitmap;
    	} finally {
    		try {
    			media.release();
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
    	}
    }
    
    /**
     * The path is plain concatenation, so strFilePath needs its trailing separator: "dir/" plus
     * "a.png" gives "dir/a.png". Any existing file there is deleted first, and the stream is
     * flushed and closed once compress reports success.
     */
    private void saveBitmap(Bitmap b, String strFilePath, String filename) throws IOException {
	    File f = new File(strFilePath + filename);
	    if (f.exists()) {
	        f.delete();
	    }
	    try {
	        FileOutputStream fos = new FileOutputStream(f);
	        if (b.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
	            fos.flush();
	            fos.close();
	        }
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
    }
    
	/**
	 * Picks a downsampling factor from the decoded bounds. When either side exceeds the request,
	 * each side's ratio is rounded and the larger one wins. For example, 4000x3000 against
	 * 1000x1000 gives widthRatio 4 and heightRatio 3, so the result is 4. An image within the
	 * requested size keeps 1.
	 */
	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}
}
