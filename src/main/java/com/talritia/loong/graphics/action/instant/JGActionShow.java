/*
 * Zero-duration action that makes its target visible at its first step, so visit draws it again.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

/**
 * Instant action: makes the node visible.
 */
public class JGActionShow extends JGActionInterval {

	public JGActionShow() {
		super(0);
	}

	@Override
	public void update(float t) {
		target.setVisible(true);
	}
}
