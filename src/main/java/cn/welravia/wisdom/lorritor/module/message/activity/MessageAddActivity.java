/*
 * Builds a message report screen where the user types content, may attach photos through the image
 * widget and may record voice clips in a popup; the footer's left button posts the content with
 * the fixed receiving organization. Voice recording is driven by the touch listener on the popup's
 * button. On press it starts the recorder and the volume meter. After release, handler callbacks
 * stop the recorder, check the clip length and add a clip view that uploads it. The press and
 * release times and the clip name are fields shared between the touch handler and these delayed
 * runnables, and onDestroy clears every pending callback.
 */
package cn.welravia.wisdom.lorritor.module.message.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.adapter.VoiceRecordAdapter;
import app.config.ApiUrls;
import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.saferequest.SafeRequestBo;

import cn.welravia.common_base.data.bean.CommData;
import cn.welravia.common_base.data.bean.OrgEntity;
import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.PreferenceHelper;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.title.BaseTitleView;
import cn.welravia.wisdom.lorritor.common.title.DetailFooterView;
import cn.welravia.wisdom.lorritor.common.widget.ExpandImageShow;
import cn.welravia.wisdom.lorritor.common.widget.ExpandSpinner;
import cn.welravia.wisdom.lorritor.common.widget.ListViewNoScroll;
import cn.welravia.wisdom.lorritor.common.widget.SpinnerItem;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecorder;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView;
import cn.welravia.wisdom.lorritor.module.eventflow.widget.VoiceRecordView.DeleteListener;

import http2.ResponseCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @类名：MessageAddActivity
 * @描述：消息上报
 */
public class MessageAddActivity extends BaseActivity implements OnClickListener {

    private BaseTitleView titlebar;
    private DetailFooterView footerbar;
    /**
     * Holds organization name and id pairs; its selected value is what goes out as receiveOrgId.
     */
    private ExpandSpinner receiveOrgId;
	private EditText msgContent;
	private Button audio;
	// 音频展示容器
    private LinearLayout audioLayout;
    /**
     * Meter image in the record popup, swapped by updateVolumeImage every METER_INTERVAL_MS while
     * recording and reset to the lowest image on stop.
     */
    private ImageView volume;
    
	private Button recordBtn;
    private PopupWindow recordWindow;
	
    /**
     * Two hint panels in the popup; only one is visible at a time, and they are switched when a
     * clip is too short.
     */
    private LinearLayout voiceRcdHintRcding, voiceRcdHintTooshort;
    
	private VoiceRecorder recorder;
	
    /**
     * Press and release times in milliseconds from System.currentTimeMillis; their difference
     * gives the clip length.
     */
    private long startTime;
    private long endTime;
    /**
     * File name of the current clip: the press time plus .amr, so each press gets a new name. It
     * is read again 1.3 s after release for the upload.
     */
    private String voiceName;
    /**
     * Clip length in whole seconds, set in the delayed release runnable.
     */
    private int time;
    /**
     * Delay between volume meter updates, in milliseconds.
     */
    static final private int METER_INTERVAL_MS = 300;
    
	//图片展示
    private ExpandImageShow imgShow;
	private List<String> mediaFileList = new ArrayList<String>();
	private List<String> msmediaFileList = new ArrayList<String>();

	// 文件列表
    private ListViewNoScroll alreadyUploadFileList;
    private VoiceRecordAdapter adapter;
	
	// 音频上传列表和返回ID列表
	private List<String> voiceList = new ArrayList<String>();
	/**
	 * voiceIdList is handed to each VoiceRecordView's upload and loses a clip's id when that clip
	 * is deleted; voiceList is passed to the same upload call.
	 */
	private List<String> voiceIdList = new ArrayList<String>();
	/**
	 * Created lazily in initData and used by the footer submit.
	 */
	private SafeRequestBo bo;

