/*
 * Displays one voice recording row that can upload a local recording or download a remote one,
 * showing a progress bar, a result label, the clip duration and a tap-to-play animation. Upload
 * callbacks from UploadUtil become Messages with codes 2 (start), 3 (progress) and 1 (result), and
 * the view's Handler handles them and parses the server reply into uploadUrl, fileId, domain and
 * sourceType. Download callbacks from FileDownload update the same widgets directly, and
 * downloadAudio fills those fields on success. The getters therefore report whichever transfer
 * last succeeded, tagged with UPLOAD_SOURCE or DOWNLOAD_SOURCE, unless the setters overwrite the
 * fields.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ApiUrls;
import app.config.AppConstants;
import app.model.eventtype.AudioPlayer;
import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.base.tools.JsonUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import cn.welravia.wisdom.lorritor.utils.FileUtils;
import upload2.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 语音记录视图
 * 
 */
public class AudioRecordView extends RelativeLayout
{
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_DOUBLE = 2;
	public static final int TYPE_TRIPLE = 3;
	
	/**
	 * Values written to sourceType: a successful upload stores UPLOAD_SOURCE and a successful
	 * downloadAudio stores DOWNLOAD_SOURCE.
	 */
	public static final String UPLOAD_SOURCE = "upload";
	public static final String DOWNLOAD_SOURCE = "down";
	
	private ProgressBar progressBar;
	private View animView;
	private TextView timeText;
	private TextView resultText;
	private Button delButton;
	private ExpandRequiredText labelView;

	private Context context;
	private View rootView;
	
	/**
	 * Extra form fields sent with each upload; the map lives as long as the view, so entries put
	 * here carry over to later uploads.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private RecordDeleteListener deleteListener;
	
	/**
	 * Set from the "url" of an uploaded item or, after downloadAudio succeeds, to the relative
	 * recordPath rather than the full download URL.
	 */
	private String uploadUrl;
	private String fileId;
	private String sourceType;
	private String domain;

	public interface RecordDeleteListener
	{
		void onDelete();
	}
	
	public AudioRecordView(Context ctx)
	{
		super(ctx);
		this.context = ctx;
		// With attachToRoot true the layout is added to this view and rootView is this view
		// itself, so the later postDelayed runs on this view's queue.
		rootView = LayoutInflater.from(ctx).inflate(R.layout.event_collection_activity_new_record_item, this, true);
		bindViews(rootView);
	}

