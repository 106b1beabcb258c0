/*
 * Shows a drawing pad where the user signs, saves the drawing as an image file, and uploads it to
 * a server. The save location and the upload URL come from intent extras. On confirm, the
 * signature is written to savePath + fileName. submitSignature then stamps a copy with the app
 * name and the current time and posts it as a multipart "files" part. uploadCallback turns the
 * server's JSON reply into a "result" extra and finishes with RESULT_OK, so a caller that started
 * this screen for a result receives the reply.
 */
package cn.welravia.wisdom.lorritor.common.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import app.dialog.DialogHelper;
import app.dialog.TipsToast;
import app.http.HttpRequest;
import callback2.ProgressUploadTask;
import net.melsatia.ParseCallback;
import upload2.UploadUtil;

import cn.welravia.wisdom.base.activity.BaseActivity;
import cn.welravia.wisdom.base.tools.BitmapUtils;
import cn.welravia.wisdom.lorritor.R;
import cn.welravia.wisdom.lorritor.common.widget.LinePathView;
import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SignNameActivity extends BaseActivity {

	@Override
	public int getLayoutId() {
		return R.layout.activity_sign_name;
	}

	private TextView titleView;
	private Button closeButton;
	private Button confirmButton;
	private Button clearButton;
	private Button cancelButton;
	private View line1;
	private View line2;

	LinePathView signView;

	/**
	 * savePath is joined to fileName by plain string concatenation, so it must end with a path
	 * separator for the file to land inside that directory.
	 */
	private String savePath;
	private String fileName;

	@Override
	protected void initData() {

	}

	String uploadUrl;

	@Override
	protected void initView() {
		savePath = getIntent().getStringExtra("savePath");
		fileName = getIntent().getStringExtra("fileName");
		uploadUrl = getIntent().getStringExtra("url");
		// An empty or missing upload URL shows an error toast and requests finish.
		if (TextUtils.isEmpty(uploadUrl)) {
			TipsToast.showShortError(context, "上传地址错误，请联系管理员!");
			finish();
		}
		titleView = (TextView) findViewById(R.id.dialog_title);
		closeButton = (Button) findViewById(R.id.dialog_close);
		signView = (LinePathView) findViewById(R.id.line_path);
		confirmButton = (Button) findViewById(R.id.button1);
		clearButton = (Button) findViewById(R.id.button2);
		cancelButton = (Button) findViewById(R.id.button3);
		line1 = findViewById(R.id.button_line1);
		line2 = findViewById(R.id.button_line2);

		// A 10-pixel black pen on a white background; clear() starts the pad empty so getTouched()
		// reflects only strokes made on this screen.
		signView.setPaintWidth(10);
		signView.setPenColor(Color.BLACK);
		signView.setBackgroundResource(R.color.white);
		signView.clear();
		// setTitle writes to titleView, so it can only run after the findViewById calls above.
		setTitle("签名");

		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		confirmButton.setText("确定");
		confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(savePath) || TextUtils.isEmpty(fileName)) {
				} else {
					// getTouched() is false until the user draws, so an untouched pad is never
					// saved or uploaded.
					if (signView.getTouched()) {

						File pathFile = new File(savePath);
						// mkdirs creates any missing parent directories before the save, which
						// would otherwise fail with an IOException.
						if (!pathFile.exists()) {
							pathFile.mkdirs();
						}
						try {
							// submitSignature reads back the file that save() just wrote, so it
							// runs only after a successful save; an IOException skips the upload
							// and shows a save-failure toast.
							signView.save(savePath + fileName, true, 10);
							submitSignature();
						} catch (IOException e) {
							e.printStackTrace();
							TipsToast.showShortError(context, "签名保存失败");
						}
					} else {
						TipsToast.showShortError(context, "您没有签名~");
					}

				}
			}
		});

		clearButton.setText("清除");
		clearButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				signView.clear();
			}
		});

		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Replaces the extras read in initView; it must be called before confirm to change where the
	 * signature is written.
	 */
	public void setSavePath(String savePath, String fileName) {
		this.savePath = savePath;
		this.fileName = fileName;
	}

	/**
	 * Needs initView to have run first, otherwise titleView is still null.
	 */
	public void setTitle(String value) {
		titleView.setText(value);
	}

	public void setCloseVisibility(int value) {
		closeButton.setVisibility(value);
	}

	/**
	 * resultJson is shared by both reply handlers and holds the last parsed server reply.
	 */
	Map<String, String> uploadParams;
	String resultJson;

	private void uploadFile() {
		final UploadUtil uploadUtil = UploadUtil.getInstance(context);
		uploadParams = new HashMap<String, String>();

		// The loading dialog stays up until onResult dismisses it.
		DialogHelper.showLoading(context, "正在上传");
		final File file = new File(savePath + fileName);
		uploadUtil.setListener(new UploadUtil.UploadListener() {
			@Override
			public void onStart(int what) {

			}

			@Override
			public void onResult(int what, String result) {
				try {
					DialogHelper.dismissLoading(context);
					JSONObject resultObj = new JSONObject(result);
					resultJson = resultObj.toString();
					//after fetching the result, do return back to the caller
					Intent resultIntent = new Intent(getIntent());
					if (resultJson != null) {
						resultIntent.putExtra("result", resultJson);
					}
					setResult(Activity.RESULT_OK, resultIntent);
					context.finish();

				} catch (Exception e) {
					if (result.indexOf("重新登录") >= 0) {
						TipsToast.showShortError(context,
								"您尚未登录或登录超时,请登录后再试!");
						e.printStackTrace();
					} else {
						TipsToast.showShortError(context, "上传文件失败");
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onProgress(long progress) {

			}
		});

		/**
		 * 采用延时线程处理上传。
		 */
		Handler handler = new Handler();
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				uploadUtil.uploadFile(file, "files", uploadUrl, uploadParams);
			}

		};
		// The upload is posted to run 200 ms later on the Handler of the calling thread;
		// uploadParams is still empty at that point.
		handler.postDelayed(runnable, 200);
	}

	/**************************** 签名上传接口*************************/
	private ParseCallback uploadCallback = new ParseCallback(this) {

		@Override
		protected void parseData(String result) {

			try {
				DialogHelper.dismissLoading(context);

				JSONObject resultObj = new JSONObject(result);
				resultJson = resultObj.toString();
				//after fetching the result, do return back to the caller
				Intent resultIntent = new Intent(getIntent());
				if (resultJson != null) {
					resultIntent.putExtra("result", resultJson);
				}
				setResult(Activity.RESULT_OK, resultIntent);
				context.finish();

			} catch (Exception e) {
				// A reply that fails JSON parsing shows the login timeout message when the
				// re-login text appears in it. Any other failure shows the generic upload message.
				if (result.indexOf("重新登录") >= 0) {
					TipsToast.showShortError(context, "您尚未登录或登录超时,请登录后再试!");
					e.printStackTrace();
				} else {
					TipsToast.showShortError(context, "上传文件失败");
					e.printStackTrace();
				}
			}

		}
	};

	/**
	 * Builds the stamped copy and starts the upload; the original file under savePath is left as
	 * saved.
	 */
	private void submitSignature() {
		List<File> fileList = new ArrayList<File>();
		final File tmpFile = new File(savePath + fileName);
		// The stamp text is the app name, a space, and the time in the pattern yyyy-MM-dd
		// HH:mm:ss.
		String content = getResources().getString(R.string.app_name) + " " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		Bitmap fileBm = BitmapUtils.loadScaledBitmap(savePath + fileName, 1000);
		Bitmap bm = BitmapUtils.compressBitmap(BitmapUtils.addText(fileBm, content), 100);
		// The stamped bitmap is written under external storage with the same file name as the
		// original, and this copy is the one uploaded.
		File newFile = BitmapUtils.saveBitmap(bm, Environment.getExternalStorageDirectory().getPath() + "/" + "cn.welravia.wisdom.lorritor" + "." + "temp" + "." + "pic",
				tmpFile.getName());
		fileList.add(newFile);
		System.gc();
		HttpRequest request = new HttpRequest(uploadUrl);
		// The copy is sent under the part name "files"; the shared common parameters are added
		// next.
		request.putPart("files", fileList);
		RequestHelper.addCommonParams(request, context);
		// ProgressUploadTask runs the request and hands the reply text to
		// uploadCallback.parseData.
		new ProgressUploadTask(SignNameActivity.this, request, uploadCallback).execute();
	}
}
