package com.prirovik.framework.newuc.paike;

import com.prirovik.framework.newuc.UploadVideo;

/**
 * 拍客图片上传，与视频上传相同
 */
public class UploadPhoto extends UploadVideo {
}
