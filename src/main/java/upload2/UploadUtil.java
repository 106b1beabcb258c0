/*
 * Uploads one file as a multipart POST on a background AsyncTask and reports start, byte progress
 * and outcome to an UploadListener. getInstance keeps one shared instance, and the context from
 * its first call is the one attached to every request. upload turns a path into a File; uploadFile
 * checks that the file exists, captures the current listener and starts the task on the
 * thread-pool executor. The task attaches the context and form parameters to an HttpRequest and
 * posts a multipart entity whose file part counts bytes as they are written. A non-null response
 * body maps to STATUS_SUCCESS and anything else to STATUS_FAILED.
 */
package upload2;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.http.HttpRequest;

import cn.welravia.wisdom.lorritor.tools.RequestHelper;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;

/**
 * 上传
 */
public class UploadUtil {
	private static final String TAG = "UploadUtil";

	private static UploadUtil instance;

	private Context context;

	public static UploadUtil getInstance(Context context) {
		if (instance == null) {
			// Later calls return this instance and ignore their context argument.
			instance = new UploadUtil(context);
		}

		return instance;
	}

	private UploadUtil(Context context) {
		this.context = context;
	}

	/**
	 * Status codes passed to UploadListener.onResult.
	 */
	public static final int STATUS_SUCCESS = 1;
	public static final int STATUS_FILE_NOT_FOUND = 2;
	public static final int STATUS_FAILED = 3;

	/**
	 * onStart and onProgress run on the task's worker thread; onResult from a finished task runs
	 * on the main thread, but the early file checks call it on the caller's thread.
	 */
	public interface UploadListener {
		public void onStart(int localFileLength);

		public void onProgress(long uploadedLength);

		public void onResult(int status, String description);
	}

	private UploadListener listener;

	/**
	 * Must be set before any upload, because every status path calls the listener without a null
	 * check.
	 */
	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Holds only the most recently started task.
	 */
	private AsyncTask uploadTask;

	public void upload(String fileFullPath, String fileKey, String url,
			Map<String, String> params) {

		if (fileFullPath == null) {
			notifyStatus(STATUS_FILE_NOT_FOUND, "文件不存在");
			return;
		}

		try {
			uploadFile(new File(fileFullPath), fileKey, url, params);
		} catch (Exception e) {
			// Any exception while creating or starting the upload is reported as file not found.
			notifyStatus(STATUS_FILE_NOT_FOUND, "文件不存在");
			e.printStackTrace();
		}

	}

	public void uploadFile(final File file, final String fileKey,
			final String url, final Map<String, String> params) {

		// A missing file is reported at once and no task is started.
		if (file == null || !file.exists()) {
			notifyStatus(STATUS_FILE_NOT_FOUND, "文件不存在");
			return;
		}

		// This upload reports to the listener set for it, even when another upload sets its own
		// listener while this one is still running.
		final UploadListener listener = this.listener;

		Log.i(TAG, "请求的URL=" + url);
		Log.i(TAG, "请求的fileName=" + file.getName());
		Log.i(TAG, "请求的fileKey=" + fileKey);

		uploadTask = new AsyncTask() {
			// Created together with the task object, so onCancelled aborts the same request.
			private HttpRequest request = new HttpRequest(url);
			private long uploaded;

			@Override
			protected Object doInBackground(Object... args) {
				RequestHelper.attachContext(request, context);
				request.setParams(params);
				// The length is cast to int, so a file larger than 2147483647 bytes reports a
				// wrapped value.
				listener.onStart((int) file.length());
				MultipartEntity multipartEntity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				multipartEntity.addPart(fileKey, new FileBody(file) {
					@Override
					public void writeTo(OutputStream out) throws IOException {
						// FilterOutputStream's bulk write forwards each byte through write(int),
						// which is not overridden here, so each chunk is counted once; uploaded is
						// a running total, so chunks of 4096 and 1000 bytes report 4096 and then
						// 5096.
						super.writeTo(new FilterOutputStream(out) {
							@Override
							public void write(byte[] b, int off, int len)
									throws IOException {
								super.write(b, off, len);
								uploaded += len;
								listener.onProgress(uploaded);
							}
						});
					}
				});
				String result = null;
				try {
					// Any exception leaves result null, which onPostExecute reports as
					// STATUS_FAILED.
					result = request.postEntity(multipartEntity);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onCancelled() {
				super.onCancelled();
				request.abort();
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					listener.onResult(STATUS_SUCCESS, result.toString());
				} else {
					listener.onResult(STATUS_FAILED, "上传失败");
				}
			}
		};
		uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void notifyStatus(int status, String description) {
		listener.onResult(status, description);
	}

}
