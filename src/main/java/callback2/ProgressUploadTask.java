/*
 * Uploads a multipart HttpRequest on a worker thread and hands the result to a ResultCallback on
 * the UI thread. Given a Context, it shows a cancelable horizontal progress dialog before running,
 * attaches a ProgressReporter so upload callbacks reach onProgressUpdate, and dismisses the dialog
 * in deliverResult; without a Context it does none of these. doUpload stores any failure in the
 * error field instead of throwing, and deliverResult uses that field to pick onError or onSuccess.
 */
package callback2;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import app.http.HttpRequest;
import net.RequestError;
import callback.ProgressListener;

import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.base.tools.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

public class ProgressUploadTask extends AsyncTask<Void, Integer, String> {

    /**
     * Null means success; doUpload writes it on the worker thread and onPostExecute reads it on
     * the UI thread.
     */
    private RequestError error = null;
    private ResultCallback callback;
    private HttpRequest request;
    private Context context;
    private ProgressDialog progressDialog;

    public ProgressUploadTask(Context context, HttpRequest method, ResultCallback callback) {
        this.context = context;
        this.request = method;
        this.callback = callback;
    }

    /**
     * Without a Context the upload runs with no dialog and no progress listener.
     */
    public ProgressUploadTask(HttpRequest method, ResultCallback callback) {
        this.request = method;
        this.callback = callback;

    }



    @Override
    protected void onPreExecute() {
        // Matches the check in deliverResult, so the dialog is dismissed only when it was created
        // here.
        if (context != null) {
            progressDialog = new ProgressDialog(context);
            progressDialog
                    .setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage("附件上传中...");
            progressDialog.setCancelable(true);
            // Cancelling the dialog, for example with the back key, runs onCancelled, which aborts
            // the request.
            progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onCancelled();
                }
            });
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return doUpload();
    }

    protected String doUpload() {
        String response = "";
        // A null request skips the upload and leaves error null, so onSuccess receives an empty
        // string.
        if (request != null) {
            try {
                if (context != null) {
                    request.setListener(new ProgressReporter());
                }
                response = request.executeMultipart();
                // A blank body counts as a failure even though no exception was thrown.
                if (StringUtil.isBlankOrNullString(response)) {
                    error = new RequestError(9);
                }
            } catch (IllegalArgumentException e) {
                error = new RequestError(9, e);
                LogUtil.error(e.getMessage(), e);
            } catch (ConnectTimeoutException e) {
                // IOException subtypes are caught before IOException itself because Java rejects a
                // catch that an earlier one already covers; both timeout kinds map to code 7.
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
                if (request != null) {
                    request.abort();
                }
            }
        }
        return response;
    }

    @Override
    protected void onPostExecute(String response) {
        deliverResult(response);
    }


    protected void deliverResult(String response) {
        if (context != null) {
            progressDialog.dismiss();
        }
        if (!this.isCancelled()) {
            if (this.error != null) {
                callback.onError(this.error);
            } else {
                callback.onSuccess(response);
            }
        }

    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        request.abort();
    }

    /**
     * Every report publishes a fixed 99 whatever i is, so the bar jumps to 99 on the first
     * callback and stays there.
     */
    public class ProgressReporter implements ProgressListener {
        @Override
        public void onProgress(long i) {
            publishProgress(99);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The dialog is null when no Context was given, because only onPreExecute creates it.
        if (progressDialog != null) {
            progressDialog.setProgress(values[0]);
        }
    }
}
