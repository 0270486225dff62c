/*
 * Loads a properties file from the classpath by resource name. An IOException while reading is
 * printed, and the Properties object is returned anyway.
 */
package com.zalredor.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件读取工具类
 */
public class ProUtil {

	/** 从类路径读取指定的properties文件 */
	public static Properties getProperties(String name) {
		Properties properties = new Properties();
		// The resource is looked up through this class's loader, so name is a classpath path, not
		// a file path.
		try (InputStream in = ProUtil.class.getClassLoader().getResourceAsStream(name)) {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}

}
