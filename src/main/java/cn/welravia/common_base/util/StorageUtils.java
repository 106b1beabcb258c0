/*
 * Finds storage paths. getExternalStoragePath uses the platform's primary external storage when it
 * is mounted. Otherwise it parses /etc/vold.fstab for dev_mount entries and probes each existing
 * directory by creating and deleting a test folder. The public-folder getters resolve the DCIM,
 * Pictures or DCIM/Camera directory and return an empty string when it is unavailable or absent,
 * so callers check for "" rather than null.
 */
package cn.welravia.common_base.util;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 处理多存储卡问题的工具类
 * 
 */
public class StorageUtils {
	
	private static ArrayList<String> readVoldMountPaths() {
		BufferedReader bReader = null;
		try {
			bReader = new BufferedReader(new FileReader(new File(
				"/etc/vold.fstab")));
			StringBuffer vold = new StringBuffer();
			for (String line = bReader.readLine(); line != null; line = bReader
				.readLine()) {
				vold.append(line);
			}

			// Lines are joined without separators and then split on single spaces. The mount point
			// is the second token after dev_mount: "dev_mount sdcard /mnt/sdcard auto" gives
			// /mnt/sdcard.
			String[] paths = vold.toString().split(" ");
			ArrayList<String> mounts = new ArrayList<String>();
			for (int i = 0; i < paths.length; i++) {
				if (paths[i].contains("dev_mount")) {

					int index = i + 2;
					File file = new File(paths[index]);
					if (file.exists()) {
						mounts.add(paths[index]);
					}
				}
			}
			return mounts;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bReader != null) {
				try {
					bReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Null, not an empty list, means the file was missing or unreadable, or parsing threw.
		return null;
	}

	/**
	 * 获取扩展存储卡的路径（可用的）
	 * 
	 * @return
	 */
	public static String getExternalStoragePath() {
		String externalStoragePath = null;
		if (Environment.getExternalStorageState().equals(
			Environment.MEDIA_MOUNTED)) {
			externalStoragePath = Environment.getExternalStorageDirectory()
				.getPath();
			
		} else {
			ArrayList<String> mounts = readVoldMountPaths();
			if (mounts != null) {
				// 以最后一个可写挂载点的检测结果为准
				for (String _mount : mounts) {
					File mount = new File(_mount);
					// Each writable directory overwrites the result, so the last one whose probe
					// succeeds wins. A later writable mount whose probe fails resets the result to
					// null, even after an earlier success.
					if ((mount.isDirectory()) && (mount.canWrite())) {
						externalStoragePath = mount.getAbsolutePath();
						File testFile = new File(externalStoragePath, "test_"
							+ new SimpleDateFormat("yyyyMMddhhmmss")
								.format(new Date()));
						// A successful mkdirs() shows real write access, and the probe folder is
						// removed right away.
						if (testFile.mkdirs()) {
							testFile.delete();
						} else {
							externalStoragePath = null;
						}
					}
				}
			}
		}
		return externalStoragePath;
	}
	
	public static boolean fileExists(String filePath) {
		File f = new File(filePath);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static String getCameraDirPath() {
		String camera = "";
		if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) == null) {
			return camera;
		}
		
		camera = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.getAbsolutePath();
		// Unlike getDcimPath, this also requires the Camera subfolder itself to exist.
		camera += "/Camera";
		if (!fileExists(camera)) {
			return "";
		}
		
		return camera;
	}

	/**
	 * 获取图片文件夹路径
	 * 
	 * @return
	 */
	public static String getPicturesPath() {
		String path = "";
		if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) == null) {
			return path;
		}
		path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
			.getAbsolutePath();
		if (!fileExists(path)) {
			return "";
		}
		
		return path;
	}

	/**
	 * 获取媒体文件夹路径 DCIM/
	 * 
	 * @return
	 */
	public static String getDcimPath() {
		String path = "";
		if (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) == null) {
			return path;
		}
		
		path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			.getAbsolutePath();
		if (!fileExists(path)) {
			return "";
		}
		
		return path;
	}

}
