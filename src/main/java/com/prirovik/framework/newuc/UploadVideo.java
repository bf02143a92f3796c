package com.prirovik.framework.newuc;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

/**
 * 附件上传：文本参数加一个文件，multipart/form-data
 */
public class UploadVideo {

	/**
	 * @return 服务器返回的内容，出错时为 null
	 */
	public String getResultContentWithMultiFormData(String url, Map<String, String> params, String fileField,
			String filePath) {
		MultipartEntityBuilder builder = MultipartEntityBuilder.create().setCharset(Charset.forName("UTF-8"));
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.addTextBody(param.getKey(), String.valueOf(param.getValue()),
					ContentType.create("text/plain", "UTF-8"));
		}
		File file = new File(filePath);
		builder.addBinaryBody(fileField, file, ContentType.APPLICATION_OCTET_STREAM, file.getName());
		HttpPost post = new HttpPost(url);
		post.setEntity(builder.build());
		// The plain client, as util.HttpClientUtil uses: HttpClients.createDefault() builds an SSL
		// factory that fails against the platform's own older org.apache.http classes.
		try (CloseableHttpClient client = new DefaultHttpClient()) {
			return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传结果码（非正数）对应的提示
	 */
	public static String getErrorTips(int code) {
		return code == -1 ? "上传失败，请检查网络后重试" : "上传出错（" + code + "）";
	}
}
