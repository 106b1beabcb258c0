/*
 * Collects file helpers for an Android app. They rewrite image URLs onto the configured image
 * host, show file sizes in readable units, pull paths and names out of URIs, and look up an
 * image's MediaStore content URI. They also Base64-encode a file and copy a file. The URL rewrite
 * reads shared configuration from AppConstants and UrlConfig, while the other methods use only
 * their arguments and the given Context. Several methods print their failures or return empty,
 * null or unchanged values instead of throwing.
 */
package cn.welravia.common_base.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;

import app.config2.AppConstants;
import app.config2.UrlConfig;

/**
 * 类描述：文件处理相关的工具类或方法
 */
public class FileUtil {
    /**
     * @param filePath
     * @param isUrlPath
     * @return
     * @Description:修复头像的url或其他文件的url
     */
    public static String fixImageUrl(String filePath, boolean isUrlPath) {
        // The literal text "null" is treated like a missing path and gives an empty string.
        if (filePath == null || "".equals(filePath) || "null".equals(filePath)) {
            return "";
        }

        // URLs with this fixed host prefix are returned unchanged. So is every URL when the
        // configured site is YanPingGZ.
        if (filePath.startsWith("http://203.0.113.10:10005")) {
            return filePath;
        }
        if(AppConstants.defaultSite == AppConstants.Site.YanPingGZ){
            return filePath;
        }

        int index = filePath.indexOf("://");

        if (index > 0 && filePath.indexOf(".") > 0
                && !StringUtils.isBlank(UrlConfig.imgBaseUrl)
                && !filePath.startsWith("http://img.")) {

            String imgPath = filePath.substring(index + 3);
            imgPath = UrlConfig.imgBaseUrl + "/"
                    + imgPath.substring(imgPath.indexOf("/") + 1);

            return imgPath;
        }
        return filePath;
    }

    /**
     * @param size
     * @param dcf
     * @return
     * @Description:动态变换文件的单位
     */
    public static String formatFileSize(int size, DecimalFormat dcf) {
        String showSize = "";

        // Sizes under 1024 are shown in bytes and sizes over 1,048,576 in megabytes. Exactly
        // 1,048,576 falls into the kilobyte branch, so it shows as 1024 followed by "K" when dcf
        // has no decimals.
        if (size < 1024) {
            showSize = size + "B";
        } else if (size > 1024 * 1024) {
            showSize = dcf.format(size / (1024 * 1024.0)) + "M";
        } else {
            showSize = dcf.format(size / 1024.0) + "K";
        }

        return showSize;
    }

    /**
     * @param size
     * @param dcf
     * @return
     * @Description:动态改变文件的单位
     */
    public static String formatFileSizeLong(Long size, DecimalFormat dcf) {
        String showSize = "";

        // Uses the same thresholds as formatFileSize. The Long is unboxed, so a null size throws
        // NullPointerException.
        if (size < 1024) {
            showSize = size + "B";
        } else if (size > 1024 * 1024) {
            showSize = dcf.format(size / (1024 * 1024.0)) + "M";
        } else {
            showSize = dcf.format(size / 1024.0) + "K";
        }

        return showSize;
    }

    /**
     * @param uri
     * @return String
     * @Title: getUriPath
     * @Description:取得path
     */
    public static String getUriPath(String uri) {
        String path = "";
        if (uri != null) {
            Uri mUri = Uri.parse(uri);
            // A null string leaves the empty default. Otherwise the path part of the parsed URI is
            // returned.
            path = mUri.getPath();
        }

        return path;
    }

    /**
     * @param context
     * @param uri
     * @return Uri
     * @Title: getImageUriFromPath
     * @Description: path to Uri
     */
    public static Uri getImageUriFromPath(Context context, String uri) {
        Uri data = null;

        if (uri != null && !"".equals(uri)) {
            // The path is URL-decoded first. It is then matched exactly against the DATA column,
            // passed as a bound selection argument.
            uri = Uri.decode(uri);
            ContentResolver cr = context.getContentResolver();
            StringBuffer buff = new StringBuffer();
            buff.append("(").append(MediaStore.Images.ImageColumns.DATA).append("=")
                    .append("?").append(")");
            Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.ImageColumns._ID},
                    buff.toString(), new String[]{uri}, null);
            int index = 0;
            try {
                // When several rows match, the _ID of the last row is kept. If nothing matches,
                // the value stays 0.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                    index = cur.getInt(cur
                            .getColumnIndex(MediaStore.Images.ImageColumns._ID));
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                cur.close();
            }

            System.out.println("index:" + index);
            // An _ID of 0 is treated as not found, and the method returns null.
            if (index != 0) {
                data = Uri.parse("content://media/external/images/media/" + index);
            }

        }

        return data;
    }

    /**
     * @param uri
     * @return String
     * @Title: getFileName
     * @Description: 从Uri或者文件路径中截取文件名
     */
    public static String getFileName(String uri) {
        int index1 = uri.lastIndexOf("/");
        int index2 = uri.lastIndexOf(".");

        if (index1 != -1) {

            // Returns the text after the last "/", e.g. "a/b/c.jpg" gives "c.jpg". A path with no
            // "/" gives null, and a trailing "/" gives an empty string.
            return uri.substring(index1 + 1, uri.length());
        }

        return null;
    }

    public static String encodeFileBase64(String fileUri) {
        if (TextUtils.isEmpty(fileUri)) {
            return "";
        }
        InputStream is = null;
        String data = null;
        try {
            is = new FileInputStream(fileUri);
            // The buffer is sized from available() and filled with a single read call. NO_WRAP
            // keeps the Base64 output on one line.
            byte[] bs = new byte[is.available()];
            is.read(bs);
            data = Base64.encodeToString(bs, Base64.NO_WRAP);
        } catch (Exception e) {
            // On failure, the exception is printed and null is returned. An empty path, by
            // contrast, returns an empty string.
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return data;
    }

    public static void copyFile(String source, String newPath) {
        try {
            int byteSum = 0;
            int byteRead = 0;
            File oldFile = new File(source);
            // If the source file does not exist, the method returns without copying or reporting
            // anything.
            if (oldFile.exists()) { // 文件存在时
                // 读入原文件
                InputStream inStream = new FileInputStream(source);
                FileOutputStream fs = null;
                try {
                    fs = new FileOutputStream(newPath);
                    byte[] buffer = new byte[1444];
                    // Copies in 1444-byte chunks, writing only the bytes actually read and
                    // printing the running total.
                    while ((byteRead = inStream.read(buffer)) != -1) {
                        byteSum += byteRead; // 字节数 文件大小
                        System.out.println(byteSum);
                        fs.write(buffer, 0, byteRead);
                    }
                } finally {
                    // The nested finally closes the input stream even when closing the output
                    // stream throws.
                    try {
                        if (fs != null) {
                            fs.close();
                        }
                    } finally {
                        inStream.close();
                    }
                }
            }
        } catch (Exception e) {
            // Errors are printed, not thrown. The method returns normally either way.
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }
}
