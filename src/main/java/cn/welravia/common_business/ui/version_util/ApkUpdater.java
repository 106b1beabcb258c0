/*
 * Downloads an APK over HTTP into the app's private files directory and hands it to the system
 * installer once the user has confirmed in a dialog. On confirmation, showConfirmDialog starts a
 * DownloadTask on the thread pool. That task records the entity in the shared downloading map
 * under a CacheKeyGenerator key of the app name, and the same key is the file name. downloadApk
 * then streams the body to disk through saveStream. Back on the main thread the task installs the
 * file or reports failure, then removes the key. One lazily created instance is shared through
 * getInstance.
 */
package cn.welravia.common_business.ui.version_util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.welravia.wisdom.lorritor.po.LifeAppEntity;
import cn.welravia.common_base.util.CacheKeyGenerator;
import cn.welravia.common_base.util.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ApkUpdater {

  /**
   * Creates the instance on the first call and returns that same one afterwards, so every caller
   * shares the downloading map.
   */
  public static ApkUpdater getInstance() {
    if (instance == null) {
      instance = new ApkUpdater();
    }
    return instance;
  }

  private static ApkUpdater instance;

  // 正在下载的应用
  public Map<String, LifeAppEntity> downloading = new HashMap<String, LifeAppEntity>();

  /**
   * apkFile must be the file that saveStream wrote, which is filesDir/key.apk. If it is missing,
   * the method only shows a toast.
   */
  public void installApk(Context context, File apkFile, String appName) {
    if (apkFile.exists()) {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        // From Android N on a file URI cannot be handed to another app, so a FileProvider content
        // URI is used with a read grant. Its authority must match a provider declared with that
        // package-based name.
        Uri apkUri = FileProvider
            .getUriForFile(context, (context.getPackageName() + ".fileprovider"), apkFile);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        context.startActivity(intent);
      } else {
        Toast.makeText(context, "这是您第一次使用'" + appName + "'，正在进行初始安装", Toast.LENGTH_SHORT)
            .show();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        context.startActivity(intent);
      }
    } else {
      Toast.makeText(context, "安装失败，安装包不存在！", Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Returns false when there is no connected network. Otherwise it returns what saveStream
   * returns. Any exception, including one from saveStream, deletes the partial fileName.apk, and
   * the method returns false.
   */
  public boolean downloadApk(Context context, String url, String fileName, ProgressBar progressBar) {
    InputStream stream = null;
    HttpURLConnection connection = null;

    // 判断是否有网络数据连接
    if (!isNetworkAvailable(context)) {
      return false;
    }

    boolean result = false;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      stream = connection.getInputStream();

      // The content length is -1 when the server sends none, and the bar maximum is then -1.
      int totalBytes = connection.getContentLength();
      progressBar.setMax(totalBytes);

      result = saveStream(context, stream, fileName, progressBar);

    } catch (Exception ex) {
      context.deleteFile(fileName + ".apk");
    } finally {
      if (stream != null) {
        try {
          stream.close();
        } catch (IOException ex) { //Ignored
        }
      }
      if (connection != null) {
        connection.disconnect();
      }
    }
    return result;
  }

  @SuppressWarnings("deprecation")
  @SuppressLint("WorldReadableFiles")
  public boolean saveStream(Context context, InputStream stream, String fileName,
      ProgressBar progressBar) throws IOException {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      context.openFileOutput(fileName + ".apk", Context.MODE_PRIVATE).close();
    } else {
      context.openFileOutput(fileName + ".apk", Context.MODE_WORLD_READABLE).close();
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      context.openFileOutput(fileName + ".apk", Context.MODE_PRIVATE).close();
    } else {
      context.openFileOutput(fileName + ".apk", Context.MODE_WORLD_READABLE).close();
    }

    FileOutputStream oStream = null;
    // From N on the file stays private because installApk grants read access through FileProvider.
    // Older versions make it world readable so the installer can open the plain file URI.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      oStream = context.openFileOutput(fileName + ".apk", Context.MODE_PRIVATE);
    } else {
      oStream = context.openFileOutput(fileName + ".apk", Context.MODE_WORLD_READABLE);
    }
    try {
      byte[] buf = new byte[1024];
      int readLen = 0, totalLen = 0;
      // read returns -1 at end of stream. Progress is counted in bytes, the same unit as the
      // maximum; a 3000-byte body read in 1024-byte chunks gives 1024, 2048 and then 3000.
      while ((readLen = stream.read(buf)) >= 0) {
        oStream.write(buf, 0, readLen);
        totalLen += readLen;
        progressBar.setProgress(totalLen);
      }
      oStream.flush();
    } finally {
      oStream.close();
    }
    // Reached only when every write succeeded; an IOException propagates to downloadApk.
    return true;
  }

  public boolean isNetworkAvailable(Context context) {
    ConnectivityManager manager = (ConnectivityManager) context
        .getSystemService(Context.CONNECTIVITY_SERVICE);
    if (manager != null) {
      NetworkInfo network = manager.getActiveNetworkInfo();
      // True only when there is an active network and it reports itself connected.
      return network != null ? network.isConnected() : false;
    }
    return false;
  }

  public void showConfirmDialog(final Activity activity, final ProgressBar progressBar,
      final LifeAppEntity entity, final File apkFile) {
    String message = "";

    // 与下载任务登记时使用同一个键
    String fileName = new CacheKeyGenerator().generate(entity.getMenu_name());
    if (downloading.containsKey(fileName)) {
      Toast.makeText(activity, "正在下载中...", Toast.LENGTH_SHORT).show();
      return;
    }

    // Picks one of four texts depending on whether size and description are present. A quantity of
    // "2048" with an empty remark gives only the size line with the KB suffix, followed by the
    // download question.
    if (!StringUtils.isEmpty(entity.getQuantity())
        && !StringUtils.isEmpty(entity.getRemark())) {
      message = "大小：" + entity.getQuantity() + " KB" + "\n" +
          "描述：" + entity.getRemark() + "\n\n是否下载该应用？";
    } else if (StringUtils.isEmpty(entity.getQuantity())
        && !StringUtils.isEmpty(entity.getRemark())) {
      message = "描述：" + entity.getRemark() + "\n\n是否下载该应用？";
    } else if (!StringUtils.isEmpty(entity.getQuantity())
        && StringUtils.isEmpty(entity.getRemark())) {
      message = "大小：" + entity.getQuantity() + " KB\n\n是否下载该应用？";
    } else {
      message = "是否下载该应用？";
    }

    AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
    dialog.setTitle(entity.getMenu_name())
        .setMessage(message)
        .setNegativeButton("取消", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
          }
        }).setPositiveButton("下载", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            progressBar.setVisibility(View.VISIBLE);
            // The thread pool lets downloads of different apps run side by side. The order of the
            // arguments must match the casts in download.
            new DownloadTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, progressBar, entity,
                apkFile, activity);
          }
        });
    dialog.show();
  }

  /**
   * A raw AsyncTask; its fields are filled from the params array in download and read back in
   * onResult.
   */
  public class DownloadTask extends AsyncTask {

    private ProgressBar progressBar;
    private LifeAppEntity entity;
    private File apkFile;
    private Activity activity;
    private String fileName;

    @Override
    protected Object doInBackground(Object[] params) {
      return this.download(params);
    }

    @Override
    protected void onPostExecute(Object bool) {
      this.onResult((Boolean) bool);
    }

    protected Boolean download(Object... params) {
      progressBar = (ProgressBar) params[0];
      entity = (LifeAppEntity) params[1];
      apkFile = (File) params[2];
      activity = (Activity) params[3];
      // Same key as showConfirmDialog computes, so the map entry blocks a repeat request for this
      // app.
      fileName = new CacheKeyGenerator().generate(entity.getMenu_name());

      downloading.put(fileName, entity);
      return downloadApk(activity, entity.getAppdown(), fileName, progressBar);
    }

    /**
     * Runs on the main thread. On success it installs apkFile. On either outcome it removes the
     * key and hides the bar.
     */
    protected void onResult(Boolean bool) {
      super.onPostExecute(bool);

      if (bool) {
        Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
        installApk(activity, apkFile, entity.getMenu_name());
        this.progressBar.setVisibility(View.GONE);
      } else {
        Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
      }

      downloading.remove(fileName);
      this.progressBar.setVisibility(View.GONE);
    }
  }
}
