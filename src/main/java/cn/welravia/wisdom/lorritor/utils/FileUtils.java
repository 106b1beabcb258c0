package cn.welravia.wisdom.lorritor.utils;

import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.DecimalFormat;

public class FileUtils {

	private static String sDefaultServerUrl = "http://app.server.example/";
	private static int sBeginPos = sDefaultServerUrl.indexOf("://");
	private static int sEndPos = sDefaultServerUrl.indexOf(".");
	/**
	 * The text from "://" up to the first "." of the default address, i.e. "://app"; normalizeUrl
	 * replaces it with the matching part of the incoming URL.
	 */
	private static String sServerPrefix = sDefaultServerUrl.substring(sBeginPos, sEndPos);

	/**
	 * 将地址的主机前缀替换进默认服务器地址，并拼接原地址中主机之后的路径
	 *
	 * @param originUrl
	 * @return
	 */
	public static String normalizeUrl(String originUrl) {
		// The literal text "null" is treated like a missing URL.
		if (originUrl == null || "".equals(originUrl) || "null".equals(originUrl)) {
			return "";
		} else if (originUrl.indexOf("://") > 0 && originUrl.indexOf(".") > 0) {
			int beginPos = originUrl.indexOf("://");
			int endPos = originUrl.indexOf(".");
			String urlPrefix = originUrl.substring(beginPos, endPos);
			String finalServerUrl = sDefaultServerUrl.replace(sServerPrefix, urlPrefix);
			originUrl = originUrl.substring(originUrl.indexOf("://") + 3);
			// In the same example, the part after "://" is "files.host.com/a/b.png", so "a/b.png"
			// is appended. With no "/" after the host, nothing is appended.
			finalServerUrl += originUrl.indexOf("/") < 0 ? "" : originUrl.substring(originUrl.indexOf("/") + 1);
			return finalServerUrl;
		} else {
			return originUrl;
		}
	}

	/**
	 * 格式化文件大小,字节为单位
	 *
	 * @param bytes
	 *            字节大小
	 * @param df
	 *            DecimalFormat
	 * @return
	 */
	public static String formatFileSize(int bytes, DecimalFormat df) {
		// Exactly 1048576 bytes falls into the K branch, giving 1024K; only larger values use M.
		// With a pattern of "#.0", 1536 bytes gives "1.5K".
		if (bytes < 1024) {
			return bytes + "B";
		} else if (bytes > 1024 * 1024) {
			return df.format((double) bytes / (1024 * 1024)) + "M";
		} else {
			return df.format((double) bytes / 1024) + "K";
		}
	}

	/**
	 * 获取 file 类型 uri的 path
	 *
	 * @param uri
	 * @return
	 */
	public static String getUriPath(String uri) {
		if (uri != null) {
			Uri realUri = Uri.parse(uri);
			return realUri.getPath();
		} else {
			return "";
		}
	}

	/**
	 * 根据文件路径 获取文件名称
	 *
	 * @param filePath	文件路径
	 * @return
	 */
	public static String getFileName(String filePath) {
		int startIndex = filePath.lastIndexOf("/");
		int endIndex = filePath.lastIndexOf(".");

		// Everything after the last "/" is returned, suffix included: "dir/a.txt" gives "a.txt",
		// and a trailing slash gives "". A bare "a.txt" has no "/" and returns null.
		if (startIndex != -1) {
			return filePath.substring(startIndex + 1, filePath.length());  //返回文件名称，带后缀
		} else {
			return null;
		}
	}

	/**
	 * 复制单个文件
	 * @param oldPath String 原文件路径 如：c:/fqf.txt
	 * @param newPath String 复制后路径 如：f:/fqf.txt
	 */
	public static void copyFile(String oldPath, String newPath) {
		try {
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			// A missing source file does nothing, and the caller is not told.
			if (oldfile.exists()) { //文件存在时
				InputStream inStream = new FileInputStream(oldPath); //读入原文件
				try {
					FileOutputStream fs = new FileOutputStream(newPath);
					try {
						// Copies in 1444-byte chunks and prints the running total after each one.
						// The finally blocks close the output and then the input even when a read
						// or write fails, and any exception is only printed.
						byte[] buffer = new byte[1444];
						while ((byteread = inStream.read(buffer)) != -1) {
							bytesum += byteread; //字节数 文件大小
							System.out.println(bytesum);
							fs.write(buffer, 0, byteread);
						}
					} finally {
						fs.close();
					}
				} finally {
					inStream.close();
				}
			}
		}
		catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}

	/**
	 * 附件下载地址，同 normalizeUrl
	 */
	public static String toDownloadUrl(String originUrl) {
		return normalizeUrl(originUrl);
	}

	/**
	 * 图片地址，同 normalizeUrl
	 */
	public static String getImageUrl(String originUrl) {
		return normalizeUrl(originUrl);
	}
}
