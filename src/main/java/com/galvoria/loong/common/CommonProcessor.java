package com.galvoria.loong.common;

import java.util.concurrent.CopyOnWriteArrayList;

import com.galvoria.loong.net.UWAPSegment;

/**
 * 消息分发：收到的包按注册顺序交给各处理者，第一个返回 true 的处理者消费该包。
 */
public class CommonProcessor {

	/** Registration order; handlers may (un)register while a segment is being dispatched. */
	private static final CopyOnWriteArrayList<IMessageHandler> handlers = new CopyOnWriteArrayList<IMessageHandler>();

	/** Adds the handler after the ones registered before; a handler already registered stays where it is. */
	public static void registerMessageHandler(IMessageHandler handler) {
		handlers.addIfAbsent(handler);
	}

	public static void unloadMessageHandler(IMessageHandler handler) {
		handlers.remove(handler);
	}

	/**
	 * Offers the segment to the handlers in registration order until one returns true; each
	 * handler reads it from the first field.
	 *
	 * @return true when a handler consumed it
	 */
	public static boolean processSegment(UWAPSegment segment) {
		for (IMessageHandler handler : handlers) {
			segment.rewind();
			if (handler.handleSegment(segment)) {
				return true;
			}
		}
		return false;
	}
}
