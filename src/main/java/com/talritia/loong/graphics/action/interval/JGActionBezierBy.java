package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.data.BezierConfig;
import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Moves the node along a cubic Bezier curve, relative to its start position, over <seconds>.
 */
public class JGActionBezierBy extends JGActionInterval {

	private final BezierConfig config;
	private PointF start;

	public JGActionBezierBy(float seconds, BezierConfig config) {
		super(seconds);
		this.config = config;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		// Taken at each (re)start, so the curve runs from wherever the node is then.
		start = target.getPosition();
	}

	@Override
	public void update(float t) {
		// At t = 1, bezier returns <end>, so the node stops at start + endPosition.
		target.setPosition(start.x + bezier(config.controlPoint1.x, config.controlPoint2.x, config.endPosition.x, t),
				start.y + bezier(config.controlPoint1.y, config.controlPoint2.y, config.endPosition.y, t));
	}

	/** Cubic Bezier from 0 through control points c1, c2 to <end>. */
	private static float bezier(float c1, float c2, float end, float t) {
		// The start point is 0, so its term drops out. At t = 0.5: 0.375*c1 + 0.375*c2 +
		// 0.125*end.
		float u = 1 - t;
		return 3 * u * u * t * c1 + 3 * u * t * t * c2 + t * t * t * end;
	}
}
