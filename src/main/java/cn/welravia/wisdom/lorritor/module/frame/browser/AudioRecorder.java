package cn.welravia.wisdom.lorritor.module.frame.browser;

import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.IOException;

/**
 * 录音：录到 外部存储/gridinfo/&lt;文件名&gt;.3gp
 */
public class AudioRecorder {

    private final MediaRecorder recorder = new MediaRecorder();
    private final String path;

    public AudioRecorder(String fileName) {
        this.path = Environment.getExternalStorageDirectory().getAbsolutePath()
                + "/gridinfo/" + fileName + ".3gp";
    }

    /**
     * 开始录音
     */
    public void start() throws IOException {
        String state = Environment.getExternalStorageState();
        if (!state.equals(Environment.MEDIA_MOUNTED)) {
            throw new IOException("SD Card is not mounted,It is  " + state + ".");
        }
        File directory = new File(path).getParentFile();
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("Path to file could not be created");
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        try {
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            recorder.release();
            throw e;
        }
    }

    /**
     * 停止录音
     */
    public void stop() throws IOException {
        try {
            recorder.stop();
        } finally {
            recorder.release();
        }
    }
}
