/*
 * Sends requests to the address read from ServerConfig.properties and returns the response body as
 * a UTF-8 string. callServerPost form-encodes its parameters into the body, while callServerGet
 * appends a query string that is already prepared. Both use openConnection for 10-second timeouts
 * and readResponse to read the body and disconnect. Any exception on either path becomes a fixed
 * JSON reply from errorMessage, including the IOException that getInputStream throws for an error
 * status.
 */
package com.zalredor.web;

import com.zalredor.util.ProUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 与服务器通信：以POST或GET方式请求Server.Address，返回服务器应答的JSON文本
 */
public class ServletService {

	/** POST请求，参数以表单形式发送 */
	public static String callServerPost(List<NameValuePair> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (NameValuePair param : params) {
				if (body.length() > 0) {
					body.append('&');
				}
				// Names and values are URL-encoded as UTF-8 and joined with = and &; for example,
				// type "a b" and page "2" give "type=a+b&page=2".
				body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
						.append(URLEncoder.encode(param.getValue(), "UTF-8"));
			}
			HttpURLConnection conn = openConnection(getServerAddress());
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			try (OutputStream os = conn.getOutputStream()) {
				os.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			return readResponse(conn);
		} catch (Exception e) {
			return errorMessage(e);
		}
	}

	/** GET请求，参数附加在地址之后 */
	public static String callServerGet(String params) {
		try {
			// params is appended unencoded, so the caller must pass an already encoded query
			// string.
			return readResponse(openConnection(getServerAddress() + "?" + params));
		} catch (Exception e) {
			return errorMessage(e);
		}
	}

	private static String getServerAddress() {
		// The properties file is reloaded from the classpath on every request.
		return ProUtil.getProperties("ServerConfig.properties").getProperty("Server.Address");
	}

	private static HttpURLConnection openConnection(String address) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		return conn;
	}

	private static String readResponse(HttpURLConnection conn) throws Exception {
		try (InputStream is = conn.getInputStream()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = is.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// The whole body is buffered before decoding, so multi-byte UTF-8 characters split
			// across reads still decode intact.
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	/** 无法连接服务器时，返回带提示信息的JSON */
	private static String errorMessage(Exception e) {
		e.printStackTrace();
		// The reply has a text field but no success field; NewsService treats such a reply as a
		// failed request and reports its text.
		return "{\"text\":\"亲，无法连接服务器，请稍后再试！\"}";
	}

}
