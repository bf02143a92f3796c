/*
 * Holds app-wide constants: preference file and key names, boxed Integer codes for result and menu
 * ids, and small int codes with a default of -1.
 */
package com.prirovik.framework.util;

public class GlobalConfig {
	
	/**
	 * These String fields are not final, so any code can reassign them, and every reader then sees
	 * the new value.
	 */
	public static String FILE_SYSTEM = "com.xhcb.system";
	public static String KEY_HASINIT = "key_hasinit";
	public static String KEY_3G = "key_3g";
	public static String KEY_USERINFO = "key_userinfo";
    public static String KEY_INITIMAGE="key_initimage";
    public static String APP_DEVICE_ID="device_id_zk";
	
	
	/**
	 * Boxed Integer constants: == between two Integer objects compares references, and 154, 156 to
	 * 158, 200 and 233 fall outside the cached range of -128 to 127, so compare with equals or
	 * unbox first.
	 */
	public static final Integer SUCCESS = 1;
	public static final Integer SPECIAL_REDIRECT = 66;
	public static final Integer SPECIAL_Investment = 154;
	public static final Integer MENUID_PAIKE = 21;
	public static final Integer MENUID_BOKE = 20;
	public static final Integer MENUID_MEIZHOUSJB = 18;
	public static final Integer MENUID_HOTPHONE = 34;
	public static final Integer MENUID_GDFB = 86;
	public static final Integer MENUID_XHSX = 156;
	public static final Integer MENUID_CXB = 157;
	public static final Integer MENUID_JCSP = 158;
    public static final Integer MENUID_TRAFFICTRAVEL = 200;
    public static final Integer MENUID_HEALTH = 233;


    public static final String KEY="activitysInfoKEY";
	public static final int PAIKE = 2;
	public static final int BOKE = 3;
	public static final int HUODONG = 4;
	public static final int defaultValue = -1;
}
