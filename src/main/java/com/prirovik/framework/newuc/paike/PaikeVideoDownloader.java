/*
 * Sends one file as multipart form data to the doUploadFile endpoint and turns the JSON reply into
 * a numeric file id. Both methods send uid and put the file in the Filedata field. The reply is
 * parsed through GsonTools into a Result, and each method returns its data as an int on success or
 * -1 otherwise. The image method also sends opID, appKey and menuId, while the video method goes
 * through UploadVideo.
 */
package com.prirovik.framework.newuc.paike;

import com.prirovik.framework.common.CommonUrlParams;
import android.content.Context;
import android.text.TextUtils;

import com.prirovik.framework.bean.Result;
import com.prirovik.framework.newuc.UploadVideo;
import com.prirovik.framework.util.GsonTools;

import java.util.HashMap;

public class PaikeVideoDownloader {

	private final String GET_UPLOAD_PHOTO_URL = CommonUrlParams.SERVER_URL + "/xhcb/zhzk.action?opID=doUploadFile";

	private Context mContext;

	public PaikeVideoDownloader(Context context) {
		mContext = context;
	}

	/**
	 * 上传拍客图片
	 * 
	 * @param userId
	 *            用户标识ID
	 * @param path
	 *            文件路径
	 * @return 失败返回-1，成功返回文件标识
	 */
	public int uploadAttachmentImage(String userId, String path) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("uid", userId);
		map.put("opID", "addMaking"); // 对应的方法逻辑
		map.put("appKey", "YOUR_APP_KEY");
		map.put("menuId", "21");
		String res = new UploadPhoto().getResultContentWithMultiFormData(GET_UPLOAD_PHOTO_URL, map, "Filedata", path);
		Result<String> result = GsonTools.getObject(res, new Result<String>().getClass());

		// The reply is parsed before the empty check. A successful reply whose data is not numeric
		// makes parseInt throw NumberFormatException.
		if (!TextUtils.isEmpty(res) && result.isSuccess()) {
			return Integer.parseInt(result.getData());
		} else {
			return -1;
		}
	}

	/**
	 * 上传拍客视频
	 * 
	 * @return 失败返回-1，成功返回文件标识
	 */
	public int uploadAttachmentVideo(String userId, String path) {
		HashMap<String, String> map = new HashMap<String, String>();

		map.put("uid", userId);
		String res = new UploadVideo().getResultContentWithMultiFormData(GET_UPLOAD_PHOTO_URL, map, "Filedata", path);
		Result<String> result = GsonTools.getObject(res, new Result<String>().getClass());

		// Same success rule as the image upload: a non-empty reply marked success yields its data
		// as the id.
		if (!TextUtils.isEmpty(res) && result.isSuccess()) {
			return Integer.parseInt(result.getData());
		} else {
			return -1;
		}
	}

}
