package com.talritia.loong.graphics.action.interval;

/**
 * Waits <seconds> (inside a sequence).
 */
public class JGActionDelay extends JGActionInterval {

	public JGActionDelay(float seconds) {
		// update does nothing; the action only takes up its duration.
		super(seconds);
	}

	@Override
	public void update(float t) {
	}
}
