/*
 * 服务器替身（stand-in）：代替应用的后台服务器，仅供本机开发与测试，不是真实的后台。
 * 只用JDK，运行：java stubs/BackendServer.java src/main/resources/ServerConfig.properties stubs
 * 在ServerConfig.properties的Server.Address所指的本机端口上监听；启动时读入stubs/data.tsv，
 * 数据保存在内存中，每个应答都由数据与请求算出。
 *  - POST（或带参数的GET）：按action、table、method处理应用的请求，应答JSON；
 *    成功时带"success"，失败时只有{"text": "…"}。
 *  - GET /file/…：新闻页面、两个详情模板页、图片以及新版本的下载文件。
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Loads the properties file and the tab-separated rows from data.tsv into static fields once in
 * main, then answers every HTTP exchange through handle, which routes by request method and path
 * to answer, getAllNews or serveFile. User, news and version rows are kept as raw string arrays
 * read by field position. register and changePwd change those arrays in memory, so the changes
 * last only while the process runs. Replies are LinkedHashMaps written out by writeJson, and an
 * exception during handling is printed and answered with status 500 and the exception's text.
 */
public class BackendServer {

	private static String baseUrl;
	private static Path fileDir;
	private static String[] version;
	private static final List<String[]> users = new ArrayList<>();
	private static final List<String[]> news = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		Properties config = new Properties();
		try (InputStream in = new FileInputStream(args[0])) {
			config.load(in);
		}
		baseUrl = config.getProperty("Server.Address");
		fileDir = Paths.get(args[1], "file");
		for (String line : Files.readAllLines(Paths.get(args[1], "data.tsv"), StandardCharsets.UTF_8)) {
			String[] fields = line.split("\t", -1);
			if (fields[0].equals("version")) {
				version = fields;
			} else if (fields[0].equals("user")) {
				users.add(fields);
			} else if (fields[0].equals("news")) {
				news.add(fields);
			}
		}
		URI uri = URI.create(baseUrl);
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", uri.getPort()), 0);
		server.createContext("/", BackendServer::handle);
		server.start();
		System.out.println("服务器替身已启动：" + baseUrl);
	}

	private static void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String query = exchange.getRequestURI().getRawQuery();
			if (exchange.getRequestMethod().equals("POST")) {
				String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				send(exchange, 200, "application/json; charset=UTF-8", toJson(answer(parse(body))));
			} else if (path.startsWith("/file/")) {
				serveFile(exchange, path.substring("/file/".length()), parse(query));
			} else if (query != null) {
				send(exchange, 200, "application/json; charset=UTF-8", toJson(answer(parse(query))));
			} else {
				send(exchange, 200, "text/plain; charset=UTF-8", "服务器替身运行中".getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain; charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	/** 按action、table、method处理一次请求 */
	static Map<String, Object> answer(Map<String, String> p) {
		String action = p.getOrDefault("action", "");
		String table = p.getOrDefault("table", "");
		String method = p.getOrDefault("method", "");
		if (action.equals("app") && table.equals("app_news") && method.equals("getAll")) {
			return getAllNews(p);
		}
		if (action.equals("app") && table.equals("app_version") && method.equals("getNewVersion")) {
			Map<String, Object> item = new LinkedHashMap<>();
			item.put("name", version[1]);
			item.put("url", baseUrl + "/file/" + version[2]);
			item.put("version", version[3]);
			item.put("description", version[4]);
			Map<String, Object> result = success();
			result.put("root", List.of(item));
			return result;
		}
		if (action.equals("project") && table.equals("pro_user")) {
			switch (method) {
			case "login":
				for (String[] user : users) {
					if (user[3].equals(p.get("phone")) && user[4].equals(p.get("password"))) {
						return userReply(user);
					}
				}
				return text("手机号码或密码错误！");
			case "register":
				int maxId = 0;
				for (String[] user : users) {
					if (user[3].equals(p.get("phone"))) {
						return text("该手机号码已注册！");
					}
					maxId = Math.max(maxId, Integer.parseInt(user[1]));
				}
				String[] user = { "user", String.valueOf(maxId + 1), p.get("name"), p.get("phone"), p.get("password") };
				users.add(user);
				return userReply(user);
			case "changePwd":
				for (String[] u : users) {
					if (u[1].equals(p.get("id"))) {
						u[4] = p.get("password");
						Map<String, Object> result = success();
						result.put("password", u[4]);
						return result;
					}
				}
				return text("用户不存在！");
			default:
				break;
			}
		}
		return text("不支持的请求：" + action + "/" + table + "/" + method);
	}

	/** 按isvalid、flag、type筛选，按发布时间倒序，取start起的limit条 */
	private static Map<String, Object> getAllNews(Map<String, String> p) {
		String flag = p.getOrDefault("flag", "");
		String type = p.getOrDefault("type", "");
		List<String[]> matched = new ArrayList<>();
		for (String[] item : news) {
			if (item[4].equals(p.get("isvalid")) && (flag.isEmpty() || item[3].equals(flag))
					&& (type.isEmpty() || item[5].equals(type))) {
				matched.add(item);
			}
		}
		matched.sort(Comparator.comparing((String[] item) -> item[2]).reversed());
		int start = Integer.parseInt(p.getOrDefault("start", "0"));
		int limit = Integer.parseInt(p.getOrDefault("limit", "10"));
		List<Object> root = new ArrayList<>();
		for (String[] item : matched.subList(Math.min(start, matched.size()), Math.min(start + limit, matched.size()))) {
			Map<String, Object> row = new LinkedHashMap<>();
			row.put("id", item[1]);
			row.put("create_date", item[2]);
			row.put("title", item[6]);
			row.put("introduction", item[7]);
			row.put("type", item[5]);
			row.put("htmlurl", "news/" + item[1] + ".html");
			row.put("imgurl", item[8].isEmpty() ? "" : baseUrl + "/file/" + item[8]);
			root.add(row);
		}
		Map<String, Object> result = success();
		result.put("total", matched.size());
		result.put("root", root);
		return result;
	}

	private static Map<String, Object> userReply(String[] user) {
		Map<String, Object> result = success();
		result.put("id", user[1]);
		result.put("name", user[2]);
		result.put("phone", user[3]);
		result.put("password", user[4]);
		return result;
	}

	private static Map<String, Object> success() {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("success", true);
		return result;
	}

	private static Map<String, Object> text(String text) {
		Map<String, Object> result = new LinkedHashMap<>();
		result.put("text", text);
		return result;
	}

	/** /file/news/{id}.html与两个模板页显示新闻；其余为stubs/file/下的文件 */
	private static void serveFile(HttpExchange exchange, String name, Map<String, String> p) throws IOException {
		if (name.startsWith("template/")) {
			name = p.getOrDefault("htmlurl", "");
		}
		if (name.startsWith("news/") && name.endsWith(".html")) {
			String id = name.substring("news/".length(), name.length() - ".html".length());
			for (String[] item : news) {
				if (item[1].equals(id)) {
					String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(item[6])
							+ "</title></head><body><h2>" + escape(item[6]) + "</h2><p>" + item[2] + " " + escape(item[5])
							+ "</p><p>" + escape(item[7]) + "</p></body></html>";
					send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
					return;
				}
			}
		}
		Path file = fileDir.resolve(name);
		if (Files.isRegularFile(file)) {
			String type = name.endsWith(".png") ? "image/png" : "application/vnd.android.package-archive";
			send(exchange, 200, type, Files.readAllBytes(file));
		} else {
			send(exchange, 404, "text/plain; charset=UTF-8", "文件不存在".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static Map<String, String> parse(String form) {
		Map<String, String> params = new LinkedHashMap<>();
		if (form != null && !form.isEmpty()) {
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String key = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
		return params;
	}

	private static byte[] toJson(Object value) {
		StringBuilder sb = new StringBuilder();
		writeJson(sb, value);
		return sb.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static void writeJson(StringBuilder sb, Object value) {
		if (value instanceof Map) {
			sb.append('{');
			String sep = "";
			for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
				sb.append(sep);
				writeJson(sb, String.valueOf(e.getKey()));
				sb.append(':');
				writeJson(sb, e.getValue());
				sep = ",";
			}
			sb.append('}');
		} else if (value instanceof List) {
			sb.append('[');
			String sep = "";
			for (Object item : (List<?>) value) {
				sb.append(sep);
				writeJson(sb, item);
				sep = ",";
			}
			sb.append(']');
		} else if (value instanceof String) {
			sb.append('"');
			for (char c : ((String) value).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			sb.append('"');
		} else {
			sb.append(value);
		}
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(body);
		}
	}
}
