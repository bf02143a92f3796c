/*
 * Sends one multipart POST of text fields and file parts. post and postForBody share send and
 * differ only in the response handler, which reads the reply inside execute, before the client
 * closes.
 */
package com.prirovik.framework.util;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * multipart/form-data 上传：文本参数加文件
 */
public class SocketHttpRequester {

	/**
	 * @return 服务器返回 200 时为 true
	 */
	public static boolean post(String url, Map<String, String> params, FormFile[] files) throws Exception {
		return send(url, params, files, new ResponseHandler<Boolean>() {
			@Override
			public Boolean handleResponse(HttpResponse response) {
				// Only 200 counts; any other status, even another 2xx, gives false.
				return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK;
			}
		});
	}

	/**
	 * @return 服务器返回的内容
	 */
	public static String postForBody(String url, Map<String, String> params, FormFile[] files) throws Exception {
		return send(url, params, files, new ResponseHandler<String>() {
			@Override
			public String handleResponse(HttpResponse response) throws IOException {
				// The body is read as UTF-8 whatever the status, so an error page also comes back
				// as text.
				return EntityUtils.toString(response.getEntity(), "UTF-8");
			}
		});
	}

	private static <T> T send(String url, Map<String, String> params, FormFile[] files, ResponseHandler<T> handler)
			throws Exception {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
		// params and files must be non-null, though either may be empty; a null value is sent as
		// the text "null".
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.addTextBody(param.getKey(), String.valueOf(param.getValue()),
					ContentType.create("text/plain", "UTF-8"));
		}
		for (FormFile file : files) {
			// Each file part carries its form name, its declared type, and the file's own name as
			// the filename.
			builder.addBinaryBody(file.getPartName(), file.getFile(), ContentType.create(file.getContentType()),
					file.getFile().getName());
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		// The plain client, as util.HttpClientUtil uses: HttpClients.createDefault() builds an SSL
		// factory that fails against the platform's own older org.apache.http classes.
		try (CloseableHttpClient client = new DefaultHttpClient()) {
			return client.execute(post, handler);
		}
	}
}
