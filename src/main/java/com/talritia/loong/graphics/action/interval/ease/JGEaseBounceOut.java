package com.talritia.loong.graphics.action.interval.ease;

import com.talritia.loong.graphics.action.interval.JGActionInterval;
import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Runs an action with bounce-out easing: it reaches its end, bounces back and settles.
 */
public class JGEaseBounceOut extends JGActionInterval {

	private final JGActionInterval action;

	public JGEaseBounceOut(JGActionInterval action) {
		// Same duration as the inner action, which is driven only through update, never through
		// step.
		super(action.getDuration());
		this.action = action;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		// Starts the inner action so it records the target's start state.
		action.startWithTarget(target);
	}

	@Override
	public void update(float t) {
		action.update(bounceOut(t));
	}

	/** Three bounces of decreasing height; 0 at t = 0 and 1 at t = 1. */
	private static float bounceOut(float t) {
		double x = t;
		double y;
		// It reaches 1 at t = 1/2.75 (about 0.36), dips to 0.75 at 1.5/2.75, 0.9375 at 2.25/2.75
		// and 0.984375 at 2.625/2.75, and ends at 1.
		if (x < 1 / 2.75) {
			y = 7.5625 * x * x;
		} else if (x < 2 / 2.75) {
			x -= 1.5 / 2.75;
			y = 7.5625 * x * x + 0.75;
		} else if (x < 2.5 / 2.75) {
			x -= 2.25 / 2.75;
			y = 7.5625 * x * x + 0.9375;
		} else {
			x -= 2.625 / 2.75;
			y = 7.5625 * x * x + 0.984375;
		}
		return (float) y;
	}
}
