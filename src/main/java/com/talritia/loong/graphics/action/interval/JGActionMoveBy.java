package com.talritia.loong.graphics.action.interval;

import android.graphics.PointF;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Moves the node by an offset (design units) over <seconds>.
 */
public class JGActionMoveBy extends JGActionInterval {

	private final PointF delta;
	private PointF start;

	public JGActionMoveBy(float seconds, PointF delta) {
		super(seconds);
		// Copied, so later changes to the caller's point do not alter this move.
		this.delta = new PointF(delta.x, delta.y);
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		// Read at start, so the offset applies from wherever the node is then.
		start = target.getPosition();
	}

	@Override
	public void update(float t) {
		target.setPosition(start.x + delta.x * t, start.y + delta.y * t);
	}

	/** The opposite move over the same time. */
	public JGActionInterval reverse() {
		// The reverse starts from wherever its target is when started, not from the end of this
		// move.
		return new JGActionMoveBy(getDuration(), new PointF(-delta.x, -delta.y));
	}
}
