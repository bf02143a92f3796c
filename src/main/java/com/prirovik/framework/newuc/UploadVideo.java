/*
 * Sends one file plus text fields and turns failure codes into messages.
 */
package com.prirovik.framework.newuc;

import com.prirovik.framework.util.FormFile;
import com.prirovik.framework.util.SocketHttpRequester;

import java.io.File;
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
		try {
			// Any exception, from the file or the network, is printed and turned into a null
			// return.
			return SocketHttpRequester.postForBody(url, params,
					new FormFile[] { new FormFile(new File(filePath), fileField, "application/octet-stream") });
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 上传结果码（非正数）对应的提示
	 */
	public static String getErrorTips(int code) {
		// -1 gives the network hint; any other code is shown in brackets, so -2 becomes 上传出错（-2）.
		return code == -1 ? "上传失败，请检查网络后重试" : "上传出错（" + code + "）";
	}
}