	/**
	 * Main-thread handler that runs every delayed recording step; onDestroy removes all its
	 * callbacks.
	 */
	private Handler mHandler = new Handler();

    @Override
    protected int getMainContentViewId() {
        return R.layout.message_add_activity;
    }

    @Override
    protected void initComponents() {
    	
    	this.titlebar = (BaseTitleView) this.findViewById(R.id.titlebar);
    	this.titlebar.setTitletText("消息上报");
    	this.titlebar.setRightButtonVisibility(View.GONE);
    	
    	this.footerbar = (DetailFooterView) this.findViewById(R.id.footerbar);
		this.footerbar.setRightButtonVisibility(View.GONE);
    	this.footerbar.setLeftButtonImage(R.drawable.footer_detail_upload_btn);
    	this.footerbar.setLeftButtonOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Nothing is sent and no loading dialog is shown when the content is empty.
				if(validateInput()){
					DialogHelper.showLoading(mContext, "数据保存中...");
					Map<String, String> params = new HashMap<String, String>();
					params.put("receiveOrgId", receiveOrgId.getSelectedItemValue());
					params.put("msgContent", msgContent.getText().toString());
					// bizType and moduleCode are fixed codes sent with every report.
					params.put("bizType", "01");
					params.put("moduleCode", "99");
					bo.submit(params, new ResponseCallback(mContext) {
						@Override
						protected void onSuccess2(String resp) {
							// The loading dialog is closed before parsing, so it closes whether
							// the result is success, failure or a parse error.
							DialogHelper.dismissLoading(mContext);
							try {
								JSONObject jsonObj = new JSONObject(resp);
								JSONObject data = jsonObj.getJSONObject("data");
								String resultCode = data.getString("resultCode");
								// Only a resultCode of exactly "0" inside the data object counts
								// as success; a missing data object or code throws and lands in
								// the catch.
								if("0".equals(resultCode)){
			    					TipsToast.showShortSmile(mContext, "上报成功");
			    					
			    					// Resets the form for the next report: the organization goes
			    					// back to the stored default and the text is cleared.
			    					receiveOrgId.setSelectedByValue(PreferenceHelper.getString5(mContext, "orgId"));
			    					msgContent.setText("");
			    					
			    				}else{
			    					DialogHelper.showMessage(mContext, "上报失败");
			    				}
							} catch (Exception e) {
								e.printStackTrace();
								DialogHelper.showMessage(mContext, "数据异常，上报失败");
							}
						}
					});
				}
			}
		});
    	
        this.audio=(Button)findViewById(R.id.audio);
        this.audio.setOnClickListener(this);
        
        // recordWindow is still null here, so this builds the popup rather than closing it.
        this.togglePopup();
        
        this.audioLayout = (LinearLayout) this
		        .findViewById(R.id.audioLayout);
        this.imgShow=(ExpandImageShow)findViewById(R.id.imgShow);
        imgShow.setCount(5);					//设置照片张数
        imgShow.setAddBtnVisibility(View.VISIBLE);	//是否显示添加按钮
        imgShow.setBusCode("sygDaily");					//设置业务编码
		imgShow.setFileUploadUrl(ApiUrls.FILE_UPLOAD_URL);	//设置上传接口


		this.msgContent = (EditText) this
		        .findViewById(R.id.msgContent);
		
		this.receiveOrgId = (ExpandSpinner) this
		        .findViewById(R.id.receiveOrgId);
		
		// Each organization becomes a spinner item with its name as label and its id as value, and
		// the stored orgId is then preselected.
		List<OrgEntity> orgs = CommData.getInstance().getOrgs();
		List<SpinnerItem> orgItems = new ArrayList<SpinnerItem>();
		for(OrgEntity org : orgs){
			orgItems.add(new SpinnerItem(org.getOrgName(),org.getOrgId()));
		}
		receiveOrgId.setSpinnerItem(orgItems);
		receiveOrgId.setSelectedByValue(PreferenceHelper.getString5(mContext, "orgId"));
		receiveOrgId.setVisibility(View.GONE);	//先写死默认值，不让选择
    }

	/**
     * 校验
     * @return
     */
    protected boolean validateInput() {
    	if(StringUtil.isEmpty(msgContent.getText().toString())){
			TipsToast.showShortToast(mContext, "消息内容不能为空");
			return false;
		}
		return true;
	}
    
    @Override
    protected void initData() {
    	// Guarded so a repeated initData keeps the same request object.
    	if(bo == null){
    		bo = new SafeRequestBo(mContext);
    	}
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        case R.id.audio:
        	// Shows the record popup centred over the window; the popup was built once in
        	// initComponents.
        	recordWindow.showAtLocation(v, Gravity.CENTER,0,0);
            break;
        }
    }
    
    /**
     * Inflates the popup, creates the recorder, finds the meter and hint views and attaches the
     * press-and-hold listener. It must run before the audio button or stopRecording uses recorder,
     * volume or recordWindow.
     */
    private void initRecordPopup() {
        // 显示声音录制框
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.voice_pop_window, null);
        recorder = new VoiceRecorder();

        volume = (ImageView) contentView.findViewById(R.id.volume);
        recordBtn = (Button) contentView.findViewById(R.id.recordBtn);
        voiceRcdHintRcding = (LinearLayout) contentView
                .findViewById(R.id.voice_rcd_hint_rcding);
        voiceRcdHintTooshort = (LinearLayout) contentView
                .findViewById(R.id.voice_rcd_hint_tooshort);

        recordBtn.setOnTouchListener(new RecordTouchListener());
        // -2 is WRAP_CONTENT for both width and height; being focusable with a background drawable
        // lets the popup take touches and be closed by a touch outside it.
        recordWindow = new PopupWindow(contentView, -2, -2);
        recordWindow.setFocusable(true);
        recordWindow.setBackgroundDrawable(new BitmapDrawable());
    }
    
    /**
     * Closes the popup when it exists and otherwise builds it; it never shows it.
     */
    private void togglePopup() {
        if (recordWindow != null) {
            recordWindow.dismiss();
        } else {
            initRecordPopup();
        }
    }
    
    /**
     * Press and hold to record. On release, the clip is measured, recording stops after 1 s and the
     * clip is uploaded after 1.3 s.
     */
    class RecordTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Without external storage the listener returns false, so this touch sequence is not
            // consumed and no recording starts.
            if (!Environment.getExternalStorageDirectory().exists()) {
                return false;
            }
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!Environment.getExternalStorageDirectory().exists()) {
                    return false;
                }
                v.setBackgroundResource(R.drawable.voice_rcd_btn_pressed);
                startTime = System.currentTimeMillis();
                voiceName = startTime + ".amr";
                startRecording(voiceName);
                break;
            case MotionEvent.ACTION_CANCEL:
                v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                // A cancelled gesture stops at once and uploads nothing, since only ACTION_UP
                // schedules the upload.
                stopRecording();
                break;
            case MotionEvent.ACTION_UP:
            	endTime = System.currentTimeMillis();
            	// The recorder keeps running for 1 s after release before stopRunnable stops it,
            	// while the popup closes right away.
            	mHandler.postDelayed(stopRunnable, 1000);
            	recordWindow.dismiss();
            	// Runs 1.3 s after release, which is after the 1 s stop, to check the length and
            	// upload the finished file.
            	mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        v.setBackgroundResource(R.drawable.voice_rcd_btn_nor);
                        // This counts whole seconds from the press to the release. For example, a
                        // 2.5 s hold gives 2500 / 1000 = 2.
                        time = (int) ((endTime - startTime) / 1000);
                        // A hold under 1 s shows the too-short hint for 700 ms, then restores the
                        // recording hint, and returns without adding or uploading a clip; the file
                        // was still recorded and stopped.
                        if (time < 1) {
                            voiceRcdHintRcding.setVisibility(View.GONE);
                            voiceRcdHintTooshort.setVisibility(View.VISIBLE);
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    voiceRcdHintTooshort
                                            .setVisibility(View.GONE);
                                    voiceRcdHintRcding
                                            .setVisibility(View.VISIBLE);
                                }
                            }, 700);
                            return;
                        }
                        
                        // Each accepted clip gets its own view in audioLayout. Deleting it removes
                        // the view and, if the upload returned an id, removes that id from
                        // voiceIdList.
                        final VoiceRecordView temp = new VoiceRecordView(mContext);
                        temp.setDeleteListener(new DeleteListener() {
							@Override
							public void onDelete() {
								audioLayout.removeView(temp);
								if(temp.getFileId()!=null){
									voiceIdList.remove(temp.getFileId());
								}
							}
						});
                        temp.uploadRecord(voiceName,time,voiceIdList,voiceList);
                        audioLayout.addView(temp);
                    }

                }, 1300);

                break;
            }
            // Consuming the down event is what makes the later UP and CANCEL events reach this
            // listener.
            return true;
        }
    }
    
    /**
     * Starts the recorder and the first meter update, which then reposts itself every
     * METER_INTERVAL_MS.
     */
    private void startRecording(String fileName) {
        recorder.startRecording(fileName);
        mHandler.postDelayed(mUpdateMicStatusTimer, METER_INTERVAL_MS);
    }

    private void stopRecording() {
        // Pending stop and meter callbacks are removed first so neither runs again after the
        // recorder stops, for example when a cancel arrives before a delayed stop.
        mHandler.removeCallbacks(stopRunnable);
        mHandler.removeCallbacks(mUpdateMicStatusTimer);
        recorder.stopRecording();
        volume.setImageResource(R.drawable.event_collect_audio_amp1);
    }

    /**
     * 停止录音
     * */
    private Runnable stopRunnable = new Runnable() {
        @Override
        public void run() {
            stopRecording();
        }
    };

    @Override
    protected void onDestroy() {
        // A null token removes every pending runnable, so no delayed stop, meter or upload step
        // touches views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        // recorder is null only if the popup was never built.
        if (recorder != null) {
            recorder.stopRecording();
        }
        super.onDestroy();
    }

	/**
	 * 根据录音的音量大小，按比例的轮流显示不同的图片，从而达到动态的效果
	 */
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		public void run() {
			double ratio = recorder.getNormalizedAmplitude();
			updateVolumeImage(ratio);
			// Reposts itself, so the meter keeps running until stopRecording or onDestroy removes
			// it.
			mHandler.postDelayed(mUpdateMicStatusTimer, METER_INTERVAL_MS);
		}
	};

	private void updateVolumeImage(double ratio) {
		// The ratio is truncated and each pair of levels shares an image. For example, 4.7 becomes
		// 4 and shows amp3, 0 to 1.99 shows amp1, and 12 or more, or any negative value, falls to
		// amp7.
		int level = (int)ratio;
		switch(level)
		{
		case 0:
		case 1:
			this.volume.setImageResource(R.drawable.event_collect_audio_amp1);
			break;
		case 2:
		case 3:
			this.volume.setImageResource(R.drawable.event_collect_audio_amp2);
			break;
		case 4:
		case 5:
			this.volume.setImageResource(R.drawable.event_collect_audio_amp3);
			break;
		case 6:
		case 7:
			this.volume.setImageResource(R.drawable.event_collect_audio_amp4);
			break;
		case 8:
		case 9:
			this.volume.setImageResource(R.drawable.event_collect_audio_amp5);
			break;
		case 10:
		case 11:
			this.volume.setImageResource(R.drawable.event_collect_audio_amp6);
			break;
		default:
			this.volume.setImageResource(R.drawable.event_collect_audio_amp7);
			break;
		}
	}

}
