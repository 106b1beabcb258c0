package cn.welravia.wisdom.lorritor.common.smallvideo.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 录小视频：交给系统相机录像（最长 10 秒），完成后在返回 Intent 的 "path" 中给出视频文件路径。
 */
public class VedioRecordActivity extends Activity {

	private static final int REQUEST_VIDEO = 1;

	private static final int MAX_DURATION_SECONDS = 10;

	private static final String KEY_PATH = "path";

	private String videoPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			videoPath = savedInstanceState.getString(KEY_PATH);
			return;
		}
		File dir = getExternalFilesDir("video");
		if (dir == null) {
			dir = getFilesDir();
		}
		dir.mkdirs();
		File file = new File(dir, "VID_" + System.currentTimeMillis() + ".mp4");
		videoPath = file.getAbsolutePath();
		Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
				? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
				: Uri.fromFile(file);
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, MAX_DURATION_SECONDS);
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		try {
			startActivityForResult(intent, REQUEST_VIDEO);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "没有可用的录像程序", Toast.LENGTH_SHORT).show();
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_PATH, videoPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_VIDEO && resultCode == RESULT_OK && videoPath != null && new File(videoPath).exists()) {
			setResult(RESULT_OK, new Intent().putExtra(KEY_PATH, videoPath));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
