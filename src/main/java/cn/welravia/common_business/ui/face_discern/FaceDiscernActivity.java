/*
 * Collects a name and ID number, launches the system camera to save a photo into a new file, and
 * returns the name, number and photo path to its caller as the activity result. A tap on the photo
 * button runs checkInput, which fills name and idNo and only then calls startCamera. startCamera
 * stores photoPath before the camera opens, so onActivityResult can hand all three values back
 * once the camera reports RESULT_OK. The screen also speaks typed text through a TextToSpeech
 * engine that initView creates, onStop shuts down and onRestart recreates.
 */
package cn.welravia.common_business.ui.face_discern;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.ToastUtil;

import cn.welravia.common_base.base.BaseActivity;
import cn.welravia.common_base.util.StringUtils;
import cn.welravia.common_business.R;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * <p>
 * 活体检测认证界面
 * </p>
 * <p>
 */
public class FaceDiscernActivity extends BaseActivity implements View.OnClickListener,
        TextToSpeech.OnInitListener {

    private TextView photoButton;
    private EditText nameEdit;
    private EditText idNoEdit;

    private EditText ttsEdit;
    private TextView ttsButton;

    /**
     * Filled by checkInput and startCamera before the camera opens, and read back in
     * onActivityResult to build the result intent.
     */
    private String photoPath;
    private String name;
    private String idNo;

    /**
     * This activity is the engine's OnInitListener, so onInit runs once each newly created engine
     * has finished starting.
     */
    private TextToSpeech tts;

    @Override
    protected int getLayoutId() {
        return R.layout.v0_activity_face_discern;
    }

    @Override
    protected void initView() {
        photoButton = (TextView) findViewById(R.id.tvPhoto);
        nameEdit = (EditText) findViewById(R.id.etName);
        idNoEdit = (EditText) findViewById(R.id.etNo);

        photoButton.setOnClickListener(this);

        ttsEdit = (EditText) findViewById(R.id.etTTS);
        ttsButton = (TextView) findViewById(R.id.tvTTS);
        ttsButton.setOnClickListener(this);
        tts = new TextToSpeech(this, this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Stops at the first field that StringUtils.isBlank rejects and shows a prompt toast, so the
     * camera starts only when both name and idNo have text.
     */
    private void checkInput() {
        name = nameEdit.getText().toString();
        if (StringUtils.isBlank(name)) {
            ToastUtil.show(context, "请输入名字！");
            return;
        }

        idNo = idNoEdit.getText().toString();
        if (StringUtils.isBlank(idNo)) {
            ToastUtil.show(context, "请输入身份证号码！");
            return;
        }

        startCamera();
    }

    private void startCamera() {
        File file = createPhotoFile();
        photoPath = file.getAbsolutePath();
        Intent intent = null;
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            uri = Uri.fromFile(file);
        }
        // EXTRA_OUTPUT makes the camera write the full image into the file at photoPath. Request
        // code 1 is the one onActivityResult checks.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, 1);
    }

    /**
     * Uses external storage plus "/<package>/" unless the storage state is MEDIA_REMOVED, in which
     * case it uses the internal files dir with the same suffix. The name is the current millis, an
     * underscore and a random 0–999: 1234567 ms and 42 give 1234567_42.JPG.
     */
    private File createPhotoFile() {
        String packageName = "/" + getPackageName() + "/";
        String SD_CARD_DIR = Environment.getExternalStorageDirectory().getAbsolutePath()
                + packageName;
        String APPLICATION_FILE_DIR = getFilesDir().getAbsolutePath()
                + packageName;
        // Create the storage directory if it does not exist
        String path = "";
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_REMOVED)) {
            path = APPLICATION_FILE_DIR;
        } else {
            path = SD_CARD_DIR;
        }
        File mediaStorageDir = new File(path);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // Create a media file name
        String timeStamp = Calendar.getInstance().getTimeInMillis()
                + "_"
                + ((int) (Math.random() * 1000d));
        return new File(mediaStorageDir, timeStamp + ".JPG");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed capture just returns and leaves this screen open, so the user can
        // try again.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            Intent intent = new Intent();
            // These extra keys are the ones FaceDiscernHandler.uploadCertification reads back.
            intent.putExtra("EXTRA_ID_NAME", name);
            intent.putExtra("EXTRA_ID_NO", idNo);
            intent.putExtra("EXTRA_PHOTO_PATH", photoPath);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onInit(int status) {
        // Selects the China Chinese locale once the engine is up. Missing data or an unsupported
        // language only shows a toast, and the engine is kept.
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.CHINA);
            if (result == TextToSpeech.LANG_MISSING_DATA ||
                    result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "数据丢失或不支持", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The engine is stopped and released whenever the screen is no longer visible; onRestart
        // builds a new one when it comes back.
        tts.stop();
        tts.shutdown();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        tts = new TextToSpeech(this, this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvPhoto) {
            checkInput();
        } else if (id == R.id.tvTTS) {
            // Blank text is ignored. A tap while the engine is already speaking is dropped, and
            // QUEUE_FLUSH replaces anything still queued. Pitch 0.5 and rate 1.5 are relative to
            // the normal 1.0.
            if (StringUtils.isBlank(ttsEdit.getText().toString())) {
                return;
            }
            if (tts != null && !tts.isSpeaking()) {
                tts.setPitch(0.5f);//音调值赋初值0.5f
                tts.setSpeechRate(1.5f);
                tts.speak(ttsEdit.getText().toString(), TextToSpeech.QUEUE_FLUSH, null);
            }
        }
    }
}
