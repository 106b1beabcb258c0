/*
 * Downloads an APK over HTTP into the app's private files directory as name plus ".apk" while
 * moving a ProgressBar, and launches the system package installer on a given file. downloadApk
 * first checks connectivity with isNetworkAvailable, then opens the URL and passes the response
 * stream to writeApkStream, deleting the partial file if anything throws. installApk builds a VIEW
 * intent whose Uri comes from FileProvider on Android 7.0 and later, and from a file Uri before
 * that. The shared instance from getInstance holds no state.
 */
package cn.welravia.wisdom.base.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ApkUpdater {


    private static ApkUpdater instance;

    /**
     * Creates the instance lazily on first call; the class has no fields, so every instance
     * behaves the same.
     */
    public static ApkUpdater getInstance() {
        if (instance == null) {
            instance = new ApkUpdater();
        }
        return instance;
    }

    /**
     * 安装APP
     *
     * @param name    安装包文件
     * @param appName 应用名称
     */
    public void installApk(Activity activity, File name, String appName) {

        Toast.makeText(activity, "这是您第一次使用'" + appName
                + "'，正在进行初始安装", Toast.LENGTH_SHORT).show();
        // 通过安装器将应用安装
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The read-grant flag lets the installer open the content Uri produced by FileProvider;
        // NEW_TASK lets the installer start as a separate task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Android 7.0 及以上通过 FileProvider 提供 apk 的 Uri（安装包存为私有文件）
        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                        ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", name)
                        : Uri.fromFile(name),
                "application/vnd.android.package-archive");
        // Returns as soon as the installer is launched; it neither waits for nor reports the
        // install result.
        activity.startActivity(intent);
    }


    /**
     * @param product_url 升级地址
     * @param name        安装包名
     * @param bar         进度条
     * @return 是否下载成功
     */
    public boolean downloadApk(Activity activity, String product_url,
                               String name, ProgressBar bar) {

        // 判断网络
        if (!isNetworkAvailable(activity)) {
            return false;
        }

        URL url;
        HttpURLConnection conn = null;
        InputStream is = null;
        boolean flag = false;
        try {
            url = new URL(product_url);
            conn = (HttpURLConnection) url.openConnection();
            is = conn.getInputStream();
            // Progress is counted in bytes, matching the running total that writeApkStream sets;
            // getContentLength gives -1 when the server sends no length.
            bar.setMax(conn.getContentLength());
            flag = writeApkStream(activity, is, name, bar);
        } catch (Exception e) {
            flag = false;
            // Removes the partly written file, using the same name plus ".apk" that writeApkStream
            // creates.
            activity.deleteFile(name + ".apk");
        } finally {
            if (is != null) {
                try {
                    // 关闭流
                    is.close();
                } catch (IOException e) {
                }
            }
            if (conn != null) {
                // 断开连接
                conn.disconnect();
            }
        }
        return flag;
    }

    /**
     * 输出apk
     */
    public boolean writeApkStream(Activity activity, InputStream is,
                                  String name, ProgressBar bar) throws IOException {

        byte[] buffer = new byte[1024];
        FileOutputStream fos;
        // Before Android 7.0 the file is made world-readable so the installer can read it through
        // a file Uri; from 7.0 on MODE_WORLD_READABLE throws SecurityException, so the file stays
        // private and is shared through FileProvider instead.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            fos = activity.openFileOutput(
                    name + ".apk", Context.MODE_PRIVATE);
        } else {
            fos = activity.openFileOutput(
                    name + ".apk", Context.MODE_WORLD_READABLE);
        }
        int count = 0;
        int numread = 0;
        try {
            // read returns -1 at end of stream, which ends the loop; count is the total so far,
            // e.g. 3072 after three full 1024-byte reads.
            while ((numread = is.read(buffer)) >= 0) {
                fos.write(buffer, 0, numread);
                count += numread;
                // 更新进度条
                bar.setProgress(count);
            }
            fos.flush();
        } finally {
            fos.close();
        }

        // Failures surface as exceptions rather than false; downloadApk turns them into false and
        // deletes the file.
        return true;
    }

    /**
     * 判断网络
     */
    public boolean isNetworkAvailable(Context activity) {
        // 判断网络
        boolean flag = true;
        ConnectivityManager cwjManager = (ConnectivityManager) activity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports false when there is no connectivity service or no active network, and otherwise
        // whether the active network is connected.
        if (cwjManager != null) {
            NetworkInfo net = cwjManager.getActiveNetworkInfo();
            if (net != null) {
                flag = net.isConnected();
            } else {
                flag = false;
            }
        } else {
            flag = false;
        }
        return flag;
    }

}
