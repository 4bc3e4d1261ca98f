/*
 * Zero-duration action: JGActionInterval.step passes progress 1 at the first step, so the callback
 * runs once with the target.
 */
package com.talritia.loong.graphics.action.instant;

import com.talritia.loong.graphics.action.interval.JGActionInterval;

/**
 * Instant action: calls an IActionCallback once.
 */
public class JGActionCallback extends JGActionInterval {

	private final IActionCallback callback;

	public JGActionCallback(IActionCallback callback) {
		// Duration 0 makes isDone true after that single step.
		super(0);
		this.callback = callback;
	}

	@Override
	public void update(float t) {
		callback.anctionCallback(target);
	}
}
