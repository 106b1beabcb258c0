/*
 * Runs a plain request through request.execute() and records failures as RequestError codes in the
 * error field instead of letting them escape doInBackground. start() chooses an executor by API
 * level. The Context constructor wraps the context in an ErrorToaster, so failures become toasts
 * and successes are dropped. Cancelling aborts the request, and deliverResult skips the callback
 * for a cancelled task.
 */
package callback2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import app.http.HttpRequest;
import net.RequestError;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.LogUtil;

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
 * Runs one HttpRequest off the UI thread and hands either the body or a RequestError to a
 * ResultCallback on the UI thread.
 */
public class UploadTask extends AsyncTask<Void, Void, String> {

    // 多线程请求网络数据
    public static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    /**
     * A fixed pool of 10 threads; as a static field it is shared by every UploadTask.
     */
    public static ExecutorService fixedPool = Executors.newFixedThreadPool(10);
    /**
     * start() submits tasks here on API 11 and later; this pool creates threads as needed, so
     * concurrent requests do not queue behind each other.
     */
    public static ExecutorService cachedPool = Executors.newCachedThreadPool();

    /**
     * Null after doUpload means success.
     */
    private RequestError error = null;
    private ResultCallback callback;
    private HttpRequest request;

    public UploadTask(HttpRequest method, ResultCallback callback) {
        this.request = method;
        this.callback = callback;

    }

    public UploadTask(HttpRequest method, Context context) {
        this(method, new ErrorToaster(context));
    }

    @Override
    protected String doInBackground(Void... params) {
        return doUpload();
    }

    protected String doUpload() {
        String response = "";
        // With no request, error stays null and onSuccess gets the empty string.
        if (request != null) {
            try {
                response = request.execute();
                // A blank body yields code 9, the same code used for IOException and
                // IllegalArgumentException.
                if (StringUtil.isBlankOrNullString(response)) {
                    error = new RequestError(9);
                }
            } catch (IllegalArgumentException e) {
                error = new RequestError(9, e);
                LogUtil.error(e.getMessage(), e);
            } catch (ConnectTimeoutException e) {
                // IOException subtypes are caught ahead of IOException because Java rejects a
                // catch that an earlier one covers; both timeout kinds map to code 7.
                error = new RequestError(7,
                        e);
                LogUtil.error(e.getMessage(), e);
            } catch (SocketTimeoutException e) {
                error = new RequestError(7,
                        e);
                LogUtil.error(e.getMessage(), e);
            } catch (UnsupportedEncodingException e) {
                error = new RequestError(6, e);
                LogUtil.error(e.getMessage(), e);
            } catch (HttpHostConnectException e) {
                error = new RequestError(2, e);
                LogUtil.error(e.getMessage(), e);
            } catch (ClientProtocolException e) {
                error = new RequestError(8, e);
                LogUtil.error(e.getMessage(), e);
            } catch (UnknownHostException e) {
                error = new RequestError(17, e);
                LogUtil.error(e.getMessage(), e);
            } catch (IOException e) {
                error = new RequestError(9, e);
                LogUtil.error(e.getMessage(), e);
            } catch (Exception e) {
                error = new RequestError(16, e);
                LogUtil.error(e.getMessage(), e);
            } finally {
                // abort() runs after success as well as after failure.
                if (request != null) {
                    request.abort();
                }
            }
        }
        System.out.println("doInBackgroundonCancelled" + this.isCancelled());
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        deliverResult(response);
    }


    protected void deliverResult(String response) {
        // Only a task that was not cancelled reaches onError or onSuccess.
        if (!this.isCancelled()) {
            if (this.error != null) {
                callback.onError(this.error);
            } else {
                callback.onSuccess(response);
            }
        }
    }

    @SuppressLint("NewApi")
    public void start() {

        // Build.VERSION.SDK holds the API level as a string: "19" parses to 19 > 10 and runs on
        // cachedPool, while "10" falls back to execute().
        if (Integer.valueOf(Build.VERSION.SDK) > 10) {
            super.executeOnExecutor(cachedPool);
        } else {
            super.execute();
        }
    }

    /** Callers name start() also startTask() and startRequest(). */
    public void startTask() {
        start();
    }

    public void startRequest() {
        start();
    }

    @Override
    protected void onCancelled() {
        // Aborts the wrapped request before the base class handles the cancellation.
        request.abort();
        super.onCancelled();
    }
}
