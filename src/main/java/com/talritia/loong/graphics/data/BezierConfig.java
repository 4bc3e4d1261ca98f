package com.talritia.loong.graphics.data;

import android.graphics.PointF;

/**
 * Points of a Bezier move, relative to the start position (design units).
 */
public class BezierConfig {

	public final PointF endPosition;
	public final PointF controlPoint1;
	public final PointF controlPoint2;

	/** (end position, first control point, second control point) */
	public BezierConfig(PointF endPosition, PointF controlPoint1, PointF controlPoint2) {
		// Stored as given, not copied.
		this.endPosition = endPosition;
		this.controlPoint1 = controlPoint1;
		this.controlPoint2 = controlPoint2;
	}
}
