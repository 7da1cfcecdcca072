/*
 * Sends one HTTP request off the caller's thread and reports the outcome through a string
 * callback, a Handler, or both. send first checks the network, then adds a fixed cookie and three
 * fixed text fields and hands a Runnable to ThreadPoolManager. That Runnable builds the URL or
 * body, opens the connection through initConnection, writes the text and file parts, and passes
 * the connection to sendResponse. The cookie map lives in the instance and is sent on every later
 * request. GET puts its fields in the query string, while POST sends them form-urlencoded, or as
 * multipart/form-data when files are present.
 */
package com.tordanix.OralIELTS.util.net;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.MyApplication;
import com.tordanix.OralIELTS.util.NetworkUtil;
import com.tordanix.OralIELTS.util.ThreadPoolManager;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AsyncHttpRequest {
	public static final String POST = "POST";
	public static final String GET = "GET";
	private static final String ENCODE = "UTF-8";
	private static final String UTF_8 = "UTF-8";
	private static final String PREFIX = "--";
	private static final String ENDLINE = "\r\n";
	/**
	 * Body delimiters are PREFIX plus this value, while the Content-Type header names it bare, as
	 * multipart requires.
	 */
	private static final String BOUNDARY = "---------------------------7db1c523809b2";
	
	/**
	 * Name-to-value cookies sent as one Cookie header on each request; entries persist, and a
	 * repeated name overwrites the earlier value.
	 */
	private Map<String, String> cookies;
	public AsyncHttpRequest() {

		super();
		cookies = new HashMap<String, String>();
	}

	public void addCookie(String name, String value) {
		cookies.put(name, value);
	}

	public void addCookies(Map<String, String> data) {
		cookies.putAll(data);
	}

	/**
	 * 请求提交至服务器，并返回回调信息<br>
	 * response和handler二选一
	 * 
	 * @param requesMethod
	 *            请求方式
	 * @param requestUrl
	 *            请求提交路径
	 */
	protected void send(final String requesMethod, final String requestUrl,
			final HttpParams httpParams, final AsyncHttpResponseStr response,
			final BaseResponseClazz handler,final Activity activity) {
		final ResponseMsg res = new ResponseMsg();
		// A result of -1 from NetworkUtil counts as no network: both callbacks are told at once on
		// the calling thread, and nothing is queued.
		if(-1==NetworkUtil.getNetworkType()){
			if (response != null) {
				response.onError(null,"网络不可用,请检查网络设置");
			}
			if (handler != null) {
				res.setObj("网络不可用,请检查网络设置");
				Message msg = handler.obtainMessage();
				// A what of -1 is not HTTP_OK, so BaseResponseClazz reports the text through
				// onFailer.
				msg.what=-1;
				msg.obj = res;
				// Called directly rather than sent; BaseResponseClazz still moves the callback to
				// the UI thread itself.
				handler.handleMessage(msg);
			}
		}else{
			//判断提交数据是否为空，如无则创建map空对象，防止后面空引用
			if (httpParams.textParams == null) {
				httpParams.textParams = new HashMap<String, String>();
			}
			// Overwrites any earlier eetk value in the shared cookie map on each send.
			this.addCookie("eetk", MyApplication.getCookies());
			// These puts go into the caller's own map when one was passed in, so a reused map
			// keeps them; they also guarantee the map is never empty below.
			httpParams.textParams.put("address", MyApplication.getAddress());
			httpParams.textParams.put("oral_ver", "2");
			httpParams.textParams.put("device_type", "android");
			final Map<String, String> params = httpParams.textParams;
			final FormFile[] files = httpParams.formFiles;
			Runnable runHttp = new Runnable() {
				@Override
				public void run() {
					try {
						String actionUrl = requestUrl;
						// For GET the parameters go in the URL; a GET sends a body only with files.
						String textParams = ENDLINE;
						// 拼接数据
						if (AsyncHttpRequest.GET.equals(requesMethod)) {
							// For example, params {a=1, b=x y} give url?a=1&b=x+y, in the map's
							// iteration order; a POST without files uses the same string without
							// its leading '?' as the body, and that '?' is always present because
							// three fields were added.
							actionUrl += AsyncHttpRequest.this
									.parseParamsByGet(params);
						} else if (AsyncHttpRequest.POST.equals(requesMethod)) {
							// multipart with files, else the form-urlencoded body its Content-Type names
							textParams = files != null && files.length > 0 ? AsyncHttpRequest.this
									.sendTextParamsByPost(params) : AsyncHttpRequest.this
									.parseParamsByGet(params).substring(1);
						}

						// 建立连接
						HttpURLConnection conn = AsyncHttpRequest.this
								.initConnection(requesMethod, actionUrl, files);
						conn.setRequestMethod(requesMethod);

						// 发送数据
						if (conn.getDoOutput()) {
							// Reached for every POST and for a GET with files; a plain GET goes
							// straight to reading the response.
							DataOutputStream out = new DataOutputStream(
									conn.getOutputStream());
							// For multipart this is the leading CRLF plus every text part; for
							// form posts it is the urlencoded string.
							byte[] before = textParams.getBytes(UTF_8);
							out.write(before);

							// 提交formfile数据; a form without files ends with its last value
							if (files != null && files.length > 0) {
								AsyncHttpRequest.this.sendFileParams(files, out);
								// The closing delimiter --BOUNDARY-- ends the multipart body after
								// the last file part.
								byte[] after = (PREFIX + BOUNDARY + PREFIX + ENDLINE)
										.getBytes(UTF_8);
								out.write(after);
								out.writeBytes(ENDLINE);
							}
							out.flush();
							out.close();
						}

						// 读取服务器返回结果
						sendResponse(conn, response, handler, httpParams);
						// 释放资源
						conn.disconnect();
					} catch (MalformedURLException e) {
						// MalformedURLException and UnsupportedEncodingException are subclasses of
						// IOException, so they must be caught before it; each failure gives the
						// string callback a message and sends HTTP 400 to the handler.
						e.printStackTrace();
						if (response != null) {
							response.onError(null,"链接地址错误");
						}
						if (handler != null) {
							res.setObj("链接地址错误");
							Message msg = handler.obtainMessage();
							msg.what = HttpURLConnection.HTTP_BAD_REQUEST;
							msg.obj = res;
							// sendMessage queues the message on the handler's Looper instead of
							// calling it on this thread.
							handler.sendMessage(msg);
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
						if (response != null) {
							response.onError(null,"网络编码不支持");
						}
						if (handler != null) {
							res.setObj("网络编码不支持");
							Message msg = handler.obtainMessage();
							msg.what = HttpURLConnection.HTTP_BAD_REQUEST;
							msg.obj = res;
							handler.sendMessage(msg);
						}
					} catch (IOException e) {
						e.printStackTrace();
						if (response != null) {
							response.onError(null,"数据读取错误");
						}
						if (handler != null) {
							res.setObj("数据读取错误");
							Message msg = handler.obtainMessage();
							msg.what = HttpURLConnection.HTTP_BAD_REQUEST;
							msg.obj = res;
							handler.sendMessage(msg);
						}
					}
				}
			};

			// Only the Runnable runs later; the network check and the parameter edits above have
			// already happened on the calling thread.
			ThreadPoolManager.getInstance().addExecutor(runHttp);
		}
	}

	/**
	 * Reads the reply and notifies both callbacks; the handler receives the status code, which may
	 * be rewritten, with a ResponseMsg holding the cookies and the result.
	 */
	private void sendResponse(HttpURLConnection conn,
			AsyncHttpResponseStr response, Handler handler,
			HttpParams httpParams) throws IOException {
		String responseMsg;
		// 处理服务器端返回值
		int responseCode = conn.getResponseCode();
		ResponseMsg res = new ResponseMsg();
		// 获取cookie
		res.setCookies(getCookies(conn));
		// 正常情况下处理返回结果
		if (responseCode == HttpURLConnection.HTTP_OK) {
			// 字符流模式
			StringBuilder resultStr = new StringBuilder();
			InputStream in = conn.getInputStream();
			InputStreamReader inputStreamReader = new InputStreamReader(in,
					ENCODE);
			BufferedReader bufferedReader = new BufferedReader(
					inputStreamReader);

			String line;
			// readLine drops line breaks, so a multi-line body arrives joined into one line.
			while ((line = bufferedReader.readLine()) != null) {
				resultStr.append(line);
			}
			inputStreamReader.close();
			responseMsg = resultStr.toString();
			Log.e("test", "http result is " + responseMsg);
			// A blank body, or one containing "Fatal error", counts as a failure even under 200.
			if (!"".equals(responseMsg.trim()) && !responseMsg.contains("Fatal error")) {
				if (response != null) {
					// The string callback fires on this thread before parsing, so it sees the raw
					// text whether or not parsing succeeds.
					response.onSuccess(res.getCookies(), responseMsg);
				}
				// 利用指定解析器对结果进行解析
				if (httpParams.parserFactory != null) {
					// A null parse result later makes BaseResponseClazz report a parse failure.
					res.setObj(httpParams.parserFactory.parse(responseMsg,
							httpParams.obj.getClass()));
				} else {
					res.setObj(responseMsg);
				}
			} else {
				// 返回为空或服务器出错
				if (response != null) {
					response.onError(res.getCookies(),responseMsg);
				}
				// Rewritten to 400 so the handler treats this 200 as a failure.
				responseCode = HttpURLConnection.HTTP_BAD_REQUEST;
				res.setObj(responseMsg);
			}
		} else {
			// For a non-200 reply only the status reason phrase is reported, not the body, and the
			// handler gets the real code.
			responseMsg = conn.getResponseMessage();
			Log.e("test", "http response is " + responseMsg);
			if (response != null) {
				response.onError(res.getCookies(), responseMsg);
			}
			res.setObj(responseMsg);
		}
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = responseCode;
			msg.obj = res;
			// Called directly on this thread; BaseResponseClazz moves the callback to the UI
			// thread.
			handler.handleMessage(msg);
		}
	}
	/**
	 * Returns the Set-Cookie values, or null when that header is absent; the match is exact and
	 * case-sensitive, and the null key HttpURLConnection uses for the status line is skipped.
	 */
	private List<String> getCookies(HttpURLConnection conn) {
		List<String> cookies = null;
		Map<String, List<String>> map = conn.getHeaderFields();
		Set<String> set = map.keySet();
		Iterator<String> iterator = set.iterator();
		while (iterator.hasNext()) {
			String key = iterator.next();
			if (key != null && key.equals("Set-Cookie")) {
				cookies = map.get(key);
				break;
			}
		}
		return cookies;
	}
	private HttpURLConnection initConnection(String requesMethod,
			String actionUrl, FormFile[] files) throws IOException {
		// 建立连接
		URL url = new URL(actionUrl);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod(requesMethod);
		// Five-second limits for connecting and for each read; a timeout ends in send's
		// IOException branch.
		conn.setConnectTimeout(5 * 1000);
		conn.setReadTimeout(5 * 1000);
		conn.setUseCaches(false);// post方式不能使用缓存
		// 传cookies
		if (this.cookies != null && this.cookies.size() > 0) {
			// For example, {eetk=v, k=a b} becomes eetk=v;k=a+b, in the map's iteration order.
			conn.addRequestProperty("Cookie", parseCookies(this.cookies));
		}
		// 保持连接
		conn.setRequestProperty("Connection", "Keep-Alive");
		// A body would turn a GET into a POST, so a GET has one only to carry files.
		conn.setDoOutput(!GET.equals(requesMethod) || files != null && files.length > 0);

		// 如果请求参数含有文件则使用multipart类型
		if (files != null && files.length > 0) {
			conn.setRequestProperty("Content-Type",
					"multipart/form-data; boundary=" + BOUNDARY);
		}else{
			conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
		}
		return conn;
	}
	/**
	 * Values are URL-encoded and names are not, and pairs are joined by ';' without a space.
	 */
	private String parseCookies(Map<String, String> cookies)
			throws UnsupportedEncodingException {// 调用之前需判断cookies不为空
		Iterator<Map.Entry<String, String>> iterator = cookies.entrySet().iterator();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cookies.size(); i++) {
			String name = iterator.next().getKey();
			String value = cookies.get(name);
			sb.append(name + "=" + URLEncoder.encode(value, ENCODE));
			if (iterator.hasNext())
				sb.append(";");
		}
		return sb.toString();

	}
	/**
	 * Returns an empty string for a null or empty map; otherwise it returns '?' followed by
	 * key=value pairs joined by '&', with values URL-encoded and keys as given.
	 */
	private String parseParamsByGet(Map<String, String> params)
			throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		// 拼接参数
		if (params != null && params.size() > 0) {
			Iterator<Map.Entry<String, String>> iterator = params.entrySet()
					.iterator();
			if (params != null && params.size() > 0) {
				sb.append("?");
				for (int i = 0; i < params.size(); i++) {
					String key = iterator.next().getKey();
					String value = params.get(key);
					sb.append(key + "=" + URLEncoder.encode(value, ENCODE));
					if (iterator.hasNext()) {
						sb.append("&");
					}
				}
			}
		}
		return sb.toString();
	}
	/**
	 * Each field gets a boundary line, a header and a blank line, then its value as it is.
	 */
	private String sendTextParamsByPost(Map<String, String> params)
			throws UnsupportedEncodingException {
		// The leading CRLF sits before the first delimiter; values go in as raw text, not encoded,
		// and become UTF-8 bytes when send writes them.
		StringBuilder sb = new StringBuilder();
		sb.append(ENDLINE);
		// 发送post数据
		if (params != null && params.size() > 0) {
			Iterator<Map.Entry<String, String>> iterator = params.entrySet()
					.iterator();
			for (int i = 0; i < params.size(); i++) {
				Map.Entry<String, String> entry = iterator.next();
				sb.append(PREFIX + BOUNDARY + ENDLINE);
				sb.append("Content-Disposition: form-data; name=\""
						+ entry.getKey() + "\"" + ENDLINE);
				sb.append(ENDLINE);
				sb.append(entry.getValue() + ENDLINE);
			}
		}
		return sb.toString();
	}
	/**
	 * For each file it writes the delimiter, a Content-Disposition with the field and file names,
	 * a Content-Type, a blank line, the bytes copied in 8 KB chunks, and then a CRLF; send writes
	 * the closing delimiter.
	 */
	private void sendFileParams(FormFile[] files, DataOutputStream out)
			throws IOException {
		for (FormFile file : files) {
			StringBuilder fileHeader = new StringBuilder();
			fileHeader.append("Content-Disposition: form-data; name=\""
					+ file.getParameterName() + "\"; filename=\""
					+ file.getFile().getName() + "\"" + ENDLINE);
			fileHeader.append("Content-Type: " + file.getContentType() + ENDLINE);
			out.write((PREFIX + BOUNDARY + ENDLINE + fileHeader + ENDLINE)
					.getBytes(UTF_8));
			// 按字节流写入文件内容
			InputStream in = new FileInputStream(file.getFile());
			byte[] buf = new byte[1024 * 8];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
			}
			in.close();
			out.writeBytes(ENDLINE);
		}
	}
}
