package cn.welravia.common.actions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.welravia.common.base.BaseRunableAction;
import cn.welravia.common.base.ICallBack;

/**
 * 文件下载：在线程中把 url 下载到本地路径，
 * 回调 FileDownload_progress(已下载, 总大小)、FileDownload_success(本地路径) 或 FileDownload_fail(异常)。
 */
public class FileDownload extends BaseRunableAction {

    private String url;
    private String localPath;

    public FileDownload(ICallBack call) {
        super(call);
    }

    public void startDownload(String url, String localPath) {
        this.url = url;
        this.localPath = localPath;
        startThread();
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        File target = new File(localPath);
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.connect();
            if (conn.getResponseCode() >= 400) {
                throw new java.io.FileNotFoundException(url);
            }
            int total = conn.getContentLength();
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int done = 0;
                int len;
                callBack("FileDownload_progress", done, total);
                while (!isCanceled() && (len = in.read(buf)) != -1) {
                    out.write(buf, 0, len);
                    done += len;
                    callBack("FileDownload_progress", done, total < 0 ? done : total);
                }
            } finally {
                out.close();
                in.close();
            }
            if (isCanceled()) {
                target.delete();
                return;
            }
            callBack("FileDownload_success", localPath);
        } catch (Exception e) {
            target.delete();
            callBack("FileDownload_fail", e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
