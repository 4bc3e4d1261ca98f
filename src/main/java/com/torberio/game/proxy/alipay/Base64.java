package com.torberio.game.proxy.alipay;

/**
 * Base64 编解码（标准字母表，不换行）。
 */
public class Base64 {

	/** The bytes of a Base64 text; IllegalArgumentException when it is not Base64. */
	public static byte[] decode(String text) {
		return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
	}

	/**
	 * NO_WRAP keeps the whole text on one line, with no line breaks inside or at the end.
	 */
	static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
