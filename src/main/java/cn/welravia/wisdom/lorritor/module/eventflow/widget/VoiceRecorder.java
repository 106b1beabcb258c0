/*
 * Records microphone audio as 3GP with the AMR-NB encoder into AppConstants.voiceRecordDir and
 * offers a smoothed loudness value for display. Start, pause, resume and stop all act on one
 * MediaRecorder, which exists only between a successful start and stop.
 */
package cn.welravia.wisdom.lorritor.module.eventflow.widget;

import android.media.MediaRecorder;
import android.os.Build;
import android.os.Environment;

import app.config.AppConstants;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder {

	private MediaRecorder recorder;
	private static final double SMOOTHING_FACTOR = 0.6;// 参数越小，振幅值的变化就越缓慢，反之亦然
	private double smoothedVolume = 0; 
 
	/**
	 * 开始录音
	 */
	public void startRecording(String voicePfptionName) {
		
		//检测SD卡状态，判断SD卡是否可用
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			// Without mounted external storage the call returns silently and no recorder is
			// created.
			return ;
		}
		
		// A call while a recorder already exists is ignored. Source, format, encoder and output
		// file are set in the order MediaRecorder needs before prepare.
		if (recorder == null) {
			recorder = new MediaRecorder();
			// 设置录音的声音来源,MediaRecorder.AudioSource.MIC这里是麦克风
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 设置录音的格式，这里的THREE_GPP是3gp
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			// 设置录音的编码
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

			// 指定录音的存储路径
			File file = new File(AppConstants.voiceRecordDir);
			if (!file.exists()) {
				file.mkdirs();
			}

			recorder.setOutputFile(file + "/" + voicePfptionName);

			// On failure the recorder is released and cleared, so a later call can start fresh.
			try {
				recorder.prepare();
				recorder.start();
				smoothedVolume = 0;
			} catch (IllegalStateException e) {
				System.out.print(e.getMessage());
				recorder.release();
				recorder = null;
			} catch (IOException e) {
				System.out.print(e.getMessage());
				recorder.release();
				recorder = null;
			}

		}
	}
	
	/**
	 * 停止录音
	 */
	public void stopRecording() {
		if (recorder != null) {
			recorder.stop();
			recorder.release();
			recorder = null;
		}
	}

	/**
	 * 暂停录音
	 */
	public void pauseRecording() {
		// Pausing and resuming exist only from API level 24 (N); on older devices these calls do
		// nothing.
		if(recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			recorder.pause();
		}
	}
	
	/**
	 * 恢复录音
	 */
	public void resumeRecording() {
		if(recorder != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
			recorder.resume();
		}
	}

	public double getNormalizedAmplitude() {
		if (recorder != null){
			// getMaxAmplitude reports the peak since its previous call, divided here by 2700.0, so
			// a peak of 5400 yields 2.0.
			return (recorder.getMaxAmplitude() / 2700.0);
		}else{
			return 0;
		}
	}

	
	public double getSmoothedVolume() {
		// Exponential smoothing: starting from 0, two readings of 1.0 give 0.6 and then 0.84.
		smoothedVolume = SMOOTHING_FACTOR * getNormalizedAmplitude() + (1-SMOOTHING_FACTOR) * smoothedVolume ;
		return smoothedVolume;
	}


}
