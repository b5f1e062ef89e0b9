package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the kindergarten's server, which can't be had: a small working replacement on the
 * JDK's HttpServer, listening on 127.0.0.1:80, where stubs/hosts points every host name the app
 * hard-wires. Its state lives in memory and starts from seed.json beside this file; what is posted
 * is stored there and shows in the lists that read it. Paths are matched without regard to case
 * or repeated slashes, form fields without regard to case, as the app's requests need.
 */
public class KindergartenServer {
	static final int PORT = 80;
	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
	private static KindergartenServer instance;

	/** The seed data, changed in place by the requests. */
	final JSONObject data;
	private final Map<String, Route> routes = new HashMap<>();
	/** Uploaded files, served back under /files/. */
	private final Map<String, byte[]> files = new HashMap<>();
	/** The last number handed out by newId. */
	private int lastId = 1000;

	interface Route {
		String answer(Request request) throws Exception;
	}

	/** Starts the server once per JVM; a later call, from any class loader, finds it running. */
	public static synchronized void start() throws IOException {
		if (instance != null) {
			return;
		}
		KindergartenServer server = new KindergartenServer();
		HttpServer http;
		try {
			http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		} catch (BindException alreadyRunning) {
			instance = server;
			return;
		}
		http.createContext("/", server::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		instance = server;
	}

	/** The running server's state, for checks from the same JVM. */
	public static synchronized KindergartenServer instance() {
		return instance;
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("replacement server on 127.0.0.1:" + PORT);
	}

	KindergartenServer() throws IOException {
		try (InputStream in = KindergartenServer.class.getResourceAsStream("seed.json")) {
			data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			relativeTimes(data);
		} catch (Exception e) {
			throw new IOException("seed.json unreadable", e);
		}
		AccountApi.register(this);
		MessageApi.register(this);
		AddressApi.register(this);
		ParentApi.register(this);
		SurveyApi.register(this);
		ClassLifeApi.register(this);
		LifeApi.register(this);
		GrowthApi.register(this);
		AttendanceApi.register(this);
		JoinApi.register(this);
	}

	void route(String path, Route route) {
		routes.put(normalize(path), route);
	}

	static String normalize(String path) {
		return path.replaceAll("/+", "/").toLowerCase();
	}

	private void serve(HttpExchange exchange) throws IOException {
		int status = 200;
		String type = "application/json; charset=utf-8";
		byte[] body;
		try {
			// the raw form, since a path such as //Profile/UploadUserHead would parse as an authority
			String path = normalize(exchange.getRequestURI().toString().replaceAll("\\?.*", ""));
			Route route = routes.get(path);
			byte[] file = path.startsWith("/files/") ? file(path.substring(7)) : null;
			if (file != null) {
				body = file;
				type = "application/octet-stream";
			} else if (route == null) {
				status = 404;
				body = "not found".getBytes(StandardCharsets.UTF_8);
			} else {
				String answer;
				synchronized (this) {
					answer = route.answer(new Request(exchange));
				}
				body = answer.getBytes(StandardCharsets.UTF_8);
				if (answer.startsWith("<")) {
					type = "text/html; charset=utf-8";
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The envelope every path answers with. */
	static String envelope(int resultType, String message, Object appendData) throws JSONException {
		JSONObject answer = new JSONObject();
		answer.put("ResultType", resultType);
		answer.put("Message", message);
		answer.put("AppendData", appendData == null ? JSONObject.NULL : appendData);
		return answer.toString();
	}

	static String ok(Object appendData) throws JSONException {
		return envelope(0, "成功", appendData);
	}

	static String fail(String message) throws JSONException {
		return envelope(1, message, null);
	}

	/** Keeps an uploaded file and answers the URL it is served at. */
	synchronized String store(Upload upload) {
		String name = "f" + (files.size() + 1) + upload.filename.replaceAll("^[^.]*", "").toLowerCase();
		files.put(name, upload.bytes);
		return "http://api.school.example/files/" + name;
	}

	/** An uploaded file, else a seed file from files/ beside this class, or null. */
	private synchronized byte[] file(String name) throws IOException {
		if (files.containsKey(name)) {
			return files.get(name);
		}
		if (name.isEmpty() || name.contains("/")) {
			return null;
		}
		try (InputStream in = KindergartenServer.class.getResourceAsStream("files/" + name)) {
			return in == null ? null : in.readAllBytes();
		}
	}

	/**
	 * Replaces every "XDays" value in the seed by "XTime": the day that many days from today,
	 * at the time of day after a space ("-2 09:00"; a bare number means 00:00), formatted as
	 * yyyy-MM-dd HH:mm, so the seed's dates stay relative to the day the server starts.
	 */
	private static void relativeTimes(Object value) throws JSONException {
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			for (int i = 0; i < array.length(); i++) {
				relativeTimes(array.get(i));
			}
		} else if (value instanceof JSONObject && ((JSONObject) value).names() != null) {
			JSONObject object = (JSONObject) value;
			JSONArray names = object.names();
			for (int i = 0; i < names.length(); i++) {
				String name = names.getString(i);
				if (name.endsWith("Days")) {
					String[] at = object.getString(name).trim().split(" +");
					LocalTime time = at.length > 1 ? LocalTime.parse(at[1]) : LocalTime.MIDNIGHT;
					object.put(name.replaceAll("Days$", "Time"), LocalDate.now().plusDays(Long.parseLong(at[0])).atTime(time).format(TIME));
					object.remove(name);
				} else {
					relativeTimes(object.get(name));
				}
			}
		}
	}

	/** The current time as yyyy-MM-dd HH:mm, the format of every time in the data, so such times compare as text. */
	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** A new id for a stored row: prefix and a number not used before. */
	String newId(String prefix) {
		return prefix + ++lastId;
	}

	/** A form field's whole number, 0 when absent or not a number (such as the text "null"). */
	static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** Page curPage (1-based; 1 when absent) of size items as {total, data}; data is [] past the end. */
	static JSONObject page(JSONArray items, String curPage, int size) throws JSONException {
		int page = Math.max(1, number(curPage));
		JSONArray data = new JSONArray();
		for (int i = (page - 1) * size; i < Math.min(items.length(), page * size); i++) {
			data.put(items.get(i));
		}
		JSONObject answer = new JSONObject();
		answer.put("total", items.length());
		answer.put("data", data);
		return answer;
	}

	JSONArray table(String name) throws JSONException {
		return data.getJSONArray(name);
	}

	/** The row of a table whose field equals value, or null. */
	public JSONObject find(String table, String field, String value) throws JSONException {
		JSONArray rows = table(table);
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).optString(field).equals(value)) {
				return rows.getJSONObject(i);
			}
		}
		return null;
	}

	static class Upload {
		final String filename;
		final byte[] bytes;

		Upload(String filename, byte[] bytes) {
			this.filename = filename;
			this.bytes = bytes;
		}
	}

	/** A request's form fields (query string, urlencoded or multipart body) and files, looked up without regard to case. */
	static class Request {
		final Map<String, String> fields = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		final Map<String, Upload> files = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

		Request(HttpExchange exchange) throws IOException {
			parse(exchange.getRequestURI().getRawQuery());
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			exchange.getRequestBody().transferTo(body);
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
				parse(body.toString(StandardCharsets.UTF_8));
			} else if (type.startsWith("multipart/form-data")) {
				parseMultipart(body.toByteArray(), ("--" + type.replaceAll(".*boundary=\"?([^\";]+).*", "$1")).getBytes(StandardCharsets.ISO_8859_1));
			}
		}

		private void parseMultipart(byte[] body, byte[] boundary) {
			int start = indexOf(body, boundary, 0);
			while (start >= 0) {
				int headersStart = start + boundary.length + 2;
				int next = indexOf(body, boundary, headersStart);
				int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
				if (next < 0 || headersEnd < 0 || headersEnd > next) {
					return;
				}
				String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
				byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
				String name = headers.replaceAll("(?s).*\\bname=\"([^\"]*)\".*", "$1");
				if (headers.contains("filename=\"")) {
					files.put(name, new Upload(headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1"), content));
				} else {
					fields.put(name, new String(content, StandardCharsets.UTF_8));
				}
				start = next;
			}
		}

		private static int indexOf(byte[] data, byte[] pattern, int from) {
			outer: for (int i = from; i <= data.length - pattern.length; i++) {
				for (int j = 0; j < pattern.length; j++) {
					if (data[i + j] != pattern[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}

		private void parse(String form) {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				String value = eq < 0 ? "" : pair.substring(eq + 1);
				fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}

		String get(String name) {
			String value = fields.get(name);
			return value == null ? "" : value;
		}
	}
}
