package com.prirovik.framework.util;

public class Base64 {

	/**
	 * 对 data 的前 length 个字节做标准 Base64 编码（不换行）
	 */
	public static String encode(byte[] data, int length) {
		// A length beyond data.length pads with zero bytes; a negative one throws.
		return java.util.Base64.getEncoder().encodeToString(java.util.Arrays.copyOf(data, length));
	}
}
