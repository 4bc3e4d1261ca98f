package com.galvoria.loong.common.data;

import java.util.Vector;

/**
 * 聊天数据。
 */
public class Chat {

	/** Received chat lines, oldest first. */
	public static final Vector<String> messages = new Vector<String>();

	/** Drops all chat data (a new login starts empty). */
	public static void clear() {
		messages.clear();
	}
}
