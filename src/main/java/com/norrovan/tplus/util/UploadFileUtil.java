/*
 * Sends a multipart/form-data POST as an AsyncTask: onPreExecute calls onBegin, doInBackground
 * writes each text parameter and then the file part, publishing percent progress that
 * onProgressUpdate forwards to onUpdate, and onPostExecute hands the response body or "404" to
 * onFinish. The whole body length is computed before writing so the request can use fixed-length
 * streaming.
 */
package com.norrovan.tplus.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.UUID;

/**
 * 以multipart/form-data上传文件和表单参数，进度和结果交给FileUploadListener；
 * 请求失败时结果为"404"，否则为服务器返回的内容
 */
public class UploadFileUtil extends AsyncTask<Object, Integer, String> {

	public interface FileUploadListener {
		void onBegin(String msg);

		void onUpdate(int progress);

		void onFinish(String msg);
	}

	/**
	 * A string marker returned when the request throws or a non-200 reply has an empty body; it is
	 * not the real status code, e.g. an empty 500 reply also yields "404".
	 */
	private static final String FAIL = "404";
	private static final String LINE_END = "\r\n";

	private FormFile formFile;
	private Map<String, String> headers;
	private Map<String, String> params;
	private FileUploadListener listener;

	public UploadFileUtil(Context context, FormFile formFile, Map<String, String> headers,
			Map<String, String> params, FileUploadListener listener) {
		this.formFile = formFile;
		this.headers = headers;
		this.params = params;
		this.listener = listener;
	}

	@Override
	protected void onPreExecute() {
		listener.onBegin("开始上传");
	}

	@Override
	protected String doInBackground(Object... args) {
		// A random UUID serves as the multipart boundary, making it unlikely to occur inside
		// parameter values or file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = null;
		try {
			File file = new File(formFile.getFilePath());
			conn = (HttpURLConnection) new URL(formFile.getUrl()).openConnection();
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			// Caller headers are set after Content-Type, so a "Content-Type" entry here would
			// replace the multipart type and its boundary.
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}

			StringBuilder text = new StringBuilder();
			for (Map.Entry<String, String> param : params.entrySet()) {
				text.append("--").append(boundary).append(LINE_END);
				text.append("Content-Disposition: form-data; name=\"").append(param.getKey())
						.append("\"").append(LINE_END);
				text.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END);
				text.append(LINE_END).append(param.getValue()).append(LINE_END);
			}
			text.append("--").append(boundary).append(LINE_END);
			// The filename is getFileName() + "." + getContentType() and the part type is
			// "application/" + the same value, e.g. name "x" with "jpg" gives filename "x.jpg" and
			// type "application/jpg".
			text.append("Content-Disposition: form-data; name=\"").append(formFile.getParameterName())
					.append("\"; filename=\"").append(formFile.getFileName()).append(".")
					.append(formFile.getContentType()).append("\"").append(LINE_END);
			text.append("Content-Type: application/").append(formFile.getContentType()).append(LINE_END);
			text.append(LINE_END);
			// The text before the file is encoded once so its exact byte length is known;
			// multibyte characters in values count by UTF-8 bytes, not chars.
			byte[] head = text.toString().getBytes("UTF-8");
			byte[] tail = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
			long fileLength = file.length();
			// Fixed-length mode needs the exact total in advance, e.g. 300 head bytes, a
			// 10,000-byte file and 44 tail bytes give 10,344.
			conn.setFixedLengthStreamingMode((int) (head.length + fileLength + tail.length));

			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(head);
			FileInputStream in = new FileInputStream(file);
			try {
				byte[] buffer = new byte[4096];
				long sent = 0;
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					sent += len;
					// Percent of file bytes sent, e.g. 8192 of 10000 gives 81; Math.max avoids
					// division by zero, though an empty file never enters the loop, so no progress
					// is published for it.
					publishProgress((int) (sent * 100 / Math.max(fileLength, 1)));
				}
			} finally {
				in.close();
			}
			out.write(tail);
			out.flush();
			out.close();

			int code = conn.getResponseCode();
			// Non-200 replies are read from the error stream, which can be null, hence the
			// empty-body fallback below.
			InputStream response = code == HttpURLConnection.HTTP_OK ? conn.getInputStream()
					: conn.getErrorStream();
			String body = response == null ? "" : FileUtil.readText(response);
			// A non-200 reply that has a body returns that body, so callers see the server's error
			// text rather than "404".
			if (code != HttpURLConnection.HTTP_OK && StringUtil.isEmpty(body)) {
				return FAIL;
			}
			return body;
		} catch (IOException e) {
			e.printStackTrace();
			return FAIL;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		listener.onUpdate(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		listener.onFinish(result);
	}
}
