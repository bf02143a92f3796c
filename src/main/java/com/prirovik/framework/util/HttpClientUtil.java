/*
 * Sends HTTP requests through Apache HttpClient. A singleton keeps one shared client, built by
 * getHttpClient, for the doGet calls. doPost and the static multipart post each build their own
 * client per call with shorter timeouts. doGet always returns a String: the body on 200, an error
 * text otherwise. doPost returns the body or null, and post uploads one file and parses a 200
 * reply into JsonResult. Only post installs the gzip request and response interceptors.
 */
package com.prirovik.framework.util;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class HttpClientUtil {
	private static final String CHARSET = "UTF-8";// 定义编码格式 UTF-8
	private static final String AJAX_APPEND_HEADER = "ajax";
	private static final String ENCODING_GZIP = "gzip";
	private static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
	/**
	 * Connect and read timeouts in milliseconds: 10 s for doPost, 5 s to connect and 30 s to read
	 * for the upload in post.
	 */
	private static final int TIMEOUT_MIDDLE_IN_MS = 10 * 1000;
	private static final int UPLOAD_FILE_TIMEOUT_MIDDLE_IN_MS = 30 * 1000;
	private static final int TIMEOUT_SHORT_IN_MS = 5 * 1000;
	private static final String INTERROGATION = "?";
	private static final String SPLIT_FLAG_AND = "&";
	private static final String SPLIT_FLAG_EQUAL = "=";
	private static final int EIGHTY = 80;
	private static final int TEN = 10;
	private static final int BUFFERSIZE = 4096;
	private static final String TAG = "DefaultPDWHttpClient";
	private static final String CACHE_TAG = "DefaultPDWHttpClient_cache";
	private static final String CACHE_FILE_TAG = "DefaultPDWHttpClient_cache_file";
	private static final int PRINT_MAX_LENGTH = 1024;
	private HttpParams httpParams;
	private DefaultHttpClient httpClient;
	/**
	 * doGet keeps each call's result in a local of this name, so concurrent calls on the singleton
	 * do not see each other's result; this field only holds the default message.
	 */
	private String strResult = "服务器无法连接，请检查网络";
	/**
	 * Created when the class loads, which runs the constructor and so builds the shared client
	 * before the first getInstance call.
	 */
	private static HttpClientUtil httpClientUtil = new HttpClientUtil();

	/**
	 * 关闭http客户端的连接管理器
	 */
	public void shutDownClient() {
		// Shuts down the shared client's connections; calling getHttpClient again puts a fresh
		// client in the field.
		this.httpClient.getConnectionManager().shutdown();
	}

	/**
	 * 单例模式返回对象
	 */
	public static HttpClientUtil getInstance() {
		return httpClientUtil;
	}
	/**
	 * 可以防止null的发生，null时返回空字符串
	 */
	public static String nullToString(Object obj) {
		// Used by doGet so that an exception with a null message still returns "".
		if (obj == null)
			return "";
		else
			return obj.toString();
	}
	/**
	 * 构造方法
	 */
	public HttpClientUtil() {
		getHttpClient();
	}

	/**
	 * Builds a new client for every call, with 10 s connect and read timeouts, instead of using
	 * the shared one. It returns the UTF-8 body only on status 200. A non-200 reply or any
	 * exception leaves the result null.
	 */
	public String doPost(String url,ArrayList<BasicNameValuePair> values) {
		HttpPost httpPost = null;
		String respContent = null;
		try {
			httpPost = new HttpPost(url); // 创建new post
			// Form-encodes the pairs as UTF-8, so the pair (name, "a b") is sent as name=a+b.
			httpPost.setEntity(new UrlEncodedFormEntity(values, CHARSET));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(
					CoreConnectionPNames.CONNECTION_TIMEOUT, TIMEOUT_MIDDLE_IN_MS); // 连接超时
			httpClient.getParams().setParameter(
					CoreConnectionPNames.SO_TIMEOUT, TIMEOUT_MIDDLE_IN_MS); // 请求超时
			try {
				HttpResponse resp = httpClient.execute(httpPost);
				if (resp.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					respContent = EntityUtils.toString(resp.getEntity(), // 获得响应信息
							HTTP.UTF_8);
				}
			} catch (ConnectTimeoutException e) { // 请求超时

				// A connect timeout is only logged, and the method falls through to return null.
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace(); // 请求异常
		}
		return respContent;
	}

	/**
	 * Each call replaces httpParams and httpClient with a new client: 20 s connect and read
	 * timeouts, an 8192-byte socket buffer, and redirects followed. Code still holding the old
	 * client keeps using it.
	 */
	public DefaultHttpClient getHttpClient() {

		httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 20000);
		HttpConnectionParams.setSoTimeout(httpParams, 20000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 8192);
		HttpClientParams.setRedirecting(httpParams, true);

		httpClient = new DefaultHttpClient(httpParams);
		return httpClient;

	}

	/**
	 * Uses the shared client, and every outcome is a String. On 200 it is the UTF-8 body;
	 * otherwise it is "Error Response: " plus the status line, or the exception message. Callers
	 * can only tell a body from an error by its content.
	 */
	public String doGet(String httpUrl) {
		String strResult;
		HttpGet httpRequest = new HttpGet(httpUrl);
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				strResult = EntityUtils.toString(httpResponse.getEntity(),
						HTTP.UTF_8);

			} else {
				// Reads the unused body to the end so the connection is released before the shared
				// client's next request.
				httpResponse.getEntity().consumeContent();
				strResult = "Error Response: "
						+ httpResponse.getStatusLine().toString();
			}
		} catch (ClientProtocolException e) {
			strResult = nullToString(e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			strResult = nullToString(e.getMessage());
			e.printStackTrace();
		} catch (Exception e) { // 请求异常
			strResult = nullToString(e.getMessage());
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * Appends each pair as &name=value with only the value URL-encoded, then turns the first &
	 * into ?. For example, (a,"1 2") and (b,"x") give "?a=1+2&b=x" on the URL. A null or empty
	 * list leaves the URL unchanged.
	 */
	public String doGet(String httpUrl, List<NameValuePair> nameValuePairs) {
		StringBuilder parameters = new StringBuilder();
		if (nameValuePairs == null) {
			nameValuePairs = new ArrayList<NameValuePair>();
		}
		for (NameValuePair nameValuePair : nameValuePairs) {
			parameters.append(SPLIT_FLAG_AND);
			parameters.append(nameValuePair.getName());
			parameters.append(SPLIT_FLAG_EQUAL);
			parameters.append(URLEncoder.encode(nameValuePair.getValue()));
		}

		String query = parameters.toString();

		if (!query.equals("")) {

			query = query.replaceFirst(SPLIT_FLAG_AND, INTERROGATION);
			httpUrl += query;
		}
		return doGet(httpUrl);
	}

	/**
	 * Makes reads go through GZIPInputStream. The length is reported as -1 because the inflated
	 * size is unknown, and the wrapped entity's compressed length would be wrong.
	 */
	private static class InflatingEntity extends HttpEntityWrapper {
		public InflatingEntity(HttpEntity wrapped) {
			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException {
			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {
			return -1;
		}
	}

	/**
	 * The request side adds Accept-Encoding: gzip only when the header is absent, so the header
	 * post sets itself is not doubled. The response side swaps in InflatingEntity when
	 * Content-Encoding lists gzip in any letter case.
	 */
	private static void setHttpClientInterceptor(DefaultHttpClient httpclient) {
		httpclient.addRequestInterceptor(new HttpRequestInterceptor() {
			public void process(HttpRequest request, HttpContext context) {
				// Add header to accept gzip content
				if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
					request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
				}
			}
		});
		httpclient.addResponseInterceptor(new HttpResponseInterceptor() {
			public void process(HttpResponse response, HttpContext context) {
				// Inflate any responses compressed with gzip
				final HttpEntity entity = response.getEntity();
				final Header encoding = entity.getContentEncoding();
				if (encoding != null) {
					for (HeaderElement element : encoding.getElements()) {
						if (element.getName().equalsIgnoreCase(ENCODING_GZIP)) {
							response.setEntity(new InflatingEntity(response
									.getEntity()));
							break;
						}
					}
				}
			}
		});
	}

	/**
	 * Uploads the file as the multipart part "UserImage". It returns a JsonResult only when the
	 * status is 200 and the body parses; any other outcome returns null.
	 */
	public static JsonResult post(String httpUrl, String filePath) {
		File uploadFile = new File(filePath);
		JsonResult jsonResult = null;
		HttpPost httpPost = new HttpPost(httpUrl);
		httpPost.setHeader(AJAX_APPEND_HEADER, "true");
		httpPost.setHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
		MultipartEntity entity = new MultipartEntity();
		// A path with no file still sends the request, with an empty multipart body.
		if (uploadFile != null && uploadFile.exists()) {
			entity.addPart("UserImage", new FileBody(uploadFile));
		}

		httpPost.setEntity(entity);

		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				TIMEOUT_SHORT_IN_MS);
		HttpConnectionParams.setSoTimeout(httpParameters,
				UPLOAD_FILE_TIMEOUT_MIDDLE_IN_MS);

		DefaultHttpClient defaultHttpClient = new DefaultHttpClient(
				httpParameters);
		setHttpClientInterceptor(defaultHttpClient);
		// Accepts cookies under the browser-compatible policy for this one-off client.
		defaultHttpClient.getParams().setParameter(
				ClientPNames.COOKIE_POLICY,
				CookiePolicy.BROWSER_COMPATIBILITY);
		try {
			// 发送数据

			HttpResponse result = defaultHttpClient.execute(httpPost);
			// 获得StatusCode
			int statusCode = result.getStatusLine().getStatusCode();

			// 解析返回信息
			String returnString = EntityUtils.toString(result.getEntity());

			if (statusCode == HttpStatus.SC_OK) {
				jsonResult = null;
				try {
					jsonResult = new JsonResult(returnString);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				Log.e(TAG, "server response: " + returnString + ";  status:"
						+ statusCode);
			}
		} catch (Exception e) {

			// Network and protocol failures log a short tag; any other exception is logged with
			// its stack trace.
			if (e instanceof IOException || e instanceof ClientProtocolException) {
				Log.e(TAG, "NetworkException");
			} else {
				Log.w(TAG, e);
			}
		} finally {
			// Runs on every outcome, so each upload attempt logs its end with the URL.
			Log.d(TAG, "post end, " + httpUrl);
		}
		return jsonResult;
	}
}
