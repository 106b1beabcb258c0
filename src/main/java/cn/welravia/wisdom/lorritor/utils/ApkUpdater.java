package cn.welravia.wisdom.lorritor.utils;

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

import cn.welravia.wisdom.base.tools.FileNameHasher;
import cn.welravia.wisdom.base.tools.StringUtil;
import cn.welravia.wisdom.lorritor.po.LifeAppEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class ApkUpdater {
    private static ApkUpdater instance;
    public Map<String, LifeAppEntity> downloadingTasks = new HashMap<String, LifeAppEntity>();

    public static ApkUpdater getInstance() {
        if (instance == null)
            instance = new ApkUpdater();
        return instance;
    }

    /**
     * 安装apk
     *
     * @param context
     * @param apkFile
     */
    public void installApk(Context context, File apkFile, String app_name) {
        // Android 7.0 及以上通过 FileProvider 提供 apk 的 Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apkFile);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            context.startActivity(install);
        } else {
            Toast.makeText(context, "这是您第一次使用'" + app_name + "'，正在进行初始安装", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setType("application/vnd.android.package-archive");
            intent.setData(Uri.fromFile(apkFile));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 下载并安装
     *
     * @param url
     * @param fileName
     * @param progressBar
     */
    public boolean downloadApk(Context context, String url, String fileName, ProgressBar progressBar) {
        if (!isNetworkAvailable(context))
            return false;

        InputStream in = null;
        HttpURLConnection httpConn = null;

        try {
            URL _url = new URL(url);
            httpConn = (HttpURLConnection) _url.openConnection();
            in = httpConn.getInputStream();
            progressBar.setMax(httpConn.getContentLength());


            return saveApkStream(context, in, fileName, progressBar);
        } catch (Exception e) {
            context.deleteFile(fileName + ".apk");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        return false;
    }

    /**
     * 将apk保存到/data/data/<package>/files/<name>.apk
     */
    @SuppressLint("WorldReadableFiles")
    public boolean saveApkStream(Context context, InputStream in, String fileName, ProgressBar progressBar) throws IOException {
        FileOutputStream os = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            os = context.openFileOutput(fileName + ".apk", Context.MODE_PRIVATE);
        } else {
            os = context.openFileOutput(fileName + ".apk", Context.MODE_WORLD_READABLE);
        }
        try {
            byte buffer[] = new byte[1024];
            int len = 0;
            int curProgress = 0;
            while ((len = in.read(buffer)) >= 0) {
                os.write(buffer, 0, len);
                curProgress += len;
                progressBar.setProgress(curProgress);
            }
            os.flush();
        } finally {
            os.close();
        }
        return true;
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info != null) {
                return info.isConnected();
            }
        }
        return false;
    }

    /**
     * 下载apk对话框
     *
     * @param activity
     * @param progressBar
     * @param entity
     * @param apkFile
     */
    public void showDownloadDialog(Activity activity, ProgressBar progressBar, LifeAppEntity entity, File apkFile) {
        final Activity context = activity;
        final LifeAppEntity fentity = entity;
        final File fapkFile = apkFile;
        final ProgressBar fprogressBar = progressBar;

        FileNameHasher fileNameHasher = new FileNameHasher();
        final String hashedFileName = fileNameHasher.hash(fentity.getAppdown());
        if (downloadingTasks.containsKey(hashedFileName)) {
            Toast.makeText(activity, "正在下载中...", Toast.LENGTH_SHORT).show();
            return;
        }

        String msg = "";
        if (!StringUtil.isBlankOrNullString(entity.getQuantity()) &&
            !StringUtil.isBlankOrNullString(entity.getRemark())) {
            msg = "大小：" + fentity.getQuantity() + " KB" + "\n描述：" + fentity.getRemark() + "\n\n是否下载该应用？";
        } else if (StringUtil.isBlankOrNullString(entity.getQuantity()) &&
            !StringUtil.isBlankOrNullString(entity.getRemark())) {
            msg = "描述：" + fentity.getRemark() + "\n\n是否下载该应用？";
        } else if (!StringUtil.isBlankOrNullString(entity.getQuantity()) &&
            StringUtil.isBlankOrNullString(entity.getRemark())) {
            msg = "大小：" + fentity.getQuantity() + " KB" + "\n\n是否下载该应用？";
        } else {
            msg = "是否下载该应用？";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(fentity.getMenu_name())
            .setMessage(
                msg)
            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // cancel
                }
            }).setPositiveButton("下载", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (downloadingTasks.containsKey(hashedFileName)) {
                    Toast.makeText(context, "正在下载中...", Toast.LENGTH_SHORT).show();
                    return;
                }
                downloadingTasks.put(hashedFileName, fentity);
                fprogressBar.setVisibility(View.VISIBLE);
                Object[] params = new Object[]{
                    fprogressBar, fentity, fapkFile, context
                };
                DownloadTask task = new DownloadTask();
                task.executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR,
                    params
                );
            }
        });
        builder.show();
    }

    public class DownloadTask extends AsyncTask<Object, Void, Boolean> {

        private Activity activity;
        private LifeAppEntity entity;
        private File apkFile;
        private ProgressBar progressBar;
        private String downloadKey;

        @Override
        protected Boolean doInBackground(Object... params) {
            return download(params);
        }

        @Override
        protected void onPostExecute(Boolean downloadResult) {
            onDownloadResult(downloadResult);
        }

        protected Boolean download(Object... params) {
            progressBar = (ProgressBar) params[0];
            entity = (LifeAppEntity) params[1];
            apkFile = (File) params[2];
            activity = (Activity) params[3];

            FileNameHasher fileNameHasher = new FileNameHasher();
            downloadKey = fileNameHasher.hash(entity.getAppdown());
            boolean result = downloadApk(activity, entity.getAppdown(),
                downloadKey, progressBar);
            return result;
        }

        protected void onDownloadResult(Boolean downloadResult) {
            super.onPostExecute(downloadResult);

            if (downloadResult) {
                Toast.makeText(activity, "下载成功", Toast.LENGTH_SHORT).show();
                installApk(activity, apkFile, entity.getMenu_name());
                progressBar.setVisibility(View.GONE);
            } else {
                Toast.makeText(activity, "下载失败", Toast.LENGTH_SHORT).show();
            }
            downloadingTasks.remove(downloadKey);
            progressBar.setVisibility(View.GONE);
        }
    }
}