	private void bindViews(View rootView)
	{
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		animView = rootView.findViewById(R.id.id_recoder_anim);
		timeText = (TextView) rootView.findViewById(R.id.tv_time);
		resultText = (TextView) rootView.findViewById(R.id.tv_result);
		delButton = (Button) rootView.findViewById(R.id.voice_del_btn);
		labelView =  (ExpandRequiredText) rootView.findViewById(R.id.labelView);
		
		// The delete button only notifies the listener; removing the row or clearing its data is
		// up to the listener.
		delButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (deleteListener != null)
				{
					deleteListener.onDelete();
				}
			}
		});
	}

	public ExpandRequiredText getLabelView()
	{
		return labelView;
	}
	
	/**
	 * Replaces only the field; the label inflated into the layout stays on screen and in the
	 * hierarchy.
	 */
	public void setLabelView(ExpandRequiredText labelView)
	{
		this.labelView = labelView;
	}

	public void setDelVisibility(int visibility){
		delButton.setVisibility(visibility);
	}
	/**
	 * 上传语音
	 * 
	 * @param fileName
	 *            文件名
	 */
	public void uploadAudio(final String fileName){
		// fileName must name a file inside AppConstants.voiceRecordDir; the path is built with a
		// '/' between the directory and the name.
		resultText.setText("正在上传");
		final UploadUtil util = UploadUtil.getInstance(context);
		final String filePath = AppConstants.voiceRecordDir + "/"+ fileName;
		try {
			// The duration gets a double quote mark appended, so a duration of 12 shows as 12"; if
			// reading fails the trace is printed and the old text stays.
			timeText.setText(AudioPlayer.getDuration(new File(filePath)) + "\"");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A tap swaps the background to the play_anim frame animation and starts it; when playback
		// completes the background is reset to adj, which replaces the running animation.
		animView.setOnClickListener(new OnClickListener()
        {
			@Override
			public void onClick(View v)
			{
				animView.setBackgroundResource(R.drawable.play_anim);
				final AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
				animationDrawable.start();
				AudioPlayer.playWithListener(filePath, new MediaPlayer.OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						animView.setBackgroundResource(R.drawable.adj);
					}
					
				});
			}
		});
		// Every upload from this view sends eventSeq as "1".
		params.put("eventSeq", "1");
		// The callbacks may run off the UI thread, so each one only posts a Message and the
		// Handler makes the view changes.
		util.setListener(new UploadUtil.UploadListener()
		{
			@Override
			public void onStart(int fileSize)
			{
				Message msg = Message.obtain();
				msg.what = 2;
				msg.arg1 = fileSize;
				handler.sendMessage(msg);
			}
			@Override
			public void onProgress(long progress)
			{
				Message msg = Message.obtain();
				msg.what = 3;
				// The long progress value is narrowed to int so it fits in arg1.
				msg.arg1 = (int) progress;
				handler.sendMessage(msg);
			}
			@Override
			public void onResult(int status, String result)
			{
				Message msg = Message.obtain();
				msg.what = 1;
				msg.arg1 = status;
				msg.obj = result;
				handler.sendMessage(msg);
			}
		});
		
		// The listener is registered first, and the upload starts 200 ms later from this view's
		// queue, using the form field name "files".
		rootView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				
				util.upload(filePath, "files", ApiUrls.audioUploadUrl, params);
			}
		}, 200);
	}
	
	/**
	 * 下载音频
	 * @param recordPath 音频地址
	 * @param fileId 文件标识
	 * @param domain 域名
	 */
	public void downloadAudio(String recordPath, String fileId,String domain) {
		
		// The download URL is domain and recordPath joined through FileUtils.normalizeUrl. The
		// local file is named by hashing recordPath and is appended to voiceRecordDir with no '/'.
		resultText.setText("正在下载");
		String recordName = new FileNameHasher().hash(recordPath);
		final String localPath = AppConstants.voiceRecordDir + recordName;
		FileDownload fileDownload = new FileDownload(new ICallBack() {
			
			@Override
			public void call(String action, Object... args) {
				// For progress, args[0] is the current amount and args[1] the total, both Integer;
				// the bar becomes visible when the first progress event arrives.
				if("FileDownload_progress".equals(action)) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setMax((Integer) args[1]);
					progressBar.setProgress((Integer) args[0]);
				}else if("FileDownload_success".equals(action)) {
					progressBar.setVisibility(View.GONE);
					String htmlText = "<font color=green>下载成功</font>";
					resultText.setText(Html.fromHtml(htmlText));
					animView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							animView.setBackgroundResource(R.drawable.play_anim);
							final AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
							animationDrawable.start();
							AudioPlayer.playWithListener(localPath, new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									animView.setBackgroundResource(R.drawable.adj);
								}
								
							});
						}
					});
					// These fields are written only on success, so a failed download leaves
					// earlier values in place.
					AudioRecordView.this.fileId = fileId;
					AudioRecordView.this.uploadUrl = recordPath;
					AudioRecordView.this.domain = domain;
					AudioRecordView.this.sourceType = AudioRecordView.DOWNLOAD_SOURCE;
				} else {
					progressBar.setVisibility(View.GONE);
					String htmlText = "<font color=red>下载失败</font>";
					resultText.setText(Html.fromHtml(htmlText));
				}
			}

			@Override
			public void addCancelable(ICancelable cancelable) {
				
			}
		});
		// Creates the record directory before starting so that localPath can be written.
		File file = new File(AppConstants.voiceRecordDir);
		if (!file.exists())
		{
			file.mkdirs();
		}
		
		// 使用传入的域名拼接下载地址
		fileDownload.startDownload(FileUtils.normalizeUrl(domain + recordPath), localPath);
		
	}
	/**
	 * 下载音频
	 *
	 * @param recordPath
	 */
	public void downloadAndDisplay(String recordPath) {

		// Unlike downloadAudio, recordPath is used as the full URL and no fields are stored; on
		// success it also shows the duration read from the downloaded file.
		resultText.setText("正在下载");
		
		final String recordName = new FileNameHasher().hash(recordPath);
		final String localPath = AppConstants.voiceRecordDir + recordName;
		FileDownload fileDownload = new FileDownload(new ICallBack() {
			
			@Override
			public void call(String action, Object... args) {
				if("FileDownload_progress".equals(action)) {
					progressBar.setVisibility(View.VISIBLE);
					progressBar.setMax((Integer) args[1]);
					progressBar.setProgress((Integer) args[0]);
				}else if("FileDownload_success".equals(action)) {
					progressBar.setVisibility(View.GONE);
					String htmlText = "<font color=green>下载成功</font>";
					resultText.setText(Html.fromHtml(htmlText));
					animView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							animView.setBackgroundResource(R.drawable.play_anim);
							final AnimationDrawable animationDrawable = (AnimationDrawable) animView.getBackground();
							animationDrawable.start();
							AudioPlayer.playWithListener(localPath, new MediaPlayer.OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									animView.setBackgroundResource(R.drawable.adj);
								}
								
							});
						}
					});
					try {
						timeText.setText(AudioPlayer.getDuration(new File(localPath)) + "\"");
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					progressBar.setVisibility(View.GONE);
					String htmlText = "<font color=red>下载失败</font>";
					resultText.setText(Html.fromHtml(htmlText));
				}
			}

			@Override
			public void addCancelable(ICancelable cancelable) {
				
			}
		});
		File file = new File(AppConstants.voiceRecordDir);
		if (!file.exists())
		{
			file.mkdirs();
		}
		fileDownload.startDownload(recordPath, localPath);
	}

	public String getUploadUrl()
	{
		return uploadUrl;
	}

	public String getFileId()
	{
		return fileId;
	}

	public void setUploadUrl(String uploadUrl)
	{
		this.uploadUrl = uploadUrl;
	}

	public void setFileId(String fileId)
	{
		this.fileId = fileId;
	}

	public String getSourceType()
	{
		return sourceType;
	}

	public void setSourceType(String sourceType)
	{
		this.sourceType = sourceType;
	}

	public String getDomain()
	{
		return domain;
	}

	public void setDomain(String domain)
	{
		this.domain = domain;
	}

	public void setDeleteListener(RecordDeleteListener deleteListener)
	{
		this.deleteListener = deleteListener;
	}

	/**
	 * Created during construction, so it is bound to the constructing thread's Looper. Code 2 sets
	 * the bar maximum to the file size, 3 sets the progress, and 1 hides the bar and evaluates the
	 * result.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			if (msg.what == 2)
			{
				progressBar.setVisibility(View.VISIBLE);
				progressBar.setMax(msg.arg1);
			}
			else if (msg.what == 3)
			{
				progressBar.setProgress(msg.arg1);
			}
			else if (msg.what == 1)
			{
				progressBar.setVisibility(View.GONE);
				// An arg1 of 1 from onResult is not enough for success; the body must also parse
				// as JSON whose "status" is 0.
				if (msg.arg1 == 1)
				{
					try
					{
						JSONObject result = new JSONObject(msg.obj.toString());
						// The status is read as an int and compared as text, so 0 becomes "0" and
						// matches.
						if ("0".equals(String.valueOf(result.getInt("status"))))
						{ // 上传成功
							JSONObject data = result.getJSONObject("data");
							domain = data.getString("domain");
							JSONArray array = data.getJSONArray("itemList");
							// Each item overwrites uploadUrl and fileId, so with two items only
							// the second's values remain. An empty itemList leaves them unchanged
							// but still reports success.
							for (int i = 0; i < array.length(); i++) {
								JSONObject itemJson = array.getJSONObject(i);
								uploadUrl = JsonUtil.getStringOrEmpty(itemJson, "url");
								fileId = JsonUtil.getStringOrEmpty(itemJson, "id");
								sourceType = UPLOAD_SOURCE;
							}
							
							String htmlText = "<font color=green>上传成功</font>";
							resultText.setText(Html.fromHtml(htmlText));
						}
						else
						{
							String htmlText = "<font color=red>上传失败</font>";
							resultText.setText(Html.fromHtml(htmlText));
						}
					}
					catch (Exception e)
					{
						String htmlText = "<font color=red>上传失败</font>";
						resultText.setText(Html.fromHtml(htmlText));
						e.printStackTrace();
					}
				}
				else
				{
					String htmlText = "<font color=red>上传失败</font>";
					resultText.setText(Html.fromHtml(htmlText));
				}
			}
		};
	};
}
