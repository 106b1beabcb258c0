/*
 * Measures and empties the app's internal cache directory, and its external cache directory when
 * external storage is mounted. getFileSize sums file lengths recursively, and formatSize turns the
 * total into text such as "1.50M". clearCache removes each tree depth-first through
 * deleteRecursively.
 */
package cn.welravia.common_base.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存管理类
 */
public class CacheUtil {
    /**
     * 获取缓存总大小
     */
    public static String getCacheSize(Context context) throws Exception {
        long totalSize = 0;
        File cacheDir = context.getCacheDir();

        totalSize += getFileSize(cacheDir);
        // The external cache is only measured when storage is mounted. A null or unreadable
        // directory would add 0 anyway, because getFileSize catches the failure.
        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            totalSize += getFileSize(context.getExternalCacheDir());
        }

        return formatSize(totalSize);
    }

    /**
     * 清除缓存，返回外部缓存目录是否删除成功
     */
    public static boolean clearCache(Context context) {

        File cacheDir = context.getCacheDir();

        // Only the external cache result is reported. A failure to delete the internal cache is
        // not reflected, and the result is false when storage is not mounted.
        boolean isDeletedSdCacheSuccess = false;
        // The cache directory itself is deleted along with its contents, not just emptied.
        deleteRecursively(cacheDir);

        boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            isDeletedSdCacheSuccess = deleteRecursively(context.getExternalCacheDir());
        }

        return isDeletedSdCacheSuccess;
    }

    /**
     * 递归删除目录
     */
    private static boolean deleteRecursively(File dir) {
        // Children go first because File.delete only removes empty directories. The first child
        // that cannot be deleted stops the walk and returns false, leaving the remaining entries
        // in place. A plain file skips the loop and is deleted directly, and a null dir yields
        // false.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursively(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // 目录此时为空，可以删除
        return dir != null && dir.delete();
    }

    /**
     * 递归计算目录大小
     */
    public static long getFileSize(File f) throws Exception {
        long size = 0;
        try {
            // A null f, a plain file or an unreadable directory makes this line or the loop throw.
            // The catch turns that into 0 for the subtree, and any sizes already added in this
            // call are kept.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return size;
    }

    /**
     * 格式化单位
     */
    public static String formatSize(double size) {
        // Each unit is a further division by 1024, and anything under 1 KB prints as "0.00M". For
        // example, 1536 bytes gives 1.5 KB, so "1.50KB", and 3145728 bytes gives 3.0 MB, so
        // "3.00M". Rounding is half-up to two decimals on the double's decimal text.
        double kiloByte = size / 1024;
        if (kiloByte < 1) {
            return "0.00M";
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            return result1.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            return result2.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "M";
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            return result3.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
                    + "GB";
        }
        BigDecimal result4 = new BigDecimal(teraBytes);

        return result4.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";
    }
}
