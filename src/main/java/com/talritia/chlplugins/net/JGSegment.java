package com.talritia.chlplugins.net;

import com.galvoria.loong.net.UWAPSegment;

/**
 * A segment as the plugin layer (NetHelper) passes it: the game's UWAPSegment, and whether a
 * handler has handled it.
 */
public class JGSegment {

	public final UWAPSegment segment;

	private boolean handled;

	/**
	 * This wraps the segment and does not copy it, so reads through it move the game segment's
	 * position too.
	 */
	public JGSegment(UWAPSegment segment) {
		this.segment = segment;
	}

	/** Sets the read position back to the first field. */
	public void reset() {
		// The next handler then reads from the first field.
		segment.rewind();
	}

	public void setHandled(boolean handled) {
		this.handled = handled;
	}
}
