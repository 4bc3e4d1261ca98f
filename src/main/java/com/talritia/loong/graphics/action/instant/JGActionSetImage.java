/*
 * Zero-duration action that, at its first step, reinitializes the sprite with the stored frame, as
 * JGActionAnimate does on each frame change.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.sprite.JGSpriteFrame;

/**
 * Instant action: shows another frame on the sprite.
 */
public class JGActionSetImage extends JGActionInterval {

	private final JGSpriteFrame frame;

	public JGActionSetImage(JGSpriteFrame frame) {
		super(0);
		this.frame = frame;
	}

	@Override
	public void update(float t) {
		target.init(frame);
	}
}
