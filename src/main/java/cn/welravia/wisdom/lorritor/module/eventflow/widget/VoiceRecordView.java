/*
 * Inflates one voice record row that either uploads a local recording or downloads a remote one.
 * The row shows progress, a result label, the duration and a tap-to-play animation. Upload
 * callbacks from UploadUtil become Handler messages, and messageHandler parses the server reply
 * and appends each returned id and URL to the caller's lists. downloadRecord appends to the same
 * lists on success, while downloadFile only fetches and plays. fileId keeps the last uploaded or
 * downloaded id, and the delete button only forwards to a DeleteListener.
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

import app.config.AppConstants;
import app.config.ApiUrls;
import app.model.eventtype.AudioPlayer;
import upload2.UploadUtil;

import cn.welravia.common.actions.FileDownload;
import cn.welravia.common.base.ICallBack;
import cn.welravia.common.base.ICancelable;
import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.ExpandRequiredText;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoiceRecordView extends RelativeLayout {
    public final static int MODE_UPLOAD = 1;
    public final static int MODE_DOWNLOAD = 2;
    public final static int MODE_PLAY = 3;
    private ProgressBar progressBar;
    private TextView titleText, timeText, fileIdText, resultText;

    private Button delButton;
    private View recorderAnim;
    /**
     * Form fields sent with every upload. uploadRecord puts eventSeq=1 and nothing removes
     * entries, so the same map is reused on later calls.
     */
    private Map<String, String> params = new HashMap<String, String>();
    /**
     * The caller's lists, kept by reference: successful uploads and downloadRecord append to them
     * in place, so the caller sees each addition. They must be set by uploadRecord or
     * downloadRecord before an upload result reaches messageHandler.
     */
    private List<String> fileIds;
    private List<String> fileUrls;
    /**
     * uploadUrl is domain plus url of the last item in an upload reply. fileId is the last
     * uploaded or downloaded id, and can also be set from outside.
     */
    private String uploadUrl, fileId;
    private Context context;
    private View itemView;
    private DeleteListener deleteListener;
    private ExpandRequiredText labelView;

    public VoiceRecordView(Context context) {
        super(context);
        this.context = context;
        itemView = LayoutInflater.from(context).inflate(
                R.layout.event_collection_activity_new_record_item, this, true);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        recorderAnim = itemView.findViewById(R.id.id_recoder_anim);
        timeText = (TextView) itemView.findViewById(R.id.tv_time);
        fileIdText = (TextView) itemView.findViewById(R.id.fileId);
        resultText = (TextView) itemView.findViewById(R.id.tv_result);
        delButton = (Button) itemView.findViewById(R.id.voice_del_btn);
        labelView = (ExpandRequiredText) itemView.findViewById(R.id.labelView);

        // Delete only notifies. Removing the row or its list entries is up to the listener, and
        // with no listener set the tap does nothing.
        delButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteListener != null) {
                    deleteListener.onDelete();
                }
            }
        });
    }

    public ExpandRequiredText getLabelView() {
        return labelView;
    }

    /**
     * Replaces only the field; the ExpandRequiredText inflated into this row stays on screen.
     */
    public void setLabelView(ExpandRequiredText labelView) {
        this.labelView = labelView;
    }

    public void setDelVisibility(int visibility) {
        delButton.setVisibility(visibility);
    }

    /**
     * path is a file name under AppConstants.voiceRecordDir. The label, duration and play handler
     * are set at once, the transfer starts 200 ms later, and its results arrive through
     * messageHandler.
     */
    public void uploadRecord(String path, int mode, List<String> fileIds, List<String> fileUrls) {
        resultText.setText("正在上传");
        this.fileIds = fileIds;
        this.fileUrls = fileUrls;
        final UploadUtil uploadUtil = UploadUtil.getInstance(context);
        final String voicePath = AppConstants.voiceRecordDir + "/" + path;

        try {
            // Shows the duration followed by a double quote. If reading the file fails, the time
            // text keeps its previous value.
            timeText.setText(AudioPlayer.getDuration(new File(voicePath)) + "\"");
        } catch (IOException e1) {
            e1.printStackTrace();
        }

        recorderAnim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in the play_anim frames and starts them, then restores the adj drawable
                // when playback completes.
                recorderAnim.setBackgroundResource(R.drawable.play_anim);
                AnimationDrawable anim = (AnimationDrawable) recorderAnim.getBackground();
                anim.start();
                AudioPlayer.playWithListener(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        recorderAnim.setBackgroundResource(R.drawable.adj);
                    }
                });
            }
        });

        params.put("eventSeq", "1");
        // The callbacks only package their values as messages, so the views are updated on the
        // thread that owns messageHandler rather than on the thread UploadUtil calls from.
        uploadUtil.setListener(new UploadUtil.UploadListener() {

            @Override
            public void onProgress(long progress) {
                Message message = Message.obtain();
                message.what = 3;
                // Narrowed from long to int to fit arg1.
                message.arg1 = (int) progress;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onResult(int status, String result) {
                Message message = Message.obtain();
                message.what = 1;
                message.arg1 = status;
                message.obj = result;
                messageHandler.sendMessage(message);
            }

            @Override
            public void onStart(int total) {
                Message message = Message.obtain();
                message.what = 2;
                message.arg1 = total;
                messageHandler.sendMessage(message);
            }
        });

        // Posting through the view's queue delays the upload by 200 ms, so it starts after this
        // method returns with the listener already in place.
        itemView.postDelayed(new Runnable() {

            @Override
            public void run() {
                uploadUtil.upload(voicePath, "files",
                        ApiUrls.voiceUploadUrl,
                        params);
            }
        }, 200);

    }

    /**
     * path is the remote address. The local copy goes under voiceRecordDir, named by
     * FileNameHasher's hash of path. Only the success event updates fileId and the lists.
     */
    public void downloadRecord(final String path, final String fileId, int mode, List<String> fileIds, final List<String> fileUrls) {
        resultText.setText("正在下载");
        final String audioPath = new FileNameHasher().hash(path);
        this.fileIds = fileIds;
        this.fileUrls = fileUrls;
        final String voicePath = AppConstants.voiceRecordDir + "/" + audioPath;
        FileDownload fileDownload = new FileDownload(new ICallBack() {

            @Override
            public void call(String event, Object... arg) {
                // Progress events carry the current amount in arg[0] and the total in arg[1], both
                // Integer. The bar becomes visible on the first one.
                if ("FileDownload_progress".equals(event)) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax((Integer) arg[1]);
                    progressBar.setProgress((Integer) arg[0]);
                } else if ("FileDownload_success".equals(event)) {
                    progressBar.setVisibility(View.GONE);
                    resultText.setText(Html.fromHtml("<font color=green>下载成功</font>"));

                    recorderAnim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recorderAnim.setBackgroundResource(R.drawable.play_anim);
                            AnimationDrawable anim = (AnimationDrawable) recorderAnim.getBackground();
                            anim.start();
                            AudioPlayer.playWithListener(voicePath, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    recorderAnim.setBackgroundResource(R.drawable.adj);
                                }
                            });
                        }
                    });
                    VoiceRecordView.this.fileId = fileId;
                    // The contains check keeps ids unique. Downloading a record whose id is
                    // already listed adds neither the id nor the URL, so the two lists stay paired
                    // index by index.
                    if (!VoiceRecordView.this.fileIds.contains(fileId)) {
                        VoiceRecordView.this.fileIds.add(fileId);
                        VoiceRecordView.this.fileUrls.add(path);
                    }

                } else {
                    // Every event other than progress and success counts as a failure.
                    progressBar.setVisibility(View.GONE);
                    resultText.setText(Html.fromHtml("<font color=red>下载失败</font>"));
                }
            }

            // Cancel handles are discarded, so nothing in this row can stop a running download.
            @Override
            public void addCancelable(ICancelable cancelable) {

            }
        });
        // Created before the download starts so that the target file's parent folder exists.
        File dir = new File(AppConstants.voiceRecordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileDownload.startDownload(path, voicePath);
    }

    /**
     * Same download and play flow as downloadRecord, but it touches neither fileId nor the lists
     * and reads the duration once the file is on disk.
     */
    public void downloadFile(String path) {
        resultText.setText("正在下载");
        final String audioPath = new FileNameHasher().hash(path);
        final String voicePath = AppConstants.voiceRecordDir + "/" + audioPath;
        FileDownload fileDownload = new FileDownload(new ICallBack() {

            @Override
            public void call(String event, Object... arg) {
                if ("FileDownload_progress".equals(event)) {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax((Integer) arg[1]);
                    progressBar.setProgress((Integer) arg[0]);
                } else if ("FileDownload_success".equals(event)) {
                    progressBar.setVisibility(View.GONE);
                    resultText.setText(Html.fromHtml("<font color=green>下载成功</font>"));

                    recorderAnim.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            recorderAnim.setBackgroundResource(R.drawable.play_anim);
                            AnimationDrawable anim = (AnimationDrawable) recorderAnim.getBackground();
                            anim.start();
                            AudioPlayer.playWithListener(voicePath, new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    recorderAnim.setBackgroundResource(R.drawable.adj);
                                }
                            });
                        }
                    });

                    try {
                        // The duration can be read only after the download finishes, so it is set
                        // here rather than at the start as uploadRecord does.
                        timeText.setText(AudioPlayer.getDuration(new File(voicePath)) + "\"");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                } else {
                    progressBar.setVisibility(View.GONE);
                    resultText.setText(Html.fromHtml("<font color=red>下载失败</font>"));
                }
            }

            @Override
            public void addCancelable(ICancelable cancelable) {

            }
        });
        File dir = new File(AppConstants.voiceRecordDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        fileDownload.startDownload(path, voicePath);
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

    public void setDeleteListener(DeleteListener listener) {
        this.deleteListener = listener;
    }

    public static interface DeleteListener {
        public abstract void onDelete();
    }

    // what: 1 = upload result, 2 = upload started (arg1 = total), 3 = progress
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Upload start sets the bar's maximum, progress messages move it, and the result
            // message hides it and parses the reply.
            switch (msg.what) {
                case 2:
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setMax(msg.arg1);
                    break;
                case 3:
                    progressBar.setProgress(msg.arg1);
                    break;
                case 1:
                    progressBar.setVisibility(View.GONE);
                    // arg1 carries UploadUtil's status. Only 1 leads to parsing the reply; any
                    // other value shows upload failed.
                    if (msg.arg1 == 1) {
                        try {
                            JSONObject json = new JSONObject(msg.obj.toString());
                            // status is read as an int and compared as text, so only 0 counts as
                            // success. A missing or non-numeric status throws into the catch.
                            String status = String.valueOf(json.getInt("status"));
                            if ("0".equals(status)) {
                                JSONObject data = json.getJSONObject("data");
                                String domain = data.getString("domain");
                                JSONArray jsonArray = data.getJSONArray("itemList");
                                // Each item appends its id and domain+url to the lists; for
                                // example, domain D and url /a give D/a. uploadUrl, fileId and the
                                // fileIdText label end up holding the last item, and an empty
                                // itemList changes none of them but still shows success.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject itemObject = jsonArray
                                            .getJSONObject(i);
                                    uploadUrl = domain
                                            + itemObject.getString("url");
                                    fileId = itemObject.getString("id");

                                    fileIds.add(itemObject.getString("id"));
                                    fileUrls.add(domain + itemObject.getString("url"));


                                    fileIdText.setText(itemObject.getString("id"));
                                }
                                resultText.setText(Html
                                        .fromHtml("<font color=green>上传成功</font>"));
                            } else {
                                resultText.setText(Html
                                        .fromHtml("<font color=red>上传失败</font>"));
                            }
                        } catch (Exception e) {
                            // A parse error midway shows failure, but items appended before the
                            // error stay in the caller's lists.
                            resultText.setText(Html
                                    .fromHtml("<font color=red>上传失败</font>"));
                            e.printStackTrace();
                        }

                    } else {
                        resultText.setText(Html
                                .fromHtml("<font color=red>上传失败</font>"));
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
