package com.prirovik.framework.common;

/**
 * Read once when the class loads, so setting the system property later changes nothing.
 */
public class CommonUrlParams {

	/** The app's backend; the system property server.url points it elsewhere. */
	public static final String SERVER_URL = System.getProperty("server.url", "http://203.0.113.10:8866");
	/** Tip-off uploads and images; system property baoliao.url. */
	public static final String BAOLIAO_URL = System.getProperty("baoliao.url", "http://203.0.113.1:8866");
	/** The photo upload of PaikeUploadActivity; system property upload.url. */
	public static final String UPLOAD_URL = System.getProperty("upload.url", "http://192.168.1.79:8080");
}
