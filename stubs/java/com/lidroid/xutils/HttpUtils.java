// Stand-in for xUtils 2 (not served by any registry): real HTTP requests on a daemon thread, callbacks posted to the main thread.
package com.lidroid.xutils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

public class HttpUtils {
	private static final String UTF8 = "UTF-8";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * No timeouts are set, so the connection's defaults apply, whereas xUtils 2 by default gives
	 * up connecting after 15 seconds.
	 */
	public HttpUtils() {
	}

	/** Only POST carries params (as the body); a GET sends none. T is String at every call site. */
	public <T> HttpHandler<T> send(final HttpRequest.HttpMethod method, String url,
			final RequestParams params, RequestCallBack<T> callBack) {
		return request(url, callBack, new Exchange<T>() {
			public T run(HttpURLConnection conn) throws IOException, HttpException {
				conn.setRequestMethod(method.name());
				if (method == HttpRequest.HttpMethod.POST) {
					// Upload progress is never reported, because writeBody copies files with no
					// callback, whereas xUtils reports it through onLoading with isUploading true.
					writeBody(conn, params != null ? params : new RequestParams());
				}
				checkStatus(conn);
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				try {
					copy(in, bytes, -1, null);
				} finally {
					in.close();
				}
				@SuppressWarnings("unchecked")
				T result = (T) new String(bytes.toByteArray(), UTF8);
				return result;
			}
		});
	}

	/** autoResume and autoRename are ignored: the body is always saved to target from the start. */
	public HttpHandler<File> download(String url, final String target, boolean autoResume,
			boolean autoRename, final RequestCallBack<File> callBack) {
		return request(url, callBack, new Exchange<File>() {
			public File run(HttpURLConnection conn) throws IOException, HttpException {
				checkStatus(conn);
				// a device's /sdcard is its external storage
				File file = target.startsWith("/sdcard/")
						? new File(Environment.getExternalStorageDirectory(), target.substring(8)) : new File(target);
				File parent = file.getParentFile();
				if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
					throw new IOException("cannot create directory " + parent);
				}
				InputStream in = conn.getInputStream();
				try {
					OutputStream out = new FileOutputStream(file);
					try {
						copy(in, out, conn.getContentLengthLong(), callBack);
					} finally {
						out.close();
					}
				} finally {
					in.close();
				}
				return file;
			}
		});
	}

	private interface Exchange<T> {
		T run(HttpURLConnection conn) throws IOException, HttpException;
	}

	/** Runs the exchange on a daemon thread and reports start, then success or failure, on the main thread. */
	private <T> HttpHandler<T> request(final String url, final RequestCallBack<T> callBack, final Exchange<T> exchange) {
		postStart(callBack);
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					try {
						postSuccess(callBack, new ResponseInfo<T>(exchange.run(conn)));
					} finally {
						conn.disconnect();
					}
				} catch (IOException e) {
					postFailure(callBack, new HttpException(e), String.valueOf(e.getMessage()));
				} catch (HttpException e) {
					postFailure(callBack, e, e.getMessage());
				}
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
		return new HttpHandler<T>();
	}

	private static void checkStatus(HttpURLConnection conn) throws IOException, HttpException {
		int status = conn.getResponseCode();
		if (status >= 300) {
			throw new HttpException("HTTP " + status + " " + conn.getResponseMessage());
		}
	}

	private void writeBody(HttpURLConnection conn, RequestParams params) throws IOException {
		List<String> names = params.getNames();
		List<Object> values = params.getValues();
		conn.setDoOutput(true);
		if (!params.hasFile()) {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) {
					form.append('&');
				}
				form.append(URLEncoder.encode(names.get(i), UTF8)).append('=')
						.append(URLEncoder.encode(String.valueOf(values.get(i)), UTF8));
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			try {
				out.write(form.toString().getBytes(UTF8));
			} finally {
				out.close();
			}
			return;
		}
		String boundary = "----HttpUtilsBoundary" + System.nanoTime();
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		conn.setChunkedStreamingMode(8192);
		OutputStream out = conn.getOutputStream();
		try {
			for (int i = 0; i < names.size(); i++) {
				Object value = values.get(i);
				StringBuilder head = new StringBuilder();
				head.append("--").append(boundary).append("\r\n");
				head.append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
				if (value instanceof File) {
					File file = (File) value;
					head.append("; filename=\"").append(file.getName()).append("\"\r\n");
					head.append("Content-Type: application/octet-stream\r\n\r\n");
					out.write(head.toString().getBytes(UTF8));
					InputStream in = new FileInputStream(file);
					try {
						copy(in, out, -1, null);
					} finally {
						in.close();
					}
				} else {
					head.append("\r\n");
					head.append("Content-Type: text/plain; charset=UTF-8\r\n\r\n");
					head.append(String.valueOf(value));
					out.write(head.toString().getBytes(UTF8));
				}
				out.write("\r\n".getBytes(UTF8));
			}
			out.write(("--" + boundary + "--\r\n").getBytes(UTF8));
		} finally {
			out.close();
		}
	}

	/** Copies in to out; when callBack is set, reports progress with onLoading(total, current, false). */
	private void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> callBack)
			throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			current += n;
			if (callBack != null) {
				postLoading(callBack, total, current);
			}
		}
	}

	private void postStart(final RequestCallBack<?> callBack) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
	}

	private void postLoading(final RequestCallBack<?> callBack, final long total, final long current) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, current, false);
			}
		});
	}

	private <T> void postSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onSuccess(info);
			}
		});
	}

	private void postFailure(final RequestCallBack<?> callBack, final HttpException error, final String msg) {
		mainHandler.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, msg);
			}
		});
	}
}
