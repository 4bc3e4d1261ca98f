package com.talritia.chlplugins.net;

/**
 * Receiver of segments that NetHelper hands out (registered with registerSegmentHandler).
 */
public interface ISegmentHandler {

	/**
	 * Handles one segment, read from its first field.
	 *
	 * @return true when the segment is handled and later handlers must not see it
	 */
	boolean handleSegment(JGSegment segment);
}
