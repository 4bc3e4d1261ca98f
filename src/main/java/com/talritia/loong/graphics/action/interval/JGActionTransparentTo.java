/*
 * Fades alpha linearly from the value read at start to a fixed target.
 */
package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Fades the sprite to an alpha (0 transparent .. 255 opaque) over <seconds>.
 */
public class JGActionTransparentTo extends JGActionInterval {

	private final int end;
	private int start;

	public JGActionTransparentTo(float seconds, int alpha) {
		super(seconds);
		end = alpha;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		start = target.getAlpha();
	}

	@Override
	public void update(float t) {
		// Rounded to int: start 255, end 0 and t = 0.3 give 178.5, which rounds to 179.
		target.setAlpha(Math.round(start + (end - start) * t));
	}
}
