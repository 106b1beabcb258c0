/*
 * Uploads an ApiRequest on a background thread, optionally showing a horizontal progress dialog,
 * and reports the result or an HttpException to a ResultCallback. The dialog and the progress
 * listener are created only when a Context is given. Failures are mapped to HttpException codes as
 * in RequestTask, and the request is released in every outcome. deliver closes the dialog before
 * calling the callback, unless the task was cancelled.
 */
package net.rallalin;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import api.ApiRequest;
import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.common_base.util.Logger;
import cn.welravia.common_base.util.StringUtils;
import callback.ProgressListener;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class UploadTask extends AsyncTask<Void, Integer, String> {

	private Context context;
	private ResultCallback callback;
	private ProgressDialog progressDialog;
	private HttpException exception = null;
	private ApiRequest request;

	/**
	 * Without a context, no dialog or progress listener is created, so only the callback reports
	 * the outcome.
	 */
	public UploadTask(ApiRequest request, ResultCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	public UploadTask(Context context, ApiRequest request, ResultCallback callback) {
		this.context = context;
		this.request = request;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (context != null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage("附件上传中...");
			progressDialog.setCancelable(true);
			// Cancelling the dialog cancels the task, so isCancelled() becomes true and the
			// callbacks are not run.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
			progressDialog.show();
		}
	}

	protected String doRequest(Void... params) {
		String res = "";
		if (request != null) {
			try {
				// The listener is attached only together with the dialog, because its updates have
				// nowhere else to appear.
				if (context != null)
					request.setProgressListener(new UploadProgressListener());

				res = request.upload();
				if (StringUtils.isBlank(res)) {
					exception = new HttpException(9);
				}
			} catch (IllegalArgumentException e) {
				exception = new HttpException(9, e);
				Logger.error(e.getMessage(), e);
				// Each catch returns the still-empty res; the finally block runs first and
				// releases the request.
				return res;
		    } catch (ConnectTimeoutException e) {
		    	// The error codes match RequestTask's mapping for the same exception types.
		    	exception = new HttpException(7, e);
				Logger.error(e.getMessage(), e);
				return res;
		    } catch (SocketTimeoutException e) {
		    	exception = new HttpException(7, e);
				Logger.error(e.getMessage(), e);
				return res;
		    }catch (UnsupportedEncodingException e) {
		    	exception = new HttpException(6, e);
				Logger.error(e.getMessage(), e);
				return res;
		    }catch (HttpHostConnectException e) {
		    	exception = new HttpException(2, e);
				Logger.error(e.getMessage(), e);
				return res;
			}catch (ClientProtocolException e) {
		    	exception = new HttpException(8, e);
				Logger.error(e.getMessage(), e);
				return res;
		    }catch (UnknownHostException e) {
		    	exception = new HttpException(17, e);
				Logger.error(e.getMessage(), e);
				return res;
		    }catch (IOException e) {
		    	exception = new HttpException(9, e);
				Logger.error(e.getMessage(), e);
				return res;
			}catch (Exception e) {
		    	exception = new HttpException(16, e);
				Logger.error(e.getMessage(), e);
				return res;
			}finally{
				if (request != null)  request.release();
			};
		}
		return res;
	}

	@Override
	protected String doInBackground(Void... params) {
		return doRequest(params);
	}

	protected void deliver(String result) {
		// progressDialog exists exactly when context is non-null, since onPreExecute creates it
		// under the same test.
		if (context != null)
			progressDialog.dismiss();

		if(!this.isCancelled()){
			if (exception != null) {
				callback.onError(exception);
			} else {
				callback.onSuccess(result);
			}
		}
	}
	
	@Override
	protected void onCancelled() {
		// Called instead of onPostExecute after a cancel, so deliver and the callback are skipped;
		// the request is released here too.
		super.onCancelled();
		request.release();
	}

	@Override
	protected void onPostExecute(String result) {
		deliver(result);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// Runs on the UI thread with the values that the upload thread passed to publishProgress.
		updateProgress(values);
	}

	protected void updateProgress(Integer... values) {
		if (progressDialog != null) {
			// Only the first value is used; since the listener always sends 99, the bar stays at
			// 99 until deliver dismisses the dialog.
			progressDialog.setProgress(values[0]);
		}
	}

	/**
	 * An inner, non-static class, so onProgress can call the enclosing task's publishProgress; the
	 * byte count l is ignored.
	 */
	public class UploadProgressListener implements ProgressListener {
		@Override
		public void onProgress(long l) {
			// 进度固定显示为99
			publishProgress(99);

		}
	}

}
