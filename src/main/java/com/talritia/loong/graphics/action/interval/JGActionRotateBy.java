/*
 * Rotates from the angle the sprite has when started, adding the fixed degrees in proportion to
 * progress.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Rotates the sprite by <degrees> (clockwise) over <seconds>.
 */
public class JGActionRotateBy extends JGActionInterval {

	private final int degrees;
	private float start;

	public JGActionRotateBy(float seconds, int degrees) {
		super(seconds);
		this.degrees = degrees;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		start = target.getRotation();
	}

	@Override
	public void update(float t) {
		// Example: start 30, degrees 90 and t = 0.5 give 75.
		target.setRotation(start + degrees * t);
	}
}
