/*
 * Voice clip control that uploads or downloads one recording and records the results into id and
 * URL lists owned by the caller. uploadAudio and downloadAudio keep references to the lists passed
 * in and append to them: a successful upload appends every returned file path to fileUrls, and a
 * successful download appends the id to fileIds and the path to fileUrls. Upload progress flows as
 * Messages to the Handler, which also dismisses the loading dialog shown when the upload begins.
 * downloadAndDisplay is display-only: it hides the delete and result views and just enables
 * playback and shows the duration.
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
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config.ApiUrls;
import app.config.AppConstants;
import app.dialog.DialogHelper;
import app.model.eventtype.AudioPlayer;
import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;
import upload2.UploadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 语音控件
 * 
 */
public class AudioUnitView extends RelativeLayout
{
	public static final int TYPE_SINGLE = 1;
	public static final int TYPE_DOUBLE = 2;
	public static final int TYPE_TRIPLE = 3;
	
	private ProgressBar progressBar;
	private FrameLayout lengthLayout;
	private View animView;
	private TextView timeText;
	private TextView resultText;
	private TextView fileIdText;
	private Button delButton;
	private ExpandRequiredText labelView;

	private Context context;
	private View rootView;
	
	/**
	 * Form fields shared by every upload from this view; "module" is added only at send time, and
	 * both entries then persist for later uploads.
	 */
	private Map<String, String> params = new HashMap<String, String>();
	private AudioDeleteListener deleteListener;
	
	private String uploadUrl;
	/**
	 * References to the caller's lists, not copies; they stay null until uploadAudio or
	 * downloadAudio assigns them.
	 */
	private List<String> fileIds;
	private List<String> fileUrls;
	/**
	 * Set only by a successful downloadAudio or by setFileId.
	 */
	private String fileId;
	
	public interface AudioDeleteListener
	{
		void onDelete();
	}
	
	public AudioUnitView(Context ctx)
	{
		
		super(ctx);
		this.context = ctx;
		// With attachToRoot true, rootView is this view, so postDelayed uses this view's queue.
		rootView = LayoutInflater.from(ctx).inflate(R.layout.common_audio_unit, this, true);
		bindViews(rootView);
		
	}

	private void bindViews(View rootView)
	{
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		lengthLayout = (FrameLayout) rootView.findViewById(R.id.id_recoder_lenght);
		animView = rootView.findViewById(R.id.id_recoder_anim);
		timeText = (TextView) rootView.findViewById(R.id.tv_time);
		fileIdText = (TextView) rootView.findViewById(R.id.fileId);
		resultText = (TextView) rootView.findViewById(R.id.tv_result);
		
		delButton = (Button) rootView.findViewById(R.id.voice_del_btn);
		labelView =  (ExpandRequiredText) rootView.findViewById(R.id.labelView);
		
		// The delete button only notifies the listener; this view does not remove itself.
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
	 * Replaces only the field; the label in the inflated layout is not swapped.
	 */
	public void setLabelView(ExpandRequiredText labelView)
	{
		this.labelView = labelView;
	}
	public void setDelVisibility(int v){
		delButton.setVisibility(v);
	}
	/**
	 * 上传语音
	 * 
	 * @param fileName
	 *            文件名
	 */
	public void uploadAudio(final String fileName, int type,final List<String> fileIds,final List<String> fileUrls){
		// The loading dialog shown here stays up until the Handler receives the result message,
		// whether the upload succeeded or failed.
		DialogHelper.showLoading(context, "语音上传中...");
		resultText.setText("正在上传");
		// The lists must accept add: the Handler appends to fileUrls inside its try, so a list
		// that rejects add ends in the failure message.
		this.fileIds = fileIds;
		this.fileUrls = fileUrls;
		final UploadUtil util = UploadUtil.getInstance(context);
		final String filePath = AppConstants.voiceRecordDir + "/"+ fileName;
		try {
			// The duration gets a double quote mark appended, for example 12 shows as 12"; on a
			// read error the old text remains.
			timeText.setText(AudioPlayer.getDuration(new File(filePath)) + "\"");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A tap starts the play_anim frame animation, and completion restores the adj background.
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
		params.put("eventSeq", "1");
		// The callbacks only post Messages, so all view changes happen on the Handler's thread.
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
		
		// Runs 200 ms after the listener is set and sends the file under the form field "files" to
		// audioUnitUploadUrl.
		rootView.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				params.put("module", "common");
				util.upload(filePath, "files", ApiUrls.audioUnitUploadUrl, params);
			}
		}, 200);
	}

	/**
	 * recordPath is used as the full download URL; the local file is the hash of recordPath
	 * appended to voiceRecordDir with no separator.
	 */
	public void downloadAudio(String recordPath, final String fileId, int type,final List<String> fileIds,final List<String> fileUrls) {
		
		resultText.setText("正在下载");
		String recordName = new FileNameHasher().hash(recordPath);
		this.fileIds = fileIds;
		this.fileUrls = fileUrls;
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
					// Each success appends once, so downloading the same path twice adds duplicate
					// entries to both lists.
					AudioUnitView.this.fileId = fileId;
					AudioUnitView.this.fileIds.add(fileId);
					AudioUnitView.this.fileUrls.add(recordPath);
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
		// Ensures the directory exists before the download writes localPath.
		File file = new File(AppConstants.voiceRecordDir);
		if (!file.exists())
		{
			file.mkdirs();
		}
		fileDownload.startDownload(recordPath, localPath);
		
	}
	/**
	 * 下载音频
	 *
	 * @param recordPath
	 */
	public void downloadAndDisplay(String recordPath) {

		// Display-only mode: the delete button and result label are hidden, so later status text
		// is set but not shown.
		delButton.setVisibility(View.GONE);
		resultText.setVisibility(View.GONE);
		resultText.setText("正在下载");
		
		String recordName = new FileNameHasher().hash(recordPath);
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
						// Duration is read from the finished local file and shown with a trailing
						// double quote.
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

	public void setDeleteListener(AudioDeleteListener deleteListener)
	{
		this.deleteListener = deleteListener;
	}

	/**
	 * Code 2 sets the bar maximum from the file size, 3 updates the progress, and 1 closes the
	 * dialog and evaluates the JSON reply.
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
				DialogHelper.dismissLoading(context);
				progressBar.setVisibility(View.GONE);
				// arg1 must be 1 and the reply's "status" must be 0 for the upload to count as a
				// success.
				if (msg.arg1 == 1)
				{
					try
					{
						JSONObject result = new JSONObject(msg.obj.toString());
						if ("0".equals(String.valueOf(result.getInt("status"))))
						{ // 上传成功
							JSONObject data = result.getJSONObject("data");
							data.getString("domain");
							// Each entry of filePaths is appended in order, so ["a","b"] adds both
							// to fileUrls; fileIds is not changed by uploads.
							JSONArray array = data.getJSONArray("filePaths");
							for (int i = 0; i < array.length(); i++) {
								String filePath = (String) array.get(i);
								fileUrls.add(filePath);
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
