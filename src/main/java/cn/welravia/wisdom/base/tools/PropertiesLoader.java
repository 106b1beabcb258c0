/*
 * One static Properties object is shared by all callers: getProperties creates it, and getProperty
 * fills it from a file and reads keys from it.
 */
package cn.welravia.wisdom.base.tools;

import java.io.FileInputStream;
import java.util.Properties;

public class PropertiesLoader {
	private static Properties properties;
	private static final String TAG = "PropertiesFactory";

	/** 获取properties */
	public static Properties getProperties() {
		if (properties == null) {
			properties = new Properties();
		}

		return properties;
	}

	/** 通过file加载配置文件 */
	public static String getProperty(String file, String name) {
		try {
			// The file is read only while the set is empty, so later calls ignore their file
			// argument. If getProperties was never called, this line throws and null is returned.
			if (properties.size() == 0) {
				FileInputStream in = new FileInputStream(file);
				try {
					properties.load(in);
				} finally {
					in.close();
				}
			}
			Logger.debug(name + properties.getProperty(name));

			return properties.getProperty(name);
		} catch (Exception e) {
			Logger.error(TAG, e);

			return null;
		}
	}

}
