/*
 * Finds a writable storage root: the primary external storage when it is mounted, otherwise a
 * mount point listed in /etc/vold.fstab that passes a directory-creation test.
 */
package cn.welravia.wisdom.lorritor.utils;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StoragePath {

	/**
	 * 读取系统的所有存储器，包括内存和存储卡，包括不可用的，以及设备里所有的内(外)存卡信息。
	 */
	private static ArrayList<String> readVoldMountPoints() {
		BufferedReader bufferedReader = null;
		try {
			// Lines are concatenated and split on single spaces, and the token two places after
			// each "dev_mount" is taken as the path. For example "dev_mount sdcard /mnt/sdcard
			// auto" yields "/mnt/sdcard", kept only if it exists. Any exception gives null.
			bufferedReader = new BufferedReader(new FileReader(new File("/etc/vold.fstab")));
			StringBuffer voldText = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				voldText.append(line);
			}
			String[] array = voldText.toString().split(" ");
			ArrayList<String> mountPoits = new ArrayList<String>();
			for (int i = 0; i < array.length; i++) {
				if (array[i].contains("dev_mount")) {
					File mountPoit = new File(array[i + 2]);
					if (mountPoit.exists()) {
						mountPoits.add(array[i + 2]); // 判断此文件夹是否存在
					}
				}
			}
			return mountPoits;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 读取系统的存储卡和外置内存卡的路径
	 */
	public static String getStoragePath() {
		// A mounted primary storage is returned at once, without reading vold.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().getPath();
		}
		String path = null;

		final ArrayList<String> mountPoints = readVoldMountPoints();
		// A read failure gives null, and an empty list leaves path null as well.
		if (mountPoints == null) {
			return null;
		}

		// Every point is tested and the last one that passes decides the result. A writable point
		// whose test directory cannot be created keeps the path found before it.
		for (String point : mountPoints) {
			File file = new File(point);
			if (file.isDirectory() && file.canWrite()) {
				String previous = path;
				path = file.getAbsolutePath();
				// 创建测试目录以确认该挂载点确实可写
				final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmss");
				String format = sdf.format(new Date());
				String testfileName = "test_" + format;
				File testWritable = new File(path, testfileName);
				if (testWritable.mkdirs()) {
					testWritable.delete();
				} else {
					path = previous;
				}
			}
		}

		return path;
	}
}
