package com.talritia.loong.graphics.action.interval;

import com.talritia.loong.graphics.action.JGAction;
import com.talritia.loong.graphics.sprite.JGSprite;

/**
 * Repeats an action until it is removed; time past the end of one round goes to the next.
 */
public class JGActionRepeatForever extends JGAction {

	private final JGActionInterval action;

	public JGActionRepeatForever(JGActionInterval action) {
		this.action = action;
	}

	@Override
	public void startWithTarget(JGSprite target) {
		super.startWithTarget(target);
		action.startWithTarget(target);
	}

	@Override
	public void step(float dt) {
		// Duration 1, dt 2.5: rounds end at 1 and 2, each applying its final state, and the third
		// round is left 0.5 seconds in.
		action.step(dt);
		while (action.isDone()) {
			// Elapsed past the end of this round; it is read before the restart resets it.
			float excess = action.elapsed - action.getDuration();
			action.startWithTarget(target);
			// Stopping on duration 0 keeps an instant action from looping forever within one step.
			if (excess <= 0 || action.getDuration() <= 0) {
				break;
			}
			action.step(excess);
		}
	}

	@Override
	public boolean isDone() {
		return false;
	}
}
