package com.galvoria.loong.common;

import com.galvoria.loong.net.UWAPSegment;

/**
 * 服务器消息的接收者（在 CommonProcessor 中注册）。
 */
public interface IMessageHandler {

	/**
	 * Handles one incoming segment, read from its first field.
	 *
	 * @return true when the segment is consumed and later handlers must not see it
	 */
	boolean handleSegment(UWAPSegment segment);
}
