/*
 * Runs an ApiRequest on a background thread and reports its string response, or an HttpException,
 * to a ResultCallback on the UI thread. doInBackground turns any failure or blank response into an
 * HttpException stored in a field and releases the request. onPostExecute then hands that
 * exception or the result to the callback, unless the task was cancelled.
 */
package net.rallalin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import api.ApiRequest;
import cn.welravia.common_base.net.exception.HttpException;
import cn.welravia.common_base.util.Logger;
import cn.welravia.common_base.util.StringUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

/**
 * 异步的HTTP请求
 * 
 */
public class RequestTask extends AsyncTask<Void, Void, String> {

	public static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
	public static ExecutorService fixedThreadPool = Executors.newFixedThreadPool(10);
	public static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
	
	private ResultCallback callback;
	/**
	 * Set on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground has returned.
	 */
	private HttpException exception = null;
	private ApiRequest request;


	public RequestTask(ApiRequest request, ResultCallback callback) {
		this.request = request;
		this.callback = callback;
	}
	
	public RequestTask(ApiRequest request, final Context context) {
		// With only a Context, errors are shown as a toast and successes are ignored.
		this(request,new ToastCallback(context));
	}
	
	protected String doRequest(Void... params) {
		String res = "";
		if (request != null) {
			try {
				res = request.execute();
				// A blank body counts as a failure: res is still returned, but deliver takes only
				// the error path.
				if (StringUtils.isBlank(res)) {
					exception = new HttpException(9);
				}
			} catch (IllegalArgumentException e) {
				exception = new HttpException(9, e);
				Logger.error(e.getMessage(), e);
		    } catch (ConnectTimeoutException e) {
		    	// IOException subclasses must be caught before the IOException catch, as Java
		    	// requires; both kinds of timeout share code 7.
		    	exception = new HttpException(7, e);
				Logger.error(e.getMessage(), e);
		    } catch (SocketTimeoutException e) {
		    	exception = new HttpException(7, e);
				Logger.error(e.getMessage(), e);
		    }catch (UnsupportedEncodingException e) {
		    	exception = new HttpException(6, e);
				Logger.error(e.getMessage(), e);
		    }catch (HttpHostConnectException e) {
		    	exception = new HttpException(2, e);
				Logger.error(e.getMessage(), e);
			}catch (ClientProtocolException e) {
		    	exception = new HttpException(8, e);
				Logger.error(e.getMessage(), e);
		    }catch (UnknownHostException e) {
		    	exception = new HttpException(17, e);
				Logger.error(e.getMessage(), e);
		    }catch (IOException e) {
		    	exception = new HttpException(9, e);
				Logger.error(e.getMessage(), e);
			}catch (Exception e) {
		    	exception = new HttpException(16, e);
				Logger.error(e.getMessage(), e);
			}finally{
				// Runs on success and after every caught failure, so the request is released
				// before the result is delivered.
				if (request != null)  request.release();
			};
		}
		System.out.println("doInBackgroundonCancelled" + isCancelled());
		return res;
	}

	@Override
	protected String doInBackground(Void... params) {
		return doRequest(params);
	}

	protected void deliver(String result) {
		if(!this.isCancelled()){
			if (exception != null) {
				callback.onError(exception);
			} else {
				callback.onSuccess(result);
			}
		}
	}

	/**
	 * Runs the task on AsyncTask's serial executor, so these requests go one after another;
	 * start() runs it on the thread pool instead.
	 */
	public void doRequest() {
		execute();
	}

	@SuppressLint("NewApi")
	public void start() {
		// Build.VERSION.SDK is a string, e.g. "19", which is parsed to 19; above 10, the task runs
		// on the shared cached pool instead of the default executor.
		int date = Integer.valueOf(Build.VERSION.SDK).intValue();
		if (date > 10) {
			super.executeOnExecutor(cachedThreadPool);
		} else {
			super.execute();
		}
	}
	
	@Override
	protected void onCancelled() {
		// After a cancel, onPostExecute is not called, so deliver never runs and the callback is
		// not invoked.
		request.release();
		super.onCancelled();
	}
	@Override
	protected void onPostExecute(String result) {
		deliver(result);
	}
}
