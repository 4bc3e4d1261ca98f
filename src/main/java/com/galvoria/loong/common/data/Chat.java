package com.galvoria.loong.common.data;

/**
 * 聊天数据。This client receives no chat, so there is nothing to keep.
 */
public class Chat {

	/** Drops all chat data (a new login starts empty). */
	public static void clear() {
	}
}
