/*
 * Downloads a URL into a named file under szjgzx/cache on external storage while updating a
 * ProgressDialog. The dialog's maximum comes from the response's content length, and its progress
 * is the running byte total after each read of up to 1 KB.
 */
package com.zalredor.util;

import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载工具类
 */
public class DownLoadManager {

	/** 从服务器下载文件到szjgzx/cache/目录，并在进度框中显示下载进度 */
	public static File getFileFromServer(String url, String name, ProgressDialog pd) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		// 获取文件大小
		pd.setMax(conn.getContentLength());
		// The directory is not created here, so it must already exist or opening the output stream
		// fails.
		File file = new File(Environment.getExternalStorageDirectory() + "/szjgzx/cache/", name);
		try (InputStream is = conn.getInputStream(); FileOutputStream fos = new FileOutputStream(file)) {
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			while ((len = is.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
				total += len;
				// 获取当前下载量
				pd.setProgress(total);
			}
		} finally {
			// Disconnect runs even when reading or writing throws, and the exception then reaches
			// the caller.
			conn.disconnect();
		}
		return file;
	}

}
