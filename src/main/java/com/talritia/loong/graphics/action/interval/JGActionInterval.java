package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Action that runs over a duration in seconds; update(t) applies the progress t (0..1).
 * Instant actions are intervals of duration 0: they take effect once, at the first step.
 */
public abstract class JGActionInterval extends JGAction {

	private final float duration;
	/** seconds since the start (read by JGActionRepeatForever to carry over the excess) */
	float elapsed;

	protected JGActionInterval(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		// Reset so a restarted action runs its full duration again.
		elapsed = 0;
	}

	@Override
	public void step(float dt) {
		elapsed += dt;
		// Clamped at 1, so a step past the end applies the final state once. Duration 0 goes
		// straight to 1 without dividing.
		update(duration > 0 ? Math.min(1f, elapsed / duration) : 1f);
	}

	@Override
	public boolean isDone() {
		// A duration-0 action is done after its first step, even when dt is 0.
		return elapsed >= duration;
	}

	/** Applies the progress <t> (0 = start, 1 = end) to the target. */
	public abstract void update(float t);
}
