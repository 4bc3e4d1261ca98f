/*
 * Linear move from the position read at start to a fixed end point.
 */
package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Moves the node to a position (design units) over <seconds>.
 */
public class JGActionMoveTo extends JGActionInterval {

	private final PointF end;
	private PointF start;

	public JGActionMoveTo(float seconds, PointF end) {
		super(seconds);
		this.end = new PointF(end.x, end.y);
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		start = target.getPosition();
	}

	@Override
	public void update(float t) {
		// Example: start (0,0), end (100,40) and t = 0.5 give (50,20); t = 1 lands exactly on the
		// end.
		target.setPosition(start.x * (1 - t) + end.x * t, start.y * (1 - t) + end.y * t);
	}
}
