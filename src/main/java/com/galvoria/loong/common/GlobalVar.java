package com.galvoria.loong.common;

import java.util.Hashtable;

/** Process-wide named values (ints and strings). */
public class GlobalVar {

	private static final Hashtable<String, Object> values = new Hashtable<String, Object>();

	/** The int stored under the key, 0 when none is. */
	public static int getGlobalInt(String key) {
		Object value = values.get(key);
		return value instanceof Integer ? (Integer) value : 0;
	}

	public static void setGlobalValue(String key, int value) {
		values.put(key, value);
	}

	public static void setGlobalValue(String key, String value) {
		values.put(key, value);
	}
}
