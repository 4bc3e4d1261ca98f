/*
 * Interpolates both scale factors linearly from the values read at start to the fixed targets.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Scales the sprite to (sx, sy) over <seconds>.
 */
public class JGActionScaleTo extends JGActionInterval {

	private final float endX, endY;
	private float startX, startY;

	public JGActionScaleTo(float seconds, float sx, float sy) {
		super(seconds);
		endX = sx;
		endY = sy;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		startX = target.getScaleX();
		// Read at start, so a rerun scales from the current size.
		startY = target.getScaleY();
	}

	@Override
	public void update(float t) {
		// Example: start (1,1), target (2,0.5) and t = 0.5 give (1.5,0.75).
		target.setScale(startX * (1 - t) + endX * t, startY * (1 - t) + endY * t);
	}
}
